/*
 * Exercises the SDK's public pieces end to end under Robolectric, against a local event server.
 * The server's URL reaches the SDK through a system property, which is set before anything sends
 * and cleared in the finally block so later tests don't inherit it. Three stages share one
 * application context: a big-text notification built from a push intent, twelve events buffered
 * and flushed through a sender wired from SdkCore's registry and file store, and a deeplink
 * checked and then handed to the observers.
 */
package io.selvedex.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import io.selvedex.sdk.api.ApiConnection;
import io.selvedex.sdk.api.LocalEventServer;
import io.selvedex.sdk.config.EventConfig;
import io.selvedex.sdk.config.PushNotificationConfig;
import io.selvedex.sdk.core.DeeplinkNotifier;
import io.selvedex.sdk.core.DeeplinkValidator;
import io.selvedex.sdk.core.EventBuffer;
import io.selvedex.sdk.core.EventPackageSender;
import io.selvedex.sdk.core.EventSender;
import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.core.SdkCore;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.notification.BigTextNotification;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a caller writes: a styled notification from a push intent, events buffered and flushed to
 * the event server (here the local stand-in), and a deeplink checked. Not part of the normal test
 * run; run it with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalEventServer server = new LocalEventServer()) {
            // Connections read the events URL from this property, so every send in the stages
            // below goes to the local server.
            System.setProperty(ApiConnection.EVENTS_URL_PROPERTY, server.url());

            // 1. A big-text notification from a local push intent.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "com.igaworks.v2.core.pushservice", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            // The style extra picks the big-text class's layout, and bigPushProperties carries the
            // title, text and big text as one JSON string; the printout below reads them back as
            // EXTRA_TITLE and EXTRA_BIG_TEXT.
            Intent push = new Intent("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE")
                    .putExtra("style", "BIG_TEXT_STYLE")
                    .putExtra("bigPushProperties", "{\"title\":\"Weekend sale\",\"contentText\":\"Up to 50% off\","
                            + "\"bigText\":\"Every map and skin, until Sunday.\",\"eventId\":7}");
            // builder is a public field of the notification class; build() turns it into the
            // Notification whose extras are printed.
            Notification notification = new BigTextNotification(context, push, new PushNotificationConfig()).builder.build();
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));

            // 2. Buffer twelve events (packed ten to a package) and flush them to the event server.
            SdkCore core = new SdkCore();
            // The core must be initialized first, because the sender below is wired from its data
            // registry and file store.
            core.init(context, null, null);
            EventSender sender = new EventSender(
                    new EventPackageSender(core.getDataRegistry(), context, core.getFileStore(), core), core.getDataRegistry());
            // The buffer packs events ten to a package and passes each full package to the
            // sender's queue.
            EventBuffer buffer = new EventBuffer(sender, new EventConfig());
            // Twelve events give one full package of ten in the sender's queue and two left in the
            // buffer, as EventPipelineTest asserts.
            for (int level = 1; level <= 12; level++) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("level", level);
                buffer.addEvent(new EventModel("custom:level_up", properties, null, null));
            }
            // sendEvents sends the queued package and then the two-event remainder; the callback
            // runs once per package, so two lines print.
            buffer.sendEvents(result -> System.out.println("package sent: " + result.isSuccess()));
            // Package 1 holds levels 11 and 12, so event index 1 in it is the level-12 event.
            System.out.println("event server got " + server.packages.size() + " packages with "
                    + server.eventCount() + " events; the last: " + server.packages.get(1).getJSONArray("events").get(1));

            // 3. Check a deeplink's ad key (time:campaign) and hand the link to the deeplink observers.
            DeeplinkValidator validator = new DeeplinkValidator(core.getDataRegistry());
            Map<String, Object> link = new HashMap<>();
            // The ad key is "time:campaign" with the current time in milliseconds, so it falls
            // well inside the seven-day limit.
            link.put("abx:deeplink_adkey", System.currentTimeMillis() + ":spring-campaign");
            link.put("abx:deeplink_payload", "mcpe://maps/42");
            // The first check accepts the link and records its key, so the second check on the
            // same link returns true.
            boolean rejected = validator.isUsedOrExpired(link);
            System.out.println("deeplink rejected: " + rejected + "; the same link again rejected: " + validator.isUsedOrExpired(link));
            ObserverHub hub = new ObserverHub();
            hub.observers.add(deeplink -> System.out.println("deeplink delivered: " + deeplink));
            if (!rejected) {
                // Calling run() directly parses the JSON on this thread and passes the deeplink
                // string to each observer in the hub.
                new DeeplinkNotifier(hub, "{\"deeplink\":\"mcpe://maps/42\"}").run();
            }
        } finally {
            // Runs even if a stage throws, so the property never leaks into other tests.
            System.clearProperty(ApiConnection.EVENTS_URL_PROPERTY);
        }
    }
}
