package io.selvedex.sdk.domain.model;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A queue of set and unset operations on user properties, applied in order.
 */
public class UserPropertyCommand {
    public enum Operation {
        SET,
        UNSET
    }

    public static class CommandUnit {
        public String key;
        public Object value;
        public Operation operation;

        public CommandUnit(Operation operation, String key, Object value) {
            this.operation = operation;
            this.key = key;
            this.value = value;
        }
    }

    /**
     * LinkedList keeps insertion order, so units apply in the order they were added; it also
     * accepts null units.
     */
    public Queue<CommandUnit> units = new LinkedList<>();
}
