/*
 * Collects the images of an upload form on one wizard page: one thumbnail and a set of previews
 * chosen through TedImagePicker after a storage permission check. A pick is decoded in an
 * AsyncTask, then on the UI thread written to the category's external cache. Its uri is saved in
 * PREF_CONTENTS and kept in uriHolder or uriHolderList, and the image is shown in the thumbnail
 * view or the preview pager. Each edit button opens ImageEditActivity on the cached uri of the
 * thumbnail or of the current page, and its launcher reloads the cached files when the editor
 * returns RESULT_OK. CATEGORY and isServer, set in onCreateView, choose the cache folder,
 * preferences and image shape for every later callback. After each pick the modules' static change
 * flags are set.
 */
package com.lorrodex.mcpe.FolderUpload.UploadPublic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.page.ImageEditActivity;
import com.lorrodex.mcpe.FolderUpload.Module.UploadMultipleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadSingleImageModule;
import com.lorrodex.mcpe.FolderUtil.PermissionChecker;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.FolderUtil.ViewMeasureUtil;
import com.lorrodex.mcpe.R;

import gun0912.tedimagepicker.builder.TedImagePicker;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Wizard page form of UploadSingleImageModule and UploadMultipleImageModule: the thumbnail and 2
 * to 10 previews, picked, cached as webp files under MCPEHUB/UPLOAD/<category>, shown, and sent to
 * the image editor. A fragment registers its own result launchers, since a wizard page is created
 * after its activity has started.
 */
public class UploadImage extends Fragment {

    private View view;
    private PREF_UPLOAD _prefUPLOAD;
    private PREF_CONTENTS _prefCONTENTS;
    /**
     * Upload category read from PREF_UPLOAD in onCreateView; it names the cache folder and keys
     * the contents preferences, and stays empty until then.
     */
    private String CATEGORY = "";
    /**
     * True only when the category is exactly "SERVER"; such images are square, and PreviewAdapter
     * is told so.
     */
    private boolean isServer = false;
    private DialogProgressLoading dialog_progress_loading;

    private ImageView image_view_image_thumbnail, image_view_holder_thumbnail, image_view_add_thumbnail;
    private MaterialCardView material_card_view_thumbnail, material_card_view_add_thumbnail, material_card_view_edit_thumbnail;
    private TextView text_view_thumbnail_edit;

    private ViewPager2 view_pager_preview;
    private CircleIndicator3 circle_indicator;
    private ImageView image_view_holder_preview, image_view_add_preview;
    private MaterialCardView material_card_view_preview, material_card_view_add_preview, material_card_view_edit_preview;
    private TextView text_view_preview_edit;

    /**
     * Cache uri of the current thumbnail, null until the first successful pick; it is the "key"
     * extra handed to the editor.
     */
    private Uri uriHolder = null;
    /**
     * Cache uris of the previews in picker order, so index i is file preview_(i+1). It is set
     * before showPreviews enables the preview edit button, so an edit click never finds it null.
     */
    private List<? extends Uri> uriHolderList = null;
    /**
     * Bitmaps now on the pager; its size is the imageCount sent to the editor.
     */
    private ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * Zero-based page last reported while scrolling; it picks the preview sent to the editor and
     * is shown again after the reload.
     */
    private int view_pager_position = 0;

    /**
     * Like the modules, the edited file is read back from the cache after a fixed delay rather
     * than from the returned data.
     */
    private final ActivityResultLauncher<Intent> startForEditThumbnailResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only an accepted edit that returns data triggers a reload; a cancelled edit
                // keeps the current image and uri.
                if (result != null && result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    dialog_progress_loading.showDialog();
                    new Handler().postDelayed(() -> {
                        // The edited thumbnail is read from cache file index 0 of the category,
                        // the same index the pick saved it under.
                        image_view_image_thumbnail.setImageBitmap(new TedPickerBitmapUtil().getBitmapFromFile(requireActivity(), true, CATEGORY, 0));
                        uriHolder = new UploadImageHelper(requireActivity(), CATEGORY).getSingleImagesUri();
                        dialog_progress_loading.wasShowing = false;
                        dialog_progress_loading.closeDialog();
                    }, 3000L);
                }
            });

    /**
     * Rebuilds the whole pager from the cached preview files, not only the edited page.
     */
    private final ActivityResultLauncher<Intent> startForEditPreviewResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result != null && result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    dialog_progress_loading.showDialog();
                    new Handler().postDelayed(() -> {
                        // The number of files read follows the helper's uri list for the category,
                        // so it matches what is in the cache.
                        uriHolderList = new UploadImageHelper(requireActivity(), CATEGORY).getMultipleImagesUri();
                        ArrayList<Bitmap> bitmapArrayListHolder = new ArrayList<>();
                        // Preview files are numbered from 1.
                        for (int i = 0; i < uriHolderList.size(); i++) {
                            bitmapArrayListHolder.add(new TedPickerBitmapUtil().getBitmapFromFile(requireActivity(), false, CATEGORY, i + 1));
                        }
                        showPreviews(bitmapArrayListHolder);
                        // Shows the page the user edited again after the adapter has been
                        // replaced.
                        view_pager_preview.setCurrentItem(view_pager_position);
                        dialog_progress_loading.wasShowing = false;
                        dialog_progress_loading.closeDialog();
                    }, 3000L);
                }
            });

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public UploadImage() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_image, container, false);

        _prefUPLOAD = new PREF_UPLOAD(requireActivity());
        CATEGORY = _prefUPLOAD.getCategory();
        // Contents preferences are keyed by the category, so it is read first.
        _prefCONTENTS = new PREF_CONTENTS(requireActivity(), CATEGORY);
        isServer = CATEGORY.equals("SERVER");
        // The loading dialog is shown through the activity's fragment manager, not the fragment's
        // child manager.
        dialog_progress_loading = new DialogProgressLoading(requireActivity().getSupportFragmentManager());

        image_view_image_thumbnail = view.findViewById(R.id.image_view_image_thumbnail);
        image_view_holder_thumbnail = view.findViewById(R.id.image_view_holder_thumbnail);
        image_view_add_thumbnail = view.findViewById(R.id.image_view_add_thumbnail);
        material_card_view_thumbnail = view.findViewById(R.id.material_card_view_thumbnail);
        material_card_view_add_thumbnail = view.findViewById(R.id.material_card_view_add_thumbnail);
        material_card_view_edit_thumbnail = view.findViewById(R.id.material_card_view_edit_thumbnail);
        text_view_thumbnail_edit = view.findViewById(R.id.text_view_thumbnail_edit);

        view_pager_preview = view.findViewById(R.id.view_pager_preview);
        circle_indicator = view.findViewById(R.id.circle_indicator);
        image_view_holder_preview = view.findViewById(R.id.image_view_holder_preview);
        image_view_add_preview = view.findViewById(R.id.image_view_add_preview);
        material_card_view_preview = view.findViewById(R.id.material_card_view_preview);
        material_card_view_add_preview = view.findViewById(R.id.material_card_view_add_preview);
        material_card_view_edit_preview = view.findViewById(R.id.material_card_view_edit_preview);
        text_view_preview_edit = view.findViewById(R.id.text_view_preview_edit);

        // Sizing depends on isServer, so it runs after the category has been read.
        setImageSizes();
        // Both edit buttons start disabled because nothing is cached yet.
        setEditButton(text_view_thumbnail_edit, material_card_view_edit_thumbnail, false);
        setEditButton(text_view_preview_edit, material_card_view_edit_preview, false);
        // Until previews are picked, the placeholder and add icon stand where the pager will be;
        // showPreviews swaps them.
        view_pager_preview.setVisibility(View.GONE);

        // Cached images of an earlier form are cleared, as the modules do.
        UploadImageHelper uploadImageHelper = new UploadImageHelper(requireActivity(), CATEGORY);
        uploadImageHelper.deleteSingleImageInExternalCache(CATEGORY);
        uploadImageHelper.deleteMultipleImagesInExternalCache(CATEGORY);

        // The card and the add icon both open the same single picker.
        material_card_view_thumbnail.setOnClickListener(v -> chooseThumbnail());
        material_card_view_add_thumbnail.setOnClickListener(v -> chooseThumbnail());
        // imageNumber 0 and imageCount 1 match cache index 0, which the edit result reloads.
        material_card_view_edit_thumbnail.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), ImageEditActivity.class);
            intent.putExtra("isThumbnail", true);
            intent.putExtra("imageCount", 1);
            intent.putExtra("imageNumber", 0);
            intent.putExtra("key", uriHolder);
            startForEditThumbnailResult.launch(intent);
        });

        // When a scroll settles, onPageScrolled reports the shown page with zero offset. Mid-swipe
        // it reports the leftmost visible page.
        view_pager_preview.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                view_pager_position = position;
            }
        });
        material_card_view_preview.setOnClickListener(v -> choosePreviews());
        material_card_view_add_preview.setOnClickListener(v -> choosePreviews());
        material_card_view_edit_preview.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), ImageEditActivity.class);
            intent.putExtra("isThumbnail", false);
            // 1-based, matching the preview_N file names.
            intent.putExtra("imageNumber", view_pager_position + 1);
            intent.putExtra("imageCount", bitmapArrayList.size());
            // Pager pages and uriHolderList share picker order, so the pager position indexes the
            // uri directly.
            intent.putExtra("key", uriHolderList.get(view_pager_position));
            startForEditPreviewResult.launch(intent);
        });

        return view;
    }

    /**
     * Nothing happens until the permission is granted. The single picked uri is then decoded and
     * cached by singleImageAsync.
     */
    private void chooseThumbnail() {
        new PermissionChecker(requireActivity()).setOnPermission(() ->
                TedImagePicker.with(requireActivity()).start(uri -> new singleImageAsync().execute(uri)));
    }

    /**
     * The picker enforces at least 2 and at most 10 images with the given messages, so
     * multiImageAsync receives a list in that range.
     */
    private void choosePreviews() {
        new PermissionChecker(requireActivity()).setOnPermission(() -> TedImagePicker.with(requireActivity())
                .title(getString(R.string.select_image))
                .buttonText(getString(R.string.select))
                .min(2, getString(R.string.uld_msg_pls_select_at_least_2_image))
                .max(10, getString(R.string.uld_msg_the_maximum_image_is_10))
                .startMultiImage(uriList -> new multiImageAsync().execute(uriList)));
    }

    /**
     * Each call replaces the adapter and rebinds the indicator, so callers always pass the full
     * preview set.
     */
    private void showPreviews(ArrayList<Bitmap> bitmaps) {
        bitmapArrayList = bitmaps;
        view_pager_preview.setAdapter(new PreviewAdapter(requireActivity(), bitmapArrayList, isServer));
        circle_indicator.setViewPager(view_pager_preview);
        // Keeps up to five pages on each side of the current one bound, so swiping through the
        // previews does not rebuild their views.
        view_pager_preview.setOffscreenPageLimit(5);
        view_pager_preview.setVisibility(View.VISIBLE);
        image_view_add_preview.setVisibility(View.GONE);
        setEditButton(text_view_preview_edit, material_card_view_edit_preview, true);
    }

    /**
     * The edit button is greyed and disabled until an image is cached, so the editor never opens
     * on nothing.
     */
    private void setEditButton(TextView textView, MaterialCardView cardView, boolean enabled) {
        int color = requireActivity().getColor(enabled ? R.color.hot_pink : R.color.white_disabled);
        // Index 0 is the left compound drawable, so each edit TextView must have one in its
        // layout.
        textView.getCompoundDrawables()[0].setTint(color);
        textView.setTextColor(color);
        // A disabled card ignores clicks, which keeps the editor from opening before an image is
        // cached.
        cardView.setEnabled(enabled);
    }

    /**
     * Screen width less 60dp; 520:245 for most categories, square for a server.
     */
    private void setImageSizes() {
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The width is the screen width less 60 dp. At 1080 px and density 3.0 it is 1080 − 180 =
        // 900 px.
        int width = size.x - ViewMeasureUtil.ConvertDPtoPX(requireActivity(), 60);
        // Multiplying before dividing keeps integer precision: 900 × 245 / 520 gives a height of
        // 424 px, and a server keeps 900.
        int height = isServer ? width : (width * 245) / 520;
        // One params object sizes all four views alike, centred in their frames.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        image_view_holder_thumbnail.setLayoutParams(params);
        image_view_image_thumbnail.setLayoutParams(params);
        image_view_holder_preview.setLayoutParams(params);
        view_pager_preview.setLayoutParams(params);
    }

    /**
     * Decodes the pick and caches it as thumbnail.webp off the main thread; the cached file's uri
     * is what the form saves.
     */
    public class singleImageAsync extends AsyncTask<Uri, Void, Void> {
        @Override
        protected Void doInBackground(Uri... uris) {
            Activity activity = requireActivity();
            Bitmap bitmap = new TedPickerBitmapUtil().getSingleBitmap(activity, uris[0]);
            // A pick that cannot be decoded leaves the views, preferences and uri untouched.
            if (bitmap == null) return null;
            // The thumbnail is written as cache index 0 on the background thread, before any UI
            // change.
            Uri fileUri = new TedPickerBitmapUtil().saveImageToExternalCache(activity, true, CATEGORY, bitmap, 0);
            // Views and preferences are changed only on the UI thread.
            activity.runOnUiThread(() -> {
                image_view_image_thumbnail.setImageBitmap(bitmap);
                image_view_add_thumbnail.setVisibility(View.GONE);
                // Stores the cached file's uri, not the picker's source uri, as the form's
                // thumbnail.
                _prefCONTENTS.saveSingleImageUriString(fileUri.toString());
                uriHolder = fileUri;
                setEditButton(text_view_thumbnail_edit, material_card_view_edit_thumbnail, true);
                // The image editor turns a new pick upright once, by the modules' change flags.
                UploadSingleImageModule.isChanged = true;
            });
            return null;
        }
    }

    /**
     * Decodes the picks off the main thread, then caches them as preview_1.. preview_N and saves
     * their uris in picker order.
     */
    public class multiImageAsync extends AsyncTask<List<? extends Uri>, Void, Void> {
        @SafeVarargs
        @Override
        protected final Void doInBackground(List<? extends Uri>... lists) {
            Activity activity = requireActivity();
            // Only decoding runs in the background; the cache writes below run on the UI thread.
            ArrayList<Bitmap> bitmaps = new TedPickerBitmapUtil().getMultipleBitmaps(activity, lists[0]);
            activity.runOnUiThread(() -> {
                // Old preview files are removed first. A new set of 3 after a set of 5 would
                // otherwise leave preview_4 and preview_5 in the cache.
                new UploadImageHelper(activity, CATEGORY).deleteMultipleImagesInExternalCache(CATEGORY);
                List<Uri> uris = new ArrayList<>();
                ArrayList<String> uriStrings = new ArrayList<>();
                for (int i = 0; i < bitmaps.size(); i++) {
                    // Files are numbered from 1 to match the preview_N names and the editor's
                    // imageNumber.
                    Uri uri = new TedPickerBitmapUtil().saveImageToExternalCache(activity, false, CATEGORY, bitmaps.get(i), i + 1);
                    uris.add(uri);
                    uriStrings.add(uri.toString());
                }
                _prefCONTENTS.saveMultipleImagesUriString(uriStrings);
                uriHolderList = uris;
                showPreviews(bitmaps);
                // Appends one change flag per picked preview, as the thumbnail pick does with its
                // single flag.
                for (int i = 0; i < bitmaps.size(); i++) UploadMultipleImageModule.isChangedArrayList.add(true);
            });
            return null;
        }
    }
}
