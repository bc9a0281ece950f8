/*
 * A single cancelTimer operation; EventUploadTimer implements it to stop its schedule.
 */
package io.selvedex.sdk.core;

public interface TimerController {
    void cancelTimer();
}
