/*
 * Checks KeyStore's version rule for replacing a key, and how a key prefix is built.
 */
package cn.bd.aide.lib.request;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class KeyStoreTest {
    /**
     * apiKey and contentKey are static and shared, so they are saved here and restore puts them
     * back after each test.
     */
    private final ResultStatus apiKey = KeyStore.apiKey;
    private final ResultStatus contentKey = KeyStore.contentKey;

    @After
    public void restore() {
        KeyStore.apiKey = apiKey;
        KeyStore.contentKey = contentKey;
    }

    @Test
    public void aKeyIsReplacedByOneNotOlderAndPrefixed() {
        KeyStore.apiKey = ResultStatus.createEmpty();
        KeyStore.contentKey = ResultStatus.createDefault();
        KeyStore keys = KeyStore.getInstance();
        keys.update(KeyType.apikey, 100, "abc");
        keys.update(KeyType.contentkey, 100, "0123456789");
        // Version 99 is older than the stored 100, so it is ignored. The same version 100 does
        // replace the key.
        keys.update(KeyType.apikey, 99, "old");
        assertEquals("abc", keys.getKey(KeyType.apikey));
        keys.update(KeyType.apikey, 100, "abcd");
        assertEquals("abcd", keys.getKey(KeyType.apikey));
        assertEquals("0123456789", keys.getKey(KeyType.contentkey));
        // In these cases the prefix repeats the key to a fixed length: "abcd" twice gives 8
        // characters, and "0123456789" wrapped around gives 16.
        assertEquals("abcdabcd", keys.getKeyPrefix(KeyType.apikey));
        assertEquals("0123456789012345", keys.getKeyPrefix(KeyType.contentkey));
    }
}
