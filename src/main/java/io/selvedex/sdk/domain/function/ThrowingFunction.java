package io.selvedex.sdk.domain.function;

/**
 * A function that may throw a checked exception.
 */
public interface ThrowingFunction<T, R, E extends Exception> {
    /**
     * E lets callers declare the exact checked exception rather than Exception.
     */
    R apply(T value) throws E;
}
