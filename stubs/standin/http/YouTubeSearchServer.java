// Stand-in for the YouTube Data API's search (GET https://www.googleapis.com/youtube/v3/search
// ?part=snippet&q=...&maxResults=...&key=...). It searches a local list of videos, a UTF-8 text file
// with one video per line: videoId <TAB> title <TAB> thumbnail URL ("#" lines are comments). A video
// matches when its title contains every word of q (case-insensitive; no q matches all); the first
// maxResults matches (default 5, at most 50) are answered as a youtube#searchListResponse whose
// items carry id.videoId and snippet.title / snippet.thumbnails.{default,medium,high}.url.
package standin.http;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class YouTubeSearchServer {

    private YouTubeSearchServer() {
    }

    /**
     * Returns the base URL that replaces "https://www.googleapis.com"; the list file is read again
     * on every request.
     */
    public static String start(File videoList) throws IOException {
        return Http.start(exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/youtube/v3/search")) {
                Http.sendJson(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
                return;
            }
            Map<String, String> parameters = Http.query(exchange);
            String q = parameters.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            int maxResults = parameters.containsKey("maxResults") ? Math.min(50, Integer.parseInt(parameters.get("maxResults"))) : 5;

            List<String> items = new ArrayList<>();
            int total = 0;
            for (String[] video : Http.rows(videoList)) {
                boolean matches = true;
                for (String word : q.isEmpty() ? new String[0] : q.split("\\s+")) {
                    matches &= video[1].toLowerCase(Locale.ROOT).contains(word);
                }
                if (!matches) {
                    continue;
                }
                total++;
                if (items.size() < maxResults) {
                    String thumbnail = "{\"url\":" + Http.quote(video.length > 2 ? video[2] : "") + "}";
                    items.add("{\"kind\":\"youtube#searchResult\","
                            + "\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + Http.quote(video[0]) + "},"
                            + "\"snippet\":{\"title\":" + Http.quote(video[1]) + ",\"description\":\"\","
                            + "\"thumbnails\":{\"default\":" + thumbnail + ",\"medium\":" + thumbnail + ",\"high\":" + thumbnail + "},"
                            + "\"liveBroadcastContent\":\"none\"}}");
                }
            }
            Http.sendJson(exchange, 200, "{\"kind\":\"youtube#searchListResponse\","
                    + "\"pageInfo\":{\"totalResults\":" + total + ",\"resultsPerPage\":" + items.size() + "},"
                    + "\"items\":[" + String.join(",", items) + "]}");
        });
    }
}
