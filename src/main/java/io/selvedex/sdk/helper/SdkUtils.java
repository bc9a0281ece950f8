package io.selvedex.sdk.helper;

import io.selvedex.sdk.domain.model.InitStatus;
import io.selvedex.sdk.domain.model.SyncStatus;
import io.selvedex.sdk.state.SdkStateUtils;
import io.selvedex.sdk.storage.DataRegistry;

public final class SdkUtils {
    private SdkUtils() {
    }

    /**
     * The restart part of the stored sync status; any other status is NONE.
     */
    public static InitStatus getInitStatus(DataRegistry prefs) {
        SyncStatus status = SdkStateUtils.getSyncStatus(prefs);
        // The DELETE statuses and NONE fall through to InitStatus.NONE.
        if (status == SyncStatus.INIT_RESTART_NOT_SYNCED) return InitStatus.INIT_RESTART_NOT_SYNCED;
        if (status == SyncStatus.INIT_RESTART_SYNCED) return InitStatus.INIT_RESTART_SYNCED;
        return InitStatus.NONE;
    }

    /**
     * The byte read as 0..255.
     */
    public static long toUnsigned(byte b) {
        // The 0xFF mask stops sign extension: byte -1 gives 255, not -1.
        return b & 0xFFL;
    }
}
