// Stand-in for BackBlaze B2's native API, for the calls the app makes, under any /b2api/vN/ prefix:
//  - b2_authorize_account (Authorization: Basic base64(keyId:applicationKey), any key accepted)
//    answers accountId, authorizationToken, and apiUrl = downloadUrl = this server's base URL;
//  - b2_get_upload_url (Authorization: that token; bucketId as JSON body or query parameter)
//    answers bucketId, uploadUrl and the upload authorizationToken for that URL;
//  - POST to the upload URL (Authorization: the upload token; X-Bz-File-Name percent-encoded,
//    Content-Type, X-Bz-Content-Sha1 = hex SHA-1 of the body or "do_not_verify", X-Bz-Info-*)
//    stores the file in the folder given to start, refusing a body whose SHA-1 differs, and answers
//    the file's JSON (fileId, fileName, contentSha1, contentLength, contentType, fileInfo, ...);
//  - b2_download_file_by_id?fileId=... serves a stored file back with its X-Bz-* headers.
// Errors come as B2's {"status", "code", "message"} JSON. Stored files outlive the server: each is
// <folder>/<fileId> with its details in <folder>/<fileId>.properties.
package standin.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class B2Server {

    private static final Pattern BUCKET_ID = Pattern.compile("\"bucketId\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern FILE_ID = Pattern.compile("\"fileId\"\\s*:\\s*\"([^\"]*)\"");

    private final File folder;
    private final Set<String> accountTokens = ConcurrentHashMap.newKeySet();
    /** Upload URL path -> the token that may upload to it. */
    private final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    private String baseUrl;

    private B2Server(File folder) {
        this.folder = folder;
    }

    /**
     * Returns the base URL that replaces both "https://api.backblazeb2.com" (b2_authorize_account)
     * and the download host "https://f005.backblazeb2.com".
     */
    public static String start(File folder) throws IOException {
        folder.mkdirs();
        B2Server b2 = new B2Server(folder);
        b2.baseUrl = Http.start(b2::handle);
        return b2.baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.replaceFirst("^/b2api/v[0-9]+/", "");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (call.equals("b2_authorize_account")) {
            authorizeAccount(exchange, authorization);
        } else if (call.equals("b2_get_upload_url")) {
            if (authorization == null || !accountTokens.contains(authorization)) {
                error(exchange, 401, "bad_auth_token", "Invalid authorization token");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = BUCKET_ID.matcher(body);
            String bucketId = matcher.find() ? matcher.group(1) : Http.query(exchange).get("bucketId");
            if (bucketId == null || bucketId.isEmpty()) {
                error(exchange, 400, "bad_request", "bucketId is required");
                return;
            }
            String uploadPath = "/b2api/v2/b2_upload_file/" + bucketId + "/" + UUID.randomUUID().toString().replace("-", "");
            String uploadToken = "upload_" + UUID.randomUUID().toString().replace("-", "");
            uploadTokens.put(uploadPath, uploadToken);
            Http.sendJson(exchange, 200, "{\"bucketId\":" + Http.quote(bucketId)
                    + ",\"uploadUrl\":" + Http.quote(baseUrl + uploadPath)
                    + ",\"authorizationToken\":" + Http.quote(uploadToken) + "}");
        } else if (call.startsWith("b2_upload_file/")) {
            upload(exchange, path, authorization);
        } else if (call.equals("b2_download_file_by_id")) {
            String fileId = Http.query(exchange).get("fileId");
            if (fileId == null) {
                Matcher matcher = FILE_ID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                fileId = matcher.find() ? matcher.group(1) : null;
            }
            download(exchange, fileId);
        } else {
            error(exchange, 404, "not_found", "Unknown call " + path);
        }
    }

    private void authorizeAccount(HttpExchange exchange, String authorization) throws IOException {
        String keyId = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            if (colon > 0 && colon < credentials.length() - 1) {
                keyId = credentials.substring(0, colon);
            }
        }
        if (keyId == null) {
            error(exchange, 401, "unauthorized", "Missing or malformed Basic authorization");
            return;
        }
        String token = "account_" + UUID.randomUUID().toString().replace("-", "");
        accountTokens.add(token);
        Http.sendJson(exchange, 200, "{\"accountId\":" + Http.quote(keyId)
                + ",\"authorizationToken\":" + Http.quote(token)
                + ",\"apiUrl\":" + Http.quote(baseUrl)
                + ",\"downloadUrl\":" + Http.quote(baseUrl)
                + ",\"recommendedPartSize\":100000000,\"absoluteMinimumPartSize\":5000000,\"minimumPartSize\":100000000"
                + ",\"allowed\":{\"capabilities\":[\"listBuckets\",\"listFiles\",\"readFiles\",\"writeFiles\",\"deleteFiles\"],\"bucketId\":null,\"bucketName\":null,\"namePrefix\":null}}");
    }

    private void upload(HttpExchange exchange, String path, String authorization) throws IOException {
        String expectedToken = uploadTokens.get(path);
        if (expectedToken == null || !expectedToken.equals(authorization)) {
            error(exchange, 401, "bad_auth_token", "Invalid upload authorization token");
            return;
        }
        String fileNameHeader = exchange.getRequestHeaders().getFirst("X-Bz-File-Name");
        String sha1Header = exchange.getRequestHeaders().getFirst("X-Bz-Content-Sha1");
        if (fileNameHeader == null || sha1Header == null) {
            error(exchange, 400, "bad_request", "X-Bz-File-Name and X-Bz-Content-Sha1 are required");
            return;
        }
        byte[] data = exchange.getRequestBody().readAllBytes();
        String sha1 = sha1(data);
        if (!sha1Header.equals("do_not_verify") && !sha1Header.equalsIgnoreCase(sha1)) {
            error(exchange, 400, "bad_request", "Sha1 did not match data received");
            return;
        }
        String fileName = URLDecoder.decode(fileNameHeader, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || contentType.equals("b2/x-auto")) {
            contentType = URLConnection.guessContentTypeFromName(fileName);
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
        }
        String bucketId = path.split("/")[4];
        String fileId = "4_z" + bucketId + "_f" + UUID.randomUUID().toString().replace("-", "");
        long uploadTimestamp = System.currentTimeMillis();

        Properties details = new Properties();
        details.setProperty("fileName", fileName);
        details.setProperty("contentType", contentType);
        details.setProperty("contentSha1", sha1);
        details.setProperty("bucketId", bucketId);
        details.setProperty("uploadTimestamp", String.valueOf(uploadTimestamp));
        StringBuilder fileInfo = new StringBuilder();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (header.getKey().toLowerCase(java.util.Locale.ROOT).startsWith("x-bz-info-")) {
                String name = header.getKey().substring(10).toLowerCase(java.util.Locale.ROOT);
                String value = URLDecoder.decode(header.getValue().get(0), StandardCharsets.UTF_8);
                details.setProperty("info." + name, value);
                fileInfo.append(fileInfo.length() == 0 ? "" : ",").append(Http.quote(name)).append(':').append(Http.quote(value));
            }
        }
        Files.write(new File(folder, fileId).toPath(), data);
        try (OutputStream out = new FileOutputStream(new File(folder, fileId + ".properties"))) {
            details.store(out, null);
        }
        Http.sendJson(exchange, 200, "{\"accountId\":\"standin\",\"action\":\"upload\""
                + ",\"bucketId\":" + Http.quote(bucketId)
                + ",\"contentLength\":" + data.length
                + ",\"contentSha1\":" + Http.quote(sha1)
                + ",\"contentType\":" + Http.quote(contentType)
                + ",\"fileId\":" + Http.quote(fileId)
                + ",\"fileInfo\":{" + fileInfo + "}"
                + ",\"fileName\":" + Http.quote(fileName)
                + ",\"uploadTimestamp\":" + uploadTimestamp + "}");
    }

    private void download(HttpExchange exchange, String fileId) throws IOException {
        File data = fileId == null || !fileId.matches("[A-Za-z0-9_-]+") ? null : new File(folder, fileId);
        if (data == null || !data.isFile()) {
            error(exchange, 404, "not_found", "File not present: " + fileId);
            return;
        }
        Properties details = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, fileId + ".properties"))) {
            details.load(in);
        }
        for (String key : details.stringPropertyNames()) {
            if (key.startsWith("info.")) {
                exchange.getResponseHeaders().set("X-Bz-Info-" + key.substring(5), URLEncoder.encode(details.getProperty(key), StandardCharsets.UTF_8));
            }
        }
        exchange.getResponseHeaders().set("X-Bz-File-Id", fileId);
        exchange.getResponseHeaders().set("X-Bz-File-Name", URLEncoder.encode(details.getProperty("fileName"), StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("X-Bz-Content-Sha1", details.getProperty("contentSha1"));
        exchange.getResponseHeaders().set("X-Bz-Upload-Timestamp", details.getProperty("uploadTimestamp"));
        Http.send(exchange, 200, details.getProperty("contentType"), Files.readAllBytes(data.toPath()));
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        Http.sendJson(exchange, status, "{\"status\":" + status + ",\"code\":" + Http.quote(code) + ",\"message\":" + Http.quote(message) + "}");
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
