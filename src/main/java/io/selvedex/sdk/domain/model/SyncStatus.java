package io.selvedex.sdk.domain.model;

/**
 * Whether the last restart or user-data delete request has been acknowledged by its server.
 */
public enum SyncStatus {
    NONE,
    /**
     * Only the two INIT_RESTART values carry over to InitStatus; the rest read as NONE there.
     */
    INIT_RESTART_NOT_SYNCED,
    INIT_RESTART_SYNCED,
    DELETE_NOT_SYNCED,
    DELETE_SYNCED
}
