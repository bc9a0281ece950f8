/*
 * Decodes the whole input image into one in-memory bitmap and shows it in the crop view. That
 * bitmap and the output uri stay in fields so cropAndFinish can later cut the chosen rectangle
 * from the same pixels and write it. An IOException or RuntimeException while reading, cropping or
 * writing ends in finishWithError.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.CropImageView;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by CustomUCrop: shows the input image with a crop frame; "done" writes
 * the framed part as a JPEG to the output uri and returns RESULT_OK with that uri, back or the
 * close icon returns RESULT_CANCELED, and a failure returns CustomUCrop.RESULT_ERROR with the
 * error.
 */
public class CropActivity extends AppCompatActivity {

    private CropImageView crop_image_view;
    private Uri outputUri;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        crop_image_view = (CropImageView) findViewById(R.id.crop_image_view);

        Uri inputUri = getIntent().getParcelableExtra(CustomUCrop.EXTRA_INPUT_URI);
        outputUri = getIntent().getParcelableExtra(CustomUCrop.EXTRA_OUTPUT_URI);

        // If decoding fails, the buttons are never wired and the activity finishes at once.
        try {
            bitmap = decode(inputUri);
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        crop_image_view.setImageBitmap(bitmap);

        findViewById(R.id.image_view_close).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        findViewById(R.id.image_view_done).setOnClickListener(view -> cropAndFinish());
    }

    private Bitmap decode(Uri inputUri) throws IOException {
        if (inputUri == null) {
            throw new IOException(getString(R.string.crop_error_no_image));
        }
        try (InputStream inputStream = getContentResolver().openInputStream(inputUri)) {
            // openInputStream can return null, and decodeStream returns null for data it cannot
            // decode; both become the same IOException.
            Bitmap decoded = inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
            if (decoded == null) {
                throw new IOException(getString(R.string.crop_error_no_image));
            }
            return decoded;
        }
    }

    private void cropAndFinish() {
        Rect rect = crop_image_view.getCropRect();
        try {
            // The rect is in the bitmap's own pixels. On a 1000x800 bitmap, a rect from (100,50)
            // to (600,450) yields a 500x400 crop. A rect past an edge, or one of zero width, makes
            // createBitmap throw, and the catch below handles it.
            Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            // Missing parent folders are created only for file uris. A null output uri throws here
            // and ends as an error result.
            if ("file".equals(outputUri.getScheme())) {
                File parent = new File(outputUri.getPath()).getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
            }
            try (OutputStream outputStream = getContentResolver().openOutputStream(outputUri)) {
                // Compress returning false is turned into an IOException, the same as a missing
                // stream.
                if (outputStream == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw new IOException(getString(R.string.crop_error_save));
                }
            }
        } catch (IOException | RuntimeException e) {
            finishWithError(e);
            return;
        }
        // Reached only after try-with-resources has closed the stream, so the written image is
        // flushed before the caller reads it.
        setResult(RESULT_OK, new Intent().putExtra(CustomUCrop.EXTRA_OUTPUT_URI, outputUri));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(CustomUCrop.RESULT_ERROR, new Intent().putExtra(CustomUCrop.EXTRA_ERROR, error));
        finish();
    }
}
