package com.lorrodex.mcpe.FolderUpload.ImageEditor.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Starts the project's crop screen (CropActivity) for one image and reads its result. The caller
 * gets onActivityResult with REQUEST_CROP; RESULT_OK carries the output uri, RESULT_ERROR the
 * error.
 */
public class CustomUCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.lorrodex.mcpe.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.lorrodex.mcpe.crop.OutputUri";
    static final String EXTRA_ERROR = "com.lorrodex.mcpe.crop.Error";

    private final Uri source;
    private final Uri destination;

    private CustomUCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * @param source      image to crop
     * @param destination where the cropped JPEG is written
     */
    public static CustomUCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new CustomUCrop(source, destination);
    }

    public void start(@NonNull Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Nullable
    public static Uri getOutput(@Nullable Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    @Nullable
    public static Throwable getError(@Nullable Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
