/*
 * Drives SdkController through its command queue and checks that its context moves among active
 * and disabled states, with events reaching a local server. Each test starts a fresh controller
 * against the server; the events URL property is set before startController and cleared in
 * tearDown. Commands run on a background executor, so drain queues a latch command behind them and
 * waits before any assertion. The tests cover events logged before initialization, flushing,
 * delete then restart, and the forget-me flag persisting into a new controller.
 */
package io.selvedex.sdk.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.selvedex.sdk.api.ApiConnection;
import io.selvedex.sdk.api.LocalEventServer;
import io.selvedex.sdk.context.ActiveAbxContext;
import io.selvedex.sdk.context.DisabledAbxContext;
import io.selvedex.sdk.core.EventUploadTimer;
import io.selvedex.sdk.core.SdkCore;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.event.LogEvent;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The controller's commands move the SDK between its initializing, active and disabled
 * contexts over SdkCore's wiring.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {
    /**
     * The same Robolectric application, and so the same storage, serves every controller in a
     * test, which the forget-me test depends on.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalEventServer server;
    private SdkController controller;

    @Before
    public void setUp() throws Exception {
        server = new LocalEventServer();
        // Set before startController so connections made by the controller send to this server.
        System.setProperty(ApiConnection.EVENTS_URL_PROPERTY, server.url());
        controller = new SdkController();
        controller.startController(context);
    }

    @After
    public void tearDown() {
        // The upload timer is a shared singleton; cancelling it keeps one test's ticks from
        // running into the next.
        EventUploadTimer.getInstance().cancelTimer();
        System.clearProperty(ApiConnection.EVENTS_URL_PROPERTY);
        server.close();
    }

    /** Waits until the executor has run every command submitted so far. */
    private static void drain(SdkController controller) throws InterruptedException {
        // RUN_IN_BACKGROUND_IN_ORDER runs commands in submission order, so this latch counts down
        // only after everything queued earlier; the 10-second wait fails the test instead of
        // letting it hang.
        CountDownLatch done = new CountDownLatch(1);
        controller.submit2(SdkController.Action.RUN_IN_BACKGROUND_IN_ORDER, (Runnable) done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void initializedSdkLogsAndFlushesEvents() throws Exception {
        // Logged before initialize, yet it must come first in the sent package.
        controller.logEvent(new LogEvent("custom", "before_init", null)); // held until the first resume
        controller.initialize(context, "app-key", "secret");
        // Passing null is enough to resume; the event held from before init is released here.
        controller.onResume(null);
        // The ADID stored here must show up in the package's device block.
        controller.putDataRegistry(new DataRegistryItem(DataRegistryKey.STRING_ADID, "adid-1", 5, "test", true));
        controller.logEvent(new LogEvent("custom", "after_init", null));
        List<Object> flushed = new ArrayList<>();
        // The completion gets one result for this flush, checked as flushed.size() == 1.
        controller.submit2(SdkController.Action.FLUSH_ALL_EVENTS, (Completion) flushed::add);
        drain(controller);

        assertTrue(controller.abxContext instanceof ActiveAbxContext);
        // The controller and the core hold the same context object, not two copies.
        assertSame(controller.abxContext, ((SdkCore) controller.core).abxContext);
        assertTrue(((SdkCore) controller.core).getSessionStore().started.get());
        // A single package carries both events, in the order they were logged.
        JSONObject sent = server.packages.get(0);
        assertEquals("app-key", sent.getJSONObject("header").getString("appkey"));
        assertEquals("adid-1", sent.getJSONObject("device").getString("adid"));
        assertEquals("custom:before_init", sent.getJSONArray("events").getJSONObject(0).getString("name"));
        assertNotNull(sent.getJSONArray("events").getJSONObject(0).getString("traceId"));
        assertEquals("custom:after_init", sent.getJSONArray("events").getJSONObject(1).getString("name"));
        assertEquals(1, flushed.size());
    }

    @Test
    public void deleteDisablesAndRestartBringsItBack() throws Exception {
        controller.initialize(context, "app-key", "secret");
        controller.onResume(null);
        List<String> notices = new ArrayList<>();
        // Success and failure callbacks are passed as Runnables; only the success one may run.
        controller.submit2(SdkController.Action.DELETE_USER_DATA_AND_STOP_SDK, server.url(),
                (Runnable) () -> notices.add("deleted"), (Runnable) () -> notices.add("delete failed"));
        drain(controller);
        assertTrue(controller.abxContext instanceof DisabledAbxContext);
        assertEquals("SDK STOPPED", ((DisabledAbxContext) controller.abxContext).message);

        controller.submit2(SdkController.Action.RESTART_SDK, server.url(),
                (Runnable) () -> notices.add("restarted"), (Runnable) () -> notices.add("restart failed"));
        drain(controller);
        // Restart submits the re-initialization as a new command, which lands behind the first
        // drain's latch, so a second drain is needed.
        drain(controller); // the re-initialization is submitted from the restart command
        assertTrue(controller.abxContext instanceof ActiveAbxContext);
        // Neither failure callback ran, and the two successes ran in order.
        assertEquals(List.of("deleted", "restarted"), notices);
    }

    @Test
    public void forgetMeDisablesNowAndAtTheNextStart() throws Exception {
        controller.initialize(context, "app-key", "secret");
        controller.onResume(null);
        // After forgetMe, the next logEvent is dropped; the server count checked at the end stays
        // at zero.
        controller.forgetMe();
        controller.logEvent(new LogEvent("custom", "ignored", null));
        drain(controller);
        assertTrue(controller.abxContext instanceof DisabledAbxContext);
        // The flag is stored as 1L in the registry, so it outlives this controller.
        assertEquals(1L, controller.getDataRegistry().get(DataRegistryKey.LONG_GDPR_FORGETME, 0L));

        // A new controller over the same storage reads the stored flag and starts disabled, with
        // the message "GDPR FORGET ME".
        SdkController next = new SdkController();
        next.startController(context);
        next.initialize(context, "app-key", "secret");
        next.onResume(null);
        drain(next);
        assertEquals("GDPR FORGET ME", ((DisabledAbxContext) next.abxContext).message);
        // No event reached the server from either controller.
        assertEquals(0, server.eventCount());
    }
}
