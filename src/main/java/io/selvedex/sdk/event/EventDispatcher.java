package io.selvedex.sdk.event;

import io.selvedex.sdk.core.SdkComponents;
import io.selvedex.sdk.data.DataRegistry;

/**
 * Holds the registry and the core SdkCore builds it with; the event queue is handed it.
 */
public class EventDispatcher {
    public final DataRegistry dataRegistry;
    /**
     * The same core object SdkCore built; nothing is read from it here.
     */
    public final SdkComponents components;

    public EventDispatcher(DataRegistry dataRegistry, SdkComponents components) {
        this.dataRegistry = dataRegistry;
        this.components = components;
    }
}
