/*
 * Downloads an image with HttpURLConnection and decodes it with BitmapFactory. Any exception
 * becomes a logged error and a null result, and the connection is disconnected on every path.
 */
package io.selvedex.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.selvedex.sdk.component.AbxLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnectionUtils {
    private HttpConnectionUtils() {
    }

    /**
     * Downloads and decodes an image; timeoutMillis 0 waits without limit. Any failure gives null.
     */
    public static Bitmap getBitmapFromURL(String url, int timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            // A malformed URL, or one whose connection is not an HttpURLConnection, throws here
            // and ends in the catch with null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setDoInput(true);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, so null can also follow a
                // download that succeeded but was not an image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            AbxLog.e("getBitmapFromURL failed: " + url, e, true);
            return null;
        } finally {
            // The finally block also runs after the return, so the connection is released once the
            // stream has been closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
