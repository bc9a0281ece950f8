/*
 * Requests the two storage permissions for a given Activity and shows a non-cancelable
 * Dialog_Permission bottom sheet under a caller-supplied tag.
 */
package com.lorrodex.mcpe.ActivityUtils;

import android.Manifest;
import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.Dialog.Dialog_Permission;

public class PermissionUtils {
    /**
     * The activity receives the user's answer in onRequestPermissionsResult, carrying this code.
     */
    public static final int PERMISSION_STORAGE_CODE = 1000;

    private final Activity activity;

    private final String TAG;

    public PermissionUtils(Activity activity, String TAG) {
        this.activity = activity;
        this.TAG = TAG;
    }

    public void CheckPermission() {
        String[] items = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        activity.requestPermissions(items, PERMISSION_STORAGE_CODE);
    }

    public void open_dialog() {
        Dialog_Permission informationDialog = new Dialog_Permission(activity);
        informationDialog.setCancelable(false);
        // The activity must be an AppCompatActivity, or this cast throws ClassCastException.
        informationDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), TAG);
    }
}
