// Stand-in for the SDK's event server, which cannot be had (the SDK's files name no host). A small
// local HTTP server that accepts the event packages POSTed to it, keeps them, and answers 200.
package io.selvedex.sdk.api;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on a free port of the loopback address under /events. Point the SDK at it with
 * {@code System.setProperty(ApiConnection.EVENTS_URL_PROPERTY, server.url())}.
 */
public class LocalEventServer implements AutoCloseable {
    public final List<JSONObject> packages = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public LocalEventServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", exchange -> {
            int code = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try {
                    packages.add(new JSONObject(read(exchange.getRequestBody())));
                    code = 200;
                } catch (JSONException e) {
                    code = 400;
                }
            }
            byte[] answer = (code == 200 ? "{\"result\":\"ok\"}" : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/events";
    }

    /**
     * How many events the received packages hold.
     */
    public int eventCount() {
        int count = 0;
        for (JSONObject p : packages) {
            count += p.optJSONArray("events") == null ? 0 : p.optJSONArray("events").length();
        }
        return count;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
