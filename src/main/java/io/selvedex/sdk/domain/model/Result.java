package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.IObserver;

/**
 * The outcome of a call: a value, or the exception that stopped it. The callbacks run at once on
 * the caller's thread and return this, so they can be chained.
 */
public class Result<T> {
    public final T value;
    public final Exception error;

    /**
     * Protected, so results come only from subclasses such as Success and Error.
     */
    protected Result(T value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public boolean isSuccess() {
        // Success depends on error alone; a null value with no error still counts as success.
        return error == null;
    }

    public Result<T> onSuccess(IObserver<? super T> observer) {
        if (isSuccess()) {
            observer.update(value);
        }
        return this;
    }

    public Result<T> onFailure(IObserver<? super Exception> observer) {
        if (!isSuccess()) {
            observer.update(error);
        }
        return this;
    }

    /**
     * Runs after success and after failure alike.
     */
    public Result<T> onComplete(Runnable runnable) {
        runnable.run();
        return this;
    }
}
