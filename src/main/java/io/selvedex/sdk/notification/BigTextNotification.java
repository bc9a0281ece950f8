/*
 * Expands a prepared notification into the big-text layout, filling the expanded title, body and
 * summary from fields set during preparation.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.config.PushNotificationConfig;
import io.selvedex.sdk.helper.NotificationHelper;
import io.selvedex.sdk.utils.CommonUtils;

public class BigTextNotification extends StyledNotification {

	public BigTextNotification(Context context, Intent intent, PushNotificationConfig properties) {
		super(context, intent, properties);
	}

	@Override
	public void applyStyle(){
		Notification.BigTextStyle style = new Notification.BigTextStyle();

		// The regular title replaces an empty or null bigContentTitle, the same fallback the
		// big-picture style uses.
		style.setBigContentTitle(NotificationHelper.toDisplayText(bigContentTitle));
		if(CommonUtils.isNullOrEmpty(bigContentTitle)) {
			style.setBigContentTitle(NotificationHelper.toDisplayText(title));
		}

		// Empty big text is not passed on, so the style keeps whatever default the platform shows.
		if (!CommonUtils.isNullOrEmpty(bigText)) {
			style.bigText(NotificationHelper.toDisplayText(bigText));
		}

		if (!CommonUtils.isNullOrEmpty(summaryText)) {
			style.setSummaryText(NotificationHelper.toDisplayText(summaryText));
		}
		builder.setStyle(style);
	}
}
