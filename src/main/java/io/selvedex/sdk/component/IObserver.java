package io.selvedex.sdk.component;

/**
 * Receives one value per notification.
 */
public interface IObserver<T> {
    void update(T value);
}
