// Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage for Firebase client):
// objects are files in a local folder, named by the system property "standin.storage.dir"
// (default: <java.io.tmpdir>/standin-storage; read in root() only). The object "MAPS/abc/x.webp"
// is the file <folder>/MAPS/abc/x.webp. Download URLs are the file:// URIs of those files, which
// Glide loads as they are; getReferenceFromUrl takes them back, and also "gs://<bucket>/<path>"
// (any bucket name) for prepared data.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }

    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if ("gs".equals(uri.getScheme()) && uri.getPath() != null) {
            return new StorageReference(uri.getPath());
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            try {
                String root = root().getCanonicalPath() + File.separator;
                String file = new File(uri.getPath()).getCanonicalPath();
                if (file.startsWith(root)) return new StorageReference(file.substring(root.length()));
            } catch (IOException ignored) {
                // not a path under the folder: rejected below
            }
        }
        throw new IllegalArgumentException("Not a storage URL of this stand-in: " + url);
    }

    static File root() {
        String dir = System.getProperty("standin.storage.dir");
        return dir != null && !dir.isEmpty() ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "standin-storage");
    }
}
