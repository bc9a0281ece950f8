/*
 * Callbacks for reporting informational, warning and error messages as plain strings.
 */
package io.selvedex.sdk.core;

public interface MessageListener {
    void onInfo(String info);

    void onWarning(String warning);

    void onError(String error);
}
