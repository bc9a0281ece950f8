package com.lorrodex.mcpe.FolderUtil;

import java.text.DecimalFormat;

/**
 * Number texts for counters shown on cards and detail screens.
 */
public class PrettyTexter {

    /**
     * Abbreviates a count by powers of a thousand, so 1500 becomes "1.5k" and 2500000 becomes
     * "2.5M"; values under 1000 are printed whole with grouping, as in "999".
     */
    public static String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // Zero gives log10 of -infinity, which casts to Integer.MIN_VALUE, so it fails the value
        // >= 3 test and is printed as "0"; negative numbers behave the same way.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    /**
     * The full count with grouping separators, e.g. 1234567 gives "1,234,567".
     */
    public static String formatter(Number number) {
        return new DecimalFormat("#,##0").format(number.longValue());
    }
}
