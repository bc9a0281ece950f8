package io.selvedex.sdk.component;

import android.util.Log;

/**
 * The SDK's log. The flag on every call marks lines written for the SDK's own debugging; both kinds
 * go to android.util.Log under one tag.
 */
public final class AbxLog {
    public static final String TAG = "SelvedexSdk";

    private AbxLog() {
    }

    public static void d(String message, boolean internal) {
        // String.valueOf turns a null message into the text "null" instead of handing null to Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message, boolean internal) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message, boolean internal) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(Throwable throwable, boolean internal) {
        // The throwable's text becomes the message, and its stack trace is attached.
        Log.w(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String message, boolean internal) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable, boolean internal) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String message, Throwable throwable, boolean internal) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
