/*
 * Reads image URIs saved in PREF_CONTENTS for one category and checks whether the matching cached
 * image files exist in MCPEHUB/UPLOAD/<category>/ under the app's external cache directory. An
 * upload can then go ahead only when the stored picks and the cached files agree. The class also
 * checks guide items held by a GuideItemHandler for local image files and captions, and deletes
 * cached thumbnail, preview and skin files. The category given to the constructor fixes which
 * preferences and folder the read and check methods use.
 */
package com.lorrodex.mcpe.FolderUpload.UploadPublic;

import android.content.Context;
import android.net.Uri;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.UploadGuide.GuideItemHandler;

import java.io.File;
import java.util.ArrayList;

public class UploadImageHelper {

    private final Context context;
    private PREF_CONTENTS _prefCONTENTS;
    private String CATEGORY;

    public UploadImageHelper(Context context, String category) {
        this.context = context;
        this.CATEGORY = category;
        _prefCONTENTS = new PREF_CONTENTS(context, CATEGORY);
    }

    public Uri getSingleImagesUri() {
        return Uri.parse(_prefCONTENTS.getSingleImageUriString());
    }

    /**
     * Converts every stored URI string in list order; an empty stored list gives an empty result.
     */
    public ArrayList<Uri> getMultipleImagesUri() {
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        ArrayList<String> stringArrayList = _prefCONTENTS.getMultipleImagesUriString();
        for (int i = 0; i < stringArrayList.size(); i++) {
            uriArrayList.add(Uri.parse(stringArrayList.get(i)));
        }
        return uriArrayList;
    }

    /**
     * Skin specific
     */
    public boolean checkForSkinImageMatch() {
        var skin2DUri = _prefCONTENTS.getSkin2DImageStringUri();
        // Skin files sit in the fixed SKIN folder, whatever category was given to the constructor.
        var skin2DIFile = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/SKIN/thumbnail.webp");

        var skin3DUri = _prefCONTENTS.getSkin3DImageStringUri();
        var skin3DIFile = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/SKIN/model.png");

        // All four conditions must hold: both skin URIs are recorded and both cached files exist.
        return !skin2DUri.isBlank() && skin2DIFile.exists() && !skin3DUri.isBlank() && skin3DIFile.exists();
    }

    /**
     * Check for single image uri and file match
     */
    public boolean checkForSingleImageMatch() {
        String imageUriString = _prefCONTENTS.getSingleImageUriString();
        File file = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + CATEGORY + "/thumbnail.webp");

        return !imageUriString.isBlank() && file.exists();
    }

    /**
     * Check for multiple image uri and file match
     */
    public boolean checkForMultipleImageMatch() {
        ArrayList<File> fileArrayList = new ArrayList<>();
        ArrayList<String> stringArrayList = _prefCONTENTS.getMultipleImagesUriString();
        // The counter is raised before it is used, so n stored URIs are checked against preview_1
        // to preview_n.
        for (int i = 0; i < stringArrayList.size();) {
            i++;

            File file = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + CATEGORY + "/preview_" + i + ".webp");
            if (file.exists()) {
                fileArrayList.add(file);
            }
        }

        // Only counts are compared. With three stored URIs and only preview_1 and preview_3
        // present, 2 differs from 3 and the check fails; with no stored URIs it passes.
        return stringArrayList.size() == fileArrayList.size();
    }

    /**
     * Check for multiple inner image from guide fragment
     */
    public boolean checkForMultipleGuideImageMatch(GuideItemHandler handler) {
        boolean isTrue = false;

        ArrayList<File> fileArrayList = new ArrayList<>();

        /* count for image uri */
        int imageNotNull = 0;
        // Items without a URI are left out of both counts, so they never make this check fail.
        for (int i = 0; i < handler.size(); i++) {
            Uri imageUri = handler.get(i).getUri();

            if (imageUri != null) {
                imageNotNull++;
            }
        }

        /* and ask if images file are exist in storage */
        for (int i = 0; i < handler.size(); i++) {
            Uri uri = handler.get(i).getUri();
            if (uri != null) {
                // The URI path is read as a local file path; a URI whose path does not name an
                // existing file is left out of the found list.
                File file = new File(uri.getPath());

                if (file.exists()) {
                    /* if image file is found in storage, store it */
                    fileArrayList.add(file);
                }
            }
        }

        /* if image uri count is equal to storage image found, its okay */
        if (imageNotNull == fileArrayList.size()) {
            // An empty handler, or one whose URIs are all null, passes because both counts are
            // zero.
            isTrue = true;
        }

        return isTrue;
    }

    /**
     * Passes only when every item has a URI and a non-blank caption; an empty handler passes
     * because both counts are zero.
     */
    public boolean checkMultipleGuideImagesAreAllSet(GuideItemHandler handler) {
        boolean isTrue = false;

        /* get max size */
        int size = handler.size();

        int count = 0;
        for (int i = 0; i < handler.size(); i++) {
            Uri uri = handler.get(i).getUri();
            String caption = handler.get(i).getText();

            if (uri != null && !caption.isBlank()) {
                count++;
            }
        }

        if (size == count) {
            isTrue = true;
        }

        return isTrue;
    }

    /*
        Delete files and images
     */
    public void deleteSingleImageInExternalCache(String CATEGORY) {
        // Uses the category passed in here, not the one given to the constructor.
        File file = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + CATEGORY + "/thumbnail.webp");
        if (file.exists()) {
            kotlin.io.FilesKt.deleteRecursively(file);
        }
    }

    public void deleteMultipleImagesInExternalCache(String CATEGORY) {
        // Previews are named from 1, as in the match check, so preview_1 to preview_10 are deleted.
        for (int i = 1; i <= 10; i++) {
            File file = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + CATEGORY + "/preview_" + i + ".webp");
            if (file.exists()) {
                kotlin.io.FilesKt.deleteRecursively(file);
            }
        }
    }

    /**
     * Each file is removed only if present, so calling this when nothing is cached does nothing.
     */
    public void deleteSkinImageInExternalCache() {
        File thumbnail = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/SKIN/thumbnail.webp");
        File model = new File(context.getExternalCacheDir(), "/MCPEHUB/UPLOAD/SKIN/model.png");
        if (thumbnail.exists()) {
            kotlin.io.FilesKt.deleteRecursively(thumbnail);
        }
        if (model.exists()) {
            kotlin.io.FilesKt.deleteRecursively(model);
        }
    }

}
