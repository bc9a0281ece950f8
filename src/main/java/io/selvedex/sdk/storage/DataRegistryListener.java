package io.selvedex.sdk.storage;

import io.selvedex.sdk.registry.DataRegistryItem;

/**
 * Told of each put on a key; oldValue is null when the key had no value.
 */
public interface DataRegistryListener {
    /**
     * Called after the registry's lock is released, on the thread that called put.
     */
    void onChange(DataRegistryItem oldValue, DataRegistryItem newValue);
}
