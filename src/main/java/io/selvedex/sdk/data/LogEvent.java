package io.selvedex.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * An event as the caller logs it: namespace, name and properties. The trace id and time are given
 * when the controller runs it.
 */
public class LogEvent {
    public String namespace;
    public String name;
    public Map<String, Object> properties;
    public String traceId;
    public String traceTime;

    public LogEvent(String namespace, String name, Map<String, Object> properties) {
        this.namespace = namespace;
        this.name = name;
        // A null map becomes an empty one, so EventFactory can copy it without a check.
        this.properties = properties != null ? properties : new HashMap<>();
    }
}
