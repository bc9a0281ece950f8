/*
 * Supplies the shared DataRegistry; implementations may throw NullPointerException when it is
 * unavailable.
 */
package io.selvedex.sdk.configuration;

import io.selvedex.sdk.storage.DataRegistry;

public interface DataRegistryProvider {
    DataRegistry getDataRegistry() throws NullPointerException;
}
