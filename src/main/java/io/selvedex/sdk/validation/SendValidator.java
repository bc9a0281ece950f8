/*
 * Static checks made before a send: device connectivity through ConnectivityManager, and the GDPR
 * forget-me state, which is delegated to SdkStateUtils.
 */
package io.selvedex.sdk.validation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.selvedex.sdk.state.SdkStateUtils;
import io.selvedex.sdk.storage.DataRegistry;

/**
 * Checks made before a package is sent.
 */
public final class SendValidator {
    private SendValidator() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        // getSystemService can return null, in which case the device is reported as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network gives null and false, and a network that is present but not yet
        // connected also gives false.
        return info != null && info.isConnected();
    }

    /**
     * True while the user's forget-me request holds; see {@link SdkStateUtils#checkGdpr}.
     */
    public static boolean isGdprForgetMe(DataRegistry registry, Runnable onNotSynced) {
        // This is not a pure query: when forget-me is set but not yet synced, onNotSynced runs
        // during the call.
        return SdkStateUtils.checkGdpr(registry, onNotSynced);
    }
}
