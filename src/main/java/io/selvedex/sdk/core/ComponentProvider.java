package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.modules.CoreComponent;
import io.selvedex.sdk.modules.NetworkComponent;
import io.selvedex.sdk.modules.StorageComponent;
import io.selvedex.sdk.storage.DataRegistry;

/**
 * {@link ComponentProvider} offers {@link CoreComponent} and some of the components used in the core layer.
 */
public interface ComponentProvider {

    /**
     * Checked exception with no fields of its own. The provider methods below declare no throws,
     * so it does not cross this interface.
     */
    class ComponentException extends Exception {
    }

    /**
     * Provides {@link CoreComponent}
     *
     * @return {@link CoreComponent}
     */
    CoreComponent getCoreComponent();

    /**
     * Provides session manager
     *
     * @return {@link SessionManager}
     */
    SessionManager getSessionManager();

    /**
     * Provides network component
     *
     * @return {@link NetworkComponent}
     */
    NetworkComponent getNetworkComponent();

    /**
     * Provides storage component
     *
     * @return {@link StorageComponent}
     */
    StorageComponent getStorageComponent();

    /**
     * Provides Android application context
     *
     * @return {@link Context}
     */
    Context getContext();

    /**
     * Provides data registry
     *
     * @return {@link DataRegistry}
     */
    DataRegistry getPrefs();

    /**
     * Provides the {@link EventBuffer}.
     *
     * @return {@link EventBuffer}
     */
    EventBuffer getEventBuffer();

    /**
     * Provides the {@link EventSamplingFilter}.
     *
     * @return {@link EventSamplingFilter}
     */
    EventSamplingFilter getEventSamplingFilter();
}
