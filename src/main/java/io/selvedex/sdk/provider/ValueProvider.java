package io.selvedex.sdk.provider;

/**
 * The same provider as {@link io.selvedex.sdk.functional.ValueProvider}, under the name provide();
 * get() calls provide(), so either name can be passed where the other is expected.
 */
public interface ValueProvider<T> extends io.selvedex.sdk.functional.ValueProvider<T> {
    T provide();

    @Override
    default T get() {
        // Implement provide() only; get() is derived from it.
        return provide();
    }
}
