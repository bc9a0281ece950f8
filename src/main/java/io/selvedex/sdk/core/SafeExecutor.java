/*
 * Runs a throwing supplier and turns any exception into a fallback: executeOr returns a value from
 * the default provider, executeToResult returns the shared Result.FAILURE instead of wrapping the
 * output.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.domain.function.ThrowingSupplier;
import io.selvedex.sdk.provider.ValueProvider;

public class SafeExecutor<T, E extends Exception> {

    /**
     * 에러가 나면 e를 먹고 기본값을 돌려준다
     * @param <T> 결과 타입
     * @param <E> 발생 가능한 예외
     */
    public static <T, E extends Exception> T executeOr(ThrowingSupplier<T, E> attempt, ValueProvider<T> defaultSupplier) {
        T retVal;
        try {
            retVal = attempt.get();
        } catch (Exception e){
            // The default provider is called only when the attempt throws.
            retVal = defaultSupplier.provide();
        }
        return retVal;
    }

    public static <T, E extends Exception> Result<T> executeToResult(ThrowingSupplier<T, E> attempt) {
        Result retVal;
        try {
            T out = attempt.get();
            retVal= new Result<>(out);
        } catch (Exception e) {
            retVal = Result.FAILURE;
        }
        return retVal;
    }

}
