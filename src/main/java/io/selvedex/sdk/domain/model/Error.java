package io.selvedex.sdk.domain.model;

/**
 * A failed {@link Result}; the message is carried by its exception.
 */
public class Error<T> extends Result<T> {
    public Error(Exception error) {
        super(null, error);
    }

    public static <T> Error<T> of(String message) {
        // The value is always null; only the exception's message is kept.
        return new Error<>(new Exception(message));
    }
}
