/*
 * Lets a part reach the Android context and the shared SDK parts through one object instead of
 * receiving each one separately; NetworkStatus holds the core this way.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.session.RequestBuilder;
import io.selvedex.sdk.session.RequestHandler;
import io.selvedex.sdk.session.SessionStore;

/**
 * The components SdkCore builds and hands out.
 */
public interface SdkComponents {
    Context getContext();

    /**
     * The data-package registry, which is a subclass of the storage-package registry.
     */
    DataRegistry getDataRegistry();

    UserProperties getUserProperties();

    EventHandler getEventHandler();

    RequestBuilder getRequestBuilder();

    SessionStore getSessionStore();

    RequestHandler getRequestHandler();

    EventSink getEventSink();
}
