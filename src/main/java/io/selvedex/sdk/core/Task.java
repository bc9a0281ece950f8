package io.selvedex.sdk.core;

/**
 * A unit of work run on the caller's thread.
 */
public interface Task {
    /**
     * No checked exceptions; run() may throw only unchecked ones.
     */
    void run();
}
