package io.selvedex.sdk.event;

import java.util.Map;

/**
 * The event under its event-package name; all of it is {@link io.selvedex.sdk.data.LogEvent}.
 */
public class LogEvent extends io.selvedex.sdk.data.LogEvent {
    public LogEvent(String namespace, String name, Map<String, Object> properties) {
        // Adds nothing; a null properties map still becomes an empty one.
        super(namespace, name, properties);
    }
}
