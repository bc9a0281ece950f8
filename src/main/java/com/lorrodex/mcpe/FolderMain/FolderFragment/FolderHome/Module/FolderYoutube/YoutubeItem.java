package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderYoutube;

/**
 * One video of the home carousel: its YouTube id, title and thumbnail address.
 */
public class YoutubeItem {

    private final String videoId;
    private final String title;
    private final String imageUrl;

    /**
     * Kept as given; the adapter hands videoId on to YoutubeActivity as the "YoutubeID" extra.
     */
    public YoutubeItem(String videoId, String title, String imageUrl) {
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
