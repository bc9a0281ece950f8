/*
 * Base for expanded notifications: the parent constructor prepares the builder, and each
 * subclass's applyStyle then sets the layout on that builder.
 */
package io.selvedex.sdk.notification;

import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.config.PushNotificationConfig;

public abstract class StyledNotification extends NotificationBuilder {
	public StyledNotification(Context context, Intent intent, PushNotificationConfig properties) {
		super(context, intent, properties);
		applyStyle();
	}
	public abstract void applyStyle();
}
