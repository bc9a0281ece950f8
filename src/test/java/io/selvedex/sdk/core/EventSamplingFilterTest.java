/*
 * Checks EventSamplingFilter, which decides per event name whether to drop an event by comparing
 * its configured probability with a bucket from 0 to 99 derived from the ADID. The test computes
 * the bucket the same way, stores the ADID and a sampling config in a DataRegistry, and probes
 * names at, above and around it. It also shows that a changed config takes effect at once, that an
 * id type other than adid turns sampling off, and how start_session events get their name.
 */
package io.selvedex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.LogEvent;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.storage.AndroidStorage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An event is dropped when its configured probability is at most the ADID's SHA-256 bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSamplingFilterTest {
    /**
     * A fixed ADID keeps the bucket the same on every run.
     */
    private static final String ADID = "3f2a9c1e-0000-4b1d-9e77-123456789abc";

    private static void put(DataRegistry registry, DataRegistryKey key, String value) {
        registry.put(new DataRegistryItem(key, value, 5, "test", true));
    }

    @Test
    public void probabilityAgainstTheAdidBucket() throws Exception {
        // The bucket: the digest's first four bytes, little-endian unsigned, mod 10^7, mod 100.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ADID.getBytes(StandardCharsets.UTF_8));
        // getInt reads the first four bytes little-endian as a signed int; masking with
        // 0xFFFFFFFFL turns a negative value into its unsigned value from 0 to 2^32 - 1.
        long first4 = ByteBuffer.wrap(digest, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        // Taking mod 10^7 and then mod 100 leaves a bucket from 0 to 99.
        int bucket = (int) (first4 % 10_000_000L % 100);

        DataRegistry registry = new DataRegistry(new AndroidStorage(RuntimeEnvironment.getApplication()), new DefaultLogger());
        put(registry, DataRegistryKey.STRING_ADID, ADID);
        // The rule is to drop when probability <= bucket: 100 always passes, 0 always drops,
        // bucket + 1 passes and bucket itself drops; abx:login is given 0 to show standard events
        // are exempt.
        JSONObject probabilities = new JSONObject().put("custom:all", 100).put("custom:none", 0)
                .put("custom:above", bucket + 1).put("custom:at", bucket).put("abx:login", 0);
        put(registry, DataRegistryKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA,
                new JSONObject().put("id_type", "adid").put("probabilities", probabilities).toString());
        // The filter reads its config from the registry rather than holding a copy.
        EventSamplingFilter filter = new EventSamplingFilter(registry);

        assertFalse(filter.isBlocked("custom:all"));
        assertTrue(filter.isBlocked("custom:none"));
        assertFalse(filter.isBlocked("custom:above"));
        assertTrue(filter.isBlocked("custom:at"));
        assertFalse(filter.isBlocked("abx:login"));      // standard events are never sampled
        assertFalse(filter.isBlocked("custom:unlisted")); // no probability, no sampling

        // A new config stored in the registry takes effect at once; another id type samples nothing.
        put(registry, DataRegistryKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA,
                new JSONObject().put("id_type", "adid").put("probabilities", new JSONObject().put("custom:all", 0)).toString());
        // The filter sees the new config without being rebuilt: custom:all now drops and
        // custom:none, no longer listed, passes.
        assertTrue(filter.isBlocked("custom:all"));
        assertFalse(filter.isBlocked("custom:none"));
        put(registry, DataRegistryKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA,
                new JSONObject().put("id_type", "none").put("probabilities", new JSONObject().put("custom:all", 0)).toString());
        // With id_type "none", even a probability of 0 drops nothing.
        assertFalse(filter.isBlocked("custom:all"));
    }

    @Test
    public void startSessionIsNamedByItsOpenType() {
        EventSamplingFilter filter = new EventSamplingFilter(
                new DataRegistry(new AndroidStorage(RuntimeEnvironment.getApplication()), new DefaultLogger()));
        Map<String, Object> properties = new HashMap<>();
        properties.put("abx:open_type", "string:push");
        // A start_session event is named after its abx:open_type value with the "string:" prefix
        // removed, so "string:push" gives "abx:push"; with no properties the name is empty.
        assertEquals("abx:push", filter.buildEventName(new LogEvent("abx", "start_session", properties)));
        assertEquals("", filter.buildEventName(new LogEvent("abx", "start_session", null)));
        // Other events are named category:name.
        assertEquals("custom:buy", filter.buildEventName(new LogEvent("custom", "buy", null)));
    }
}
