/*
 * Turns a count into short text: one decimal plus a k, M, B, T, P or E suffix from a thousand up,
 * otherwise a comma-grouped whole number.
 */
package com.lorrodex.mcpe.FolderPublic.Text;

import java.text.DecimalFormat;

public class TextHelper {

    public static String prettyCount(Number number) {

        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};

        long numValue = number.longValue();

        // This is the digit count minus one. For 1500 it gives 3, so base is 1, suffix k is picked
        // and 1500 / 10^3 prints as 1.5k.
        int value = (int) Math.floor(Math.log10(numValue));

        int base = value / 3;

        if (value >= 3 && base < suffix.length) {

            String string = new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];

            return string;

        } else {

            return new DecimalFormat("#,##0").format(numValue);


        }

    }


}
