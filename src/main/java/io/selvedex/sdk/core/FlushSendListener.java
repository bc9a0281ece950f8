package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.packaging.EventPackage;

/**
 * The per-send callback as an {@link IPackageSender} sees it: owner is the EventSender, and
 * onFailure requeues through PackageSendHandler.onSendFailed.
 */
public class FlushSendListener extends PackageSendHandler implements IPackageSender.SendActionListener {
    /**
     * Kept under the EventSender type; super receives the same object.
     */
    public final EventSender owner;

    public FlushSendListener(EventSender owner, Completion completion) {
        super(owner, completion);
        this.owner = owner;
    }

    /**
     * Packages reach a sender from EventSender's queue, so each is a data.EventPackage.
     */
    public void onFailure(EventPackage pkg) {
        // The cast throws ClassCastException if a sender hands back a package not built as a
        // data.EventPackage.
        onSendFailed((io.selvedex.sdk.data.EventPackage) pkg);
    }
}
