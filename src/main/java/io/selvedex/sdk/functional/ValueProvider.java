package io.selvedex.sdk.functional;

/**
 * Supplies a value on each get.
 */
public interface ValueProvider<T> {
    /**
     * Nothing requires repeated calls to return the same object; Lazy keeps the first.
     */
    T get();
}
