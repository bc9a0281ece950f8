package io.selvedex.sdk.api;

import android.content.Context;

import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.model.EventRequestPackage;

import org.json.JSONException;

/**
 * Requests to the event server, whose URL is the system property {@value #EVENTS_URL_PROPERTY}
 * (read here only). Without it the constructor throws, and SdkCore falls back to
 * EmptyApiConnection.
 */
public class ApiConnection implements IApiConnection {
    public static final String EVENTS_URL_PROPERTY = "selvedex.events.url";

    public final DataRegistry dataRegistry;
    public final Context context;
    public final String eventsUrl;

    public ApiConnection(DataRegistry dataRegistry, Context context) {
        this.dataRegistry = dataRegistry;
        this.context = context;
        // The property is read once, here. A later change to it does not reach this connection.
        this.eventsUrl = System.getProperty(EVENTS_URL_PROPERTY);
        if (eventsUrl == null || eventsUrl.isEmpty()) {
            throw new IllegalStateException("System property " + EVENTS_URL_PROPERTY + " is not set");
        }
    }

    @Override
    public Request buildEventRequest(EventRequestPackage eventRequestPackage) throws JSONException {
        // The body is the package's JSON text. A JSONException from getJson goes to the caller.
        return new Request(eventsUrl, eventRequestPackage.getJson().toString());
    }
}
