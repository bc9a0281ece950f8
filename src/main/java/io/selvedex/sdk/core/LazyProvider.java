/*
 * Computes a value from source on the first get and caches it, using double-checked locking on a
 * volatile field. source runs at most once and is then released, so if it returned null, later
 * calls also return null.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.functional.ValueProvider;

public class LazyProvider<T> implements ValueProvider<T> {

    public volatile T value;
    public ValueProvider<? extends T> source;

    public LazyProvider(ValueProvider<? extends T> source) {
        this.source = source;
    }

    @Override
    public T get() {
        T result = value;
        if (result == null) {
            synchronized (this) {
                result = value;
                if (result == null && source != null) {
                    result = source.get();
                    value = result;
                    source = null;
                }
            }
        }
        return result;
    }
}
