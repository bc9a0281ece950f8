// Stand-in for com.google.firebase.storage.StorageTask (Cloud Storage for Firebase client): one
// copy between the local folder (see FirebaseStorage) and a file. The copy runs on the main
// thread once the caller's chain of listeners is attached: progress listeners hear every 64 KB,
// then the success or failure listeners run, on the main thread as with the real client.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class StorageTask<T extends StorageTask.SnapshotBase> extends Task<T> {

    private static final int CHUNK = 64 * 1024;

    final StorageReference ref;
    private final TaskCompletionSource<T> source = new TaskCompletionSource<>();
    private final Task<T> task = source.getTask();
    private final List<OnProgressListener<? super T>> progressListeners = new ArrayList<>();

    StorageTask(StorageReference ref, Callable<InputStream> from, File to) {
        this.ref = ref;
        // The copy is posted to the main looper and runs on the main thread, unlike the real
        // client, which moves bytes on its own background threads; the caller's listeners still
        // run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            try (InputStream in = from.call()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[CHUNK];
                // The whole source is read into memory before anything is written, so progress
                // comes only from the writing loop below, unlike the real client, which reports
                // progress as bytes move to or from the server.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                byte[] all = bytes.toByteArray();
                File parent = to.getAbsoluteFile().getParentFile();
                if (parent != null) parent.mkdirs();
                try (OutputStream out = new FileOutputStream(to)) {
                    int done = 0;
                    do {
                        int n = Math.min(CHUNK, all.length - done);
                        out.write(all, done, n);
                        done += n;
                        T snapshot = snapshot(done, all.length);
                        for (OnProgressListener<? super T> l : new ArrayList<>(progressListeners)) l.onProgress(snapshot);
                    } while (done < all.length);
                }
                source.setResult(snapshot(all.length, all.length));
            } catch (Exception e) {
                source.setException(e);
            }
        });
    }

    abstract T snapshot(long bytesTransferred, long totalByteCount);

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public T getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public boolean isCanceled() {
        // This stub has no cancel, pause or resume, unlike the real StorageTask, so this stays
        // false.
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    /** What the progress and success listeners receive. */
    public static class SnapshotBase {

        private final StorageReference ref;
        private final long bytesTransferred;
        private final long totalByteCount;

        SnapshotBase(StorageReference ref, long bytesTransferred, long totalByteCount) {
            this.ref = ref;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public StorageReference getStorage() {
            return ref;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
