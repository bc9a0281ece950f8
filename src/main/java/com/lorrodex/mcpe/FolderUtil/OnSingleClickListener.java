package com.lorrodex.mcpe.FolderUtil;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops taps coming within a second of the last accepted one, so a quick
 * double tap does not run the action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Starting at 0 lets the first tap through, since elapsedRealtime counts from boot.
     */
    private long mLastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        // elapsedRealtime ignores wall clock changes, so changing the time cannot block or double
        // a click.
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = currentClickTime;
        onSingleClick(v);
    }
}
