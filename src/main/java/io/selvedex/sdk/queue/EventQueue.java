package io.selvedex.sdk.queue;

import io.selvedex.sdk.config.EventConfig;
import io.selvedex.sdk.core.EventBuffer;
import io.selvedex.sdk.core.EventScheduler;
import io.selvedex.sdk.core.IUserPropertySource;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.event.EventDispatcher;

/**
 * The {@link EventBuffer} SdkCore wires: it packs events for the scheduler. It starts with no
 * immediate events; callers add names to eventConfig.immediateEvents.
 */
public class EventQueue extends EventBuffer {
    public final DataRegistry dataRegistry;
    public final IUserPropertySource userProperties;
    /**
     * The adapter and dispatcher are only held here; EventBuffer receives neither.
     */
    public final IQueueAdapter adapter;
    public final EventDispatcher dispatcher;

    public EventQueue(DataRegistry dataRegistry, IUserPropertySource userProperties, IQueueAdapter adapter,
                      EventScheduler scheduler, EventDispatcher dispatcher) {
        // A fresh EventConfig per queue, so immediate-event names added to one queue are not seen
        // by another.
        super(scheduler, new EventConfig());
        this.dataRegistry = dataRegistry;
        this.userProperties = userProperties;
        this.adapter = adapter;
        this.dispatcher = dispatcher;
    }
}
