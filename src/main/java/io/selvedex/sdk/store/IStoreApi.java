package io.selvedex.sdk.store;

/**
 * The store API the file store is built over.
 */
public interface IStoreApi {
}
