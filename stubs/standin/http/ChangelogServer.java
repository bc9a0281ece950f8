// Stand-in for the game's changelog site (feedback.minecraft.net) that HomeVersionModule scrapes
// with jsoup. It serves local HTML files from a folder: the request path /a/b is answered with the
// file <folder>/a/b, or <folder>/a/b.html, or <folder>/a/b/index.html. The listings the scraper
// reads are /hc/en-us/sections/360001186971-Release-Changelogs(.html) and
// /hc/en-us/sections/360001185332-Beta-Information-and-Changelogs(.html); it takes the first
// "div.section-container section.section-content ul.article-list li.article-list-item a" of each,
// e.g. <a href="/hc/en-us/articles/1">Minecraft - 1.20.50 (Bedrock)</a>.
package standin.http;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ChangelogServer {

    private ChangelogServer() {
    }

    /** Returns the base URL that replaces "https://feedback.minecraft.net". */
    public static String start(File folder) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        return Http.start(exchange -> {
            Path path = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            Path[] candidates = {path, Path.of(path + ".html"), path.resolve("index.html")};
            for (Path candidate : candidates) {
                if (candidate.startsWith(root) && Files.isRegularFile(candidate)) {
                    Http.send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(candidate));
                    return;
                }
            }
            Http.send(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }
}
