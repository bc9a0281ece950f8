package io.selvedex.sdk.push;

import android.content.Context;
import android.os.Bundle;

import io.selvedex.sdk.helper.NotificationHelper;
import io.selvedex.sdk.utils.CommonUtils;

/**
 * The fields of a remote (FCM/C2DM) push, read from its extras. Push data arrives as strings, so
 * the id and the two flags are parsed; a missing title falls back to the app's label, and missing
 * flags mean vibrate and sound on.
 */
public class AbxRemoteMessageProperties {
    public int notificationId;
    public boolean genVibe;
    public boolean genSound;
    public String title;
    public String body;
    public String bigTextTitle;
    public String bigTextBody;
    public String summaryText;
    public String imageUrl;
    public String largeIconUrl;

    public AbxRemoteMessageProperties(Context context, Bundle extras) {
        // Null extras act as an empty bundle: id 0, both flags on, and the title taken from the
        // app label.
        Bundle data = extras != null ? extras : new Bundle();
        try {
            // An id that is not a number, such as "abc", falls back to 0 just like a missing one.
            notificationId = Integer.parseInt(data.getString("notificationId", "0"));
        } catch (NumberFormatException e) {
            notificationId = 0;
        }
        // Only the text false, in any case, turns a flag off; "0" or "no" leave it on.
        genVibe = !"false".equalsIgnoreCase(data.getString("genVibe"));
        genSound = !"false".equalsIgnoreCase(data.getString("genSound"));
        title = data.getString("title");
        if (CommonUtils.isNullOrEmpty(title)) {
            title = NotificationHelper.getDefaultTitle(context);
        }
        body = data.getString("body");
        bigTextTitle = data.getString("bigTextTitle");
        bigTextBody = data.getString("bigTextBody");
        summaryText = data.getString("summaryText");
        imageUrl = data.getString("imageUrl");
        largeIconUrl = data.getString("largeIconUrl");
    }
}
