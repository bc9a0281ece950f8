/*
 * Holds one shared list of Boolean observers, reached through the holder's instance; it has no
 * method of its own that notifies them.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.IObserver;

import java.util.ArrayList;
import java.util.List;

public class BooleanObserverList {
    public List<IObserver<Boolean>> observers = new ArrayList<>();

    public static class BooleanObserverListHolder {
        public static final BooleanObserverList instance = new BooleanObserverList();
    }
}
