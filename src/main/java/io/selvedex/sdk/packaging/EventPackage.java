package io.selvedex.sdk.packaging;

import io.selvedex.sdk.domain.model.EventModel;

import java.util.Queue;
import java.util.UUID;

/**
 * Events sent together in one request, under an id of their own.
 */
public class EventPackage {
    public final String id;
    public final Queue<EventModel> events;

    public EventPackage(Queue<EventModel> events) {
        // A new random UUID per package, so two packages holding the same events still differ.
        this.id = UUID.randomUUID().toString();
        this.events = events;
    }
}
