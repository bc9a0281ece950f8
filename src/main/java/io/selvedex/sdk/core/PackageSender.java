/*
 * Contract for sending one event package, reporting through the given callback.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.data.EventPackage;

public interface PackageSender {
    interface SendCallback {
    }

    void send(EventPackage p, SendCallback callback);
}
