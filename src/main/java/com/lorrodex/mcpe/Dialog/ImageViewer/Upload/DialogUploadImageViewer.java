/*
 * Shows the same pager dialog for images decoded from files on a background task, either a single
 * image or a numbered series. The constructor shows the dialog immediately; a task then reads
 * bitmaps through TedPickerBitmapUtil with the category stored in PREF_UPLOAD, fills the shared
 * bitmapArrayList and, on the UI thread, attaches a new adapter over that list. Until the task
 * posts its result the pager has no adapter and shows no pages.
 */
package com.lorrodex.mcpe.Dialog.ImageViewer.Upload;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUtil.FixedViewPager;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class DialogUploadImageViewer {
    private Activity activity;
    private Dialog dialog;
    private FixedViewPager fixed_view_pager;
    private ImageView image_view_close;
    private DialogUploadImageViewerAdapter dialogUploadImageViewerAdapter;
    /**
     * Written by the background task and then handed to the adapter, which keeps this same list.
     */
    private ArrayList<Bitmap> bitmapArrayList;
    private boolean isThumbnail = false;
    private int imageNumber = 0;
    private int imageCount = 0;

    /**
     * imageNumber is the file number for the single load but the zero-based page to open for the
     * series; imageCount is how many numbered files the series reads.
     */
    public DialogUploadImageViewer(Activity activity, boolean isThumbnail, int imageNumber, int imageCount) {
        this.activity = activity;
        this.bitmapArrayList = new ArrayList<>();
        this.dialog = new Dialog(activity);
        this.isThumbnail = isThumbnail;
        this.imageNumber = imageNumber;
        this.imageCount = imageCount;
        showDialog();
    }

    private void showDialog() {
        if (this.activity != null) {
            this.dialog.setContentView(R.layout.dialog_image_viewer);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.fixed_view_pager = this.dialog.findViewById(R.id.fixed_view_pager);
            this.image_view_close = this.dialog.findViewById(R.id.image_view_close);

            this.dialog.create();
            this.dialog.show();

            // isThumbnail selects the task here and is also forwarded to getBitmapFromFile.
            if (isThumbnail) {
                new getSingleImageAsync().execute();
            }else {
                new getMultiImageAsync().execute();
            }
            image_view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    public class getSingleImageAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bitmap = new TedPickerBitmapUtil().getBitmapFromFile(activity, isThumbnail, new PREF_UPLOAD(activity).getCategory(), imageNumber);
            // If the file yields no bitmap nothing is posted, so the pager keeps no adapter and
            // the dialog stays without pages.
            if (bitmap != null) {
                bitmapArrayList.add(bitmap);
                // Views may only be changed on the UI thread, so the adapter is built and attached
                // through runOnUiThread rather than inside doInBackground.
                activity.runOnUiThread(() -> {
                    dialogUploadImageViewerAdapter = new DialogUploadImageViewerAdapter(activity, bitmapArrayList);
                    fixed_view_pager.setAdapter(dialogUploadImageViewerAdapter);
                });
            }
            return null;
        }
    }

    public class getMultiImageAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // image files are numbered from 1
            for (int i = 0; i < imageCount; i++) {
                // For imageCount 3 this reads files 1, 2 and 3 into list slots 0, 1 and 2.
                Bitmap bitmap = new TedPickerBitmapUtil().getBitmapFromFile(activity, isThumbnail, new PREF_UPLOAD(activity).getCategory(), i+1);
                bitmapArrayList.add(bitmap);
            }
            activity.runOnUiThread(() -> {
                dialogUploadImageViewerAdapter = new DialogUploadImageViewerAdapter(activity, bitmapArrayList);
                fixed_view_pager.setAdapter(dialogUploadImageViewerAdapter);
                // imageNumber acts as a page index here, so with files 1 to 3 a value of 1 opens
                // file 2.
                fixed_view_pager.setCurrentItem(imageNumber);
            });
            return null;
        }
    }
}
