package io.selvedex.sdk.domain.model;

/**
 * How in-app messages are fetched, stored in the registry as the mode's position.
 */
public enum DfnInAppMessageFetchMode {
    ADID,
    USER_ID;

    /**
     * Positions outside the modes give null.
     */
    public static DfnInAppMessageFetchMode fromInteger(int value) {
        DfnInAppMessageFetchMode[] modes = values();
        // Positions follow declaration order: 0 is ADID and 1 is USER_ID; -1 or 2 give null.
        return value >= 0 && value < modes.length ? modes[value] : null;
    }
}
