package io.selvedex.sdk.store;

/**
 * The clock SdkCore hands the event handler.
 */
public class TimeProvider {
}
