package io.selvedex.sdk.core;

/**
 * The session manager as ComponentProvider names it; {@link io.selvedex.sdk.session.SessionManager}
 * is the one SdkCore builds.
 */
public class SessionManager {
}
