/*
 * Searches a java.io.File tree depth-first for the first plain file whose name contains a target
 * string. While walking, it adds each visited entry's length to the shared processedFiles counter
 * of the FileChooserAsync and reports progress as processedFiles over totalFiles times one
 * hundred. On a match it stores in betweenFolder the path segment between the starting folder and
 * the matched file.
 */
package com.lorrodex.mcpe.FolderUpload.UploadPublic.FileChooserAsync;

import android.content.Context;

import com.lorrodex.mcpe.FolderUpload.Module.UploadFileModule;
import com.lorrodex.mcpe.R;

import java.io.File;
import java.text.DecimalFormat;

public class FindFileAsync {

    private Context context;
    private UploadFileModule.FileChooserAsync fileChooserAsync;

    public FindFileAsync(UploadFileModule.FileChooserAsync fileChooserAsync, Context context) {
        this.fileChooserAsync = fileChooserAsync;
        this.context = context;
    }

    public boolean findFileInFolder(File dir, String initialFolder, String targetFileName) {
        boolean found = false;

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    fileChooserAsync.processedFiles += file.length();
                    fileChooserAsync.onUpdateProgress(
                            new DecimalFormat("#.##").format(fileChooserAsync.processedFiles/ fileChooserAsync.totalFiles * 100) + "/100% " + context.getString(R.string.uld_msg_analyzing_file));
                    // A true result from any child breaks the loop, so the search stops at the
                    // first match and later siblings are neither visited nor counted in progress.
                    if (findFileInFolder(file, initialFolder, targetFileName)) {
                        found = true;
                        break;
                    }
                }
            }
        } else {
            fileChooserAsync.processedFiles += dir.length();
            fileChooserAsync.onUpdateProgress(
                    new DecimalFormat("#.##").format(fileChooserAsync.processedFiles/ fileChooserAsync.totalFiles * 100) + "/100% " + context.getString(R.string.uld_msg_analyzing_file));
            if (dir.getName().contains(targetFileName)) {
                // For "/data/root/a/b/level.dat" with initialFolder "/data/root" and target
                // "level.dat" this gives "a/b". A file directly inside initialFolder, or one whose
                // name only contains the target, has no "/target" after the opening text, so null
                // comes back and betweenFolder keeps its old value.
                String between = org.apache.commons.lang3.StringUtils.substringBetween(dir.getAbsolutePath(), initialFolder + "/", "/" + targetFileName);
                if (between != null) {
                    fileChooserAsync.betweenFolder = between;
                }
                found = true;
            }
        }

        return found;
    }

}
