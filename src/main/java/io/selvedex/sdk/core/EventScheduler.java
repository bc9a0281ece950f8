package io.selvedex.sdk.core;

import io.selvedex.sdk.storage.DataRegistry;

/**
 * The {@link EventSender} under the name SdkCore wires it by, sending through an IPackageSender.
 */
public class EventScheduler extends EventSender {
    /**
     * Passes both straight to EventSender; this class adds nothing of its own.
     */
    public EventScheduler(IPackageSender packageSender, DataRegistry prefs) {
        super(packageSender, prefs);
    }
}
