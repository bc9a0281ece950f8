package io.selvedex.sdk.shared;

import android.content.Context;

/**
 * {@link ISharedStore} under a name; SdkCore keeps the one instance in {@link #instance}.
 */
public class SharedStore implements ISharedStore {
    /**
     * Static and not final. It stays null until something assigns it.
     */
    public static SharedStore instance;

    public final Context context;
    public final String name;

    public SharedStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
