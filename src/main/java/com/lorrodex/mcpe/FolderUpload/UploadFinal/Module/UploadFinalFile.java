/*
 * Uploads one local file to a BackBlazeB2 bucket on a background thread in three chained
 * asynchronous steps: authorize, fetch an upload URL, then send the file. Each step starts the
 * next from its own success callback, so a failure at any step stops the chain and is reported
 * through errMsg. Progress text goes to the listener as each step begins and ends, and the sending
 * step also reports percentages. The listener must be set before start(), since every step calls
 * it without a null check.
 */
package com.lorrodex.mcpe.FolderUpload.UploadFinal.Module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrodex.mcpe.FolderUtil.network.b2.BackBlazeB2;
import com.lorrodex.mcpe.FolderUtil.network.b2.authorize_account.response.B2AuthResponse;
import com.lorrodex.mcpe.FolderUtil.network.b2.create_bucket.model.BucketType;
import com.lorrodex.mcpe.FolderUtil.network.b2.create_bucket.response.B2CreateBucketResponse;
import com.lorrodex.mcpe.FolderUtil.network.b2.get_upload_url.response.B2GetUploadUrlResponse;
import com.lorrodex.mcpe.FolderUtil.network.b2.upload_file.response.B2UploadFileResponse;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.Variable.Variable;

import java.io.File;

/**
 * Extends Thread, so run() is reached through start(); like any Thread, one instance can be
 * started only once.
 */
public class UploadFinalFile extends Thread {
    private Context context;
    private String category, randomDocumentID, fileType;
    private File file;
    private BackBlazeB2 backBlazeB2;
    private StateListener stateListener;

    /**
     * Returns this so it can be chained between the constructor and start().
     */
    public UploadFinalFile setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    /**
     * Only stores the inputs; nothing runs until start(). The name the file gets in the bucket is
     * built later from category, randomDocumentID and fileType.
     */
    public UploadFinalFile(Context context, String category, String randomDocumentID, File file, String fileType) {
        this.context = context;
        this.category = category;
        this.randomDocumentID = randomDocumentID;
        this.file = file;
        backBlazeB2 = new BackBlazeB2();
        this.fileType = fileType;
    }

    /**
     * Runs on the new thread and calls only the first step; each later step is started from the
     * success callback of the one before.
     */
    @Override
    public void run() {
        B2authenticate();
    }

    private void B2authenticate() {
        stateListener.onProgress(context.getString(R.string.uld_msg_authenticating_server));

        // A null response counts as failure just like onFailed, so getUploadURL only ever receives
        // a non-null auth response.
        backBlazeB2.setOnAuthStateListener(new BackBlazeB2.OnAuthStateListener() {
                    @Override
                    public void onCompleted(B2AuthResponse response) {
                        if (response != null) {
                            stateListener.onProgress(context.getString(R.string.uld_msg_authenticating_server_complete));
                            getUploadURL(response);
                        } else {
                            errMsg();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage, String table) {
                        errMsg();
                    }
                }).authorize();
    }

    private void getUploadURL(B2AuthResponse response) {
        stateListener.onProgress(context.getString(R.string.uld_msg_getting_upload_url));
        // A fresh BackBlazeB2 is used here, and the auth response is passed in instead of being
        // read from the field instance.
        BackBlazeB2 b2 = new BackBlazeB2();
        // The bucket is described from the fixed name and id in Variable with type ALL_PUBLIC, not
        // taken from any response, so every upload goes to that one configured bucket.
        b2.setOnGetUploadUrlStateListener(new BackBlazeB2.OnGetUploadUrlStateListener() {
            @Override
            public void onCompleted(B2GetUploadUrlResponse B2GetUploadUrlResponse) {
                if (B2GetUploadUrlResponse != null)  {
                    stateListener.onProgress(context.getString(R.string.uld_msg_getting_upload_url_complete));
                    uploadSingleFile(B2GetUploadUrlResponse);
                } else {
                    errMsg();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, String table) {
                errMsg();
            }
        }).getUploadUrl(response, new B2CreateBucketResponse(Variable.B2_BUCKET_NAME, Variable.B2_BUCKET_ID,
                BucketType.ALL_PUBLIC));
    }

    /**
     * Final step; onSuccess fires only here, once, with the non-null upload response, handed over
     * on the main thread like errMsg().
     */
    private void uploadSingleFile(B2GetUploadUrlResponse b2GetUploadUrlResponse) {
        BackBlazeB2 b2 = new BackBlazeB2();
        // The target name is category/randomDocumentID/randomDocumentID followed directly by
        // fileType; for example category "A", id "d1" and fileType ".zip" give "A/d1/d1.zip", so
        // fileType must carry its own dot.
        b2.setOnUploadSingleFileStateListener(new BackBlazeB2.OnUploadSingleFileStateListener() {
            @Override
            public void onStarted() {
                stateListener.onProgress(context.getString(R.string.uld_msg_uploading_file_prepare));
            }

            @Override
            public void onProgress(int percentage, long bytes, long total) {
                // Unlike onSuccess and onFailed, progress is not posted to the main thread; it
                // reaches the listener on the thread that delivers this callback, and reads, for
                // example, the uploading text followed by " 42%".
                stateListener.onProgress(context.getString(R.string.uld_msg_uploading_file) + " " + percentage + "%");
            }

            @Override
            public void onCompleted(B2UploadFileResponse b2UploadFileResponse, boolean isCancelled) {
                if (b2UploadFileResponse != null)  {
                    new Handler(Looper.getMainLooper()).post(() -> stateListener.onSuccess(b2UploadFileResponse));
                } else {
                    errMsg();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, String table) {
                errMsg();
            }
        }).uploadSingleFile(file, category.concat("/").concat(randomDocumentID).concat("/").concat(randomDocumentID)
                .concat(fileType), b2GetUploadUrlResponse);
    }

    /**
     * Every failure path maps to one generic string; the B2 error code and message are dropped.
     * It is handed over on the main thread, since the callers show a Toast and close the dialog.
     */
    private void errMsg() {
        new Handler(Looper.getMainLooper()).post(() -> stateListener.onFailed(context.getString(R.string.err_msg_default)));
    }

    /**
     * onSuccess and onFailed arrive on the main thread; onProgress is called directly from the
     * callback thread.
     */
    public interface StateListener {
        void onProgress(String msg);

        void onSuccess(B2UploadFileResponse b2UploadFileResponse);

        void onFailed(String msg);
    }
}
