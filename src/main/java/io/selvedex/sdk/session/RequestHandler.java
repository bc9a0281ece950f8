package io.selvedex.sdk.session;

import android.content.Intent;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.DeeplinkNotifier;
import io.selvedex.sdk.core.DeeplinkValidator;
import io.selvedex.sdk.core.EventSamplingFilter;
import io.selvedex.sdk.core.ObserverHub;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.data.LogEvent;
import io.selvedex.sdk.event.EventFactory;
import io.selvedex.sdk.network.INetworkStatus;
import io.selvedex.sdk.queue.EventQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the active SDK's requests: events pass the sampling filter and are queued; deeplinks are
 * validated and handed to the deeplink observers.
 */
public class RequestHandler {
    public final DataRegistry dataRegistry;
    public final SessionManager sessionManager;
    public final INetworkStatus networkStatus;
    public final DeeplinkValidator deeplinkValidator;
    public final EventQueue eventQueue;
    public final EventFactory eventFactory;
    public final EventSamplingFilter samplingFilter;

    public RequestHandler(DataRegistry dataRegistry, SessionManager sessionManager, INetworkStatus networkStatus,
                          DeeplinkValidator deeplinkValidator, EventQueue eventQueue, EventFactory eventFactory) {
        this.dataRegistry = dataRegistry;
        this.sessionManager = sessionManager;
        this.networkStatus = networkStatus;
        this.deeplinkValidator = deeplinkValidator;
        this.eventQueue = eventQueue;
        this.eventFactory = eventFactory;
        // Each handler builds its own filter over the registry it is given rather than taking one
        // in.
        this.samplingFilter = new EventSamplingFilter(dataRegistry);
    }

    /**
     * Returns false when sampling dropped the event.
     */
    public boolean logEvent(LogEvent event) {
        // A blocked event is never built or queued. The name checked is the one the filter itself
        // builds from the event.
        if (samplingFilter.isBlocked(samplingFilter.buildEventName(event))) {
            return false;
        }
        eventQueue.addEvent(eventFactory.create(event));
        return true;
    }

    /**
     * The link's abx_tid is its ad key. A link that is neither used nor expired is posted to the
     * observers of the shared hub on the main thread; returns whether it was.
     */
    public boolean deeplink(Intent intent) {
        // A null intent, or one without data, gives false before anything else is read.
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return false;
        }
        Map<String, Object> received = new HashMap<>();
        // getQueryParameter gives null when abx_tid is absent, and the validator then sees a null
        // ad key.
        received.put("abx:deeplink_adkey", uri.getQueryParameter("abx_tid"));
        received.put("abx:deeplink_payload", uri.toString());
        // Checked before anything is posted, so a used or expired link never reaches the
        // observers.
        if (deeplinkValidator.isUsedOrExpired(received)) {
            return false;
        }
        JSONObject payload = new JSONObject();
        // If put fails, the error is logged and the payload is still posted, without the deeplink
        // field.
        try {
            payload.put("deeplink", uri.toString());
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        // Observers run on the hub's handler, not the caller's thread. True means posted, not yet
        // delivered.
        ObserverHub hub = ObserverHub.Holder.INSTANCE;
        hub.handler.post(new DeeplinkNotifier(hub, payload.toString()));
        return true;
    }
}
