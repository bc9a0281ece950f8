/*
 * Runs a photo editor screen for one upload image. The image is picked by upload category and
 * image number, or by a guide uri. It is decoded on a background thread, copied into three working
 * bitmaps and shown in a PhotoEditorView. There the user can apply filters, brightness, saturation
 * and contrast sliders, text, emojis, shapes, brush strokes, overlay images and crops. Each tool's
 * dialog calls back through one of the listener interfaces this activity implements, and those
 * callbacks redraw the source view from the shared bitmaps. Leaving the screen renders all layers
 * into one bitmap, hands it to a background task that may rotate it and writes it to the external
 * cache, then finishes with RESULT_OK.
 */
package com.lorrodex.mcpe.FolderUpload.ImageEditor.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.AddShapeFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.AddTextFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.BrushFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.EditImageFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.EmojiFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Interface.FiltersListFragmentListener;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.Filter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor.OnSaveBitmap;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor.PhotoEditor;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.photoeditor.src.main.java.ja.burhanrashid52.photoeditor.PhotoEditorView;
import com.lorrodex.mcpe.FolderUpload.Module.UploadMultipleImageModule;
import com.lorrodex.mcpe.FolderUpload.Module.UploadSingleImageModule;
import com.lorrodex.mcpe.FolderUtil.ExifUtil;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.FolderUtil.TedPickerBitmapUtil;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.imagefilters.src.main.java.com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import java.io.File;

public class ImageEditActivity extends AppCompatActivity implements FiltersListFragmentListener,
        EditImageFragmentListener, BrushFragmentListener, EmojiFragmentListener,
        AddTextFragmentListener, AddShapeFragmentListener {

    /**
     * Rebuilt whenever the filter button is pressed, after the picture is replaced and after a
     * save, so it is reassigned often and never kept between images.
     */
    FiltersListFragment filtersListFragment;

    private PhotoEditorView photoEditorView;
    private PhotoEditor photoEditor;
    private RelativeLayout relativeLayout;
    private ImageView image_view_save, image_view_change;

    /**
     * The Final values follow whichever slider is moving, while the Done values change only in
     * onEditCompleted and are the ones the two idle sliders are rendered with.
     */
    private int brightnessFinal = 0;
    private float saturationFinal = 1.0f;
    private float constraintFinal = 1.0f;
    private int brightnessDone = 0;
    private float saturationDone = 1.0f, constraintDone = 1.0f;

    /**
     * Being static, these remembered positions outlive a finished instance of this activity and
     * are shared by every instance in the process.
     */
    public static int previousFilterPosition=0;
    public static int previousFontPosition=0;
    public static int previousShapePosition=0;
    public static int previousShapeColorPosition=0;
    public static int previousTextColorPosition=0;

    /**
     * originalBitmap is the loaded image; filteredBitmap is a copy that the chosen filter draws
     * on; finalBitmap is that image with the completed slider values (see onEditCompleted).
     */
    private Bitmap originalBitmap, filteredBitmap, finalBitmap,gottenBitmap;

    private CardView btn_filter_list, btn_add_text, btn_add_image,btn_crop,btn_shape;

    /**
     * Read from the "isThumbnail" extra; together with a "GUIDE" category it decides where the
     * image is loaded from and saved to.
     */
    boolean isThumbnail = false;
    boolean isGuide = false;

    /**
     * Comes from the "uri" extra for non-thumbnail guide pages and from "key" otherwise; it is the
     * crop source and the path used for EXIF rotation.
     */
    Uri image_selected_uri = null;

    private String category = "";

    /**
     * Only read from the intent outside the guide case, so for guide pages it stays 0.
     */
    int imageNumber=0;

    private TedPickerBitmapUtil tedPickerBitmapUtil;


    /**
     * The category must be read from preferences before the intent branch, because both the source
     * extra and the loading path depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        tedPickerBitmapUtil = new TedPickerBitmapUtil();
        PREF_UPLOAD pref_upload= new PREF_UPLOAD(this);
        category = pref_upload.getCategory();


        photoEditorView = (PhotoEditorView) findViewById(R.id.image_preview);
        photoEditor = new PhotoEditor.Builder(this,photoEditorView)
                .setPinchTextScalable(true)
                .build();

        btn_filter_list = (CardView) findViewById(R.id.btn_filters_list);
        btn_add_text = (CardView) findViewById(R.id.btn_add_text);
        btn_add_image = (CardView) findViewById(R.id.btn_add_image);
        btn_crop = (CardView) findViewById(R.id.btn_crop);
        image_view_save = (ImageView) findViewById(R.id.image_view_save);
        image_view_change = (ImageView) findViewById(R.id.image_view_change);
        btn_shape = (CardView) findViewById(R.id.btn_shape);

        Intent intent = getIntent();
        // The field's current value, false, is the default when the extra is absent.
        isThumbnail = intent.getBooleanExtra("isThumbnail",isThumbnail);

        if (category.equals("GUIDE") && !isThumbnail){
            image_selected_uri = intent.getParcelableExtra("uri");
        }else {
            imageNumber=intent.getIntExtra("imageNumber",imageNumber);
            image_selected_uri = intent.getParcelableExtra("key");
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);

        // Decoding a file is slow, so it runs off the main thread; copyBitmaps touches the view
        // and is therefore posted back with runOnUiThread.
        Thread t=  new Thread(() -> {
            if (category.equals("GUIDE") && !isThumbnail){
                gottenBitmap = tedPickerBitmapUtil.getBitmapFromFile(image_selected_uri.getPath());
            }else {
                gottenBitmap = tedPickerBitmapUtil.getBitmapFromFile(ImageEditActivity.this,isThumbnail,category,imageNumber);
            }
           runOnUiThread(this::copyBitmaps);
        });
        t.start();

        StatusBarUtil statusBarUtil= new StatusBarUtil(this);
        statusBarUtil.setStatusBarColorByResource(R.color.dark_deep,true);

        // Crops always start from the file named by image_selected_uri, not from the bitmap
        // currently shown.
        btn_crop.setOnClickListener(view -> startCrop(image_selected_uri));


        btn_add_text.setOnClickListener(view -> {
            AddTextFragment addTextFragment = AddTextFragment.getInstance();
            addTextFragment.setListener(this);
            addTextFragment.setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_NoTitle);
            addTextFragment.show(getSupportFragmentManager(),addTextFragment.getTag());
        });

        btn_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShapeFragment shapeFragment= ShapeFragment.getInstance();
                shapeFragment.setListener(ImageEditActivity.this);
                shapeFragment.show(getSupportFragmentManager(),shapeFragment.getTag());

            }
        });

        btn_filter_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is given originalBitmap, the loaded or last cropped image, not the
                // filtered or slider-adjusted one.
                filtersListFragment = FiltersListFragment.getInstance(originalBitmap);
                filtersListFragment.setListener(ImageEditActivity.this);

                filtersListFragment.show(getSupportFragmentManager(),filtersListFragment.getTag());

            }
        });

        btn_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addImageToPicture();
            }
        });

        image_view_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing the picture writes the picked image over the cache file for this slot
                // and reads it back from that file, so the bitmap shown matches the stored one.
                TedImagePicker.with(ImageEditActivity.this)
                        .start(new OnSelectedListener() {
                            @Override
                            public void onSelected(@NonNull Uri uri) {
                                runOnUiThread(() -> {

                                    if (category.equals("GUIDE") && !isThumbnail){
                                        Bitmap bitmap = tedPickerBitmapUtil.getSingleBitmap(ImageEditActivity.this, uri);
                                        File file = tedPickerBitmapUtil.saveImageToExternalCacheGuideFile(ImageEditActivity.this, bitmap,image_selected_uri);
                                        gottenBitmap = tedPickerBitmapUtil.getBitmapFromFile(file.getPath());
                                    }else {
                                        Bitmap bitmap = tedPickerBitmapUtil.getSingleBitmap(ImageEditActivity.this, uri);
                                        File file = tedPickerBitmapUtil.saveImageToExternalCacheFile(ImageEditActivity.this, isThumbnail,category, bitmap,imageNumber);
                                        gottenBitmap = tedPickerBitmapUtil.getBitmapFromFile(file.getPath());
                                    }

                                    // The old working bitmaps are freed before copyBitmaps
                                    // replaces them. This needs the first load to have finished,
                                    // since recycle is called on all three fields.
                                    recycleBitmaps();
                                    copyBitmaps();
                                    // Rebuilt from the new originalBitmap but not shown; the
                                    // filter button builds its own list anyway.
                                    filtersListFragment = FiltersListFragment.getInstance(originalBitmap);
                                    filtersListFragment.setListener(ImageEditActivity.this);

                                });
                            }
                        });
            }
        });



        image_view_save.setOnClickListener(view -> {
            // saveAsBitmap flattens the base image and every added layer. Its parameter shadows
            // the finalBitmap field, so the field is left unchanged.
            photoEditor.saveAsBitmap(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap finalBitmap) {


                    Uri file = tedPickerBitmapUtil.saveImageToInternalCache(ImageEditActivity.this,isThumbnail,finalBitmap,imageNumber);

                    // The save method returns null when writing fails, and in that case the screen
                    // is left as it was.
                    if (file != null){
                        filtersListFragment = FiltersListFragment.getInstance(finalBitmap);
                        filtersListFragment.setListener(ImageEditActivity.this);

                        Snackbar snackbar = Snackbar
                                .make(relativeLayout, getString(R.string.image_has_saved_to_storage)+" /SDCard/DCIM", Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();

                        // The flattened result becomes the view's source, but the working bitmaps
                        // are not replaced. The next filter or slider change therefore redraws
                        // from filteredBitmap instead of this image.
                        photoEditorView.getSource().setImageBitmap(finalBitmap);

                        // Only this second rebuild stays in filtersListFragment, so the list keeps
                        // working from originalBitmap.
                        filtersListFragment = FiltersListFragment.getInstance(originalBitmap);
                        filtersListFragment.setListener(ImageEditActivity.this);

                        // The snackbar is indefinite, so it is dismissed after 1000 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(snackbar::dismiss,1000);

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(ImageEditActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
            });

        });

        // The toolbar back icon and the system back gesture both go through exitWithSave, so every
        // exit saves.
        findViewById(R.id.image_view_back).setOnClickListener(view -> {
            exitWithSave();
        });


        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitWithSave();
            }
        });



    }



    /**
     * The picked image is added as a separate layer through photoEditor.addImage, not merged into
     * the working bitmaps. Filter and slider changes, which only replace the source bitmap,
     * therefore leave it as it is.
     */
    private void addImageToPicture(){
        TedImagePicker.with(ImageEditActivity.this)
                .start(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull Uri uri) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = tedPickerBitmapUtil.getSingleBitmap(ImageEditActivity.this, uri);
                                photoEditor.addImage(bitmap);
                            }
                        });
                    }
                });
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        brightnessFinal = brightness;
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightness));
        myFilter.addSubFilter(new SaturationSubfilter(saturationDone));
        myFilter.addSubFilter(new ContrastSubFilter(constraintDone));
        // Each change starts again from filteredBitmap with the other two sliders at their last
        // completed values, so slider effects never stack; the copy keeps filteredBitmap untouched.
        photoEditorView.getSource().setImageBitmap(myFilter.processFilter(filteredBitmap.copy(Bitmap.Config.ARGB_8888,true)));
    }

    @Override
    public void onSaturationChanged(float saturation) {
        saturationFinal = saturation;
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessDone));
        myFilter.addSubFilter(new SaturationSubfilter(saturation));
        myFilter.addSubFilter(new ContrastSubFilter(constraintDone));
        photoEditorView.getSource().setImageBitmap(myFilter.processFilter(filteredBitmap.copy(Bitmap.Config.ARGB_8888,true)));
    }

    @Override
    public void onConstraintChanged(float constrainst) {
        constraintFinal = constrainst;
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessDone));
        myFilter.addSubFilter(new SaturationSubfilter(saturationDone));
        myFilter.addSubFilter(new ContrastSubFilter(constrainst));
        photoEditorView.getSource().setImageBitmap(myFilter.processFilter(filteredBitmap.copy(Bitmap.Config.ARGB_8888,true)));
    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void onEditCompleted() {

        Bitmap bitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Filter myFilter = new Filter();

        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));

        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));

        myFilter.addSubFilter(new ContrastSubFilter(constraintFinal));


        finalBitmap = myFilter.processFilter(bitmap);
        brightnessDone = brightnessFinal;
        saturationDone = saturationFinal;
        constraintDone = constraintFinal;

    }



    @Override
    public void onFilterSelected(Filter filter) {

        // The filter always starts from a fresh copy of the original, so filters replace one
        // another instead of stacking. finalBitmap restarts from this filtered result, and the next
        // slider change applies the slider values to it again.
        filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        photoEditorView.getSource().setImageBitmap(filter.processFilter(filteredBitmap));
        finalBitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);

    }

    /**
     * The output path depends only on the category, so each crop in a category overwrites the
     * previous crop.jpeg. The result arrives in onActivityResult.
     */
    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = "MCPEHUB/UPLOAD/"+category+"/" + "crop.jpeg";
        CustomUCrop uCrop = CustomUCrop.of(uri, Uri.fromFile(new File(getExternalCacheDir(), destinationFileName)));
        uCrop.start(ImageEditActivity.this);
    }

    @Override
    public void onBrushSizeChangedListener(float size) {
        photoEditor.setBrushSize(size);
    }

    @Override
    public void onBrushOpacityChangedListener(int opacity) {
        photoEditor.setOpacity(opacity);
    }

    @Override
    public void onBrushColorChangedListener(int color) {
        photoEditor.setBrushColor(color);
    }

    @Override
    public void onBrushStateChangedListener(boolean isEraser) {
        if (isEraser)
            photoEditor.brushEraser();
        else
            photoEditor.setBrushDrawingMode(true);
    }

    @Override
    public void onEmojiSelected(String emoji) {
        photoEditor.addEmoji(emoji);
    }

    @Override
    public void onAddTextButtonClick(@NonNull Typeface typeface, String text, int color) {
        photoEditor.addText(typeface,text,color);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 69: crop request code, 96: crop error result code
        if (resultCode == RESULT_OK) {
            if (requestCode == 69) {
                handleCropResult(data);
            }
        } else if (resultCode == 96) {
            handleCropError(data);
        }
    }

    private void handleCropError(@Nullable Intent result) {
        // getError can give null, in which case a generic message is shown.
        final Throwable cropError = CustomUCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, "" + cropError.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "UnexpectedError", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * After a crop, all three working fields point to one bitmap. This works because the filter
     * and slider code copy it before processing. The committed slider values are kept and apply
     * again on the next slider change.
     */
    private void handleCropResult(@Nullable Intent result) {

        final Uri resultUri = CustomUCrop.getOutput(result);

        if (resultUri != null) {

            // Every crop is written to the same uri, which ImageView.setImageURI would not load
            // again; clearing the drawable first makes it decode the new crop.
            photoEditorView.getSource().setImageDrawable(null);
            photoEditorView.getSource().setImageURI(resultUri);

            // setImageURI decodes the image before it returns, so the drawable can be read right
            // away.
            BitmapDrawable drawable = (BitmapDrawable)photoEditorView.getSource().getDrawable();

            Bitmap newBitmap = drawable.getBitmap();

            // A mutable ARGB_8888 copy is taken so that the filters, which draw into their bitmap,
            // never work on the drawable's own pixels.
            newBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888,true);

            originalBitmap = newBitmap;
            filteredBitmap = originalBitmap;
            finalBitmap = originalBitmap;

        } else {
            Toast.makeText(ImageEditActivity.this, "Cannot retrieve Crop image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recycled bitmaps cannot be drawn, so this must only run just before copyBitmaps gives all
     * three fields new bitmaps.
     */
    private void recycleBitmaps() {
        originalBitmap.recycle();
        finalBitmap.recycle();
        filteredBitmap.recycle();
    }

    /**
     * Makes three separate mutable copies, so filter and slider work on one never alters the
     * others. gottenBitmap is recycled last because all the copies are taken from it. The method
     * sets the view, so it must run on the main thread.
     */
    private void copyBitmaps() {
        originalBitmap = gottenBitmap.copy(Bitmap.Config.ARGB_8888, true);
        finalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        photoEditorView.getSource().setImageBitmap(originalBitmap);
        gottenBitmap.recycle();
    }

    private void toastMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onAddShapeButtonClick(int drawable, int color) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        bitmap = changeBitmapColor(bitmap, color);
        photoEditor.addImage(bitmap);
    }

    /**
     * LightingColorFilter multiplies each RGB channel by the matching channel of color divided by
     * 255, then adds 1 to blue; alpha is untouched. For example, with color 0xFFFF0000 a white
     * pixel becomes (255, 0, 1) and a black pixel becomes (0, 0, 1). The source bitmap is copied
     * first, so it is left unchanged.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Paint paint = new Paint();
        ColorFilter filter = new LightingColorFilter(color, 1);
        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }


    /**
     * setResult and finish are called straight after saveAsBitmap starts, without waiting for
     * onBitmapReady. The caller gets RESULT_OK with an empty intent.
     */
    private void exitWithSave() {
        photoEditor.saveAsBitmap(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(Bitmap finalBitmap) {

                new SaveBitmapTask(isThumbnail,category,imageNumber,image_selected_uri).execute(finalBitmap);
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(ImageEditActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * The constructor takes the save target by value, but the task still uses the outer activity's
     * tedPickerBitmapUtil and ImageEditActivity.this as the context.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Void> {

        private boolean isThumbnail;
        private String category;
        private int imageNumber;
        private Uri image_selected_uri;
        Bitmap bitmap;
        Bitmap rotated_bitmap;

        public SaveBitmapTask(boolean isThumbnail,String category,int imageNumber,Uri image_selected_uri) {
            this.isThumbnail = isThumbnail;
            this.category = category;
            this.imageNumber = imageNumber;
            this.image_selected_uri = image_selected_uri;
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            // Only the first bitmap passed to execute is saved.
            bitmap = bitmaps[0];
            // Mirrors the load branch in onCreate: guide pages are saved against
            // image_selected_uri, and all others against the slot for category and imageNumber.
            if (category.equals("GUIDE") && !isThumbnail){
                rotateAndResizeImage();
                tedPickerBitmapUtil.saveImageToExternalCacheGuide(ImageEditActivity.this,bitmap,image_selected_uri);
            }else {
                rotateAndResizeImage();
                tedPickerBitmapUtil.saveImageToExternalCache(ImageEditActivity.this,isThumbnail,category, bitmap,imageNumber);
            }
            return null;
        }

        /**
         * Reads and then clears a change flag, so the rotation runs at most once per change.
         * Non-thumbnail images are numbered from 1, which is why index imageNumber-1 is used; a
         * guide page has no number (0) and no flag.
         */
        private void rotateAndResizeImage() {

            // Thumbnails use a single flag, while numbered images use a list. For example,
            // imageNumber 3 reads and clears isChangedArrayList index 2.
            if (isThumbnail){
                if (UploadSingleImageModule.isChanged){
                    bitmap = ExifUtil.rotateBitmap(image_selected_uri.getPath(), bitmap);
                    UploadSingleImageModule.isChanged = false;
                }
            }else if (imageNumber > 0) {
                if (UploadMultipleImageModule.isChangedArrayList.get(imageNumber-1)){
                    bitmap = ExifUtil.rotateBitmap(image_selected_uri.getPath(), bitmap);
                    UploadMultipleImageModule.isChangedArrayList.set(imageNumber-1,false);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

}
