/*
 * Handles a failed package send by putting the package back at the head of EventSender's queue and
 * reporting a network error to the completion.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.EventPackage;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;

public class PackageSendHandler implements PackageSender.SendCallback {
    public final EventSender sender;
    public final Completion completion;

    public PackageSendHandler(EventSender sender, Completion completion) {
        this.sender = sender;
        this.completion = completion;
    }

    public void onSendFailed(EventPackage pkg) {
        // Without a completion the failure is only logged and the package is not put back.
        if (completion == null) {
            AbxLog.e("completion is null", true);
            return;
        }

        // Put the failed package back at the head of the queue.
        if (!sender.pendingIds.contains(pkg.id)) {
            // Putting it at the head keeps the failed package first in send order; ids in
            // pendingIds are skipped.
            if (sender.packageQueue.isEmpty()) {
                sender.packageQueue.offer(pkg);
            } else {
                sender.packageQueue.addFirst(pkg);
            }
        }
        completion.handle(Error.of("network connection error"));
    }
}
