package io.selvedex.sdk.api;

import io.selvedex.sdk.domain.model.EventRequestPackage;

/**
 * Builds no request, so RequestSender reports every send as failed and the packages stay queued.
 */
public class EmptyApiConnection implements IApiConnection {
    @Override
    public Request buildEventRequest(EventRequestPackage eventRequestPackage) {
        // A null request makes RequestSender call onFail with code -1.
        return null;
    }
}
