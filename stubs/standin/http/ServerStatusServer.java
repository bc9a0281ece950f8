// Stand-in for the server status API api.mcsrvstat.us (GET /bedrock/2/<address>, as
// FolderServer/ServerActivity calls it). It answers from a local UTF-8 text file with one server per
// line: address <TAB> online (true/false) <TAB> players online <TAB> players max <TAB> version
// <TAB> motd ("#" lines are comments). An address without a port is the same server as
// address:19132. A listed online server gets the API's online answer (online, hostname, port, motd,
// players.online/max, version); an offline or unknown one gets its offline answer, which has no
// players or version.
package standin.http;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class ServerStatusServer {

    private ServerStatusServer() {
    }

    /** Returns the base URL that replaces "https://api.mcsrvstat.us"; the file is read on every request. */
    public static String start(File statusList) throws IOException {
        return Http.start(exchange -> {
            String prefix = "/bedrock/2/";
            String rawPath = exchange.getRequestURI().getRawPath();
            if (!rawPath.startsWith(prefix)) {
                Http.sendJson(exchange, 404, "{\"error\":\"Not found\"}");
                return;
            }
            String address = URLDecoder.decode(rawPath.substring(prefix.length()), StandardCharsets.UTF_8);
            String host = withoutDefaultPort(address);
            int colon = host.lastIndexOf(':');
            String port = colon < 0 ? "19132" : host.substring(colon + 1);
            String hostname = colon < 0 ? host : host.substring(0, colon);

            String[] server = null;
            for (String[] row : Http.rows(statusList)) {
                if (withoutDefaultPort(row[0].trim()).equalsIgnoreCase(host)) {
                    server = row;
                }
            }
            String common = "\"hostname\":" + Http.quote(hostname) + ",\"port\":" + port + ",\"debug\":{\"apiversion\":2}";
            if (server == null || !Boolean.parseBoolean(server[1].trim())) {
                Http.sendJson(exchange, 200, "{\"online\":false," + common + "}");
                return;
            }
            String motd = Http.quote(server.length > 5 ? server[5] : "");
            Http.sendJson(exchange, 200, "{\"online\":true," + common
                    + ",\"motd\":{\"raw\":[" + motd + "],\"clean\":[" + motd + "],\"html\":[" + motd + "]}"
                    + ",\"players\":{\"online\":" + Integer.parseInt(server[2].trim()) + ",\"max\":" + Integer.parseInt(server[3].trim()) + "}"
                    + ",\"version\":" + Http.quote(server[4].trim()) + "}");
        });
    }

    private static String withoutDefaultPort(String address) {
        return address.endsWith(":19132") ? address.substring(0, address.length() - 6) : address;
    }
}
