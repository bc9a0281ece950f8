// Stand-in for com.google.firebase.storage.FileDownloadTask (Cloud Storage for Firebase client):
// copies a stored object out of the local folder into a file (see FirebaseStorage and StorageTask).
package com.google.firebase.storage;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(StorageReference ref, Callable<InputStream> from, File to) {
        super(ref, from, to);
    }

    @Override
    TaskSnapshot snapshot(long bytesTransferred, long totalByteCount) {
        return new TaskSnapshot(ref, bytesTransferred, totalByteCount);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(StorageReference ref, long bytesTransferred, long totalByteCount) {
            super(ref, bytesTransferred, totalByteCount);
        }
    }
}
