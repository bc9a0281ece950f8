package io.selvedex.sdk.modules;

/**
 * The core component ComponentProvider hands out.
 */
public interface CoreComponent {
}
