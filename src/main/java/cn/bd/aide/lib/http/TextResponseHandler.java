package cn.bd.aide.lib.http;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Hands the reply body on as text, decoded with the handler's charset (UTF-8 by default).
 */
public abstract class TextResponseHandler extends HttpResponseHandler {

  public abstract void onSuccess(int statusCode, Header[] headers, String response);

  public abstract void onFailure(int statusCode, Header[] headers, String response,
      Throwable throwable);

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    onSuccess(statusCode, headers, TextHttpResponseHandler.getResponseString(responseBody,
        getCharset()));
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
      Throwable throwable) {
    onFailure(statusCode, headers, TextHttpResponseHandler.getResponseString(responseBody,
        getCharset()), throwable);
  }
}
