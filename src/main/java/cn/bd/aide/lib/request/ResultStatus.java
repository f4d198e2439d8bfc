/*
 * Code and message pair. KeyStore uses code as a key's server time and message as the key text.
 * Both factories give code 0 and an empty message, so any first update with a non-negative time is
 * accepted.
 */
package cn.bd.aide.lib.request;

import java.io.Serializable;

public class ResultStatus implements Serializable{

  private int code;
  private String message;

  private static ResultStatus create(int code, String message) {
    ResultStatus status = new ResultStatus();
    status.setCode(code);
    status.setMessage(message);
    return status;
  }

  public static ResultStatus createEmpty() {
    return create(0, "");
  }

  public static ResultStatus createDefault() {
    return create(0, "");
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
