package io.selvedex.sdk.control;

/**
 * The controller SdkCore keeps a field for.
 */
public interface Controller {
}
