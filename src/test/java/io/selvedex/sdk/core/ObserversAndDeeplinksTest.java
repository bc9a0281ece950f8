/*
 * Checks DeeplinkValidator's rules, DeeplinkNotifier's delivery to an ObserverHub, and the
 * ordering of two observer lists. The validator is backed by a DataRegistry, so a key used once is
 * rejected by the same validator and by a new one over the same registry. ActionObserverList posts
 * to the main looper, so the test idles the looper before checking; ResultObserverList notifies at
 * once in the order observers were added.
 */
package io.selvedex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.storage.AndroidStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 4 and 5: the deeplink rules (used keys, used applinks, the 7-day limit), delivery of a
 * deeplink to the hub's observers, and the observer lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ObserversAndDeeplinksTest {

    /**
     * Either value may be null, which is how the tests give a key-only or payload-only link.
     */
    private static Map<String, Object> link(String adKey, String payload) {
        Map<String, Object> data = new HashMap<>();
        data.put("abx:deeplink_adkey", adKey);
        data.put("abx:deeplink_payload", payload);
        return data;
    }

    @Test
    public void deeplinkIsUsedOnceAndExpiresAfterSevenDays() {
        DataRegistry registry = new DataRegistry(new AndroidStorage(RuntimeEnvironment.getApplication()), new DefaultLogger());
        DeeplinkValidator validator = new DeeplinkValidator(registry);
        long now = System.currentTimeMillis();
        // A key one day old, within the seven-day limit.
        String fresh = (now - TimeUnit.DAYS.toMillis(1)) + ":campaign";

        assertFalse(validator.isUsedOrExpired(link(fresh, null)));
        assertTrue(validator.isUsedOrExpired(link(fresh, null)));                          // used in this validator
        // A new validator over the same registry still rejects it, because the last tid is kept in
        // the registry.
        assertTrue(new DeeplinkValidator(registry).isUsedOrExpired(link(fresh, null)));    // last tid in the registry
        // Eight days old is past the limit, so it is rejected even though it was never used.
        assertTrue(validator.isUsedOrExpired(link((now - TimeUnit.DAYS.toMillis(8)) + ":old", null)));
        // In the three-part form the time is the second field; six days old is accepted.
        assertFalse(validator.isUsedOrExpired(link("ncpi:" + (now - TimeUnit.DAYS.toMillis(6)) + ":x", null)));
        // A key with no time in it is rejected.
        assertTrue(validator.isUsedOrExpired(link("no-time", null)));
        // Without an ad key, the payload's is_used_abx_applink flag decides: true rejects and
        // false accepts.
        assertTrue(validator.isUsedOrExpired(link(null, "app://open?is_used_abx_applink=true")));
        assertFalse(validator.isUsedOrExpired(link(null, "app://open?is_used_abx_applink=false")));
    }

    @Test
    public void deeplinkReachesTheHubObservers() {
        ObserverHub hub = new ObserverHub();
        List<String> received = new ArrayList<>();
        hub.observers.add(received::add);
        new DeeplinkNotifier(hub, "{\"deeplink\":\"app://item/42\"}").run();
        // Input that isn't JSON still reaches the observers, as an empty string.
        new DeeplinkNotifier(hub, "not json").run();
        assertEquals(List.of("app://item/42", ""), received);
    }

    @Test
    public void observerListsNotifyInOrder() {
        ActionObserverList actions = new ActionObserverList();
        List<HashMap<String, Object>> posted = new ArrayList<>();
        actions.observers.add(posted::add);
        actions.postAction("a1", "open_url", "https://example.org", true);
        // postAction posts to the main looper, so nothing arrives until the looper is idled.
        assertTrue(posted.isEmpty());                 // delivered on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a1", posted.get(0).get("actionId"));
        assertEquals(true, posted.get(0).get("isClosed"));

        ResultObserverList results = new ResultObserverList();
        List<String> order = new ArrayList<>();
        results.observers.add(r -> order.add("first:" + r.isSuccess()));
        results.observers.add(r -> order.add("second"));
        Result<Empty> ok = Success.empty();
        // Observers run in the order they were added, each with the same result.
        results.notifyObservers(ok);
        assertEquals(List.of("first:true", "second"), order);
    }
}
