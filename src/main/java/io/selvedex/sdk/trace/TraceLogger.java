package io.selvedex.sdk.trace;

import android.app.Activity;

import io.selvedex.sdk.component.AbxLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a trace of the controller's notable calls, in order, and logs each line.
 */
public class TraceLogger {
    /**
     * Copy-on-write, so lines can be read while another thread traces. The order is call order.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();

    public void trace(String message) {
        lines.add(message);
        AbxLog.d("trace: " + message, true);
    }

    public void traceResume(Activity activity) {
        // A null activity is traced as "resume:null" instead of throwing.
        trace("resume:" + (activity == null ? "null" : activity.getClass().getName()));
    }

    public void traceForgetMe() {
        trace("forget_me");
    }
}
