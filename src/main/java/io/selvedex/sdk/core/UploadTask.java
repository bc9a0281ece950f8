/*
 * Runnable that asks the sender to send its queued packages, ignoring the result.
 */
package io.selvedex.sdk.core;

public class UploadTask implements Runnable {

    public final EventSender sender;

    public UploadTask(EventSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.sendPackages(result -> {
        });
    }
}
