/*
 * Holds the decoded reply fields from ResponseHandler. createError gives code -1 and an
 * empty-string body, and is used for statuses 1 to 3.
 */
package cn.bd.aide.lib.request;

public class ResultData<T> {

  public int code;
  public String message;
  public int serverTime;
  public String sessionKey;
  public int newPmCount;
  public T body;

  public static final int SUCCESS = 0;
  public static final int UNKNOWN_ERROR = -1;

  public static ResultData createError() {
    ResultData data = new ResultData();
    data.code = UNKNOWN_ERROR;
    data.body = "";
    return data;
  }

}
