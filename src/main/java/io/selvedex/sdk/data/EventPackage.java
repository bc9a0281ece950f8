package io.selvedex.sdk.data;

import io.selvedex.sdk.domain.model.EventModel;

import java.util.Queue;

/**
 * The package under its data-package name; all of it is {@link io.selvedex.sdk.packaging.EventPackage}.
 */
public class EventPackage extends io.selvedex.sdk.packaging.EventPackage {
    public EventPackage(Queue<EventModel> events) {
        // The superclass gives each package a fresh random UUID as its id.
        super(events);
    }
}
