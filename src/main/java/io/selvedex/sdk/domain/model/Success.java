/*
 * Builds a successful Result; empty() serves calls that succeed without a value.
 */
package io.selvedex.sdk.domain.model;

/**
 * A successful {@link Result}.
 */
public class Success<T> extends Result<T> {
    public Success(T value) {
        super(value, null);
    }

    public static Success<Empty> empty() {
        return new Success<>(Empty.INSTANCE);
    }
}
