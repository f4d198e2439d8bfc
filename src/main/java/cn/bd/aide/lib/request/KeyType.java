/*
 * Chooses which stored key a request reads and updates.
 */
package cn.bd.aide.lib.request;

public enum KeyType {
  apikey, contentkey
}
