/*
 * Runs B2's upload sequence as three blocking calls that the caller chains: authorize yields the
 * API host and token that getUploadUrl needs, and its answer yields the URL and token that
 * uploadSingleFile sends the file to. Each call reports through the one listener field that
 * matches it, which must be set before the call, and each disconnects in finally on every path.
 * Answers are parsed into the response classes, so a missing JSON field raises a JSONException and
 * is reported like a network failure, with status 0.
 */
package com.lorrodex.mcpe.FolderUtil.network.b2;

import android.util.Base64;

import com.lorrodex.mcpe.FolderUtil.network.b2.authorize_account.response.B2AuthResponse;
import com.lorrodex.mcpe.FolderUtil.network.b2.create_bucket.response.B2CreateBucketResponse;
import com.lorrodex.mcpe.FolderUtil.network.b2.get_upload_url.response.B2GetUploadUrlResponse;
import com.lorrodex.mcpe.FolderUtil.network.b2.upload_file.response.B2UploadFileResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's own client for BackBlaze B2's native API (b2api/v2): authorize the account, get an
 * upload URL for a bucket, upload one file with its SHA1. Each call blocks the calling thread and
 * reports through the listener set before it, so callers run it off the main thread. Failures
 * report the HTTP status (0 when no answer came), B2's message and B2's error code.
 */
public class BackBlazeB2 {

    /**
     * One buffer size for streaming the upload, hashing the file and reading answer bodies.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Each field is read only by the call it is named after; the setters return this so they can
     * be chained before that call.
     */
    private OnAuthStateListener onAuthStateListener;
    private OnGetUploadUrlStateListener onGetUploadUrlStateListener;
    private OnUploadSingleFileStateListener onUploadSingleFileStateListener;

    public BackBlazeB2 setOnAuthStateListener(OnAuthStateListener onAuthStateListener) {
        this.onAuthStateListener = onAuthStateListener;
        return this;
    }

    public BackBlazeB2 setOnGetUploadUrlStateListener(OnGetUploadUrlStateListener onGetUploadUrlStateListener) {
        this.onGetUploadUrlStateListener = onGetUploadUrlStateListener;
        return this;
    }

    public BackBlazeB2 setOnUploadSingleFileStateListener(OnUploadSingleFileStateListener onUploadSingleFileStateListener) {
        this.onUploadSingleFileStateListener = onUploadSingleFileStateListener;
        return this;
    }

    /**
     * b2_authorize_account with the key id and key from B2Settings, sent as HTTP basic auth.
     */
    public void authorize() {
        HttpURLConnection connection = null;
        try {
            // Basic auth joins the key id and key with a colon before Base64.
            String credentials = B2Settings.getKeyId() + ":" + B2Settings.getApplicationKey();
            connection = (HttpURLConnection) new URL(B2Settings.getApiUrl() + "/b2api/v2/b2_authorize_account").openConnection();
            connection.setRequestMethod("GET");
            // NO_WRAP keeps Android's Base64 from ending the value with a line break, which is not
            // allowed in a header value.
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            // Reading the status sends the GET; any non-200 answer yields null and is handed to
            // authFailed.
            JSONObject json = readAnswer(connection);
            if (json == null) {
                authFailed(connection);
                return;
            }
            onAuthStateListener.onCompleted(B2AuthResponse.fromJson(json));
        } catch (IOException | JSONException e) {
            // Status 0 marks a failure without an HTTP answer, or an answer whose JSON lacked
            // apiUrl or authorizationToken; the message may be null.
            onAuthStateListener.onFailed(0, e.getMessage(), "");
        } finally {
            // Runs on every path, including the early return after a failed answer.
            if (connection != null) connection.disconnect();
        }
    }

    private void authFailed(HttpURLConnection connection) throws IOException {
        JSONObject error = readError(connection);
        // getResponseCode returns the status readAnswer already read; optString gives an empty
        // string for any field the error body lacks.
        onAuthStateListener.onFailed(connection.getResponseCode(), error.optString("message"), error.optString("code"));
    }

    /**
     * b2_get_upload_url for the bucket, on the API host the authorization named.
     */
    public void getUploadUrl(B2AuthResponse b2AuthResponse, B2CreateBucketResponse b2CreateBucketResponse) {
        HttpURLConnection connection = null;
        try {
            // The body is built first so its exact length can be declared before the request
            // opens.
            byte[] body = new JSONObject().put("bucketId", b2CreateBucketResponse.getBucketId())
                    .toString().getBytes(StandardCharsets.UTF_8);
            // Uses the host named in the authorization answer rather than B2Settings.
            connection = (HttpURLConnection) new URL(b2AuthResponse.getApiUrl() + "/b2api/v2/b2_get_upload_url").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The token goes in as it is, with no scheme prefix.
            connection.setRequestProperty("Authorization", b2AuthResponse.getAuthorizationToken());
            connection.setRequestProperty("Content-Type", "application/json");
            // Fixed-length mode streams the body without buffering it, so the bytes written must
            // match the declared length.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(body);
            }
            JSONObject json = readAnswer(connection);
            if (json == null) {
                JSONObject error = readError(connection);
                onGetUploadUrlStateListener.onFailed(connection.getResponseCode(), error.optString("message"), error.optString("code"));
                return;
            }
            onGetUploadUrlStateListener.onCompleted(B2GetUploadUrlResponse.fromJson(json));
        } catch (IOException | JSONException e) {
            onGetUploadUrlStateListener.onFailed(0, e.getMessage(), "");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Uploads the file under fileName (for example "MAP/abc/abc.mcworld") to the upload URL, with
     * its SHA1 in X-Bz-Content-Sha1. Progress is reported each time the whole percentage grows.
     */
    public void uploadSingleFile(File file, String fileName, B2GetUploadUrlResponse b2GetUploadUrlResponse) {
        HttpURLConnection connection = null;
        try {
            onUploadSingleFileStateListener.onStarted();
            // The hash travels in a header, so it must be known before the body starts; the file
            // is therefore read in full here and again below.
            String sha1 = sha1Hex(file);
            long total = file.length();
            connection = (HttpURLConnection) new URL(b2GetUploadUrlResponse.getUploadUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", b2GetUploadUrlResponse.getAuthorizationToken());
            connection.setRequestProperty("X-Bz-File-Name", encodeFileName(fileName));
            // b2/x-auto lets B2 pick the content type from the file name's extension.
            connection.setRequestProperty("Content-Type", "b2/x-auto");
            connection.setRequestProperty("X-Bz-Content-Sha1", sha1);
            // If the file's size changes between here and the end of the copy, the byte count no
            // longer matches and the stream fails, reported with status 0.
            connection.setFixedLengthStreamingMode(total);
            try (InputStream inputStream = new FileInputStream(file);
                 OutputStream outputStream = connection.getOutputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                long sent = 0;
                // Starting at -1 makes the first chunk always report, even when it rounds to 0
                // percent.
                int lastPercentage = -1;
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                    sent += read;
                    // Integer division in long arithmetic: for 20000 bytes the chunks end at 8192,
                    // 16384 and 20000, giving 40, 81 and 100, so onProgress fires three times. An
                    // empty file never enters the loop, so this never divides by zero and no
                    // progress is reported.
                    int percentage = (int) (sent * 100 / total);
                    if (percentage != lastPercentage) {
                        lastPercentage = percentage;
                        onUploadSingleFileStateListener.onProgress(percentage, sent, total);
                    }
                }
            }
            // The answer is read only after the body stream is closed, which completes the
            // request.
            JSONObject json = readAnswer(connection);
            if (json == null) {
                JSONObject error = readError(connection);
                onUploadSingleFileStateListener.onFailed(connection.getResponseCode(), error.optString("message"), error.optString("code"));
                return;
            }
            // isCancelled is always false here, since this method has no way to cancel.
            onUploadSingleFileStateListener.onCompleted(B2UploadFileResponse.fromJson(json), false);
        } catch (IOException | JSONException | NoSuchAlgorithmException e) {
            onUploadSingleFileStateListener.onFailed(0, e.getMessage(), "");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * The answer's JSON body on HTTP 200, otherwise null (the error body is then read by
     * readError).
     */
    private JSONObject readAnswer(HttpURLConnection connection) throws IOException, JSONException {
        // getResponseCode sends the request if it has not gone yet; any status other than 200
        // counts as an error, other 2xx codes included.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
        try (InputStream inputStream = connection.getInputStream()) {
            return new JSONObject(readAll(inputStream));
        }
    }

    /**
     * B2's error body, {"status": .., "code": .., "message": ..}; an empty object when there is
     * none or it is not JSON.
     */
    private JSONObject readError(HttpURLConnection connection) {
        try (InputStream inputStream = connection.getErrorStream()) {
            // getErrorStream gives null when the server sent no error body.
            if (inputStream == null) return new JSONObject();
            return new JSONObject(readAll(inputStream));
        } catch (IOException | JSONException e) {
            // An unreadable body still lets callers use optString, which then yields empty
            // strings.
            return new JSONObject();
        }
    }

    private static String readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
        // two reads stays intact.
        return outputStream.toString("UTF-8");
    }

    private static String sha1Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x prints each byte as two lowercase hex digits, negative bytes included, giving
            // 40 characters for SHA-1's 20 bytes.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * B2 wants the name percent-encoded as UTF-8, with "/" left as it is.
     */
    private static String encodeFileName(String fileName) throws IOException {
        // URLEncoder writes spaces as + and slashes as %2F, so both are turned back: MAP/my
        // map.mcworld becomes MAP/my%20map.mcworld, while a real plus sign was already encoded as
        // %2B and is left alone.
        return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    public interface OnAuthStateListener {
        void onCompleted(B2AuthResponse response);

        /**
         * errorCode is the HTTP status, or 0 when no answer came; table receives B2's error code
         * string, empty in that case.
         */
        void onFailed(int errorCode, String errorMessage, String table);
    }

    public interface OnGetUploadUrlStateListener {
        void onCompleted(B2GetUploadUrlResponse response);

        void onFailed(int errorCode, String errorMessage, String table);
    }

    public interface OnUploadSingleFileStateListener {
        void onStarted();

        /**
         * bytes is the count sent so far and total the file's full length; percentage runs from 0
         * to 100.
         */
        void onProgress(int percentage, long bytes, long total);

        void onCompleted(B2UploadFileResponse response, boolean isCancelled);

        void onFailed(int errorCode, String errorMessage, String table);
    }
}
