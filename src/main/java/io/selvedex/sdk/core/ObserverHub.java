/*
 * Holds the shared list of string observers that DeeplinkNotifier updates, plus a Handler bound to
 * the main looper; Holder.INSTANCE supplies a single instance created when Holder is first used.
 */
package io.selvedex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;
import java.util.List;

public class ObserverHub {
    public static class Holder {
        public static final ObserverHub INSTANCE = new ObserverHub();
    }

    public List<IObserver<String>> observers;
    /**
     * Main 스레드의 handler.
     */
    public Handler handler;


    public ObserverHub() {
        this.observers = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

}
