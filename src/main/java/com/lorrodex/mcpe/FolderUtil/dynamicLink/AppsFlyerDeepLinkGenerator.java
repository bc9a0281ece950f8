package com.lorrodex.mcpe.FolderUtil.dynamicLink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Builds the share link of one content item from its collection and id, with the title (after
 * the label, e.g. "[Mod] My mod") and image as the link's preview. It has the shape of the app's
 * other share links (ServerActivity.createDinamicLink): the deep link
 * https://sharelinks.example/<collection>?key=<id> in the long form under the link domain
 * https://sharelinks-page.example, with the app's package and the preview as parameters. The link
 * is made here, without any service, and handed to the listener on the main thread, after the
 * caller's pending work (such as showing its progress dialog) has run.
 */
public class AppsFlyerDeepLinkGenerator {

    /**
     * The deep-link host and the link domain the server screen shares under.
     */
    private static final String LINK_HOST = "https://sharelinks.example/";
    private static final String DOMAIN_URI_PREFIX = "https://sharelinks-page.example";
    private static final String KEY = "key";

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
        // Both results are posted, never called directly. The listener therefore always runs on
        // the main thread and after the caller's current work, even when generate is called from
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // A blank collection or id fails the same way as a missing one.
        if (collection == null || collection.isBlank() || id == null || id.isBlank()) {
            handler.post(() -> onStateListener.onFailed("Cannot share: the content has no collection or id"));
            return;
        }
        String link = buildLink();
        handler.post(() -> onStateListener.onSuccess(link));
    }

    /**
     * e.g. https://sharelinks-page.example/?link=https%3A%2F%2Fsharelinks.example%2FENG_MOD%3Fkey%3Dabc
     * &apn=com.lorrodex.mcpe&amv=1&st=%5BMod%5D%20My%20mod&si=...
     */
    String buildLink() {
        // The collection and id go in unencoded. appendQueryParameter then encodes the whole deep
        // link as one value, so its "?" and "=" become %3F and %3D.
        String deepLink = LINK_HOST + collection + "?" + KEY + "=" + id;
        Uri.Builder builder = Uri.parse(DOMAIN_URI_PREFIX).buildUpon().path("/")
                .appendQueryParameter("link", deepLink)
                .appendQueryParameter("apn", context.getPackageName())
                .appendQueryParameter("amv", "1");
        // A null label or null title is simply dropped, leaving no stray space: a label of "[Mod]"
        // alone gives "[Mod]". When both are null the text is empty and no st parameter is added.
        String previewTitle = ((label == null ? "" : label + " ") + (title == null ? "" : title)).trim();
        if (!previewTitle.isEmpty()) builder.appendQueryParameter("st", previewTitle);
        if (image != null && !image.isBlank()) builder.appendQueryParameter("si", image);
        return builder.build().toString();
    }
}
