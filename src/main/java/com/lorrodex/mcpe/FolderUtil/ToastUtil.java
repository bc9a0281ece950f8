/*
 * Builds a toast that shows an icon to the left of its message by rearranging the toast's default
 * view.
 */
package com.lorrodex.mcpe.FolderUtil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Changes the toast only when getView returns a LinearLayout whose single child is a TextView;
     * any other view, null included, leaves a plain text toast. The icon is 25 dp square with a 15
     * dp right margin, converted by density and rounded with + 0.5, so density 2.0 gives 50 px and
     * 30 px. Adding it at index 0 in a horizontal layout places it before the text, both centered
     * vertically.
     */
    public static Toast makeImageToast(Context context, int drawableConstantID, CharSequence stringContent, int duration) {
        Toast toast = Toast.makeText(context, stringContent, duration);
        View view = toast.getView();
        LinearLayout linearLayout = null;
        TextView textView = null;
        if (view instanceof LinearLayout) {
            linearLayout = (LinearLayout) view;
            if (linearLayout.getChildCount() == 1) {
                View child = linearLayout.getChildAt(0);
                textView = (child instanceof TextView) ? (TextView) child : null;
            }
        }

        if (linearLayout != null && textView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;

            float scale = context.getResources().getDisplayMetrics().density;
            int dest = (int) (25 * scale + 0.5f);
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(dest, dest);

            int paddingSixteenDp = (int) (15 * scale + 0.5f);
            imageLp.setMargins(0, 0, paddingSixteenDp, 0);
            imageLp.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(drawableConstantID);
            imageView.setLayoutParams(imageLp);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(imageView, 0);
        }

        return toast;
    }

}
