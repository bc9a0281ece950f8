/*
 * Implements INetworkStatus only by keeping the core's components; it declares no methods of its
 * own.
 */
package io.selvedex.sdk.data;

import io.selvedex.sdk.core.SdkComponents;
import io.selvedex.sdk.network.INetworkStatus;

/**
 * {@link INetworkStatus} over the core's components.
 */
public class NetworkStatus implements INetworkStatus {
    public final SdkComponents components;

    public NetworkStatus(SdkComponents components) {
        this.components = components;
    }
}
