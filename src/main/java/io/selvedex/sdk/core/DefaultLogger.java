/*
 * Implements the SDK logger by sending info, warnings and errors to the same debug-level AbxLog
 * call.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;

public class DefaultLogger implements SdkLogger {
    @Override
    public void info(String i) {
        AbxLog.d(i, true);
    }

    @Override
    public void warn(String w) {
        AbxLog.d(w, true);

    }

    @Override
    public void error(String e) {
        AbxLog.d(e, true);

    }
}
