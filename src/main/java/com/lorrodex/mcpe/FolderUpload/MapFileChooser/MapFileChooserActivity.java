/*
 * Lists world folders under a document tree whose URI arrives in the "document_file" intent extra,
 * and lets the user pick one to package for upload. A background thread builds the item list,
 * sorts it and hands it to the adapter; a tap runs FileAsync with the row position. FileAsync
 * copies the chosen tree into external cache under MCPEHUB/UPLOAD/<category>/<category>/<folder
 * name>, zips that copy into <category>.mcworld beside it, deletes the copy and finishes with a
 * result code. The progress dialog is shared by both phases, and fileSizeStore is a running total
 * that the size scans add to.
 */
package com.lorrodex.mcpe.FolderUpload.MapFileChooser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Fragment.Items.MapChooserItem;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;
import com.lorrodex.mcpe.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.io.FilesKt;

public class MapFileChooserActivity extends AppCompatActivity implements MapFileChooserAdapter.OnItemClickListener {

    private StatusBarUtil statusBarUtil;
    private RecyclerView recycler_view_map;
    private ImageView image_view_back;
    private DialogProgressLoading dialog_progress_loading;
    private ArrayList<MapChooserItem> mapChooserItems;
    /**
     * Tree URI taken from the intent; set on the listing thread, not in onCreate's main flow.
     */
    private Uri uri_tree;
    /**
     * Denominator of the listing progress text; it first holds the raw child count, and onCreate
     * then replaces it with the number of kept items.
     */
    private int totalItems;
    private int processedItems;
    /**
     * Upload category from preferences; it names both the cache subfolders and the output archive.
     */
    private String category;
    PREF_UPLOAD _prefUPLOAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_file_chooser);

        statusBarUtil = new StatusBarUtil(this);
        statusBarUtil.setNavigationBarColor(R.color.black, true);
        statusBarUtil.setStatusBarColorByResource(R.color.black, true);
        image_view_back = findViewById(R.id.image_view_back);
        recycler_view_map = findViewById(R.id.recycler_view_map);
        recycler_view_map.setVisibility(View.GONE);
        _prefUPLOAD = new PREF_UPLOAD(this);
        category = _prefUPLOAD.getCategory();
        // Shown while the worlds are listed; the listing thread closes it when done.
        dialog_progress_loading = new DialogProgressLoading(getSupportFragmentManager());
        dialog_progress_loading.showDialog();

        // Listing goes through the content resolver and can be slow, so it runs on a worker
        // thread. Every view change is posted back with runOnUiThread, because Android only allows
        // views to be changed on the main thread.
        new Thread(() -> {
            uri_tree = getIntent().getParcelableExtra("document_file");
            mapChooserItems = getLevelDataFromTreeUri(this, uri_tree);
            totalItems = mapChooserItems.size();
            processedItems = 0;
            runOnUiThread(() -> {
                recycler_view_map.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                // Sorting is done in place before the adapter gets the same list, so adapter
                // positions match indexes into mapChooserItems when FileAsync looks up the tapped
                // item.
                Collections.sort(mapChooserItems, MapChooserItem.daysAgoSort);
                MapFileChooserAdapter mapFileChooserAdapter = new MapFileChooserAdapter(mapChooserItems);
                mapFileChooserAdapter.setOnItemClickListener(this);
                recycler_view_map.setAdapter(mapFileChooserAdapter);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
                recycler_view_map.setVisibility(View.VISIBLE);
                recycler_view_map.startAnimation(animation);
                dialog_progress_loading.closeDialog();
            });
        }).start();

        image_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both branches do the same thing: each child of the tree is probed for levelname.txt and
     * world_icon.jpeg, and an item is added only when levelname.txt exists. The icon URI string is
     * used when present, otherwise "". If reading the name throws IOException, that child is
     * skipped and the counter is not advanced. Example: three folders, one without levelname.txt,
     * gives two items while the label climbs to 3/3.
     */
    public ArrayList<MapChooserItem> getLevelDataFromTreeUri(Context context, Uri treeUri) {
        ArrayList<MapChooserItem> mapData = new ArrayList<>();
        DocumentFile treeFile = DocumentFile.fromTreeUri(context, treeUri);
        totalItems = treeFile.listFiles().length;
        for (DocumentFile file : treeFile.listFiles()) {
            if (file.isDirectory()) {
                DocumentFile filelevelname = file.findFile("levelname.txt");
                DocumentFile fileImage = file.findFile("world_icon.jpeg");
                long fileLastModified = file.lastModified();
                try {
                    if (fileImage != null) {
                        if (filelevelname != null) {
                            mapData.add(new MapChooserItem(getLevelNameFromUri(filelevelname.getUri()), fileImage.getUri().toString(), fileLastModified, file));
                        }
                    } else {
                        if (filelevelname != null) {
                            mapData.add(new MapChooserItem(getLevelNameFromUri(filelevelname.getUri()), "", fileLastModified, file));
                        }
                    }
                    processedItems++;
                    // Built into a local so the lambda captures a fixed value rather than the
                    // changing counter.
                    String s = processedItems + "/" + totalItems + "\n맵 로딩중";
                    runOnUiThread(() -> {
                        dialog_progress_loading.setText(s);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DocumentFile filelevelname = file.findFile("levelname.txt");
                DocumentFile fileImage = file.findFile("world_icon.jpeg");
                long fileLastModified = file.lastModified();
                try {
                    if (fileImage != null) {
                        if (filelevelname != null) {
                            mapData.add(new MapChooserItem(getLevelNameFromUri(filelevelname.getUri()), fileImage.getUri().toString(), fileLastModified, file));
                        }
                    } else {
                        if (filelevelname != null) {
                            mapData.add(new MapChooserItem(getLevelNameFromUri(filelevelname.getUri()), "", fileLastModified, file));
                        }
                    }
                    processedItems++;
                    String s = processedItems + "/" + totalItems + "\n맵 로딩중";
                    runOnUiThread(() -> dialog_progress_loading.setText(s));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mapData;
    }

    /**
     * Lines are joined with no separator, so a file holding "My" and "World" on two lines yields
     * "MyWorld". The reader uses the platform default charset.
     */
    private String getLevelNameFromUri(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        inputStream.close();
        return stringBuilder.toString();
    }

    @Override
    public void onItemClick(int position) {
        // A new task per tap, since an AsyncTask instance can run only once; the position indexes
        // the sorted list.
        FileAsync fileAsync = new FileAsync();
        fileAsync.execute(new Integer[]{position});
    }

    /**
     * Returns the DISPLAY_NAME column of the first row the provider returns for the URI.
     */
    private String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor =
                resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        returnCursor.close();
        return name;
    }

    @Override
    public void onPause() {
        // Closes the loading dialog when the activity leaves the foreground; the dialog helper
        // keeps the isShowing and wasShowing flags that onResume reads.
        if (dialog_progress_loading.isShowing) {
            dialog_progress_loading.closeDialog();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (!dialog_progress_loading.isShowing && dialog_progress_loading.wasShowing) {
            dialog_progress_loading.closeDialog();
        }
        super.onResume();
    }

    /**
     * Running total shared by getFolderSize and getFolderSizeF; it must be zeroed before each scan
     * whose result is used as a total.
     */
    double fileSizeStore = 0.0;

    /**
     * Runs in three phases: size the source tree, copy it into cache, then size and zip the copy.
     * totalFiles and processedFiles drive the percentage text, and failed selects the result code.
     */
    public class FileAsync extends AsyncTask<Integer, String, Void> {

        double totalFiles = 0.0;
        double processedFiles = 0.0;
        boolean failed = false;

        /**
         * For each child, its length is added and then the child is recursed into, so a file child
         * is counted once in the loop and once again in its own leaf call. The copy and zip walks
         * add in the same pattern, so progress ends at 100%. Example: a flat folder with 10- and
         * 30-byte files totals 10+10+30+30 = 80, and the copy also reaches 80.
         */
        public double getFolderSize(DocumentFile dir) {
            if (dir.isDirectory()) {
                DocumentFile[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    fileSizeStore += children[i].length();
                    publishProgress(new DecimalFormat("#.##").format(fileSizeStore) + "개의\n파일 분석중");
                    getFolderSize(children[i]);
                }
            } else {
                fileSizeStore += dir.length();
                publishProgress(new DecimalFormat("#.##").format(fileSizeStore) + "개의\n파일 분석중");
            }
            return (fileSizeStore);
        }

        /**
         * Same scan as getFolderSize but over java.io.File, used on the cached copy before
         * zipping.
         */
        public double getFolderSizeF(File dir) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    fileSizeStore += children[i].length();
                    publishProgress(new DecimalFormat("#.##").format(fileSizeStore) + "개의\n파일 분석중");
                    getFolderSizeF(children[i]);
                }
            } else {
                fileSizeStore += dir.length();
                publishProgress(new DecimalFormat("#.##").format(fileSizeStore) + "개의\n파일 분석중");
            }
            return (fileSizeStore);
        }

        /**
         * Mirrors the source tree into targetLocation, creating directories as needed. Children
         * whose display name is null are skipped, because the name is needed for the target path.
         * Files are streamed through an 8192-byte buffer.
         */
        private void copyDirectoryOneLocationToAnotherLocation(DocumentFile sourceLocation, File targetLocation)
                throws IOException {

            if (sourceLocation.isDirectory()) {

                if (!targetLocation.exists()) {
                    targetLocation.mkdirs();
                }

                DocumentFile[] children = sourceLocation.listFiles();
                for (int i = 0; i < children.length; i++) {
                    processedFiles += children[i].length();
                    publishProgress(new DecimalFormat("#.##").format((processedFiles / totalFiles) * 100) + "/100%\n파일 복사중");
                    if (children[i].getName() != null) {
                        copyDirectoryOneLocationToAnotherLocation(
                                children[i],
                                new File(targetLocation,
                                        Objects.requireNonNull(children[i].getName()))
                        );
                    }
                }
            } else {
                processedFiles += sourceLocation.length();
                publishProgress(new DecimalFormat("#.##").format((processedFiles / totalFiles) * 100) + "/100%\n파일 복사중");
                BufferedInputStream bis = new BufferedInputStream(getContentResolver().openInputStream(sourceLocation.getUri()));
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetLocation));
                byte[] buf = new byte[8192];
                int len;
                while ((len = bis.read(buf)) > 0) {
                    bos.write(buf, 0, len);
                }
                bis.close();
                bos.close();
            }
        }

        /**
         * Only regular files become zip entries, so empty directories are not stored. Entry names
         * are paths relative to srcFolder. Example: src /c/W and file /c/W/db/x give the entry
         * "db/x". The first call passes srcFolder itself, which is a directory, so the substring
         * is never applied to the root.
         */
        private void zipFolder(File srcFolder, File folder, ZipOutputStream zip, byte[] buffer) throws IOException {
            if (!folder.isDirectory()) {
                processedFiles += folder.length();
                publishProgress(new DecimalFormat("#.##").format((processedFiles / totalFiles) * 100) + "/100%\n파일 압축중");
                Log.d("MCPEHUB", new DecimalFormat("#.##").format(processedFiles) + "/" + new DecimalFormat("#.##").format(totalFiles));
                FileInputStream fis = new FileInputStream(folder);

                String name = folder.getAbsolutePath().substring(srcFolder.getAbsolutePath().length() + 1);
                ZipEntry zipEntry = new ZipEntry(name);
                zip.putNextEntry(zipEntry);
                int len;
                while ((len = fis.read(buffer)) > 0) {
                    zip.write(buffer, 0, len);
                }
                // close the InputStream
                fis.close();
                // close the Zip Entry
                zip.closeEntry();
            } else {
                File[] files = folder.listFiles();
                for (int i = 0; i < files.length; i++) {
                    processedFiles += files[i].length();
                    publishProgress(new DecimalFormat("#.##").format((processedFiles / totalFiles) * 100) + "/100%\n파일 압축중");
                    Log.d("MCPEHUB", new DecimalFormat("#.##").format(processedFiles) + "/" + new DecimalFormat("#.##").format(totalFiles));
                    zipFolder(srcFolder, files[i], zip, buffer);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            dialog_progress_loading.showDialog();
        }

        @Override
        protected Void doInBackground(Integer... position) {
            try {
                // Parent folder of both the copy and the .mcworld file; created up front so the
                // archive can be written there later.
                File uri = new File(getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + category + "/");
                if (!uri.exists()) {
                    uri.mkdirs();
                }
                // totalFiles comes from the document tree before the copy, using the same
                // double-count pattern as the copy walk.
                totalFiles = getFolderSize(mapChooserItems.get(position[0]).getDocumentFile());
                processedFiles = 0;
                copyDirectoryOneLocationToAnotherLocation(mapChooserItems.get(position[0]).getDocumentFile(), new File(getExternalCacheDir(), "/MCPEHUB//UPLOAD/" + category + "/" + category + "/" + mapChooserItems.get(position[0]).getDocumentFile().getName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Zeroed because the second scan must not include the first scan's total.
            fileSizeStore = 0.0;
            totalFiles = getFolderSizeF(new File(getExternalCacheDir(), "/MCPEHUB//UPLOAD/" + category + "/" + category + "/" + mapChooserItems.get(position[0]).getDocumentFile().getName()));
            File compressedFile = new File(getExternalCacheDir(), "/MCPEHUB//UPLOAD/" + category + "/" + category + ".mcworld");
            File sourceFolder = new File(getExternalCacheDir(), "/MCPEHUB//UPLOAD/" + category + "/" + category + "/" + mapChooserItems.get(position[0]).getDocumentFile().getName());

            final int BUFFER_SIZE = 0x2000;
            byte[] tempBuffer = new byte[BUFFER_SIZE];
            // create a ZipOutputStream
            ZipOutputStream zip = null;
            try {
                // Only a failure to open the archive sets failed and returns early; IOExceptions
                // in the copy, zip or close steps are just printed, and the task still reports
                // RESULT_OK.
                zip = new ZipOutputStream(new FileOutputStream(compressedFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
                return null;
            }
            processedFiles = 0;

            try {
                zipFolder(sourceFolder, sourceFolder, zip, tempBuffer);
                // After zipping, the copied folder is removed, leaving only <category>.mcworld in
                // the category folder.
                File uri_delete = new File(getExternalCacheDir(), "/MCPEHUB/UPLOAD/" + category + "/" + category);
                if (uri_delete.exists()) {
                    FilesKt.deleteRecursively(uri_delete);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Close the stream
            try {
                // Closing writes the zip's central directory; the archive is not complete until
                // this point.
                zip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... params) {
            dialog_progress_loading.setText(params[0]);
        }

        @Override
        protected void onPostExecute(Void i) {
            // Cleared so onResume does not act on this dialog after the task has closed it.
            dialog_progress_loading.wasShowing = false;
            dialog_progress_loading.closeDialog();
            Intent data = new Intent();
            // The returned Intent carries no data; the caller learns only the result code and must
            // locate the archive by its cache path.
            setResult(failed ? RESULT_CANCELED : RESULT_OK, data);
            finish();
        }
    }
}
