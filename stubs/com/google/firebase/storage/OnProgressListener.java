// Stand-in for com.google.firebase.storage.OnProgressListener (Cloud Storage for Firebase
// client): hears a StorageTask's progress on the main thread.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
