/*
 * Builds an Android notification from the SDK's push configuration and the intent that delivered
 * the push. The constructor runs prepare() once, which reads priority, visibility, brand color and
 * icons from the configuration and then branches on the intent action. Remote-message actions take
 * their text, flags and image URLs from the extras. The client push action instead parses a
 * style-specific JSON string. An unknown action, or a local push with an empty or unknown style,
 * returns before any builder is created. Otherwise the builder is configured, and subclasses add
 * an expanded style afterwards through the shared public fields.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.PushNotificationConfig;
import io.selvedex.sdk.helper.NotificationHelper;
import io.selvedex.sdk.push.AbxRemoteMessageProperties;
import io.selvedex.sdk.push.BigPicturePushProperties;
import io.selvedex.sdk.push.BigTextPushProperties;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.HttpConnectionUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBuilder {
	public Context context;
	public Intent intent;
	public PushNotificationConfig properties;
	public Notification.Builder builder;
	public String title;
	public String contentText;
	public String summaryText;
	public String bigContentTitle;
	public String bigText;
	/**
	 * Doubles as the PendingIntent request code, so pushes with different ids keep separate tap
	 * intents.
	 */
	public int notificationId;
	/**
	 * Zero means no brand color; see hasColor.
	 */
	public int color = 0;
	public Bitmap bigPicture;
	public Bitmap largeIcon;
	/**
	 * Both flags default to on, and only the remote-message branch can turn them off.
	 */
	public boolean vibrate = true;
	public boolean sound = true;
	public int priority;
	public int visibility;

	/**
	 * Drawable resource id for the status-bar icon; -1 when the app's own icon could not be
	 * resolved.
	 */
	public int smallIcon;

	public NotificationBuilder(Context context, Intent intent, PushNotificationConfig properties) {
		this.context = context;
		this.intent = intent;
		this.properties = properties;
		prepare();
	}

	public void prepare() {
		priority = properties.notificationProperties.getPriority();
		visibility = properties.notificationProperties.getVisibility();
		color = properties.notificationProperties.getARGB();

		// The app icon is resolved first so it remains the fallback when the configured name is
		// empty or names no drawable.
		int icon = getDefaultSmallIcon();
		String resName = properties.notificationProperties.getSmallIconName();
		if (!CommonUtils.isNullOrEmpty(resName)) {
			int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so only positive ids are
			// used.
			if (resId > 0) {
				icon = resId;
			} else {
				icon = getDefaultSmallIcon();
			}
		}
		smallIcon = icon;
		String largeIconName = properties.notificationProperties.getLargeiconName();
		if (CommonUtils.isNullOrEmpty(largeIconName)) {
			largeIcon = null;
		} else {
			// A large icon from the configuration can later be replaced by one downloaded for a
			// remote message.
			largeIcon = getImageResource(context, largeIconName);
			AbxLog.d("large icon name : " + largeIconName, false);
		}

		String intentAction = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intentAction) || "com.google.android.fcm.intent.RECEIVE".equals(intentAction)) {
			AbxRemoteMessageProperties remoteMessageProperties = new AbxRemoteMessageProperties(context, intent.getExtras());
			this.notificationId = remoteMessageProperties.notificationId;
			this.vibrate = remoteMessageProperties.genVibe;
			this.sound = remoteMessageProperties.genSound;
			this.title = remoteMessageProperties.title;
			this.contentText = remoteMessageProperties.body;
			this.bigContentTitle = remoteMessageProperties.bigTextTitle;
			this.bigText = remoteMessageProperties.bigTextBody;
			this.summaryText = remoteMessageProperties.summaryText;

			// The image URL is fetched here, so the big-picture bitmap is ready before any style
			// is applied.
			String imgUrl = remoteMessageProperties.imageUrl;
			if (!CommonUtils.isNullOrEmpty(imgUrl)) {
				this.bigPicture = HttpConnectionUtils.getBitmapFromURL(imgUrl, 0);
			}

			String iconUrl = remoteMessageProperties.largeIconUrl;
			if (!CommonUtils.isNullOrEmpty(iconUrl)) {
				// A remote large-icon URL takes precedence over the configured large icon resolved
				// above.
				this.largeIcon = HttpConnectionUtils.getBitmapFromURL(iconUrl, 0);
			}

		} else if ("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(intentAction)) {
			// Local pushes name their layout in the "style" extra and carry the matching
			// properties as a JSON string in a second extra.
			Bundle bundleData = intent.getExtras();
			String style = bundleData.getString("style");
			if (CommonUtils.isNullOrEmpty(style)) {
				AbxLog.d("style is empty", false);
				return;
			}

			if ("BIG_TEXT_STYLE".equals(style)) { //Big Text Style
				String jsonStr = intent.getExtras().getString("bigPushProperties");
				if (CommonUtils.isNullOrEmpty(jsonStr)) {
					AbxLog.e("ERROR :: notification properties is empty", false);
				} else {
					BigTextPushProperties bigTextPushProperties = new BigTextPushProperties();
					// If parsing fails, the freshly constructed properties object is used as is,
					// and an empty title then falls back to the default title.
					try {
						JSONObject json = new JSONObject(jsonStr);
						bigTextPushProperties = bigTextPushProperties.setFromJSONObject(json);
					} catch (JSONException e) {
						AbxLog.e("ERROR :: bigTextPushProperties parsing is failed", false);
					}
					String temp = bigTextPushProperties.getTitle();
					this.title = CommonUtils.isNullOrEmpty(temp) ? NotificationHelper.getDefaultTitle(context) : temp;
					this.contentText = bigTextPushProperties.getContentText();
					this.summaryText = bigTextPushProperties.getSummaryText();
					this.bigContentTitle = bigTextPushProperties.getBigContentTitle();
					this.bigText = bigTextPushProperties.getBigText();
					this.notificationId = bigTextPushProperties.getEventId();
					// Local pushes always request sound and vibration, whatever the configuration
					// says.
					this.sound = true;
					this.vibrate = true;
				}
			} else if ("BIG_PICTURE_STYLE".equals(style)) { //Big Picture Style
				String jsonStr = intent.getExtras().getString("bigPictureProperties");
				if (CommonUtils.isNullOrEmpty(jsonStr)) {
					AbxLog.e("ERROR :: notification properties is empty", false);
				} else {
					BigPicturePushProperties bigPictureLN = new BigPicturePushProperties();
					try {
						JSONObject json = new JSONObject(jsonStr);
						bigPictureLN = bigPictureLN.setFromJSONObject(json);
					} catch (JSONException e) {
						AbxLog.e("ERROR :: bigPicturePushProperties parsing is failed", false);
					}
					String temp = bigPictureLN.getTitle();
					this.title = CommonUtils.isNullOrEmpty(temp) ? NotificationHelper.getDefaultTitle(context) : temp;
					this.contentText = bigPictureLN.getContentText();
					this.summaryText = bigPictureLN.getSummaryText();
					this.bigContentTitle = bigPictureLN.getBigContentTitle();
					this.notificationId = bigPictureLN.getEventId();
					this.sound = true;
					this.vibrate = true;

					// A positive resource id is decoded from the app's raw resources, a negative
					// one only logs a warning and leaves the picture null, and zero falls through
					// to the URL.
					int resId = bigPictureLN.getResourceId();
					if (resId != 0) {
						Bitmap bmp = null;
						if (resId > 0) {
							try {
								Resources res = context.getResources();
								InputStream is = res.openRawResource(resId);
								bmp = BitmapFactory.decodeStream(is);
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										AbxLog.e("Exception : get image resource : " , e, true);
									}
								}
							} catch (Exception ex) {
								AbxLog.e("Exception : Can't get a image.. id = " + resId, ex, true);
							}
						} else {
							AbxLog.w("ERROR : Can't get a image.. id = " + resId, true);
						}
						// Any failure above leaves bmp null, so the style gets no picture rather
						// than an exception.
						bigPicture = bmp;
					} else {
						String imgUrl = bigPictureLN.getBigPictureUrl();
						if (CommonUtils.isNullOrEmpty(imgUrl)) {
							AbxLog.e("ERROR :: imgUrl is empty", false);
						} else {
							bigPicture = HttpConnectionUtils.getBitmapFromURL(imgUrl, 0);
						}
					}
				}
			} else {
				AbxLog.d("Doesn't match with local notification style", false);
				return;
			}
		} else {
			AbxLog.d("Doesn't match with notification style", false);
			return;
		}

		// On API levels below 26 this channel-less builder is the one used.
		builder = new Notification.Builder(context);
		// Without the notification channel only title, text and icons are applied
		setup:
		{
			// On API 26 and above the fixed channel must already exist. When it does not, break
			// setup skips priority, color, sound, vibration and the tap intent, and only the
			// title, text and icons below are set.
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationChannel nc = nm.getNotificationChannel("com.igaworks.v2.core.pushservice");
				if (nc != null) {
					builder = new Notification.Builder(context, "com.igaworks.v2.core.pushservice");
				} else {
					AbxLog.e("notificationChannel is not exist. channel name: com.igaworks.v2.core.pushservice", false);
					break setup;
				}
			}
			builder.setPriority(priority);
			builder.setVisibility(visibility);

			if (hasColor(color)) {
				builder.setColor(color);
				AbxLog.d("Use custom brand color. Color : " + color, false);
			}

			// Auto-cancel removes the notification once the user taps it.
			builder.setAutoCancel(true);
			if (sound) {
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			if (vibrate) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}

			builder.setShowWhen(true);

			// Set a Intent
			{
				// Tapping reopens the app's launcher activity, carrying the original push extras
				// with it.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				intent.putExtras(this.intent.getExtras());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String action = this.intent.getAction();
				// The new action tells the launched app whether a local or a remote push was
				// opened.
				if ("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(action)) {
					intent.setAction("com.igaworks.v2.core.pushServiceImplement.LOCAL_PUSH_OPEN_CLICKED");
				} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.android.fcm.intent.RECEIVE".equals(action)) {
					intent.setAction("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED");
				}
				// The notificationId request code keeps PendingIntents of different pushes from
				// replacing each other.
				PendingIntent pi = PendingIntent.getActivity(context, notificationId, intent,
						NotificationHelper.getPendingIntentFlags(context));
				builder.setContentIntent(pi);
			}
		}

		// These lines run on every path that reaches the builder, including when the channel is
		// missing.
		builder.setContentTitle(NotificationHelper.toDisplayText(title));
		builder.setContentText(NotificationHelper.toDisplayText(contentText));

		builder.setSmallIcon(smallIcon);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
	}

	/**
	 * Finds the app's own package through its launch intent, reads its ApplicationInfo and returns
	 * the icon resource id. It returns -1 if the package lookup throws NameNotFoundException.
	 */
	public final int getDefaultSmallIcon() {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String packageName = launchIntent.getComponent().getPackageName();

		int smallIcon = -1;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			packageManager.getResourcesForApplication(applicationInfo);
			smallIcon = applicationInfo.icon;
			AbxLog.d("A default small icon is set", false);
		} catch (PackageManager.NameNotFoundException e) {
			AbxLog.e(e, true);
		}
		return smallIcon;
	}

	/**
	 * Turns a drawable name into a Bitmap by stripping any extension, looking the name up as a
	 * drawable and decoding its raw resource stream. It returns null for a null context, an empty
	 * or null name, an unknown name or any exception.
	 */
	private Bitmap getImageResource(Context context, String file) {
		Bitmap bitmap = null;

		if (context == null || file == null || file.equals(""))
			return bitmap;

		try {
			int resource;
			if (file.contains(".")) {
				// file name with extension.
				String tempStr = file.substring(0, file.lastIndexOf("."));
				AbxLog.d("getImageResource file name: " + file + " --> " + tempStr, true);
				resource = context.getResources().getIdentifier(tempStr, "drawable", context.getPackageName());
			} else {
				// file name without extension. ex) push_logo
				resource = context.getResources().getIdentifier(file, "drawable", context.getPackageName());
			}

			// A zero id means no drawable matched, and the bitmap stays null.
			if(resource > 0) {
				InputStream is = context.getResources().openRawResource(resource);
				bitmap = BitmapFactory.decodeStream(is);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						AbxLog.e(e, true);
					}
				}
			}
		} catch (Exception e) {
			AbxLog.e(e, true);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * A color of 0 counts as unset, so fully transparent black can never be applied as a brand
	 * color.
	 */
	public final boolean hasColor(int color) {
		return color != 0;
	}
}
