package io.selvedex.sdk.core;

/**
 * A part that stops when the SDK is disabled.
 */
public interface SdkComponent {
    /**
     * TimerRegistry's implementation cancels every registered timer.
     */
    void shutdown();
}
