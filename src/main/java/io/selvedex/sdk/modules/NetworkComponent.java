package io.selvedex.sdk.modules;

/**
 * The network component ComponentProvider hands out.
 */
public interface NetworkComponent {
}
