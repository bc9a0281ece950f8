package io.selvedex.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * A random UUID whose first 8 hex digits are the given time's seconds, so ids sort by time.
     */
    public static String randomUUIDWithCurrentTime(long timeMillis) {
        String random = UUID.randomUUID().toString();
        // Seconds, masked to 32 bits and padded to 8 hex digits, replace the UUID's first group.
        // E.g. 1700000000000 ms gives "6553f100", and the rest stays random.
        return String.format(Locale.US, "%08x", (timeMillis / 1000) & 0xffffffffL) + random.substring(8);
    }

    /**
     * The time in UTC as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getCurrentUTCInDBFormat(long timeMillis) {
        // A fresh formatter on each call, since SimpleDateFormat instances are not thread-safe to
        // share.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }
}
