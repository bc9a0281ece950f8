/*
 * Packs an action's id, type, argument and closed flag into a map and delivers it to every
 * registered observer on the main thread. postAction builds the map on the caller's thread and
 * posts dispatch through a main-Looper Handler, so observers run later, in list order, and all
 * receive the same map instance.
 */
package io.selvedex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActionObserverList {
    public List<IObserver<HashMap<String, Object>>> observers;
    public Handler handler;

    public ActionObserverList() {
        this.observers = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static class ActionObserverListHolder {
        public static final ActionObserverList instance = new ActionObserverList();
    }

    public void postAction(String actionId, String actionType, String actionArg, boolean isClosed) {
        HashMap<String, Object> actionContainer = new HashMap<>();
        actionContainer.put("actionId", actionId);
        actionContainer.put("actionType", actionType);
        actionContainer.put("actionArg", actionArg);
        actionContainer.put("isClosed", isClosed);
        // Posting instead of calling dispatch directly lets postAction be called from any thread.
        handler.post(() -> dispatch(actionContainer));
    }

    private void dispatch(HashMap<String, Object> actionContainer) {
        for (IObserver<HashMap<String, Object>> listener : observers) {
            listener.update(actionContainer);
        }
    }
}
