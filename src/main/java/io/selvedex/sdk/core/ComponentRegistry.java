package io.selvedex.sdk.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The parts the controller shuts down when it disables the SDK.
 */
public class ComponentRegistry {
    public static class Holder {
        /**
         * The holder idiom: the instance is created when Holder is first used, and class
         * initialization makes that thread-safe.
         */
        public static final ComponentRegistry INSTANCE = new ComponentRegistry();
    }

    /**
     * Copy-on-write, so the list can be iterated while components are added.
     */
    public final List<SdkComponent> components = new CopyOnWriteArrayList<>();
}
