/*
 * Builds styled notifications from the Intents that arrive for a local push and for a remote push,
 * then checks the built Notification's extras, colour, channel and tap action. The local push
 * carries its texts as one JSON string, while the remote push carries flat string extras, and each
 * test shows which fields fill the title, text, big title and summary. The notification channel is
 * registered before every test, and the content intent is read back through Robolectric's
 * PendingIntent shadow.
 */
package io.selvedex.sdk.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.config.PushNotificationConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Styled notifications built from local and remote push intents.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The channel id both tests expect on the built notification.
     */
    private static final String CHANNEL = "com.igaworks.v2.core.pushservice";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the channel exists whenever a builder sets it.
     */
    @Before
    public void createChannel() {
        context.getSystemService(NotificationManager.class)
                .createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * String.valueOf turns a missing extra into the text "null" instead of throwing, so a missing
     * field shows up as a plain assertion failure.
     */
    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void bigTextFromALocalPush() throws Exception {
        // A local push packs title, content text, big text and eventId into one JSON string under
        // "bigPushProperties".
        Intent push = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE")
                .putExtra("style", "BIG_TEXT_STYLE")
                .putExtra("bigPushProperties", new JSONObject().put("title", "Sale").put("contentText", "Up to 50%")
                        .put("bigText", "All week long").put("eventId", 7).toString());
        PushNotificationConfig config = new PushNotificationConfig();
        // The ARGB value from the config becomes the notification's accent colour, checked below.
        config.notificationProperties.argb = 0xFF336699;

        // The builder's inner builder is built directly, so nothing is posted to the
        // NotificationManager.
        Notification n = new BigTextNotification(context, push, config).builder.build();
        assertEquals(CHANNEL, n.getChannelId());
        assertEquals("Sale", text(n, Notification.EXTRA_TITLE));
        assertEquals("Up to 50%", text(n, Notification.EXTRA_TEXT));
        assertEquals("All week long", text(n, Notification.EXTRA_BIG_TEXT));
        assertEquals("Sale", text(n, Notification.EXTRA_TITLE_BIG)); // no big title: the title
        assertEquals(0xFF336699, n.color);
        // A local push opens through the LOCAL_PUSH_OPEN_CLICKED action, while the remote test
        // expects REMOTE_PUSH_OPEN_CLICKED.
        assertEquals("com.igaworks.v2.core.pushServiceImplement.LOCAL_PUSH_OPEN_CLICKED",
                shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void bigPictureFromARemotePush() {
        // No title extra is given, so the test expects the application label as the title.
        Intent push = new Intent("com.google.android.fcm.intent.RECEIVE")
                .putExtra("notificationId", "12")
                .putExtra("body", "Your map is ready")
                .putExtra("bigTextTitle", "Download finished")
                .putExtra("summaryText", "Maps");

        NotificationBuilder builder = new BigPictureNotification(context, push, new PushNotificationConfig());
        Notification n = builder.builder.build();
        // The string extra "12" is parsed into the integer id 12.
        assertEquals(12, builder.notificationId);
        assertEquals(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(), text(n, Notification.EXTRA_TITLE));
        assertEquals("Your map is ready", text(n, Notification.EXTRA_TEXT));
        assertEquals("Download finished", text(n, Notification.EXTRA_TITLE_BIG));
        assertEquals("Maps", text(n, Notification.EXTRA_SUMMARY_TEXT));
        // EXTRA_TEMPLATE names the style class, which shows BigPictureStyle was applied even
        // though the intent has no picture extra.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED",
                shadowOf(n.contentIntent).getSavedIntent().getAction());
    }
}
