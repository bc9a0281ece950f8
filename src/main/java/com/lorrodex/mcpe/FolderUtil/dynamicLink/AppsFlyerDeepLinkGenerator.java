package com.lorrodex.mcpe.FolderUtil.dynamicLink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Builds the share link of one content item from its collection and id, with the title (after
 * the label, e.g. "[Mod] My mod") and image as the link's preview. The link is made here, without
 * any service, and handed to the listener on the main thread, after the caller's pending work
 * (such as showing its progress dialog) has run.
 */
public class AppsFlyerDeepLinkGenerator {

    /**
     * The app's share-link host, the same one the server screen shares under.
     */
    private static final String LINK_HOST = "https://sharelinks.example/";
    private static final String SCHEME = "CONTENTS";

    private final Context context;
    private final String collection, id, title, image, label;
    private final OnStateListener onStateListener;

    public interface OnStateListener {
        void onSuccess(String link);

        void onFailed(String error);
    }

    public AppsFlyerDeepLinkGenerator(Context context, String collection, String id, String title, String image, String label, OnStateListener onStateListener) {
        this.context = context;
        this.collection = collection;
        this.id = id;
        this.title = title;
        this.image = image;
        this.label = label;
        this.onStateListener = onStateListener;
    }

    /**
     * A link needs the collection and the id; without them the listener gets onFailed.
     */
    public void generate() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (collection == null || collection.isBlank() || id == null || id.isBlank()) {
            handler.post(() -> onStateListener.onFailed("Cannot share: the content has no collection or id"));
            return;
        }
        String link = buildLink();
        handler.post(() -> onStateListener.onSuccess(link));
    }

    /**
     * e.g. https://sharelinks.example/CONTENTS?collection=MODS&id=abc&title=%5BMod%5D%20My%20mod&image=...
     */
    String buildLink() {
        Uri.Builder builder = Uri.parse(LINK_HOST + SCHEME).buildUpon()
                .appendQueryParameter("collection", collection)
                .appendQueryParameter("id", id);
        String previewTitle = ((label == null ? "" : label + " ") + (title == null ? "" : title)).trim();
        if (!previewTitle.isEmpty()) builder.appendQueryParameter("title", previewTitle);
        if (image != null && !image.isBlank()) builder.appendQueryParameter("image", image);
        return builder.build().toString();
    }
}
