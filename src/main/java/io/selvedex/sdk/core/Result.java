package io.selvedex.sdk.core;

/**
 * The {@link io.selvedex.sdk.domain.model.Result} SafeExecutor builds: a value, or the shared FAILURE.
 */
public class Result<T> extends io.selvedex.sdk.domain.model.Result<T> {
    /**
     * Raw, so one shared instance can stand for a failure of any value type.
     */
    @SuppressWarnings("rawtypes")
    public static final Result FAILURE = new Result<>(null, new Exception("failure"));

    public Result(T value) {
        super(value, null);
    }

    /**
     * Private, so FAILURE is the only failed instance of this class.
     */
    private Result(T value, Exception error) {
        super(value, error);
    }
}
