/*
 * Lets the user pick 2 to 10 preview images, copies them into the external cache as numbered files
 * and shows them in a paged preview with an indicator. Picking runs TedImagePicker behind a
 * permission check; multiImageAsync then decodes the bitmaps, rewrites the cache files preview_1
 * to preview_n, saves their URIs to the content preferences and rebuilds the pager. The edit
 * button opens ImageEditActivity for the current page, and an OK result reloads every cached image
 * and rebuilds the pager. uriHolderList, bitmapArrayList and view_pager_position are shared by
 * these paths, and editing stays disabled until a pick fills them.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.PreviewAdapter;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.UploadImageHelper;
import com.lorrodex.mcpe.FolderUtil.PermissionChecker;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.R;

import gun0912.tedimagepicker.builder.TedImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public class UploadMultipleImageModule {

    /**
     * Null until the first pick. Afterwards it holds the cache-file URIs in page order, so index n
     * is the file numbered n+1.
     */
    private List<? extends Uri> uriHolderList = null;
    /**
     * Bitmaps shown in the pager; its size is sent to the editor as the image count.
     */
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();

    private ViewPager2 view_pager_preview;
    private CircleIndicator3 circle_indicator;
    private PreviewAdapter previewViewPagerAdapter;
    private TextView text_view_preview_edit;
    private MaterialCardView material_card_view_edit_preview, material_card_view_add_preview, material_card_view_preview;
    private ImageView image_view_add_preview, image_view_holder_preview;

    private final AppCompatActivity appCompatActivity;
    private final PREF_CONTENTS _prefCONTENTS;
    private final PREF_UPLOAD _prefUPLOAD;
    private final UploadImageHelper _uploadImageHelper;

    /**
     * True only for the "SERVER" category, which gets a square preview; the flag is passed to
     * every PreviewAdapter built here.
     */
    private boolean isServer = false;

    /**
     * Static, so its contents outlive this module instance and are shared by every instance.
     */
    public static ArrayList<Boolean> isChangedArrayList = new ArrayList<>();

    /**
     * Zero-based page index, kept current by the page callback and used to choose which image to
     * edit.
     */
    private int view_pager_position = 0;
    private String CATEGORY = "";



    public UploadMultipleImageModule(UploadContentContainer container,
                                     DialogProgressLoading dialog_progress_loading)
    {
        appCompatActivity = container.getAppCompatActivity();
        _prefCONTENTS = container.getPREFContents();
        _prefUPLOAD = container.getPREFUpload();
        CATEGORY = container.getPREFUpload().getCategory();

        _uploadImageHelper = new UploadImageHelper(appCompatActivity, CATEGORY);

        // Registered in the constructor because AndroidX only accepts launcher registration before
        // the activity is started; creating this module later would throw.
        startForEditPreviewResult = appCompatActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if(result != null)
                    {


                        // Cancelled or data-less results leave the current previews untouched.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {

                                dialog_progress_loading.show(
                                        appCompatActivity.getSupportFragmentManager(),
                                        dialog_progress_loading.getTag());

                                // Reload the edited previews from the external cache after a delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The image list is rebuilt from what the helper finds in
                                        // the cache. Each bitmap is loaded by its 1-based file
                                        // number, so index 0 reads file 1.
                                        uriHolderList = new UploadImageHelper(appCompatActivity, CATEGORY).getMultipleImagesUri();

                                        ArrayList<Bitmap> bitmapArrayListHolder = new ArrayList<>();

                                        for (int i = 0; i < uriHolderList.size(); i++) {
                                            int finalI = i;
                                            bitmapArrayListHolder.add(new TedPickerBitmapUtil().getBitmapFromFile(appCompatActivity, false, CATEGORY, finalI + 1));
                                        }


                                        // Replaced as a whole, so the image count sent by the edit
                                        // button matches the reloaded set.
                                        bitmapArrayList = bitmapArrayListHolder;

                                        previewViewPagerAdapter = new PreviewAdapter(appCompatActivity, bitmapArrayList, isServer);
                                        view_pager_preview.setAdapter(previewViewPagerAdapter);
                                        circle_indicator.setViewPager(view_pager_preview);
                                        view_pager_preview.setOffscreenPageLimit(5);

                                        image_view_add_preview.setVisibility(View.GONE);

                                        // Returns the pager to the page that was sent for editing.
                                        view_pager_preview.setCurrentItem(view_pager_position);

                                        enablePreviewEditBtn();

                                        dialog_progress_loading.wasShowing = false;
                                        dialog_progress_loading.closeDialog();

                                    }
                                }, 3000);}

                        }
                    }
                });


        initViews();
        initFeatures();
    }

    private void initViews(){
        view_pager_preview =  appCompatActivity.findViewById(R.id.view_pager_preview);
        circle_indicator =  appCompatActivity.findViewById(R.id.circle_indicator);
        text_view_preview_edit = appCompatActivity.findViewById(R.id.text_view_preview_edit);
        material_card_view_edit_preview = appCompatActivity.findViewById(R.id.material_card_view_edit_preview);
        material_card_view_add_preview = appCompatActivity.findViewById(R.id.material_card_view_add_preview);
        image_view_add_preview = appCompatActivity.findViewById(R.id.image_view_add_preview);
        material_card_view_preview = appCompatActivity.findViewById(R.id.material_card_view_preview);
        image_view_holder_preview = appCompatActivity.findViewById(R.id.image_view_holder_preview);

    }

    private void initFeatures(){


        // isServer is set here, before any pick can build a PreviewAdapter that receives it.
        if(_prefUPLOAD.getCategory().equals("SERVER"))
        {
            isServer = true;
            setPreviewSizeForServer();
        }
        else
        {
            isServer = false;
            setPreviewSize();
        }

        // The pager stays hidden and editing stays disabled until a pick supplies images.
        view_pager_preview.setVisibility(View.GONE);
        disablePreviewEditBtn();

        // Clears this category's cached images before anything is picked.
        _uploadImageHelper.deleteMultipleImagesInExternalCache(CATEGORY);

        view_pager_preview.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled also fires during drags and reports the first visible page, so
                // the index follows the user while swiping.
                view_pager_position = position;
            }
        });

        // Both the add card and the preview card reopen the picker; a new pick replaces the whole
        // set.
        material_card_view_add_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });

        material_card_view_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });



        material_card_view_edit_preview.setOnClickListener(v -> {

            Intent intent = new Intent(appCompatActivity, ImageEditActivity.class);
            intent.putExtra("isThumbnail", false);
            // The editor gets a 1-based number matching the cache file names: page index 2 sends
            // imageNumber 3, which is preview_3.webp.
            intent.putExtra("imageNumber", view_pager_position + 1);
            intent.putExtra("imageCount", bitmapArrayList.size() );
            // Sends the cache URI of the current page. The button is enabled only once
            // uriHolderList has been filled.
            intent.putExtra("key", uriHolderList.get(view_pager_position));
            startForEditPreviewResult.launch(intent);

        });


    }


    /**
     * Expects the label to have a left compound drawable at index 0, which is tinted along with
     * the text to show the disabled state.
     */
    private void disablePreviewEditBtn() {
        text_view_preview_edit.getCompoundDrawables()[0].setTint(appCompatActivity.getColor(R.color.white_disabled));
        text_view_preview_edit.setTextColor(appCompatActivity.getColor(R.color.white_disabled));
        material_card_view_edit_preview.setEnabled(false);
    }

    private void enablePreviewEditBtn() {
        text_view_preview_edit.getCompoundDrawables()[0].setTint(appCompatActivity.getColor(R.color.hot_pink));
        text_view_preview_edit.setTextColor(appCompatActivity.getColor(R.color.hot_pink));
        material_card_view_edit_preview.setEnabled(true);
    }

    private void chooseImage(){

        // The picker opens only from the permission callback and enforces 2 to 10 images, showing
        // the given message when a limit is hit.
        new PermissionChecker(appCompatActivity).setOnPermission(() -> TedImagePicker.with(appCompatActivity)
                        .title(appCompatActivity.getString(R.string.select_image))
                        .buttonText(appCompatActivity.getString(R.string.select))
                        .min(2, appCompatActivity.getString(R.string.uld_msg_pls_select_at_least_2_image))
                        .max(10, appCompatActivity.getString(R.string.uld_msg_the_maximum_image_is_10))
                        .startMultiImage(uriHolderList -> {

                    // Holds the picker's own URIs until the task swaps in the cache URIs.
                    this.uriHolderList = uriHolderList;

                    new multiImageAsync().execute(uriHolderList);

                }));
    }

    /**
     * An inner class, so it can reach the module's fields and views. It expects exactly one list,
     * read as lists[0].
     */
    public class multiImageAsync extends AsyncTask<List<? extends Uri>, Void, Void> {

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<? extends Uri>... lists) {

            List<Uri> uriHolderListHolder = new ArrayList<>();
            ArrayList<String> uriHolderStringsListHolder = new ArrayList<>();

            ArrayList<Bitmap> bitmapArrayListHolder = new TedPickerBitmapUtil().getMultipleBitmaps(appCompatActivity, lists[0]);
            // Published from the worker thread before the UI work is posted.
            bitmapArrayList = bitmapArrayListHolder;


            // The cache writes and view updates run on the main thread, so doInBackground can
            // return before they finish.
            appCompatActivity.runOnUiThread(() -> {

                // All ten slots are cleared first, matching the picker's maximum, so a pick of 3
                // after a pick of 7 leaves no stale preview_4 to preview_7.
                for(int i = 1; i <= 10; i++)
                {
                    File file = new File(appCompatActivity.getExternalCacheDir(), "MCPEHUB/UPLOAD/"+ CATEGORY + "/preview_"+i+".webp");
                    if(file.exists()){
                        file.delete();
                    }

                }

                for (int i = 0; i < bitmapArrayListHolder.size(); i++) {

                    // Files are numbered from 1: the bitmap at index 0 becomes preview_1.webp.
                    Uri uri = new TedPickerBitmapUtil().saveImageToExternalCache(appCompatActivity, false,
                            CATEGORY, bitmapArrayListHolder.get(i), i + 1);
                    uriHolderListHolder.add(uri);
                    uriHolderStringsListHolder.add(uri.toString());
                }

                // Persists the cache URIs as strings in page order.
                _prefCONTENTS.saveMultipleImagesUriString(uriHolderStringsListHolder);
                uriHolderList = uriHolderListHolder;


                previewViewPagerAdapter = new PreviewAdapter(appCompatActivity, bitmapArrayListHolder, isServer);
                view_pager_preview.setAdapter(previewViewPagerAdapter);
                circle_indicator.setViewPager(view_pager_preview);
                // Keeps up to five pages on each side of the current one laid out.
                view_pager_preview.setOffscreenPageLimit(5);

                view_pager_preview.setVisibility(View.VISIBLE);
                image_view_add_preview.setVisibility(View.GONE);

                // One entry per image is appended rather than reset, so the list grows with each
                // pick.
                for(int i = 0; i < bitmapArrayListHolder.size(); i++)
                    isChangedArrayList.add(true);

                enablePreviewEditBtn();

            });



            return null;
        }



    }


    private void setPreviewSize() {

        Display display = appCompatActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60);
        // Height keeps a 245:520 ratio to the width. If the display is 1080 px wide and
        // ConvertDPtoPX(60) returns 180, width is 900 and height is 900 * 245 / 520 = 424 after
        // integer division.
        int height = ((size.x - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60)) * 245 ) / 520;


        FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(width, height);
        relativeParams.gravity = Gravity.CENTER;
        // The same params go to the placeholder and the pager, so the pager fills exactly the box
        // the placeholder showed.
        image_view_holder_preview.setLayoutParams(relativeParams);
        view_pager_preview.setLayoutParams(relativeParams);


    }

    private void setPreviewSizeForServer() {

        Display display = appCompatActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60);
        // Multiplying and then dividing by 520 leaves height equal to width, giving a square
        // preview.
        int height = ((size.x - new StatusBarUtil(appCompatActivity).ConvertDPtoPX(60)) * 520 ) / 520;


        FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(width, height);
        relativeParams.gravity = Gravity.CENTER;
        image_view_holder_preview.setLayoutParams(relativeParams);
        view_pager_preview.setLayoutParams(relativeParams);


    }


    /**
     * Assigned in the constructor before initFeatures wires the edit button that launches it.
     */
    private final ActivityResultLauncher<Intent> startForEditPreviewResult;



}
