/*
 * Decides whether an event is dropped by sampling rules stored in the data registry, keyed by
 * event name. The constructor parses the stored sampling JSON into samplingConfig, falling back to
 * an empty JSON object, and observes that registry key so later changes replace it. isBlocked
 * exempts a fixed set of standard events and otherwise compares the event's configured percentage
 * with a bucket derived from a SHA-256 hash of the stored ADID, so one ADID always gets the same
 * answer for the same event and config.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.LogEvent;
import io.selvedex.sdk.data.SamplingConfig;
import io.selvedex.sdk.domain.model.IdentifierType;
import io.selvedex.sdk.helper.SdkUtils;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.storage.DataRegistry;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSamplingFilter {

    public final HashSet<String> exemptEvents;
    public final DataRegistry prefs;

    public SamplingConfig samplingConfig;

    public EventSamplingFilter(DataRegistry prefs) {

        this.prefs = prefs;
        String servData = prefs.get(DataRegistryKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, "");

        JSONObject eventSamplingConfigJson;
        try {
            eventSamplingConfigJson = new JSONObject(servData);
        } catch (JSONException e) {
            eventSamplingConfigJson = new JSONObject();
        }
        samplingConfig = SamplingConfig.parse(eventSamplingConfigJson);

        // Reparses only when the new value is non-null and differs from the old; a missing old
        // item counts as an empty string, and a bad item or bad JSON is logged, leaving the
        // previous config in place.
        prefs.observe(DataRegistryKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, (oldItem, newItem) -> {

            try {
                String oldString = oldItem != null ? oldItem.getValue() : "";
                String newString = newItem.getValue();
                if (newString != null && !newString.equals(oldString)) {
                    samplingConfig = SamplingConfig.parse(new JSONObject(newString));
                }
            } catch (DataRegistryItem.InvalidItemException | JSONException e) {
                AbxLog.e(e, true);
            }
        });

        // Do not filter standard events.
        this.exemptEvents = new HashSet<>();
        this.exemptEvents.add("abx:first_open");
        this.exemptEvents.add("abx:deeplink_open");
        this.exemptEvents.add("abx:daily_first_open");
        this.exemptEvents.add("abx:set_push");
        this.exemptEvents.add("abx:login");
        this.exemptEvents.add("abx:user_property_changed");

    }

    public boolean isBlocked(String eventName) {

        if (this.exemptEvents.contains(eventName)) {
            AbxLog.d(eventName + " should not be blocked by sampling filter!", true);
            return false;
        }

        String eventKey = eventName;
        // Events without an entry get -1 and are never sampled.
        int probability = samplingConfig.probabilities.optInt(eventKey, -1);
        if (probability == -1) {
            return false;
        }

        // Sampling applies only when the config keys on ADID and an ADID is stored; every other
        // case returns false.
        if (samplingConfig.idType == IdentifierType.ADID) {
            String adid = this.prefs.get(DataRegistryKey.STRING_ADID, (String) null);
            if (adid != null) {
                int remainder = -1;
                if (!adid.isEmpty()) {
                    MessageDigest digest;
                    try {
                        digest = MessageDigest.getInstance("SHA-256");
                        digest.update(adid.getBytes(Charset.forName("UTF-8")));
                        byte[] digestResults = digest.digest();

                        long rhs = SdkUtils.toUnsigned(digestResults[1]) << 8;
                        long sets = SdkUtils.toUnsigned(digestResults[2]) << 16;
                        long digestLhs = SdkUtils.toUnsigned(digestResults[3]) << 24;
                        // The first four digest bytes, byte 0 lowest and byte 3 highest, are
                        // combined into one value, reduced modulo 10^7 and then modulo 100 to a
                        // bucket.
                        long targetBytes = SdkUtils.toUnsigned(digestResults[0]) | rhs | sets | digestLhs;
                        remainder = (int) (targetBytes % (Math.pow(10, 7)));
                    } catch (NoSuchAlgorithmException e) {
                        AbxLog.e(e, true);
                    }
                }

                int specifiedRemainder = remainder % 100;

                // Blocked when the bucket is at or above the configured percentage; e.g. a value
                // of 123456789 gives 3456789, bucket 89, so probability 30 blocks it. An empty
                // ADID leaves remainder at -1, bucket -1, so no probability of 0 or more blocks.
                boolean isBlocked = (probability <= specifiedRemainder);
                if (isBlocked) {
                    AbxLog.d(String.format(Locale.US, "%s is blocked by sampling filter! (remainder = %d%%, probability = %d%%)", eventName, specifiedRemainder, probability), true);
                }
                return isBlocked;
            }
        }
        return false;
    }

    public final String buildEventName(LogEvent event) {
        String eventName;
        // For start_session the name comes from the abx:open_type property with every "string:"
        // removed, e.g. "string:first_open" in namespace abx gives "abx:first_open"; missing
        // properties or open type give an empty string.
        if ("start_session".equals(event.name)) {
            eventName = MaybeValue.of(event.properties).map(m -> {
                return (String) m.get("abx:open_type");
            }).map(ot -> {
                return ot.replace("string:", "");
            }).map(ot -> {
                return event.namespace + ":" + ot;
            }).orElse("");
        } else {
            eventName = event.namespace + ":" + event.name;
        }
        return eventName;
    }

}
