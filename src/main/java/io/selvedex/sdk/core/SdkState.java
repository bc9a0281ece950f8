package io.selvedex.sdk.core;

/**
 * The controller's state field; the active context is what it acts on.
 */
public class SdkState {
}
