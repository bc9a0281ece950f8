package io.selvedex.sdk.config;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Event settings: the full event names (namespace:name) that send the buffer at once.
 */
public class EventConfig {
    /**
     * Copy-on-write, so it can be iterated while it is written. Each write copies the set.
     */
    public final Set<String> immediateEvents = new CopyOnWriteArraySet<>();
}
