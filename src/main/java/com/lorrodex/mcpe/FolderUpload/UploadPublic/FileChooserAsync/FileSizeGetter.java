/*
 * Adds up the byte sizes of a storage tree, either a DocumentFile tree or a java.io.File tree,
 * into the shared fileSizeStore total of the FileChooserAsync it was given. It reports the running
 * total through that object's onUpdateProgress after every entry it visits. Both walkers recurse
 * depth-first and return that same shared total, so a caller can read either the return value or
 * the field. getFileSizeInFormat is separate and static: it turns a byte count into a bracketed
 * label for display.
 */
package com.lorrodex.mcpe.FolderUpload.UploadPublic.FileChooserAsync;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.lorrodex.mcpe.FolderUpload.Module.UploadFileModule;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FileSizeGetter {

    private Context context;
    UploadFileModule.FileChooserAsync fileChooserAsync;
    public FileSizeGetter(UploadFileModule.FileChooserAsync fileChooserAsync, Context context) {
        this.fileChooserAsync = fileChooserAsync;
        this.context = context;
    }

    /**
     * The running total is not reset here; the caller must zero fileSizeStore before a new
     * measurement. Plain files are added only by the recursive call, so each file counts once.
     */
    public double getFolderSize(DocumentFile file) {
        if (file.isDirectory()) {
            DocumentFile[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // A child directory's own length is added here, before descending into it. The
                // directory branch of the recursive call adds nothing for itself, so no directory
                // is counted twice.
                if (files[i].isDirectory()) fileChooserAsync.fileSizeStore += files[i].length();
                // DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros, so a
                // total of 2048.0 shows as "2048".
                fileChooserAsync.onUpdateProgress(
                        new DecimalFormat("#.##").format(fileChooserAsync.fileSizeStore) + " " + context.getString(R.string.uld_msg_analyzing_file));
                getFolderSize(files[i]);
            }
        }
        else {
            fileChooserAsync.fileSizeStore += file.length();
            fileChooserAsync.onUpdateProgress(
                    new DecimalFormat("#.##").format(fileChooserAsync.fileSizeStore) + " " + context.getString(R.string.uld_msg_analyzing_file));
        }
        return fileChooserAsync.fileSizeStore;
    }

    public double getFolderSizeF(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be read; the walk then stops at this
            // branch and returns the total gathered so far.
            if (files == null) {
                return fileChooserAsync.fileSizeStore;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) fileChooserAsync.fileSizeStore += files[i].length();
                fileChooserAsync.onUpdateProgress(
                        new DecimalFormat("#.##").format(fileChooserAsync.fileSizeStore) + " " + context.getString(R.string.uld_msg_analyzing_file));
                getFolderSizeF(files[i]);
            }
        }
        else {
            fileChooserAsync.fileSizeStore += file.length();
            fileChooserAsync.onUpdateProgress(
                    new DecimalFormat("#.##").format(fileChooserAsync.fileSizeStore) + " " + context.getString(R.string.uld_msg_analyzing_file));
        }
        return fileChooserAsync.fileSizeStore;
    }

    /**
     * Picks the largest unit the size reaches and rounds half up to two decimals: 1536 gives "
     * (1.5 KB)", and 5000000 / 1048576 = 4.768... gives " (4.77 MB)". Bytes keep the double form,
     * so 512 gives " (512.0 B)".
     */
    public static String getFileSizeInFormat(double size) {
        if (size >= 0) {
            if (size < 1024) {
                return " (" + size + " B)";
            }
            if (size < 1024 * 1024) {
                return " (" + new BigDecimal(size / 1024).setScale(2, RoundingMode.HALF_UP).doubleValue() + " KB)";
            }
            if (size < 1024 * 1024 * 1024) {
                return " (" + new BigDecimal(size / (1024 * 1024)).setScale(2, RoundingMode.HALF_UP).doubleValue() + " MB)";
            }
            return " (" + new BigDecimal(size / (1024 * 1024 * 1024)).setScale(2, RoundingMode.HALF_UP).doubleValue() + " GB)";
        }
        // Any negative size is shown as " (0 KB)".
        return " (0 KB)";
    }
}
