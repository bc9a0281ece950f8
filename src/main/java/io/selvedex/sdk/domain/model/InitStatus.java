package io.selvedex.sdk.domain.model;

/**
 * Where a restart of the SDK stands; events wait while a restart is not yet synced.
 */
public enum InitStatus {
    NONE,
    /**
     * SdkUtils.getInitStatus maps the SyncStatus values of the same names to these.
     */
    INIT_RESTART_NOT_SYNCED,
    INIT_RESTART_SYNCED
}
