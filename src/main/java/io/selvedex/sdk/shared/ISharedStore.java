package io.selvedex.sdk.shared;

/**
 * The process-wide store shared by every SdkCore.
 */
public interface ISharedStore {
}
