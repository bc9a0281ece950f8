package io.selvedex.sdk.api;

import io.selvedex.sdk.domain.model.EventRequestPackage;

import org.json.JSONException;

/**
 * Builds the HTTP requests the SDK sends.
 */
public interface IApiConnection {

    /**
     * A JSON POST to url.
     */
    class Request {
        /**
         * url must parse as a java.net.URL, or the send fails.
         */
        public final String url;
        /**
         * Sent as UTF-8 text with a JSON content type.
         */
        public final String body;

        public Request(String url, String body) {
            this.url = url;
            this.body = body;
        }
    }

    /**
     * Null when there is nowhere to send to.
     */
    Request buildEventRequest(EventRequestPackage eventRequestPackage) throws JSONException;
}
