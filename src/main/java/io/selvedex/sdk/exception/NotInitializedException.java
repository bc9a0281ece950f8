package io.selvedex.sdk.exception;

/**
 * Thrown by a context that is still initializing. Unchecked, so any context call may throw it and the
 * controller catches it per command.
 */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException(String message) {
        // The message is the only detail carried; there is no cause.
        super(message);
    }
}
