/*
 * Turns a raw HTTP reply into a ResultCallback call for its owning request. A 200 body is parsed
 * as JSON on a new thread. An object reply goes back to the owner's handler thread, where the
 * common fields are read, the stored key is refreshed, the owner's shouldProceed is consulted and
 * the owner parses the body. Any other HTTP status gives status 2, and a non-object or unparsable
 * body gives status 3.
 */
package cn.bd.aide.lib.request;

import cn.bd.aide.lib.util.LogUtil;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseHandler implements ResponseListener {

  final BaseRequest owner;
  ResultCallback callback;

  public ResponseHandler(BaseRequest owner, ResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onResponse(int statusCode, String response) {

    LogUtil.d(RequestManager.LOG_TAG, "statusCode:" + statusCode + "\n" + "response:" + response);
    dispatch(statusCode, response);
  }

  /**
   * Returns null for null input, a JSONObject or JSONArray for trimmed text starting with { or [,
   * and otherwise the trimmed string. A reply such as OK therefore stays a string, which dispatch
   * treats as a failure.
   */
  private Object parseJson(String responseString) throws JSONException {
    Object json = responseString;
    Object actualResult = null;
    if (responseString != null) {
      String trimmed = responseString.trim();
      json = trimmed;
      if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
        actualResult = new JSONTokener(trimmed).nextValue();
      }
    }
    return actualResult != null ? actualResult : json;
  }

  private void handleJson(Object json) {
    JSONObject response = (JSONObject) json;
    ResultData<Object> result = new ResultData();
    // optInt gives 0 when ret is missing, so such replies count as SUCCESS.
    result.code = response.optInt("ret");
    result.message = response.optString("msg");
    result.serverTime = response.optInt("stime");
    result.sessionKey = response.optString("skey");
    result.newPmCount = response.optInt("newpm");
    // Only a positive server time with a non-empty key updates the store, under the owner's key
    // type.
    if (result.serverTime > 0 && !"".equals(result.sessionKey)) {
      KeyStore.getInstance().update(owner.params.getKeyType(), result.serverTime, result.sessionKey);
    }
    if (!owner.shouldProceed(callback, result)) {
      return;
    }
    if (result.code == ResultData.SUCCESS) {
      try {
        Object data = response.opt("body");
        result.body = owner.parseBody(data);
      } catch (JSONException e) {
        e.printStackTrace();
        owner.notifyProtocolError(callback);
        return;
      } catch (Exception e) {
        e.printStackTrace();
        owner.notifyProtocolError(callback);
        return;
      }
    }
    // Also reached for non-success codes. The callback then gets status 0 with a null body and
    // must inspect code.
    owner.notifySuccess(callback, result);
  }

  private void dispatch(int statusCode, final String response) {
    if (statusCode == HttpStatus.SC_OK) {
      // Parsing runs off the calling thread; results return through runOnMainThread, after which
      // this worker thread ends.
      Thread thread = new Thread() {
        @Override
        public void run() {
          try {
            final Object json = parseJson(response);
            if (json instanceof JSONObject) {
              owner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  handleJson(json);
                }
              });
            } else if (json instanceof JSONArray) {
              owner.notifyFailureAsync(callback);
            } else {
              owner.notifyFailureAsync(callback);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            owner.notifyFailureAsync(callback);
          }
        }
      };

      thread.start();
    } else {
      owner.notifyError(callback);
    }
  }

}
