package io.selvedex.sdk.domain.function;

/**
 * Receives the outcome of an asynchronous call.
 */
public interface Completion<T> {
    /**
     * Called with the outcome; the interface fixes no thread for the call.
     */
    void handle(T result);
}
