package com.lorrodex.mcpe.FolderUtil;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs an action that reads the user's images once the app may read them: at once when the
 * permission is already granted, otherwise after the user grants it in the system dialog. A
 * refusal runs nothing.
 */
public class PermissionChecker {

    public interface permissionResultListener {
        void onGranted();
    }

    /**
     * Each request gets its own registry key, so overlapping requests do not replace each other's
     * callback.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public void setOnPermission(permissionResultListener listener) {
        // Android 13 split the storage permission; images are read with READ_MEDIA_IMAGES there.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onGranted();
        } else if (activity instanceof ComponentActivity) {
            // Registered on the activity's registry directly, so it can be asked from a click at
            // any time; the launcher is released once the answer arrives.
            ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "PermissionChecker#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestPermission(),
                    granted -> {
                        // Released before the listener runs, so the key is freed even if the
                        // listener throws.
                        launcher[0].unregister();
                        if (granted) {
                            listener.onGranted();
                        }
                    });
            launcher[0].launch(permission);
        } else {
            // Without a result registry the answer goes to the activity's
            // onRequestPermissionsResult with request code 0, and the listener is not run here.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }
}
