package io.selvedex.sdk.store;

import android.content.Context;

import io.selvedex.sdk.data.DataRegistry;

/**
 * Holds the registry, context and store API SdkCore builds it with; the device info builder is
 * handed it.
 */
public class FileStore {
    public final DataRegistry dataRegistry;
    public final Context context;
    public final IStoreApi api;

    /**
     * Only stores its arguments. This DataRegistry is the data package's, not the storage
     * package's.
     */
    public FileStore(DataRegistry dataRegistry, Context context, IStoreApi api) {
        this.dataRegistry = dataRegistry;
        this.context = context;
        this.api = api;
    }
}
