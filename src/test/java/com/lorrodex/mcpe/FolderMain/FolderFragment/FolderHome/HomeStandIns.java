package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.http.ChangelogServer;
import standin.http.YouTubeSearchServer;

/**
 * The Home tab's web stand-ins, started once per JVM: the app reads mcpe.youtube.api and
 * mcpe.changelog.url once into static finals, so every test class that touches this class (in its
 * static initializer, before any app class loads) gets the same servers. The servers read their
 * data files on every request, so each test writes its own data first.
 */
public final class HomeStandIns {

    private HomeStandIns() {
    }

    static {
        // System properties are JVM-wide. The lock keeps the check-then-set from running twice if
        // two test classes initialize at the same time.
        synchronized (System.class) {
            // Only the first class to load this starts the servers; later loads find the property
            // already set.
            if (System.getProperty("mcpe.youtube.api") == null) {
                try {
                    File dir = Files.createTempDirectory("home-standins").toFile();
                    File videos = new File(dir, "videos.tsv");
                    File changelog = new File(dir, "changelog");
                    // Starts empty, so no videos are served until a test writes some.
                    Files.write(videos.toPath(), new byte[0]);
                    // Listing pages go under this directory; a missing page file stands for a page
                    // that is gone.
                    changelog.mkdirs();
                    System.setProperty("mcpe.youtube.api", YouTubeSearchServer.start(videos));
                    System.setProperty("mcpe.changelog.url", ChangelogServer.start(changelog));
                    // Recorded so that dir() finds the same directory from any later call.
                    System.setProperty("mcpe.test.home.data", dir.getPath());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    /** Makes sure the servers run and their properties are set. */
    public static void init() {
    }

    /** The videos the YouTube search stand-in answers from: "videoId\ttitle\tthumbnailUrl" lines. */
    public static void videos(String... lines) {
        // With no lines this writes an empty file, which clears the served videos.
        write(new File(dir(), "videos.tsv"), String.join("\n", lines));
    }

    /**
     * The release and beta changelog listings, each with the given article titles, newest first
     * (no titles: the page is gone).
     */
    public static void changelog(String[] release, String[] beta) {
        // These are the section page names the app requests; renaming them breaks the lookup.
        listing("360001186971-Release-Changelogs", release);
        listing("360001185332-Beta-Information-and-Changelogs", beta);
    }

    private static void listing(String name, String[] titles) {
        File page = new File(dir(), "changelog/hc/en-us/sections/" + name + ".html");
        page.getParentFile().mkdirs();
        // No titles deletes the page, so the server answers as for a missing page.
        if (titles.length == 0) {
            page.delete();
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><div class=\"section-container\">"
                + "<section class=\"section-content\"><ul class=\"article-list\">");
        for (int i = 0; i < titles.length; i++) {
            // Article links are numbered by position. Titles are written unescaped, so entities
            // like &amp; reach the app as written.
            html.append("<li class=\"article-list-item\"><a href=\"/hc/en-us/articles/").append(i)
                    .append("\">").append(titles[i]).append("</a></li>");
        }
        write(page, html.append("</ul></section></div></body></html>").toString());
    }

    private static File dir() {
        return new File(System.getProperty("mcpe.test.home.data"));
    }

    private static void write(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
