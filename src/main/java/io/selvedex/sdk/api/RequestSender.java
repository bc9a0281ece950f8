/*
 * Performs one blocking JSON POST with HttpURLConnection and reports its outcome to the callback.
 * execute writes the UTF-8 body, reads the response code, reads the normal or the error stream as
 * text, then calls onSuccess for a 2xx or onFail otherwise. The tag given at construction is
 * passed back unchanged, so one callback can serve several senders.
 */
package io.selvedex.sdk.api;

import io.selvedex.sdk.component.AbxLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request on the caller's thread and reports to the callback with the tag it was built
 * with. A 2xx answer is a success; any other code, no request, or an I/O error (code -1) is a
 * failure.
 */
public class RequestSender<T> {
    /**
     * Used for both the connect and the read timeout, so a stalled server can hold the calling
     * thread for up to about 15 seconds in each phase.
     */
    public static final int TIMEOUT_MILLIS = 15000;

    public interface Callback<T> {
        void onFail(int responseCode, T tag);

        void onSuccess(String responseString, int responseCode, T tag);
    }

    public final Callback<T> callback;
    public final T tag;

    public RequestSender(Callback<T> callback, T tag) {
        this.callback = callback;
        this.tag = tag;
    }

    public void execute(IApiConnection.Request request) {
        if (request == null) {
            AbxLog.d("No request to send", true);
            callback.onFail(-1, tag);
            return;
        }
        // Stays -1 until getResponseCode returns, so an exception while reading the body after
        // that reports the real code to onFail, for example 500, and not -1.
        int code = -1;
        String response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, and getErrorStream may
            // return null, which read turns into an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = read(in);
        } catch (Exception e) {
            AbxLog.e("Request to " + request.url + " failed", e, true);
            callback.onFail(code, tag);
            return;
        } finally {
            // Runs after the onFail call in the catch block but before the onSuccess or non-2xx
            // onFail call below.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Only 200 to 299 count as success, so a 304 or an unfollowed 3xx goes to onFail with its
        // code.
        if (code >= 200 && code < 300) {
            callback.onSuccess(response, code, tag);
        } else {
            callback.onFail(code, tag);
        }
    }

    /**
     * Reads the whole stream in 4096-byte chunks and decodes it as UTF-8, and try-with-resources
     * closes the stream even when a read throws.
     */
    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
