/*
 * Holds the single KeyStore, created when this class is first loaded through KeyStore.getInstance.
 */
package cn.bd.aide.lib.request;

class KeyHolder {
  static KeyStore instance = new KeyStore();
}
