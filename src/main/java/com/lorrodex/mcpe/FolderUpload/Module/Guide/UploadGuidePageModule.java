/*
 * Manages the guide page preview. On construction it deletes cached page images in the external
 * cache guide folder, resets the page list to one empty placeholder page, sizes the preview views
 * from the screen width and makes both cards open the page editor. When the editor returns
 * RESULT_OK, a loading dialog shows and, one second later, a fresh item handler and adapter are
 * built, then either the pager or the add-image icon is shown. The last scrolled pager position
 * tells the editor which page to open.
 */
package com.lorrodex.mcpe.FolderUpload.Module.Guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadGuide.GuideItemHandler;
import com.lorrodex.mcpe.FolderUpload.UploadGuide.GuideMainPageAdapter;
import com.lorrodex.mcpe.FolderUpload.UploadGuide.GuidePageEditActivity;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

import java.io.File;

import kotlin.io.FilesKt;

public class UploadGuidePageModule {

    private AppCompatActivity appCompatActivity;

    private ViewPager2 view_pager_preview;
    private GuideMainPageAdapter guidePageEditAdapter;

    private ImageView image_view_add_preview, image_view_holder_preview;
    private MaterialCardView material_card_view_preview, material_card_view_add_preview;

    private GuideItemHandler guideItemHandler;
    /**
     * Updated by the page callback and sent as the "page" extra when the editor opens from the
     * preview.
     */
    private int view_pager_position = 0;

    /**
     * Page count; it starts at 1 for the placeholder and after an edit takes the handler size,
     * unless that size is zero.
     */
    int pages = 1;

    private PREF_CONTENTS _prefCONTENTS;
    private UploadImageHelper _uploadImageHelper;

    /**
     * The result launcher is registered here because AndroidX requires registerForActivityResult
     * before the activity is started, so this module must be built during activity creation.
     */
    public UploadGuidePageModule(UploadContentContainer uploadContentContainer, DialogProgressLoading dialog_progress_loading) {
        this.appCompatActivity = uploadContentContainer.getAppCompatActivity();
        this._uploadImageHelper = new UploadImageHelper(appCompatActivity, "GUIDE");
        this._prefCONTENTS = new PREF_CONTENTS(appCompatActivity, "GUIDE");

        startForEditPages = appCompatActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result == null) return;

            // A cancelled editor or one returning no data leaves the preview unchanged.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

                dialog_progress_loading.showDialog();

                // Handler() without a Looper posts to the current thread's looper, so the rebuild
                // runs on the same thread after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // This handler replaces the one made during setup; if the helper's check
                        // fails, the old adapter stays and only the loading dialog is closed.
                        guideItemHandler = new GuideItemHandler(appCompatActivity);

                        if (_uploadImageHelper.checkForMultipleGuideImageMatch(guideItemHandler)) {
                            guidePageEditAdapter = new GuideMainPageAdapter(guideItemHandler, appCompatActivity);
                            // Tapping a page relaunches the same launcher, so its result comes
                            // back into this callback again.
                            guidePageEditAdapter.setOnClick(uri -> {
                                Intent intent = new Intent(appCompatActivity, GuidePageEditActivity.class);
                                intent.putExtra("page", view_pager_position);
                                startForEditPages.launch(intent);
                            });

                            // A single item with a null uri is the placeholder added during setup;
                            // the pager stays hidden and gets no adapter in that case.
                            if (guideItemHandler.size() == 1 && guideItemHandler.get(0).getUri() == null) {
                                view_pager_preview.setVisibility(View.GONE);
                                image_view_add_preview.setVisibility(View.VISIBLE);
                            } else {
                                view_pager_preview.setAdapter(guidePageEditAdapter);
                                view_pager_preview.setVisibility(View.VISIBLE);
                                image_view_add_preview.setVisibility(View.GONE);
                            }
                            view_pager_preview.setCurrentItem(view_pager_position);

                            // An empty handler keeps the previous count instead of setting it to
                            // zero.
                            if(guideItemHandler.size() != 0) {pages = guideItemHandler.size();}

                            // wasShowing is cleared only when the check passes, before the dialog
                            // is closed.
                            dialog_progress_loading.wasShowing = false;
                        }

                        dialog_progress_loading.closeDialog();
                    }
                },1000);

            }
        });

        initViews();
        initFeatures();
    }

    private void initViews() {
        view_pager_preview = appCompatActivity.findViewById(R.id.view_pager_preview);
        image_view_add_preview = appCompatActivity.findViewById(R.id.image_view_add_preview);
        image_view_holder_preview = appCompatActivity.findViewById(R.id.image_view_holder_preview);

        material_card_view_preview = appCompatActivity.findViewById(R.id.material_card_view_preview);
        material_card_view_add_preview = appCompatActivity.findViewById(R.id.material_card_view_add_preview);

        setThumbnailAndPreviewSize();
    }

    private ActivityResultLauncher<Intent> startForEditPages;

    private void initFeatures() {

        image_view_holder_preview.setVisibility(View.VISIBLE);
        view_pager_preview.setVisibility(View.VISIBLE);

        // The size is read once before the loop because each removal at index 0 shrinks the list;
        // testing i < size() each pass would stop halfway, e.g. with 4 items, removals at sizes 4
        // and 3 leave 2 items.
        guideItemHandler = new GuideItemHandler(appCompatActivity);

        File folder = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/GUIDE");

        File[] files = folder.listFiles();

        // Remove previously cached guide page images
        if(files != null && files.length != 0)
            for (File file: files)
                if (file.getName().startsWith("image_"))
                    if (file.exists())
                        FilesKt.deleteRecursively(file);

        int size = guideItemHandler.size();
        for (int i=0; i<size; i++)
            guideItemHandler.removeItem(0);

        // One entry with a null uri and empty text is the shape the result callback treats as "no
        // pages yet", so pages becomes 1.
        guideItemHandler.addItem(null,"");
        pages = guideItemHandler.size();

        // guidePageEditAdapter is only assigned in the result callback, so here the pager gets no
        // adapter until an edit result arrives.
        view_pager_preview.setAdapter(guidePageEditAdapter);

        view_pager_preview.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled reports the index of the first visible page, so during a swipe
                // this holds the page being left until the scroll settles.
                view_pager_position = position;
            }
        });

        material_card_view_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appCompatActivity, GuidePageEditActivity.class);
                intent.putExtra("page", view_pager_position);
                startForEditPages.launch(intent);
            }
        });

        material_card_view_add_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add card always opens the editor on the first page, whatever page the pager
                // shows.
                Intent intent = new Intent(appCompatActivity, GuidePageEditActivity.class);
                intent.putExtra("page", 0);
                startForEditPages.launch(intent);
            }
        });
    }

    /**
     * With a 1080 px wide screen and the 60 dp margin at 180 px, mainWidth is 900, preview_height
     * is 900*245/520 = 424 after integer division, and guideHeight is 900*700/600 = 1050.
     */
    private void setThumbnailAndPreviewSize() {

        // getSize fills the point with the display size in pixels, so every derived size is in
        // pixels too.
        Display display = appCompatActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int width = point.x;
        int mainWidth = width - ViewMeasureUtil.ConvertDPtoPX(appCompatActivity, 60);
        int preview_height = (mainWidth * 245) / 520;

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(mainWidth, preview_height);
        params1.gravity = Gravity.CENTER;

        // The guide views use a 600:700 width-to-height ratio, so they are taller than they are
        // wide.
        int guideHeight = (mainWidth * 700) / 600;

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(mainWidth, guideHeight);
        params2.gravity = Gravity.CENTER;

        // The holder image and the pager get the same size, so the placeholder and the pages take
        // the same space.
        image_view_holder_preview.setLayoutParams(params2);
        view_pager_preview.setLayoutParams(params2);
    }

}
