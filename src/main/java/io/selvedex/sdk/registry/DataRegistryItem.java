package io.selvedex.sdk.registry;

/**
 * One value for a registry key, with the priority and source it was written with; persistent items
 * are also written to storage.
 */
public class DataRegistryItem {

    /**
     * The item's value does not fit the type its key names.
     */
    public static class InvalidItemException extends Exception {
        public InvalidItemException(String message) {
            super(message);
        }
    }

    /**
     * The value cannot be read as the type asked for.
     */
    public static class ValueTypeException extends Exception {
        public ValueTypeException(String message) {
            super(message);
        }
    }

    public final DataRegistryKey key;
    public final Object value;
    public final int priority;
    public final String source;
    public final boolean persistent;

    public DataRegistryItem(DataRegistryKey key, Object value, int priority, String source, boolean persistent) {
        this.key = key;
        this.value = value;
        this.priority = priority;
        this.source = source;
        this.persistent = persistent;
    }

    /**
     * The value as text (null stays null).
     */
    public String getValue() throws InvalidItemException {
        // Checks against the key's declared type before formatting, so a mistyped value fails
        // instead of being turned into text.
        if (value != null && !key.valueType().isInstance(value)) {
            throw new InvalidItemException(key + " holds " + value.getClass().getSimpleName());
        }
        // A value of the right type is returned as its String.valueOf text, e.g. 42 as "42".
        return value == null ? null : String.valueOf(value);
    }

    public String getString() throws ValueTypeException {
        if (value != null && !(value instanceof String)) {
            throw new ValueTypeException(key + " is not a string");
        }
        return (String) value;
    }

    public int getInt() throws ValueTypeException {
        // Null is not a Number, so a missing value throws here, unlike getString, which returns
        // null.
        if (!(value instanceof Number)) {
            throw new ValueTypeException(key + " is not a number");
        }
        // intValue truncates: a stored 3.9 gives 3, and a Long past the int range loses its high
        // bits.
        return ((Number) value).intValue();
    }

    public long getLong() throws ValueTypeException {
        if (!(value instanceof Number)) {
            throw new ValueTypeException(key + " is not a number");
        }
        return ((Number) value).longValue();
    }
}
