// Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase client):
// an object path in the local folder that FirebaseStorage describes.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public StorageReference child(String name) {
        return new StorageReference(path + "/" + name);
    }

    File file() {
        return new File(FirebaseStorage.root(), path);
    }

    /** Copies the file or content behind the Uri into the folder, reporting progress. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, () -> open(uri), file());
    }

    /** Copies the stored object into the given file, reporting progress. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(this, () -> new FileInputStream(file()), destination);
    }

    /** The stored file's file:// URI; fails while nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        // Settled at once here; the real client asks the server, so its Task completes later.
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
    }

    /**
     * file:// is read directly; other Uris (content:// from pickers) through the application's
     * ContentResolver, as the real client reads them with the app's context.
     */
    private static InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in;
    }
}
