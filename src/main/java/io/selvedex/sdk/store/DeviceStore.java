package io.selvedex.sdk.store;

import android.content.Context;

import io.selvedex.sdk.data.DataRegistry;

/**
 * Holds the registry and context SdkCore builds it with.
 */
public class DeviceStore {
    public final DataRegistry dataRegistry;
    public final Context context;

    /**
     * Only stores the registry and context. Neither is checked for null here.
     */
    public DeviceStore(DataRegistry dataRegistry, Context context) {
        this.dataRegistry = dataRegistry;
        this.context = context;
    }
}
