/*
 * Keeps the data registry, network status and event factory passed to its constructor in public
 * final fields and does nothing else with them in this class.
 */
package io.selvedex.sdk.session;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.event.EventFactory;
import io.selvedex.sdk.network.INetworkStatus;

/**
 * Holds the registry, network status and event factory SdkCore builds it with.
 */
public class RequestBuilder {
    public final DataRegistry dataRegistry;
    public final INetworkStatus networkStatus;
    public final EventFactory eventFactory;

    /**
     * The arguments are stored as given, with no null checks.
     */
    public RequestBuilder(DataRegistry dataRegistry, INetworkStatus networkStatus, EventFactory eventFactory) {
        this.dataRegistry = dataRegistry;
        this.networkStatus = networkStatus;
        this.eventFactory = eventFactory;
    }
}
