/*
 * Expands a prepared notification into the big-picture layout, using the shared title and summary
 * fields and the bitmap loaded during preparation.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.config.PushNotificationConfig;
import io.selvedex.sdk.helper.NotificationHelper;
import io.selvedex.sdk.utils.CommonUtils;

public class BigPictureNotification extends StyledNotification {

	public BigPictureNotification(Context context, Intent intent, PushNotificationConfig properties) {
		super(context, intent, properties);
	}

	@Override
	public void applyStyle(){
		Notification.BigPictureStyle style = new Notification.BigPictureStyle();
		// The big title is set first and then replaced by the regular title when bigContentTitle
		// is null or empty, so the expanded view always gets a heading.
		style.setBigContentTitle(NotificationHelper.toDisplayText(bigContentTitle));
		if(CommonUtils.isNullOrEmpty(bigContentTitle))
			style.setBigContentTitle(NotificationHelper.toDisplayText(title));
		if (!CommonUtils.isNullOrEmpty(summaryText)) {
			style.setSummaryText(NotificationHelper.toDisplayText(summaryText));
		}
		// bigPicture stays null when no image could be loaded or fetched.
		style.bigPicture(bigPicture);
		builder.setStyle(style);
	}
}
