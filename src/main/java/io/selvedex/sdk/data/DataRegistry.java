package io.selvedex.sdk.data;

import io.selvedex.sdk.core.SdkLogger;
import io.selvedex.sdk.storage.IStorage;

/**
 * The registry under its data-package name; all of it is {@link io.selvedex.sdk.storage.DataRegistry}.
 */
public class DataRegistry extends io.selvedex.sdk.storage.DataRegistry {
    public DataRegistry(IStorage storage, SdkLogger logger) {
        // Adds nothing; storage.DataRegistry does all the reading and writing.
        super(storage, logger);
    }
}
