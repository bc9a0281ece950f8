/*
 * Runs a repeating java.util.Timer that notifies every registered observer once per upload
 * interval, 60 seconds by default, and carries the package threshold that
 * EventBuffer.uploadIfReady reads. startTimer creates a timer only when none is live, so repeated
 * calls keep one schedule; cancelTimer stops it and clears the fields so a later startTimer builds
 * a new one. The shared instance registers itself with TimerRegistry when constructed.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EventUploadTimer implements TimerController {

    public int uploadThreshold;
    public int uploadIntervalMillis;

    public Timer timer;
    /**
     * Weak references sit beside strong fields that keep the objects reachable; cancelTimer uses
     * them to recover a timer or task whose strong field is null.
     */
    public WeakReference<Timer> timerRef;
    public TimerTask timerTask;
    public WeakReference<TimerTask> timerTaskRef;

    /**
     * Observers are called on the Timer's own thread with a null argument.
     */
    public ArrayList<IObserver<Void>> observers;

    /** Holder of the shared instance */
    public static class SingletonHolder {
        public static final EventUploadTimer instance = new EventUploadTimer();
    }

    public EventUploadTimer() {
        this.uploadThreshold = 30;
        this.uploadIntervalMillis = 60 * 1000;
        this.observers = new ArrayList<>();

        TimerRegistry.getInstance().register(this);
    }

    public static EventUploadTimer getInstance() {
        return SingletonHolder.instance;
    }

    public void addObserver(IObserver<Void> observer) {
        this.observers.add(observer);
    }

    public final void startTimer() {
        if (timerRef != null && timerRef.get() != null) {
            return;
        }

        timerRef = new WeakReference<>(new Timer());
        timer = timerRef.get();

        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (timer) {
            timerTaskRef = new WeakReference<>(new TimerTask() {
                @Override
                public void run() {
                    AbxLog.d("Trying to upload events every " + (uploadIntervalMillis / 1000) + " seconds.", true);
                    for (IObserver<Void> observer : EventUploadTimer.this.observers) {
                        observer.update(null);
                    }
                }
            });
            timerTask = timerTaskRef.get();

            if (timer != null) {
                try {
                    // The first tick comes after one interval and then every interval, e.g. 60000
                    // ms gives the first notification about a minute after startTimer. A
                    // scheduling failure is logged and the timer cancelled so a later startTimer
                    // can try again.
                    timer.schedule(timerTask, uploadIntervalMillis, uploadIntervalMillis);
                } catch (Exception e) {
                    AbxLog.w(e, true);
                    cancelTimer();
                }
            }
        }
    }

    @Override
    public void cancelTimer() {
        // Cancels the task before the timer, then purges the timer; any exception is logged
        // instead of thrown.
        AbxLog.w("eventBusTimer is cancelled", true);
        try {
            if (timerTask == null && timerTaskRef != null) {
                timerTask = timerTaskRef.get();
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
                timerTaskRef = null;
            }

            if (timer == null && timerRef != null) {
                timer = timerRef.get();
            }
            if (timer != null) {
                //noinspection SynchronizationOnLocalVariableOrMethodParameter
                synchronized (timer) {
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        timerRef = null;
                    }
                }
            }
        } catch (Exception e) {
            AbxLog.w(e, true);
        }
    }
}
