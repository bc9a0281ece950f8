/*
 * Optional-style wrapper around a value that may be null, sharing one EMPTY instance for absence.
 * of turns null into EMPTY, and map and mapCatching return EMPTY when the value is absent or the
 * mapper yields null, so chains such as the one in buildEventName stop at the first missing step.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.function.ThrowingFunction;
import io.selvedex.sdk.functional.Mapper;
import io.selvedex.sdk.functional.ValueProvider;

import java.util.Objects;

public class MaybeValue<T> {
    public static final MaybeValue<?> EMPTY = new MaybeValue<>();

    public final T value;

    /**
     * The public constructors bypass of, so new MaybeValue<>(null) is absent but is not EMPTY
     * itself.
     */
    public MaybeValue() {
        this.value = null;
    }

    public MaybeValue(T value) {
        this.value = value;
    }

    public static <T> MaybeValue<T> of(T value) {
        if (value == null) {
            @SuppressWarnings("unchecked")
            MaybeValue<T> empty = (MaybeValue<T>) EMPTY;
            return empty;
        }
        return new MaybeValue<>(value);
    }

    public T orElse(T other) {
        return isPresent() ? value : other;
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * The provider is called only when the value is absent.
     */
    public T orElseGet(ValueProvider<? extends T> other) {
        return isPresent() ? value : other.get();
    }

    /**
     * Returns this so further calls can be chained.
     */
    public MaybeValue<T> ifPresent(IObserver<? super T> observer) {
        if (value != null) {
            observer.update(value);
        }
        return this;
    }

    public <U> MaybeValue<U> map(Mapper<? super T, ? extends U> mapper) {
        Objects.requireNonNull(mapper);
        if (!isPresent()) {
            @SuppressWarnings("unchecked")
            MaybeValue<U> empty = (MaybeValue<U>) EMPTY;
            return empty;
        } else {
            return of(mapper.apply(value));
        }
    }

    public <U, E extends Exception> MaybeValue<U> mapCatching(ThrowingFunction<? super T, ? extends U, E> mapper) {
        Objects.requireNonNull(mapper);
        if (!isPresent()) {
            @SuppressWarnings("unchecked")
            MaybeValue<U> empty = (MaybeValue<U>) EMPTY;
            return empty;
        } else {
            try {
                return of(mapper.apply(value));
            } catch (Exception e) {
                @SuppressWarnings("unchecked")
                MaybeValue<U> empty = (MaybeValue<U>) EMPTY;
                return empty;
            }
        }
    }
}
