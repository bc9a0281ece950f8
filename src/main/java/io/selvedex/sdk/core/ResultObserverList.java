/*
 * Keeps one shared list of observers of Result<Empty> values; notifyObservers calls each one
 * synchronously on the caller's thread, in list order, with the same result.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

import java.util.ArrayList;
import java.util.List;

public class ResultObserverList {
    public List<IObserver<Result<Empty>>> observers = new ArrayList<>();

    public static class ResultObserverListHolder {
        public static final ResultObserverList instance = new ResultObserverList();
    }

    public void notifyObservers(Result<Empty> result) {
        for (IObserver<Result<Empty>> observer : observers) {
            observer.update(result);
        }
    }
}
