package io.selvedex.sdk.core;

import io.selvedex.sdk.packaging.EventPackage;

/**
 * {@link PackageSender} as EventPackageSender implements it: the callback is a SendActionListener
 * (in practice a {@link FlushSendListener}), and a PackageSender call is passed on to it.
 */
public interface IPackageSender extends PackageSender {
    interface SendActionListener extends PackageSender.SendCallback {
    }

    void send(EventPackage eventPackage, SendActionListener sendActionListener);

    @Override
    default void send(io.selvedex.sdk.data.EventPackage p, SendCallback callback) {
        // The package cast always holds, since data.EventPackage extends it; the callback cast
        // throws unless it is a SendActionListener.
        send((EventPackage) p, (SendActionListener) callback);
    }
}
