package io.selvedex.sdk.configuration;

/**
 * The public face the SDK core is built for; SdkCore hands it to SharedPrefs.
 */
public class AbxFacade {
}
