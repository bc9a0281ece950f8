package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import android.net.Uri;

/**
 * One guide page: its image (null while none is chosen) and its text.
 */
public class GuideItem {

    private final Uri uri;
    private final String text;

    public GuideItem(Uri uri, String text) {
        this.uri = uri;
        this.text = text;
    }

    public Uri getUri() {
        return uri;
    }

    public String getText() {
        return text;
    }
}
