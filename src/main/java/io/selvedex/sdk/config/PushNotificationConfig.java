package io.selvedex.sdk.config;

import android.app.Notification;

/**
 * How pushed notifications look: priority, visibility, brand colour (0 = none) and the drawable
 * names of the small and large icons (empty = the app icon / none).
 */
public class PushNotificationConfig {

    public static class NotificationProperties {
        /**
         * Notification priority constants are deprecated from API 26 on, where the channel's
         * importance applies instead.
         */
        public int priority = Notification.PRIORITY_DEFAULT;
        public int visibility = Notification.VISIBILITY_PRIVATE;
        /**
         * 0 stands for no brand colour.
         */
        public int argb = 0;
        public String smallIconName;
        public String largeIconName;

        public int getPriority() {
            return priority;
        }

        public int getVisibility() {
            return visibility;
        }

        public int getARGB() {
            return argb;
        }

        public String getSmallIconName() {
            return smallIconName;
        }

        public String getLargeiconName() {
            return largeIconName;
        }
    }

    public final NotificationProperties notificationProperties = new NotificationProperties();
}
