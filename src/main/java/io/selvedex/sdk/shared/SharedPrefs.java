package io.selvedex.sdk.shared;

import io.selvedex.sdk.configuration.AbxFacade;

/**
 * Holds the facade and the shared store SdkCore builds it with.
 */
public class SharedPrefs {
    public final AbxFacade facade;
    public final ISharedStore store;

    /**
     * Only stores the facade and the store. Neither is checked for null.
     */
    public SharedPrefs(AbxFacade facade, ISharedStore store) {
        this.facade = facade;
        this.store = store;
    }
}
