package io.selvedex.sdk.core;

import io.selvedex.sdk.store.TimeProvider;

/**
 * Holds the scheduler and the clock SdkCore hands it.
 */
public class EventHandler {
    /**
     * Final fields, so the scheduler and the clock cannot be swapped after construction.
     */
    public final EventScheduler scheduler;
    public final TimeProvider timeProvider;

    public EventHandler(EventScheduler scheduler, TimeProvider timeProvider) {
        this.scheduler = scheduler;
        this.timeProvider = timeProvider;
    }
}
