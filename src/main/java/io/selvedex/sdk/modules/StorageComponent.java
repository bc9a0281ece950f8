package io.selvedex.sdk.modules;

/**
 * The storage component ComponentProvider hands out.
 */
public interface StorageComponent {
}
