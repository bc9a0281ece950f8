package io.selvedex.sdk.domain.model;

/**
 * The value of a result that carries nothing.
 */
public final class Empty {
    public static final Empty INSTANCE = new Empty();

    /**
     * Private, so INSTANCE is the only Empty.
     */
    private Empty() {
    }
}
