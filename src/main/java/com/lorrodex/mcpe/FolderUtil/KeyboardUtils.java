package com.lorrodex.mcpe.FolderUtil;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard opens or closes in an activity. The keyboard counts as open when
 * the visible part of the window is more than 100 dp shorter than the root view.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private final static int MAGIC_NUMBER = 100;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final SoftKeyboardToggleListener callback;
    private final View rootView;
    private final float screenDensity;
    /**
     * Null until the first layout pass, so the first pass always reports the current state.
     */
    private Boolean prevValue = null;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        callback = listener;
        // The first child of the content frame is the activity's layout root. The content view
        // must be set before this runs, or getChildAt(0) is null.
        rootView = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        screenDensity = activity.getResources().getDisplayMetrics().density;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * The listener stays attached for as long as the activity's view tree lives.
     */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        // The instance stays reachable through the observer it registers itself with.
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // For example, root 2400 px minus a 1500 px visible frame is 900 px. At density 3 that is
        // 300 dp, over 100, so the keyboard counts as open.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        float dp = heightDiff / screenDensity;
        boolean isVisible = dp > MAGIC_NUMBER;

        // Only a change is reported, apart from the first pass.
        if (callback != null && (prevValue == null || isVisible != prevValue)) {
            prevValue = isVisible;
            callback.onToggleSoftKeyboard(isVisible);
        }
    }
}
