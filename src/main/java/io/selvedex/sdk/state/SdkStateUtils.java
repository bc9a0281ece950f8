package io.selvedex.sdk.state;

import io.selvedex.sdk.domain.model.SyncStatus;
import io.selvedex.sdk.registry.DataRegistryKey;
import io.selvedex.sdk.storage.DataRegistry;

/**
 * Reads the SDK's stop, GDPR and sync states from the registry.
 */
public final class SdkStateUtils {
    private SdkStateUtils() {
    }

    /**
     * True when the user asked to be forgotten. If that has not been synced yet, onNotSynced runs
     * (e.g. to submit the forget-me again).
     */
    public static boolean checkGdpr(DataRegistry registry, Runnable onNotSynced) {
        // Only exactly 1 counts. A missing key reads as 0, and any other number reads as not
        // forgotten.
        if (registry.get(DataRegistryKey.LONG_GDPR_FORGETME, 0L) != 1L) {
            return false;
        }
        // onNotSynced runs on every call while unsynced, not just once. It must be non-null
        // whenever forget-me is set.
        if (!isGdprSynced(registry)) {
            onNotSynced.run();
        }
        return true;
    }

    public static boolean isGdprSynced(DataRegistry registry) {
        return registry.get(DataRegistryKey.LONG_GDPR_FORGETME_SYNCED, 0L) == 1L;
    }

    /**
     * True while the server configuration pauses or stops the SDK.
     */
    public static boolean checkStopped(DataRegistry registry) {
        // Either flag at exactly 1 stops the SDK. GDPR and delete states are not considered here.
        return registry.get(DataRegistryKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 0L) == 1L
                || registry.get(DataRegistryKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L) == 1L;
    }

    /**
     * True once a delete of the user's data has been requested.
     */
    public static boolean checkDeleted(DataRegistry registry) {
        SyncStatus status = getSyncStatus(registry);
        return status == SyncStatus.DELETE_NOT_SYNCED || status == SyncStatus.DELETE_SYNCED;
    }

    /**
     * Re-reads the stored states, so a status another SDK instance stored is seen.
     */
    public static void updateSyncStatus(DataRegistry registry) {
        // Only persistent items are dropped. Values kept only in memory stay as they were.
        registry.refresh();
    }

    public static SyncStatus getSyncStatus(DataRegistry registry) {
        // An unset or unrecognised stored name reads as NONE rather than throwing.
        String name = registry.getString(DataRegistryKey.STRING_SYNC_STATUS, (String) null);
        try {
            return name == null ? SyncStatus.NONE : SyncStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return SyncStatus.NONE;
        }
    }
}
