/*
 * Holds the two session keys as ResultStatus pairs: code is the server time the key came with, and
 * message is the key itself.
 */
package cn.bd.aide.lib.request;

public class KeyStore {

  public static ResultStatus apiKey = ResultStatus.createEmpty();
  public static ResultStatus contentKey = ResultStatus.createDefault();

  public static KeyStore getInstance() {
    return KeyHolder.instance;
  }

  KeyStore() {
  }

  private ResultStatus selectToken(KeyType type) {
    ResultStatus token = contentKey;
    switch (type) {
      case apikey:
        token = apiKey;
        break;

      default:
        break;
    }
    return token;
  }

  public String getKey(KeyType type) {
    ResultStatus token = selectToken(type);
    return token.getMessage();
  }

  /**
   * An older key never replaces a newer one. With a stored time of 100, a keytime of 100 or 150 is
   * accepted and 90 is ignored.
   */
  public void update(KeyType type, int keytime, String keyvalue) {
    ResultStatus token = selectToken(type);
    if (token.getCode() <= keytime) {
      token.setCode(keytime);
      token.setMessage(keyvalue);
    }
  }

  /**
   * Returns the key followed by its first six characters, or the key doubled when it is shorter
   * than six: abc gives abcabc, and abcdefgh gives abcdefghabcdef.
   */
  public String getKeyPrefix(KeyType type) {
    String key = getKey(type);
    if (key == null) {
      return "";
    }
    if (key.length() < 6) {
      return key + key;
    } else {
      return key + key.substring(0, 6);
    }
  }
}
