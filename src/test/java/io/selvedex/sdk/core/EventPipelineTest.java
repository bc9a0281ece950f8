/*
 * Checks the event path from EventBuffer through EventSender to the local server. Each test builds
 * a fresh SdkCore and a sender wired from its registry and file store; the buffer packs events ten
 * to a package, and the sender queues packages, sends them, requeues failures and can save and
 * restore its queue. Sends run on the calling thread here, so assertions follow calls directly.
 * Later tests cover immediate events, the three-package upload threshold, the timer, and the
 * 1000-event cap on a restored queue.
 */
package io.selvedex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.selvedex.sdk.api.ApiConnection;
import io.selvedex.sdk.api.LocalEventServer;
import io.selvedex.sdk.config.EventConfig;
import io.selvedex.sdk.data.EventPackage;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.domain.model.Result;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Events buffered, packed by ten, queued, persisted and sent to the (stand-in) event server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPipelineTest {
    private LocalEventServer server;
    private SdkCore core;
    private EventSender sender;
    private EventBuffer buffer;
    /**
     * Collects one send result per package, in the order the callbacks arrive.
     */
    private final List<Result<Empty>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalEventServer();
        System.setProperty(ApiConnection.EVENTS_URL_PROPERTY, server.url());
        Context context = RuntimeEnvironment.getApplication();
        core = new SdkCore();
        core.init(context, null, null);
        // Same wiring as the SDK example, so the sender shares the core's data registry.
        sender = new EventSender(new EventPackageSender(core.getDataRegistry(), context, core.getFileStore(), core),
                core.getDataRegistry());
        buffer = new EventBuffer(sender, new EventConfig());
    }

    @After
    public void tearDown() {
        EventUploadTimer.getInstance().cancelTimer();
        System.clearProperty(ApiConnection.EVENTS_URL_PROPERTY);
        server.close();
    }

    private static EventModel event(String name) {
        return new EventModel(name, null, null, null);
    }

    @Test
    public void bufferPacksTenPerPackageAndSendsThemAll() throws Exception {
        for (int i = 0; i < 12; i++) {
            buffer.addEvent(event("custom:e" + i));
        }
        // Twelve events: the first ten form a package handed to the sender's queue, and the last
        // two wait in the buffer.
        assertEquals(1, sender.packageQueue.size());
        assertEquals(2, buffer.eventBuffer.size());

        // sendEvents sends the queued package, then the two buffered events as a second package.
        buffer.sendEvents(results::add);
        assertEquals(2, server.packages.size());
        assertEquals(10, server.packages.get(0).getJSONArray("events").length());
        // The second package holds e10 and e11, so index 1 is e11.
        assertEquals("custom:e11", server.packages.get(1).getJSONArray("events").getJSONObject(1).getString("name"));
        assertTrue(results.get(0).isSuccess() && results.get(1).isSuccess());
        assertTrue(sender.packageQueue.isEmpty());
    }

    @Test
    public void immediateEventSendsAtOnceAndFailedSendsStayQueued() {
        // Listing abx:purchase as immediate makes adding it send at once, together with the
        // buffered custom:view, so the server gets 2 events.
        buffer.eventConfig.immediateEvents.add("abx:purchase");
        buffer.addEvent(event("custom:view"));
        buffer.addEvent(event("abx:purchase"));
        assertEquals(2, server.eventCount());

        // Without the URL setting there is no connection: the package goes back to the queue.
        System.clearProperty(ApiConnection.EVENTS_URL_PROPERTY);
        // With the property cleared, the send fails and the package goes back to the sender's
        // queue instead of being lost.
        buffer.addEvent(event("custom:offline"));
        buffer.sendEvents(results::add);
        assertFalse(results.get(0).isSuccess());
        assertEquals(1, sender.packageQueue.size());

        System.setProperty(ApiConnection.EVENTS_URL_PROPERTY, server.url());
        // Once the URL is back, flushNow resends the queued package, which brings the count to 3
        // and empties the queue.
        buffer.flushNow();
        assertEquals(3, server.eventCount());
        assertTrue(sender.packageQueue.isEmpty());
    }

    @Test
    public void uploadIfReadySendsFromThreePackagesAndTimerTicks() throws Exception {
        for (int i = 0; i < 2; i++) {
            sender.enqueuePackage(new EventPackage(new LinkedList<>(List.of(event("custom:a" + i)))));
        }
        // Two queued packages are below the threshold, so nothing is sent; the third makes
        // uploadIfReady send all three.
        buffer.uploadIfReady();
        assertEquals(0, server.packages.size());
        sender.enqueuePackage(new EventPackage(new LinkedList<>(List.of(event("custom:a2")))));
        buffer.uploadIfReady();
        assertEquals(3, server.packages.size());

        EventUploadTimer timer = new EventUploadTimer();
        // A 20 ms interval lets the latch see two ticks quickly, which shows the timer repeats
        // rather than firing once.
        timer.uploadIntervalMillis = 20;
        CountDownLatch ticks = new CountDownLatch(2);
        timer.addObserver(v -> ticks.countDown());
        timer.startTimer();
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        timer.cancelTimer();
    }

    @Test
    public void restoredQueueKeepsTheNewest1000EventsInPackagesOfTen() {
        // This sender never calls its listener, so every package stays queued.
        IPackageSender holdAll = (p, listener) -> {
        };
        EventSender first = new EventSender(holdAll, core.getDataRegistry());
        for (int i = 0; i < 1203; i++) {
            first.enqueuePackage(new EventPackage(new LinkedList<>(List.of(event("custom:e" + i)))));
        }
        // Saves 1203 one-event packages through the shared registry.
        first.saveUnsentPackages();

        EventSender restored = new EventSender(holdAll, core.getDataRegistry());
        // The restored sender loads the saved queue when it is built: the newest 1000 events, e203
        // to e1202, repacked ten to a package, make 100 packages.
        assertEquals(100, restored.packageQueue.size());
        // 1203 - 1000 = 203, so the oldest event kept is e203.
        assertEquals("custom:e203", restored.packageQueue.getFirst().events.peek().name);
        assertEquals(10, restored.packageQueue.getLast().events.size());

        LinkedList<EventModel> events = new LinkedList<>();
        for (int i = 0; i < 25; i++) {
            events.add(event("custom:s" + i));
        }
        // Splitting one 25-event package gives packages of 10, 10 and 5.
        LinkedList<EventPackage> split = restored.splitIntoPackages(new LinkedList<>(List.of(new EventPackage(events))));
        assertEquals(List.of(10, 10, 5), List.of(split.get(0).events.size(), split.get(1).events.size(), split.get(2).events.size()));
    }
}
