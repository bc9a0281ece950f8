/*
 * Converts dp to whole pixels by the display density, rounded: at density 2.75, 50 dp gives 138
 * px.
 */
package com.lorrodex.mcpe.FolderUtil;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewMeasureUtil {

    public static int ConvertDPtoPX(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) Math.round(dp * displayMetrics.density);
    }
}
