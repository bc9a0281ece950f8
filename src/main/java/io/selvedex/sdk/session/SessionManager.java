/*
 * Extends the core SessionManager and keeps the registry, context and component set it is built
 * with in public final fields. Because it shares its simple name with its superclass, the extends
 * clause has to use the fully qualified name.
 */
package io.selvedex.sdk.session;

import android.content.Context;

import io.selvedex.sdk.core.SdkComponents;
import io.selvedex.sdk.data.DataRegistry;

/**
 * The session manager SdkCore builds (ComponentProvider names it {@link io.selvedex.sdk.core.SessionManager}).
 */
public class SessionManager extends io.selvedex.sdk.core.SessionManager {
    public final DataRegistry dataRegistry;
    public final Context context;
    public final SdkComponents components;

    /**
     * Each argument is stored unchecked, so a null passes through to whatever reads the field.
     */
    public SessionManager(DataRegistry dataRegistry, Context context, SdkComponents components) {
        this.dataRegistry = dataRegistry;
        this.context = context;
        this.components = components;
    }
}
