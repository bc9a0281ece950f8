package io.selvedex.sdk.core;

/**
 * The SDK's logger at three levels.
 */
public interface SdkLogger {
    /**
     * Messages are passed as finished strings; there is no formatting argument.
     */
    void info(String i);

    void warn(String w);

    void error(String e);
}
