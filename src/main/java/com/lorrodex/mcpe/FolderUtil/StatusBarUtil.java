package com.lorrodex.mcpe.FolderUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours or hides the system bars of one activity. The boolean of the colour setters tells
 * whether the colour is dark: a dark bar gets light icons, a light bar gets dark icons.
 */
public class StatusBarUtil {

    private final Activity activity;

    public StatusBarUtil(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarColorByResource(int colorResource, boolean isDark) {
        Window window = activity.getWindow();
        // The bar colours only apply with this flag set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResource));
        // Dark icons exist from Marshmallow on; before that the icons stay light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag means dark icons, so it is set for a light colour.
            setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !isDark);
        }
    }

    public void setNavigationBarColor(int colorResource, boolean isDark) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorResource));
        // Light navigation bar icons exist from Oreo on. Before that they are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, !isDark);
        }
    }

    /**
     * Makes the status bar transparent and lets the layout run beneath it. The given top view is
     * padded down by the bar's height, so its content stays clear of the bar while its background
     * fills the space behind it.
     */
    public void setStatusBarHide(View topView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content is laid out beneath the status bar, and the insets stay fixed when bars show or
        // hide.
        setSystemUiFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
        // The bar height is added to the existing padding, so calling this twice on the same view
        // pads it twice.
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + getStatusBarHeight(),
                topView.getPaddingRight(), topView.getPaddingBottom());
    }

    /**
     * Converts dp to pixels by the screen density, e.g. 60 dp at density 3.0 gives 180 px.
     */
    public int ConvertDPtoPX(int dp) {
        return ViewMeasureUtil.ConvertDPtoPX(activity, dp);
    }

    private int getStatusBarHeight() {
        // The platform's status_bar_height dimension is used. If the resource is missing the
        // height is 0 and no padding is added.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private void setSystemUiFlag(int flag, boolean on) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Changes only the given flag and keeps the rest, so the status bar and navigation bar
        // settings do not undo each other.
        decorView.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
