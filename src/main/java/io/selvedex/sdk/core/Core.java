package io.selvedex.sdk.core;

/**
 * The SDK core as the controller and its contexts hold it.
 */
public interface Core extends SdkComponents {
}
