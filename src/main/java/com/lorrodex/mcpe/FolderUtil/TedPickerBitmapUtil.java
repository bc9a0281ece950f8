/*
 * Loads picked images as Bitmaps and saves Bitmaps either into the shared image collection through
 * MediaStore or as files under an upload folder in the app's external cache directory. Reads first
 * query the Uri's DATA column for a file path. When no row comes back they decode through a
 * read-only file descriptor instead, and both ways pass the result through ExifUtil.rotateBitmap.
 * The cache writers and the getBitmapFromFile readers build the same relative names, such as
 * <uniqueName>/thumbnail.webp and <uniqueName>/preview_<n>.webp, so a saved file is found again
 * only while those path strings stay identical. The one piece of state kept between calls is the
 * list that getMultipleBitmaps fills.
 */
package com.lorrodex.mcpe.FolderUtil;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorrodex.mcpe.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TedPickerBitmapUtil {

    /**
     * Lives as long as the instance and is not cleared here: each getMultipleBitmaps call appends
     * to it and returns this same list, so a second call on one instance returns the earlier
     * bitmaps followed by the new ones.
     */
    ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();

    /**
     * Decodes the Uris in list order and appends one bitmap per Uri. A Uri whose descriptor read
     * throws an IOException is logged and skipped, so the result can be shorter than the list and
     * positions need not match the input.
     */
    public ArrayList<Bitmap> getMultipleBitmaps(Activity activity, List<? extends Uri> list) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        for (int i=0;i<list.size();i++){
            Uri uri = list.get(i);
            /*** Read from the storage path of File*/
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            // A cursor with at least one row sends the uri down the file-path branch.
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column holds a file system path that BitmapFactory.decodeFile reads
                // directly; the cursor is closed as soon as the path has been copied out.
                String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                bitmap = ExifUtil.rotateBitmap(imagePath, bitmap);
                bitmapArrayList.add(bitmap);
            } else {
                // No cursor or no row, read the content through a file descriptor
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    // FileNotFoundException is an IOException, so a Uri that cannot be opened
                    // lands in the catch below and adds nothing to the list.
                    ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    // Closed only after decoding, because decodeFileDescriptor reads from this
                    // descriptor; the returned Bitmap is already fully decoded.
                    parcelFileDescriptor.close();
                    // Rotated by the file's orientation, as the cursor branch does.
                    bitmap = ExifUtil.rotateBitmap(uri.getPath(), bitmap);
                    bitmapArrayList.add(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapArrayList;
    }

    /**
     * Same two-way lookup as getMultipleBitmaps for a single Uri, but it returns the bitmap
     * directly. When the descriptor way throws any exception, it shows an error toast and returns
     * null.
     */
    public Bitmap getSingleBitmap(Activity activity, Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
        // moveToFirst guards against an empty cursor, which is closed and falls through to the
        // descriptor branch instead.
        if(cursor != null && cursor.moveToFirst()) {
            String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            bitmap = ExifUtil.rotateBitmap(imagePath, bitmap);
            //will return bitmap
            return bitmap;
        }else{
            if (cursor != null) cursor.close();
            try {
                ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                parcelFileDescriptor.close();
                bitmap = ExifUtil.rotateBitmap(uri.getPath(), bitmap);
                //will return bitmap
                return bitmap;
            }catch (Exception e){
                //toast for Error, on the UI thread: the upload modules call this from a background task.
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getResources().getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show());
            }

        }

        // Reached only when the descriptor branch threw, since both other branches return.
        return null;
    }

    /**
     * Reads back a file written by saveImageToExternalCache or saveImageToExternalCacheFile with
     * the same uniqueName. generateUri true picks thumbnail.webp and false picks
     * preview_<position_number>.webp; uniqueName abc with position 2 gives abc/preview_2.webp.
     * Only the preview branch checks that the file exists, but decodeFile also returns null for a
     * missing thumbnail.
     */
    public Bitmap getBitmapFromFile(Activity activity, boolean generateUri, String uniqueName, int position_number){

        Bitmap bitmapFromFile = null;

        if(generateUri){
            //Thumbnail
            File file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName+"/thumbnail.webp");
            Uri externalCacheFileUri = Uri.fromFile(file);
            bitmapFromFile = BitmapFactory.decodeFile(externalCacheFileUri.getPath());
        }else{
            //Preview
            File file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName+"/"+"preview_"+position_number+".webp");
            if(file.exists()){
                Uri externalCacheFileUri = Uri.fromFile(file);
                bitmapFromFile = BitmapFactory.decodeFile(externalCacheFileUri.getPath());
            }
        }

        return bitmapFromFile;

    }

    /**
     * Going through Uri.fromFile and back out with getPath hands decodeFile an absolute path, so a
     * relative argument is resolved first. A missing or undecodable file gives null.
     */
    public Bitmap getBitmapFromFile(String uri){

        File file = new File(uri);
        Uri externalCacheFileUri = Uri.fromFile(file);
        return BitmapFactory.decodeFile(externalCacheFileUri.getPath());
    }

    /**
     * Returns the skin model saved by saveImageToExternalCache with model_check true, or null when
     * SKIN/model.png does not exist yet.
     */
    public Bitmap getBitmapFromFileSkin(Activity activity){

        Bitmap file = null;

        //Skin model
        File thumbnail = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+"SKIN"+"/model.png");
        if(thumbnail.exists()){
            Uri externalCacheFileUri = Uri.fromFile(thumbnail);
            file = BitmapFactory.decodeFile(externalCacheFileUri.getPath());
        }

        return file;

    }

    /**
     * Inserts a new row in the shared external images collection, rather than writing into a cache
     * directory, then streams the bitmap into it as JPEG at quality 100. Returns the new content
     * Uri, or null on any IOException.
     */
    public Uri saveImageToInternalCache(Activity activity, boolean generateUri, Bitmap bitmap, int position_number){

        Uri uri = null;

        ContentValues contentValues = new ContentValues();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String yearMonthDay = sdf.format(cal.getTime());
        // Display names take the shape yyyy-MM-dd-XXXXX.jpeg, where XXXXX is the first five
        // characters of a random UUID upper-cased, all hex digits; the date uses the device's
        // default locale and time zone.
        String fileNameString = yearMonthDay + "-" + UUID.randomUUID().toString().substring(0, 5).toUpperCase(Locale.ROOT) + ".jpeg";

        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameString);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android 10 (Q), where it files the image under DCIM;
            // older versions insert without it.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }

        ContentResolver contentResolver = activity.getContentResolver();
        try {
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String selection = MediaStore.MediaColumns.DISPLAY_NAME + " = ?";
            String[] selectionArgs = {fileNameString};
            Cursor cursor = contentResolver.query(collection, new String[]{MediaStore.Images.Media._ID}, selection, selectionArgs, null);

            // insert returns the content Uri of the new record, or null. A null is turned into an
            // IOException so that the outer catch returns null.
            Uri imageUri = contentResolver.insert(collection, contentValues);

            if (imageUri != null) {

                try  {

                    // An IOException while writing returns null right here; the row inserted above
                    // is not removed by this method.
                    OutputStream outputStream = contentResolver.openOutputStream(imageUri);
                    if (outputStream == null) {
                        throw new IOException("Failed to open output stream.");
                    }

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

            }else{
                throw new IOException("Failed to create new MediaStore record.");
            }
            uri = imageUri;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uri;
    }

    /**
     * Writes the skin bitmap into the SKIN upload folder, replacing any earlier file. model_check
     * true targets model.png, the file getBitmapFromFileSkin reads, and false targets
     * thumbnail.webp. Both are written with PNG compression, which is lossless and ignores the
     * quality value. Returns a file Uri when the file exists afterwards, and null on any
     * exception.
     */
    public Uri saveImageToExternalCache(Activity activity, boolean model_check, Bitmap bitmap){

        Uri uri = null;

        File file;

        File q = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/SKIN");

        if(model_check){
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/SKIN"+"/"+"model.png");
        }else{
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD/SKIN"+"/"+"thumbnail.webp");
        }

        // FileOutputStream needs the parent folder to exist, otherwise opening throws and the
        // method returns null; mkdirs also creates any missing intermediate folders.
        if(!q.exists()){
            q.mkdirs();
        }

        try {

            FileOutputStream stream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            stream.flush();
            stream.close();
            if(file.exists()){
                if(!TextUtils.isEmpty(file.getAbsolutePath())){
                    uri = Uri.fromFile(file);
                }else{
                    Toast.makeText(activity, activity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * Writes an upload image under <uniqueName>: generateUri true gives thumbnail.webp and false
     * gives preview_<position_number>.webp, the same names getBitmapFromFile reads. An existing
     * file of that name is overwritten, and the result is a file Uri, or null on any exception.
     */
    public Uri saveImageToExternalCache(Activity activity, boolean generateUri, String uniqueName, Bitmap bitmap, int position_number){

        Uri uri = null;

        File file;

        File q = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName);

        if(generateUri){
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName+"/"+"thumbnail.webp");
        }else{
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName+"/"+"preview_"+position_number+".webp");
        }

        if(!q.exists()){
            q.mkdirs();
        }

        try {

            FileOutputStream stream = new FileOutputStream(file);

            // WEBP_LOSSLESS exists only from Android 11 (R); older versions use the general WEBP
            // format at quality 100.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, stream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
            }

            stream.flush();
            stream.close();
            if(file.exists()){
                if(!TextUtils.isEmpty(file.getAbsolutePath())){
                    uri = Uri.fromFile(file);
                }else{
                    Toast.makeText(activity, activity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * Performs the same write as the Uri-returning overload with identical arguments, but hands
     * back the File itself, or null on failure.
     */
    public File saveImageToExternalCacheFile(Activity activity, boolean generateUri, String uniqueName, Bitmap bitmap, int position_number){

        File uri = null;

        File file;

        File q = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName);

        if(generateUri){
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName+"/"+"thumbnail.webp");
        }else{
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+uniqueName+"/"+"preview_"+position_number+".webp");
        }

        if(!q.exists()){
            q.mkdirs();
        }

        try {

            FileOutputStream stream = new FileOutputStream(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, stream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
            }

            stream.flush();
            stream.close();
            if(file.exists()){
                if(!TextUtils.isEmpty(file.getAbsolutePath())){
                    uri = file;
                }else{
                    Toast.makeText(activity, activity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * Overwrites the file at picture_command_uri's path, so the Uri must be a file Uri with a
     * writable path. The GUIDE folder is created here, but the target's directory comes from the
     * Uri. A path outside GUIDE therefore needs an existing parent, or the open throws and null is
     * returned.
     */
    public Uri saveImageToExternalCacheGuide(Activity activity, Bitmap bitmap, Uri picture_command_uri){

        Uri uri = null;

        File file;

        File q = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+"GUIDE");

        file = new File(picture_command_uri.getPath());

        if(!q.exists()){
            q.mkdirs();
        }

        try {

            FileOutputStream stream = new FileOutputStream(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, stream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
            }

            stream.flush();
            stream.close();
            if(file.exists()){
                if(!TextUtils.isEmpty(file.getAbsolutePath())){
                    uri = Uri.fromFile(file);
                }else{
                    Toast.makeText(activity, activity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * File-returning twin of the path-based guide overwrite above: same path rules, and null on
     * failure.
     */
    public File saveImageToExternalCacheGuideFile(Activity activity, Bitmap bitmap, Uri picture_command_uri){

        File uri = null;

        File file;

        File q = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+"GUIDE");

        file = new File(picture_command_uri.getPath());

        if(!q.exists()){
            q.mkdirs();
        }

        try {

            FileOutputStream stream = new FileOutputStream(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, stream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
            }

            stream.flush();
            stream.close();
            if(file.exists()){
                if(!TextUtils.isEmpty(file.getAbsolutePath())){
                    uri = file;
                }else{
                    Toast.makeText(activity, activity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * Saves a new guide image under GUIDE as image_<id>.webp and never replaces an existing file,
     * because the id is drawn again for as long as a file with that name exists.
     */
    public Uri saveImageToExternalCacheGuide(Activity activity, Bitmap bitmap){

        Uri uri = null;

        String uniqueName = createUUID();

        File q = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+"GUIDE");
        File file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+"GUIDE"+"/"+"image_"+uniqueName+".webp");

        while (file.exists()) {
            String t = createUUID();
            file = new File(activity.getExternalCacheDir(), "MCPEHUB/UPLOAD"+"/"+"GUIDE"+"/"+"image_"+t+".webp");
        }

        if(!q.exists()){
            q.mkdirs();
        }

        try {

            FileOutputStream stream = new FileOutputStream(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, stream);
            }else{
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
            }

            stream.flush();
            stream.close();
            if(file.exists()){
                if(!TextUtils.isEmpty(file.getAbsolutePath())){
                    uri = Uri.fromFile(file);
                }else{
                    Toast.makeText(activity, activity.getString(R.string.err_msg_default), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }

    /**
     * Keeps the first 15 characters of a random UUID string, upper-cased: 8 hex digits, a dash, 4
     * hex digits, a dash and one hex digit, in the shape XXXXXXXX-XXXX-X.
     */
    private String createUUID(){
        String uuid = UUID.randomUUID().toString().substring(0, 15).toUpperCase(Locale.ROOT);
        return uuid;
    }

}
