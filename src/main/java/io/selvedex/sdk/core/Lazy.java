package io.selvedex.sdk.core;

import io.selvedex.sdk.functional.ValueProvider;

/**
 * The name SdkCore's holders use for {@link LazyProvider}: built on first get, then the same object.
 */
public class Lazy<T> extends LazyProvider<T> {
    public Lazy(ValueProvider<? extends T> source) {
        // Nothing is built here; the source is only held until the first get.
        super(source);
    }
}
