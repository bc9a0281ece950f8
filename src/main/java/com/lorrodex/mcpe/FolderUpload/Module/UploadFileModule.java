/*
 * Lets the user pick an archive with the system document picker, checks its extension against the
 * upload category stored in the upload preferences, and rebuilds it in the app's external cache
 * under that category's name. The constructor registers the picker callback. initViews reads the
 * category and views, and initFeatures sets the per-category extension fields and click handlers.
 * Each accepted pick starts a FileChooserAsync, which copies the document to a .zip, extracts it
 * after a path check, searches for a marker file, and re-zips the extracted folder into a file
 * whose extension is finalFileType. The fields fileName, fileType, fileType3, finalFileType and
 * error are shared between the module and the task, so their values when the task runs decide
 * every cache path it touches.
 */
package com.lorrodex.mcpe.FolderUpload.Module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Container.UploadContentContainer;
import com.lorrodex.mcpe.FolderUpload.Dialog.ModTypeChooser.ModTypeChooserDialog;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.FileChooserAsync.FileSizeGetter;
import com.lorrodex.mcpe.FolderUpload.UploadPublic.FileChooserAsync.FindFileAsync;
import com.lorrodex.mcpe.FolderUtil.OnSingleClickListener;
import com.lorrodex.mcpe.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.io.FilesKt;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.lang3.StringUtils;

public class UploadFileModule {

    private final AppCompatActivity appCompatActivity;
    private final PREF_CONTENTS _prefCONTENTS;
    private final PREF_UPLOAD _prefUPLOAD;
    private MaterialCardView material_card_view_file_choose;
    private TextView text_view_file;
    private ActivityResultLauncher<Intent> startForFileResult;
    private DialogProgressLoading dialog_progress_loading;
    /**
     * The defaults match the MAP settings, and initFeatures overwrites them for each known
     * category. fileType2 is the primary extension without its dot and is compared with
     * getMimeType output. findFileName is the marker the task searches for after extraction, and
     * message is the toast shown when that marker is missing.
     */
    private String fileName = "MAP", fileType = ".mcworld", fileType2 = "mcworld", findFileName = "levelname.txt", message;
    /**
     * fileType3 and fileType3_same are a second accepted extension, with and without the dot.
     * finalFileType picks the extension of the rebuilt archive and can change on each pick or from
     * the mod type dialog.
     */
    private String fileType3 = "", fileType3_same = "", finalFileType = "";
    /**
     * The picker callback resets this on each pick and the task sets it on any failure.
     * onPostExecute reads it to skip both the success and the not-found handling.
     */
    private boolean error=false;

    public UploadFileModule(UploadContentContainer container, DialogProgressLoading dialog_progress_loading) {
        this.appCompatActivity = container.getAppCompatActivity();
        this._prefCONTENTS = container.getPREFContents();
        this._prefUPLOAD = container.getPREFUpload();
        this.dialog_progress_loading = dialog_progress_loading;
        // AndroidX requires registerForActivityResult before the activity is started, so this
        // module must be built while the activity is being created. A cancelled pick or a result
        // without data is ignored.
        startForFileResult = appCompatActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result == null) {
                //ignore
            } else {
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    //ignore
                } else {
                    Intent data = result.getData();
                    error=false;
                    // If the document has no name, the extension stays empty and the pick is
                    // normally rejected with the wrong-file toast.
                    DocumentFile documentFile1 = DocumentFile.fromSingleUri(appCompatActivity, data.getData());
                    if (documentFile1 != null) {
                        String filename = documentFile1.getName();
                        String extension = "";
                        if (filename != null) {
                            extension = getMimeType(filename);
                        }
                        // As an example for MOD, "pack.mcpack" yields "mcpack", which equals
                        // fileType3_same, so finalFileType becomes ".mcpack". A plain ".zip" in
                        // MOD takes the saved mod type instead. In other categories it keeps its
                        // current value.
                        if (extension.equals("zip") || extension.equals(fileType2) || extension.equals(fileType3_same)) {
                            if (extension.equals(fileType2)) {
                                finalFileType = fileType;
                            } else if (extension.equals(fileType3_same)) {
                                finalFileType = fileType3;
                            } else {
                                if (_prefUPLOAD.getCategory().equals("MOD")) {
                                    finalFileType = _prefCONTENTS.getFileType();
                                }
                            }
                            // A new task is made for every pick, because an AsyncTask instance can
                            // execute only once.
                            new FileChooserAsync().execute(documentFile1);
                        } else {
                            Toast.makeText(appCompatActivity, R.string.wrong_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // initViews must run first, because initFeatures and clearFile use the views it looks up.
        initViews();
        initFeatures();
    }

    private void initViews() {
        // The raw category becomes the folder and base file name in every cache path, for example
        // "MAP/MAP.mcworld".
        fileName = _prefUPLOAD.getCategory();
        text_view_file = appCompatActivity.findViewById(R.id.text_view_file);
        material_card_view_file_choose = appCompatActivity.findViewById(R.id.material_card_view_file_choose);
    }

    private void initFeatures() {
        // MOD only: the saved type is shown on the mod type card. A saved value other than the two
        // cases leaves the label unchanged.
        if (_prefUPLOAD.getCategory().equals("MOD")) {
            MaterialCardView material_card_view_mod_type = appCompatActivity.findViewById(R.id.material_card_view_mod_type);
            TextView text_view_mod_type = appCompatActivity.findViewById(R.id.text_view_mod_type);
            String type = _prefCONTENTS.getFileType();
            switch (type) {
                case ".mcaddon":
                    text_view_mod_type.setText(R.string.addon);
                    finalFileType = ".mcaddon";
                    break;
                case ".mcpack":
                    text_view_mod_type.setText(R.string.script);
                    finalFileType = ".mcpack";
                    break;
            }

            material_card_view_mod_type.setOnClickListener(v -> {
                ModTypeChooserDialog modTypeChooserDialog = new ModTypeChooserDialog();
                modTypeChooserDialog.show(appCompatActivity.getSupportFragmentManager(), modTypeChooserDialog.getTag());
                // A blank name leaves the dialog open. Otherwise the type is saved to preferences,
                // which also lets the file card open the picker, since its handler checks that
                // saved type.
                modTypeChooserDialog.setOnClick((name, typeName) -> {
                    if (!name.isBlank()) {
                        text_view_mod_type.setText(name);
                        _prefCONTENTS.saveFileType(typeName);
                        if (typeName.equals(".mcpack")) {
                            finalFileType = ".mcpack";
                        } else if (typeName.equals(".mcaddon")) {
                            finalFileType = ".mcaddon";
                        }
                        modTypeChooserDialog.dismiss();
                    }
                });
            });

        }
        // MAP and SEED differ only in their error message. MOD accepts mcaddon first and mcpack
        // second. TEXTURE accepts only mcpack in both slots. Any other category keeps the field
        // defaults.
        if (_prefUPLOAD.getCategory().equals("MAP")) {
            fileName = "MAP";
            fileType = ".mcworld";
            fileType2 = "mcworld";
            findFileName = "levelname.txt";
            fileType3 = ".mcworld";
            fileType3_same = "mcworld";
            message = appCompatActivity.getString(R.string.uld_msg_err_not_map_file);
        } else if (_prefUPLOAD.getCategory().equals("SEED")) {
            fileName = "SEED";
            fileType = ".mcworld";
            fileType2 = "mcworld";
            findFileName = "levelname.txt";
            fileType3 = ".mcworld";
            fileType3_same = "mcworld";
            message = appCompatActivity.getString(R.string.uld_msg_err_not_seed_file);
        } else if (_prefUPLOAD.getCategory().equals("MOD")) {
            fileName = "MOD";
            fileType = ".mcaddon";
            fileType2 = "mcaddon";
            findFileName = "manifest.json";
            fileType3 = ".mcpack";
            fileType3_same = "mcpack";
            message = appCompatActivity.getString(R.string.uld_msg_err_not_mod_file);
        } else if (_prefUPLOAD.getCategory().equals("TEXTURE")) {
            fileName = "TEXTURE";
            fileType = ".mcpack";
            fileType2 = "mcpack";
            fileType3 = ".mcpack";
            fileType3_same = "mcpack";
            findFileName = "manifest.json";
            message = appCompatActivity.getString(R.string.uld_msg_err_not_texture_file);
        }
        // fileName and finalFileType must be set before clearFile, because it builds the leftover
        // output path from them.
        finalFileType = fileType;
        clearFile();
        material_card_view_file_choose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (_prefUPLOAD.getCategory().equals("MAP") || _prefUPLOAD.getCategory().equals("SEED")) {
                    selectZipFile();
                } else if (_prefUPLOAD.getCategory().equals("MOD")) {
                    // For MOD, the picker opens only after a mod type has been saved.
                    if (!_prefCONTENTS.getFileType().isBlank()) {
                        selectZipFile();
                    } else {
                        Toast.makeText(appCompatActivity, appCompatActivity.getString(R.string.msg_select_mod_type_first), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    selectZipFile();
                }
            }
        });
    }

    @SuppressLint({"NewApi", "SdCardPath"})
    private void selectZipFile() {
        Uri startDir = null;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        contentSelectionIntent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StorageManager sm = (StorageManager) appCompatActivity.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = sm.getPrimaryStorageVolume();
            Intent i = volume.createOpenDocumentTreeIntent();
            Uri uri = i.getParcelableExtra("android.provider.extra.INITIAL_URI");
            String scheme = uri.toString();
            scheme = scheme.replace("/root/", "/document/");
            scheme += "%3A" + Environment.DIRECTORY_DOWNLOADS;
            startDir = Uri.parse(scheme);
        } else {
            startDir = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ""));
        }

        // The initial-location extra is only honored from Android O, so it is added only there.
        if (startDir != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentSelectionIntent.putExtra("android.provider.extra.INITIAL_URI", startDir);
        }

        startForFileResult.launch(contentSelectionIntent);
    }

    /**
     * Returns the text after the last dot, not a MIME type. For example, "a.b.zip" gives "zip" and
     * a name without a dot gives "". The comparison is case-sensitive, so "X.ZIP" gives "ZIP".
     */
    public String getMimeType(String url) {
        return StringUtils.substringAfterLast(url, ".");
    }

    /**
     * Both sides are canonical and end in a separator, so a sibling folder such as "/c/MAPX"
     * cannot pass as a child of "/c/MAP". Example: with dest "/c/MAP", the entry "../a.txt"
     * resolves to "/c/a.txt/", which fails the prefix test and throws. IOException from
     * getCanonicalPath is rethrown as ZipException.
     */
    private void checkEntriesInside(ZipFile zip, String destDirectory) throws ZipException {
        try {
            String base = new File(destDirectory).getCanonicalPath() + File.separator;
            for (Object header : zip.getFileHeaders()) {
                String name = ((FileHeader) header).getFileName();
                String path = new File(destDirectory, name).getCanonicalPath() + File.separator;
                if (!path.startsWith(base)) {
                    throw new ZipException("entry outside target directory: " + name);
                }
            }
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

    /**
     * Deletes only the rebuilt archive for the current name and extension. The label reset is
     * posted to the UI thread, so the background task can call this too.
     */
    private void clearFile() {
        File file = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + finalFileType);
        if (file.exists()) {
            FilesKt.deleteRecursively(file);
        }
        appCompatActivity.runOnUiThread(() -> text_view_file.setText(appCompatActivity.getString(R.string.select_file)));
    }

    /**
     * totalFiles and processedFiles are byte counts for the current phase, and progress is their
     * ratio as a percentage. The task passes itself to FileSizeGetter and FindFileAsync.
     * betweenFolder is read after findFileInFolder, and nothing in this class assigns it.
     */
    public class FileChooserAsync extends AsyncTask<DocumentFile, String, Void> {
        boolean isSelectedFileExist = false;
        public double totalFiles = 0, processedFiles = 0, fileSizeStore = 0;
        public String betweenFolder = "";
        boolean isUselessFileExist = false;

        /**
         * Exposes the protected publishProgress to the helper classes that receive this task.
         */
        public void onUpdateProgress(String progress) {
            publishProgress(progress);
        }

        private void zipFolder(File rootFolder, File currentFolder, ZipOutputStream zipOutputStream, byte[] data, int mfolderLength) throws IOException {
            if (!currentFolder.isDirectory()) {
                processedFiles += currentFolder.length();
                // Both operands are doubles, so a totalFiles of 0 formats as Infinity or NaN text
                // rather than throwing.
                double percentageProgress = (processedFiles / totalFiles) * 100;
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                String progress = decimalFormat.format(percentageProgress) + "/100% " + appCompatActivity.getString(R.string.uld_msg_compressing_file);
                publishProgress(progress);
                FileInputStream fileInputStream = new FileInputStream(currentFolder);
                // Example: root "/c/MAP/MAP", file "/c/MAP/MAP/World/level.dat" and mfolderLength
                // 6. The substring skips the root plus "/World/" (7 characters), so the entry is
                // "level.dat". With mfolderLength 0 it would be "World/level.dat".
                String tempPath = currentFolder.getAbsolutePath().substring(rootFolder.getAbsolutePath().length() + mfolderLength + 1);
                ZipEntry zipEntry = new ZipEntry(tempPath);
                zipOutputStream.putNextEntry(zipEntry);
                int bytesRead;
                while ((bytesRead = fileInputStream.read(data)) > 0) {
                    zipOutputStream.write(data, 0, bytesRead);
                }
                fileInputStream.close();
                zipOutputStream.closeEntry();
            } else {
                File[] files = currentFolder.listFiles();
                // listFiles returns null on an I/O error, and such a folder is skipped.
                if (files != null) {
                    for (File file : files) {
                        // Folders are counted here, plain files when visited, as FileSizeGetter does.
                        if (file.isDirectory()) processedFiles += file.length();
                        double percentageProgress = (processedFiles / totalFiles) * 100;
                        DecimalFormat decimalFormat = new DecimalFormat("#.##");
                        String progress = decimalFormat.format(percentageProgress) + "/100% " + appCompatActivity.getString(R.string.uld_msg_compressing_file);
                        publishProgress(progress);
                        zipFolder(rootFolder, file, zipOutputStream, data, mfolderLength);
                    }
                }
            }
        }

        /**
         * Copies the picked document's bytes to "<fileName>.zip" whatever its extension, so every
         * accepted type is read as a zip. If opening fails, the input stays null, the loop is
         * skipped, and an empty file is left behind.
         */
        private void copyFile(Uri uri) {
            InputStream mInputStream = null;
            try {
                mInputStream = appCompatActivity.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedOutputStream mOutputStream;
            try {
                File mFile = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName);
                if (!mFile.exists()) {
                    mFile.mkdirs();
                }
                File file = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + ".zip");
                mOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            int length = 0;
            byte[] buffer = new byte[8192];
            while (mInputStream != null) {
                try {
                    // A failed read ends the copy.
                    if (!((length = mInputStream.read(buffer)) > 0)) break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                try {
                    // Progress counts copied bytes against the document size measured before the
                    // copy.
                    processedFiles += length;
                    double percentageProgress = (processedFiles / totalFiles) * 100;
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    String progress = decimalFormat.format(percentageProgress) + "/100% " + appCompatActivity.getString(R.string.uld_msg_copying_file);
                    publishProgress(progress);
                    mOutputStream.write(buffer, 0, length);
                } catch (IOException e) {
                    // A failed write is logged and the copy goes on with the next chunk.
                    e.printStackTrace();
                }
            }
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is up before any progress
            // arrives.
            dialog_progress_loading.show(appCompatActivity.getSupportFragmentManager(), dialog_progress_loading.getTag());
        }

        @Override
        protected Void doInBackground(DocumentFile... p1) {
            // These are the extraction folder, the primary and second output archives, and the raw
            // copy. All are deleted first, so an earlier pick's files never merge into this
            // extraction or survive as its result.
            File file = new File(appCompatActivity.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + fileName + "/" + fileName);
            File mcworldFile = new File(appCompatActivity.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + fileName + "/" + fileName + fileType);
            File secondFile = new File(appCompatActivity.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + fileName + "/" + fileName + fileType3);
            File zipFile = new File(appCompatActivity.getExternalCacheDir(), "MCPEHUB/UPLOAD/" + fileName + "/" + fileName + ".zip");
            if (file.exists()) {
                FilesKt.deleteRecursively(file);
            }
            if (zipFile.exists()) {
                FilesKt.deleteRecursively(zipFile);
            }
            if (secondFile.exists()) {
                FilesKt.deleteRecursively(secondFile);
            }
            if (mcworldFile.exists()) {
                FilesKt.deleteRecursively(mcworldFile);
            }
            // Size of the picked document, used as the total for the copy phase. The counters are
            // reset afterwards for the next phase.
            totalFiles = new FileSizeGetter(this, appCompatActivity.getApplicationContext()).getFolderSize(p1[0]);
            copyFile(p1[0].getUri());
            processedFiles = 0;
            fileSizeStore = 0;
            String zipFile1 = appCompatActivity.getExternalCacheDir() + "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + ".zip";
            String destDirectory1 = appCompatActivity.getExternalCacheDir() + "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName;
            ZipFile mZipFile = null;
            try {
                mZipFile = new ZipFile(zipFile1);
            } catch (ZipException e) {
                // On an open failure, a toast is posted to the UI thread, error is marked, any
                // output is cleared and the task ends.
                appCompatActivity.runOnUiThread(() -> Toast.makeText(appCompatActivity, R.string.err_msg_default, Toast.LENGTH_SHORT).show());
                error=true;
                clearFile();
                return null;
            }
            // zip4j then extracts on its own thread, and extractAll returns at once. The loop
            // below polls the progress monitor while its state stays at 1, publishing percentDone
            // every 10 ms.
            mZipFile.setRunInThread(true);
            try {
                // The entry-path check must come before extraction. A corrupt or unsafe archive
                // throws here and ends the task with an error message.
                checkEntriesInside(mZipFile, destDirectory1);
                mZipFile.extractAll(destDirectory1);
            } catch (ZipException e) {
                appCompatActivity.runOnUiThread(() -> Toast.makeText(appCompatActivity, R.string.err_msg_default, Toast.LENGTH_SHORT).show());
                error=true;
                clearFile();
                return null;
            }
            // The wait loop only runs if zip4j reports the archive as valid.
            if (mZipFile.isValidZipFile()) {
                while (mZipFile.getProgressMonitor() != null && mZipFile.getProgressMonitor().getState() == 1) {
                    publishProgress(mZipFile.getProgressMonitor().getPercentDone() + "/100% " + appCompatActivity.getString(R.string.uld_msg_unzipping_file));
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("MCPEHUB", mZipFile.getProgressMonitor().getPercentDone() + "");
                }
            }
            processedFiles = 0;
            fileSizeStore = 0;
            File file1 = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + finalFileType);
            File file2 = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName);
            // The total is now the extracted folder's size, used for the compression progress.
            totalFiles = new FileSizeGetter(this, appCompatActivity.getApplicationContext()).getFolderSizeF(file2);
            // Whether the marker file was found decides whether the folder is re-zipped or
            // everything is discarded.
            isSelectedFileExist = new FindFileAsync(this, appCompatActivity.getApplicationContext()).findFileInFolder(file2, fileName + "/" + fileName, findFileName);
            int mfolderLength = 0;
            // TEXTURE and MOD keep entry paths relative to the extraction root. MAP and SEED also
            // strip the folder that holds the marker, with the slash after it.
            if (_prefUPLOAD.getCategory().equals("TEXTURE") || _prefUPLOAD.getCategory().equals("MOD")) {
                mfolderLength = mfolderLength;
            } else {
                // Example: for betweenFolder "MyWorld", 8 characters are stripped, seven for the
                // name and one for the slash.
                mfolderLength = betweenFolder.isEmpty() ? 0 : betweenFolder.length() + 1;
            }
            fileSizeStore = 0;
            processedFiles = 0;
            byte[] data = new byte[8192];
            ZipOutputStream zipOut = null;
            try {
                // The output is opened before the marker check, so the file exists even on the
                // not-found path.
                zipOut = new ZipOutputStream(new FileOutputStream(file1));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // If the marker is missing, the copy and both possible outputs are removed, and
                // onPostExecute shows the category's message.
                if (isSelectedFileExist) {
                    zipFolder(file2, file2, zipOut, data, mfolderLength);
                } else {
                    File file3 = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + ".zip");
                    File file4 = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + fileType);
                    File file5 = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + fileType3);
                    if (file3.exists()) {
                        FilesKt.deleteRecursively(file3);
                    }
                    if (file5.exists()) {
                        FilesKt.deleteRecursively(file5);
                    }
                    if (file4.exists()) {
                        FilesKt.deleteRecursively(file4);
                    }
                }
                // On both paths the extraction folder and the raw copy are removed.
                if (file.exists()) {
                    FilesKt.deleteRecursively(file);
                }
                if (zipFile.exists()) {
                    FilesKt.deleteRecursively(zipFile);
                }
            } catch (Exception e) {
                appCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appCompatActivity, R.string.err_msg_default, Toast.LENGTH_SHORT).show();
                    }
                });
                error=true;
                clearFile();
            }
            if (zipOut != null) {
                try {
                    // Closing writes the zip's central directory, so the archive is complete only
                    // after this succeeds.
                    zipOut.close();
                } catch (IOException e) {
                    appCompatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appCompatActivity, R.string.err_msg_default, Toast.LENGTH_SHORT).show();
                        }
                    });
                    error=true;
                    clearFile();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread. Each publishProgress call passes a single string.
            dialog_progress_loading.setText(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog closes on every outcome. The label and random name change only when error
            // is false.
            dialog_progress_loading.wasShowing = false;
            dialog_progress_loading.closeDialog();
            if(!error){
                if (!isSelectedFileExist) {
                    Toast.makeText(appCompatActivity, message, Toast.LENGTH_SHORT).show();
                    _prefCONTENTS.removeRandomName();
                    text_view_file.setText(appCompatActivity.getString(R.string.select_file));
                } else {
                    // The name is saved with the final extension, and the label shows it followed
                    // by the size of the rebuilt archive.
                    _prefCONTENTS.saveRandomName(finalFileType);
                    File file1 = new File(appCompatActivity.getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + fileName + "/" + fileName + finalFileType);
                    text_view_file.setText(_prefCONTENTS.getRandomName()+ FileSizeGetter.getFileSizeInFormat(file1.length()));
                }
            }
        }
    }

}
