package io.selvedex.sdk.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class NotificationHelper {
    private NotificationHelper() {
    }

    /**
     * Text as a notification shows it; null shows as empty.
     */
    public static CharSequence toDisplayText(String text) {
        // Gives an empty string, not null, so callers can set the result as notification text
        // directly.
        return text == null ? "" : text;
    }

    /**
     * The app's label, used when a push has no title.
     */
    public static String getDefaultTitle(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Updates an existing PendingIntent of the same request code; immutable where Android asks for
     * a mutability flag (API 23 and up).
     */
    public static int getPendingIntentFlags(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23; on older versions the flag is left out.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
