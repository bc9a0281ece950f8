package com.lorrodex.mcpe.FolderUtil;

import com.lorrodex.mcpe.FolderPublic.Text.TextHelper;

import java.text.DecimalFormat;

/**
 * Number texts for counters shown on cards and detail screens.
 */
public class PrettyTexter {

    /**
     * Abbreviates a count by powers of a thousand, so 1500 becomes "1.5k", as TextHelper does.
     */
    public static String prettyCount(Number number) {
        return TextHelper.prettyCount(number);
    }

    /**
     * The full count with grouping separators, e.g. 1234567 gives "1,234,567".
     */
    public static String formatter(Number number) {
        // longValue drops any fraction, so 12.9 gives "12". The separator follows the default
        // locale.
        return new DecimalFormat("#,##0").format(number.longValue());
    }
}
