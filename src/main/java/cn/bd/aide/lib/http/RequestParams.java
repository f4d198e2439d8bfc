package cn.bd.aide.lib.http;

import cn.bd.aide.lib.request.KeyType;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Request parameters with the key type that signs them. The values are put already URL-encoded
 * (BaseRequest.putEncodedParam), so the form body is the query string as it is.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

  /**
   * Defaults to KeyType.apikey; signed starts false.
   */
  private KeyType keyType = KeyType.apikey;
  private boolean signed = false;

  public KeyType getKeyType() {
    return keyType;
  }

  public void setKeyType(KeyType keyType) {
    this.keyType = keyType;
  }

  public void setSigned(boolean signed) {
    this.signed = signed;
  }

  /**
   * loopj's form entity would encode the values a second time.
   */
  @Override
  public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
    // toString() joins the entries as key=value pairs with '&'. The values are already encoded, so
    // the body goes out unchanged.
    StringEntity entity = new StringEntity(toString(), "UTF-8");
    // A StringEntity carries text/plain by default, so the form content type has to be set by
    // hand.
    entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
    return entity;
  }
}
