/*
 * Runs a full-screen page editor for the guide. A ViewPager2 shows one GuideItemHandler page at a
 * time through GuidePageEditAdapter, and the handler persists every change at once. Tapping an
 * empty image card asks for permission and opens the image picker, then decodes and saves the
 * picked image on a background task before storing its URI on that page. Tapping an existing image
 * or its edit icon opens ImageEditActivity, and the text area opens TextEditActivity, whose
 * results are applied after a delay behind a progress dialog. Pages can be added up to 20 and
 * deleted down to one, and leaving returns RESULT_OK.
 */
package com.lorrodex.mcpe.FolderUpload.UploadGuide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.TextEditor.TextEditActivity;
import com.lorrodex.mcpe.FolderUtil.PermissionChecker;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.R;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import java.io.File;

public class GuidePageEditActivity extends AppCompatActivity {

    private ViewPager2 view_pager_2;
    private ImageView image_view_add, image_view_delete;
    private GuidePageEditAdapter guidePageEditAdapter;
    private GuideItemHandler guideItemHandler;
    private DialogProgressLoading dialogProgressLoading;
    /**
     * Index of the page the pager last reported through onPageScrolled; the add and delete buttons
     * and both editor results act on it.
     */
    private int view_pager_position = 0;
    private TextView text_view_page;
    /**
     * Page count shown in the "(n/total)" label. It is set from the handler in onCreate and then
     * moved by the add and delete buttons, not recomputed from the handler.
     */
    private int pages = 1;

    ActivityResultLauncher<Intent> startForGuideImageEdit = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only a successful result with data is handled, and the returned intent's
                // contents are not read.
                if (result != null && result.getResultCode() == RESULT_OK && result.getData() != null) {
                    dialogProgressLoading.showDialog();
                    // After 2000 ms the current page is written back with its own stored URI and
                    // text. The handler saves again and the adapter re-binds, which reloads the
                    // image from its URI without cache.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (guideItemHandler.get(view_pager_position).getUri() != null) {
                                guidePageEditAdapter.setItem(guideItemHandler.get(view_pager_position).getUri(), guideItemHandler.get(view_pager_position).getText(), view_pager_position);
                            } else {
                                guidePageEditAdapter.setItem(null, guideItemHandler.get(view_pager_position).getText(), view_pager_position);
                            }
                            dialogProgressLoading.closeDialog();
                        }
                    }, 2000);
                }
            });

    /**
     * The HTML that TextEditActivity returns under Intent.EXTRA_HTML_TEXT has one trailing "<br>"
     * removed before it is stored; the `$` anchor limits this to the end only. It is applied to the
     * page currently shown, not to the position that was sent.
     */
    ActivityResultLauncher<Intent> startForGuideTextEdit = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result != null && result.getResultCode() == RESULT_OK && result.getData() != null) {
                    dialogProgressLoading.showDialog();
                    // The text is read now, while the page it goes to is looked up when the 1000
                    // ms delay ends.
                    String text = result.getData().getStringExtra(Intent.EXTRA_HTML_TEXT);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (guideItemHandler.get(view_pager_position).getUri() != null) {
                                // For example, "a<br><br>" is stored as "a<br>".
                                guidePageEditAdapter.setItem(guideItemHandler.get(view_pager_position).getUri(), text.replaceAll("<br>$",""), view_pager_position);
                            } else {
                                guidePageEditAdapter.setItem(null, text.replaceAll("<br>$", ""), view_pager_position);
                            }
                            dialogProgressLoading.closeDialog();
                        }
                    }, 1000);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page_edit);
        Intent intent = getIntent();
        dialogProgressLoading = new DialogProgressLoading(getSupportFragmentManager());
        // Starting page index from the "page" extra, or 0 when it is absent; it is applied after
        // the adapter is attached.
        int Pages = intent.getIntExtra("page", 0);
        view_pager_2 = findViewById(R.id.view_pager_2);
        image_view_add = findViewById(R.id.image_view_add);
        image_view_delete = findViewById(R.id.image_view_delete);
        text_view_page = findViewById(R.id.text_view_page);
        // Keeps up to 20 pages on each side alive, the same number as the add button's page cap.
        view_pager_2.setOffscreenPageLimit(20);
        guideItemHandler = new GuideItemHandler(GuidePageEditActivity.this);
        guidePageEditAdapter = new GuidePageEditAdapter(guideItemHandler, GuidePageEditActivity.this);
        pages = guideItemHandler.size();
        // The label is built with index 0 here, before setCurrentItem moves the pager to the
        // requested page.
        text_view_page.setText("(" + (view_pager_position + 1) + "/" + pages + ")");
        view_pager_2.setAdapter(guidePageEditAdapter);
        view_pager_2.setCurrentItem(Pages);
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        guidePageEditAdapter.setOnClick(
                new GuidePageEditAdapter.selectClickListener() {
                    @Override
                    public void onMaterialCardViewClick(int position) {
                        // A page without an image goes through the picker, while a page with one
                        // goes straight to the image editor with its URI.
                        if (guideItemHandler.get(position).getUri() == null) {
                            new PermissionChecker(GuidePageEditActivity.this).setOnPermission(new PermissionChecker.permissionResultListener() {
                                @Override
                                public void onGranted() {
                                    TedImagePicker.with(GuidePageEditActivity.this)
                                            .start(new OnSelectedListener() {
                                                @Override
                                                public void onSelected(@NonNull @org.jetbrains.annotations.NotNull Uri uri) {
                                                    // Decoding and saving run on a background task, and
                                                    // the position is passed boxed as an Object and
                                                    // unboxed there.
                                                    new singleImageAsync().execute(uri, position);
                                                }
                                            });
                                }
                            });
                        } else {
                            Intent intent = new Intent(GuidePageEditActivity.this, ImageEditActivity.class);
                            intent.putExtra("uri", guideItemHandler.get(position).getUri());
                            intent.putExtra("isThumbnail", false);
                            startForGuideImageEdit.launch(intent);
                        }
                    }

                    @Override
                    public void onEditImageClick(int position) {
                        Intent intent = new Intent(GuidePageEditActivity.this, ImageEditActivity.class);
                        intent.putExtra("uri", guideItemHandler.get(position).getUri());
                        intent.putExtra("isThumbnail", false);
                        startForGuideImageEdit.launch(intent);
                    }

                    @Override
                    public void onEditTextClick(int position) {
                        Intent intent = new Intent(GuidePageEditActivity.this, TextEditActivity.class);
                        intent.putExtra("position", position);
                        startForGuideTextEdit.launch(intent);
                    }

                    @Override
                    public void onClick(int position) {

                    }
                }
        );
        view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled also fires mid-swipe, where position is the leftmost visible
                // page, so this index follows the drag and not only settled pages.
                view_pager_position = position;
                text_view_page.setText("(" + (view_pager_position + 1) + "/" + pages + ")");

            }
        });
        image_view_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps at least one page. The image file is deleted while view_pager_position
                // still names this page, and only then is the item removed. With 3 pages on index
                // 1, index 1's file goes, the handler keeps 2 pages and pages drops to 2.
                if (guideItemHandler.size() > 1) {
                    if (guideItemHandler.get(view_pager_position).getUri() != null) {
                        deleteFile(guideItemHandler.get(view_pager_position).getUri());
                    }
                    guidePageEditAdapter.removeItem(view_pager_position);
                    pages--;
                }
            }
        });
        image_view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the guide at 20 pages. The new page has no image and empty text, is
                // persisted at once, and the pager jumps to it at the last index.
                if (guideItemHandler.size() < 20) {
                    guidePageEditAdapter.addItem(new GuideItem(null, ""));
                    pages++;
                    view_pager_2.setCurrentItem(guideItemHandler.size() - 1);
                }
            }
        });

        // Back navigation ends the same way as the back button, with RESULT_OK and an empty
        // intent.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(callback);
    }

    private void deleteFile(Uri fileUri) {
        // Takes the URI's path as a local file path; the outcome (deleted, failed or missing) is
        // only logged under MCPEHUB.
        File file = new File(fileUri.getPath());
        if (file.exists()) {
            if (file.delete()) {
                Log.d("MCPEHUB", "File deleted successfully");
            } else {
                Log.e("MCPEHUB", "Failed to delete file");
            }
        } else {
            Log.e("MCPEHUB", "File does not exist");
        }
    }

    public class singleImageAsync extends AsyncTask<Object, Integer, Void> {
        @Override
        protected Void doInBackground(Object... objects) {
            // Expects a Uri and then an Integer, matching execute(uri, position).
            Uri uri = (Uri) objects[0];
            int position = (int) objects[1];

            TedPickerBitmapUtil tedPickerBitmapUtil = new TedPickerBitmapUtil();
            Bitmap bitmap = tedPickerBitmapUtil.getSingleBitmap(GuidePageEditActivity.this, uri);
            // The old file is looked up through position, so only the page the image was picked
            // for loses its file.
            if (guideItemHandler.get(position).getUri() != null) {
                deleteFile(guideItemHandler.get(position).getUri());
            }
            // The decoded bitmap is saved to a cache file, and its URI becomes the page's image.
            // The page is updated on the main thread because setItem notifies the adapter.
            Uri uri_Image = tedPickerBitmapUtil.saveImageToExternalCacheGuide(GuidePageEditActivity.this, bitmap);
            runOnUiThread(() -> {
                // No update happens when decoding gave no bitmap.
                if (bitmap != null) {
                    guidePageEditAdapter.setItem(uri_Image, guideItemHandler.get(position).getText(), position);
                }
            });
            return null;
        }
    }

}
