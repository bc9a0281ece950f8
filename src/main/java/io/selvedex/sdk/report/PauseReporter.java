package io.selvedex.sdk.report;

import io.selvedex.sdk.trace.TraceLogger;

/**
 * Records in the trace that the server configuration paused the SDK.
 */
public class PauseReporter {
    public final TraceLogger traceLogger;

    public PauseReporter(TraceLogger traceLogger) {
        this.traceLogger = traceLogger;
    }

    public void report() {
        // A null logger is allowed, and the pause then goes unrecorded.
        if (traceLogger != null) {
            traceLogger.trace("pause");
        }
    }
}
