package io.selvedex.sdk.domain.function;

/**
 * A supplier that may throw a checked exception.
 */
public interface ThrowingSupplier<T, E extends Exception> {
    /**
     * Unlike ValueProvider, get may throw the checked exception E.
     */
    T get() throws E;
}
