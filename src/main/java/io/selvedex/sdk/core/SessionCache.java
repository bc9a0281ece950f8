package io.selvedex.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session-scoped values, cleared when the SDK is disabled.
 */
public class SessionCache {
    public static class Holder {
        public static final SessionCache INSTANCE = new SessionCache();
    }

    /**
     * ConcurrentHashMap works across threads without a lock, but null keys and values throw.
     */
    public final Map<String, Object> entries = new ConcurrentHashMap<>();
}
