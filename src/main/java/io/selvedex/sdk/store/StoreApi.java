package io.selvedex.sdk.store;

import android.content.Context;

/**
 * {@link IStoreApi} for an app context.
 */
public class StoreApi implements IStoreApi {
    public final Context context;

    /**
     * Only stores the given context. It is not checked for null.
     */
    public StoreApi(Context context) {
        this.context = context;
    }
}
