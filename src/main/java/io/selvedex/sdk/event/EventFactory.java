package io.selvedex.sdk.event;

import io.selvedex.sdk.data.LogEvent;
import io.selvedex.sdk.domain.model.EventModel;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;

/**
 * Turns a logged event into the model that is queued and sent, named namespace:name. An event the
 * controller has not stamped gets its trace id and time here.
 */
public class EventFactory {
    public EventModel create(LogEvent event) {
        // One clock reading serves both the generated trace id and the trace time.
        long now = System.currentTimeMillis();
        String traceId = event.traceId != null ? event.traceId : CommonUtils.randomUUIDWithCurrentTime(now);
        String traceTime = event.traceTime != null ? event.traceTime : CommonUtils.getCurrentUTCInDBFormat(now);
        // Copies the properties, so later changes to the LogEvent's map do not reach the model.
        return new EventModel(event.namespace + ":" + event.name, new HashMap<>(event.properties), traceId, traceTime);
    }
}
