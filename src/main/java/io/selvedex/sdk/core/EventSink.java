package io.selvedex.sdk.core;

import io.selvedex.sdk.data.DataRegistry;

/**
 * Holds the registry SdkCore hands it.
 */
public class EventSink {
    /**
     * Set once at construction; the same registry object SdkCore passed in.
     */
    public final DataRegistry dataRegistry;

    public EventSink(DataRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
    }
}
