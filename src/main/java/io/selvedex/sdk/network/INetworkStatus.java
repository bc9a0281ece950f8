package io.selvedex.sdk.network;

/**
 * The SDK's view of the network, as the core hands it to its request parts.
 */
public interface INetworkStatus {
}
