package io.selvedex.sdk.data;

import io.selvedex.sdk.domain.model.IdentifierType;

import org.json.JSONObject;

/**
 * Event sampling settings: the identifier sampling is keyed on ("id_type", e.g. "adid") and the
 * percentage of identifiers kept per full event name ("probabilities").
 */
public class SamplingConfig {
    public final IdentifierType idType;
    public final JSONObject probabilities;

    public SamplingConfig(IdentifierType idType, JSONObject probabilities) {
        this.idType = idType;
        this.probabilities = probabilities;
    }

    /**
     * Missing fields give NONE and an empty table, so nothing is sampled.
     */
    public static SamplingConfig parse(JSONObject json) {
        // A value under probabilities that is not an object also counts as missing.
        JSONObject probabilities = json.optJSONObject("probabilities");
        // optString with a null default gives null when id_type is missing, and fromName maps null
        // to NONE.
        return new SamplingConfig(IdentifierType.fromName(json.optString("id_type", null)),
                probabilities != null ? probabilities : new JSONObject());
    }
}
