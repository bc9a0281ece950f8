package io.selvedex.sdk.registry;

/**
 * The registry's keys. The prefix names the type of value a key holds (STRING_, INT_, LONG_).
 */
public enum DataRegistryKey {
    /**
     * The names are the storage keys, since DataRegistry stores each value under name(), so
     * renaming a key loses its stored value.
     */
    STRING_APPKEY,
    STRING_SECRETKEY,
    STRING_SDK_VERSION,
    STRING_ADID,
    STRING_DFN_ID,
    STRING_LAST_ABX_TID,
    STRING_LAST_FIRSTOPEN_ID,
    STRING_LAST_DEEPLINK_ID,
    STRING_LAST_OPEN_ID,
    STRING_USER_SNAPSHOT_ID,
    STRING_UNSENT_EVENTPACKAGES,
    STRING_S3_CONFIG_EVENT_SAMPLING_DATA,
    STRING_IN_APP_MESSAGE_CHECKSUM,
    STRING_SYNC_STATUS,
    INT_IN_APP_MESSAGE_FETCH_MODE_VALUE,
    INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY,
    LONG_S3_CONFIG_SELVEDEX_PAUSE,
    LONG_S3_CONFIG_SELVEDEX_ALL_STOP,
    LONG_GDPR_FORGETME,
    LONG_GDPR_FORGETME_SYNCED;

    /**
     * The type of value this key holds, read from its prefix.
     */
    public Class<?> valueType() {
        // Matched on the name's prefix. Any key without INT_ or LONG_ holds a String.
        if (name().startsWith("INT_")) return Integer.class;
        if (name().startsWith("LONG_")) return Long.class;
        return String.class;
    }
}
