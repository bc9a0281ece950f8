package io.selvedex.sdk.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the SDK's timers and cancels them all when the SDK is disabled; it registers itself in the
 * ComponentRegistry for that.
 */
public class TimerRegistry implements SdkComponent {
    /**
     * Copy-on-write, so shutdown can iterate while other threads register timers.
     */
    public final List<TimerController> timers = new CopyOnWriteArrayList<>();

    public static class Holder {
        public static final TimerRegistry INSTANCE = new TimerRegistry();
    }

    public TimerRegistry() {
        ComponentRegistry.Holder.INSTANCE.components.add(this);
    }

    public static TimerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void register(TimerController timer) {
        timers.add(timer);
    }

    @Override
    public void shutdown() {
        // Cancels without removing, so the list still holds its timers after shutdown.
        for (TimerController timer : timers) {
            timer.cancelTimer();
        }
    }
}
