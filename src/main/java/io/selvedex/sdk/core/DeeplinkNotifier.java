/*
 * Reads the deeplink value out of a JSON payload and passes it to every observer in the shared hub
 * when run as a Runnable. If the payload fails to parse or has no non-null deeplink entry, the
 * observers are still called, with an empty string.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkNotifier implements Runnable {

    public final ObserverHub hub;
    public final String payload; // json.

    public DeeplinkNotifier(ObserverHub hub, String payload) {
        this.hub = hub;

        this.payload = payload;
    }

    @Override
    public void run() {
        String deeplink = "";
        JSONObject jobj;
        try {
            jobj = new JSONObject(payload);
            if (!CommonUtils.isNullOrEmpty("deeplink") && !jobj.isNull("deeplink")) {
                deeplink =  String.valueOf(jobj.get("deeplink"));
            }
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        for (IObserver<String> observer : hub.observers) {
            observer.update(deeplink);
        }
    }
}
