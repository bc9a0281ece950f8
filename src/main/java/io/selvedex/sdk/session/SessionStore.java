package io.selvedex.sdk.session;

import io.selvedex.sdk.core.DeeplinkValidator;
import io.selvedex.sdk.data.DataRegistry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The session's state: whether a session has started and whether the app is resumed.
 */
public class SessionStore {
    public final DataRegistry dataRegistry;
    public final DeeplinkValidator deeplinkValidator;
    /**
     * Atomic so start and resume can be read and set from different threads. Both begin false.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean resumed = new AtomicBoolean(false);

    public SessionStore(DataRegistry dataRegistry, DeeplinkValidator deeplinkValidator) {
        this.dataRegistry = dataRegistry;
        this.deeplinkValidator = deeplinkValidator;
    }
}
