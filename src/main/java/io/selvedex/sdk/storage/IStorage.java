package io.selvedex.sdk.storage;

/**
 * Persistent string storage; a null value removes the key.
 */
public interface IStorage {
    /**
     * Null for a key never stored or since removed.
     */
    String get(String key);

    void put(String key, String value);
}
