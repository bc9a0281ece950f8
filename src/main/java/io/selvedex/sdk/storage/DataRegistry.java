/*
 * Keeps the SDK's typed key-value state in an EnumMap, loading a key from IStorage on its first
 * read and writing persistent items back as text on each put. Puts and reads synchronize on the
 * registry itself, while the observer and listener maps are guarded by their own locks. Change
 * callbacks run only after the registry lock is released. refresh drops persistent items so the
 * next read reloads them from storage.
 */
package io.selvedex.sdk.storage;

import io.selvedex.sdk.core.SdkLogger;
import io.selvedex.sdk.registry.DataRegistryItem;
import io.selvedex.sdk.registry.DataRegistryKey;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's key-value state. Items live in memory; persistent ones are also written to storage,
 * which is read for any key not yet in memory. Observers hear every put; listeners only while
 * listenersEnabled is set.
 */
public class DataRegistry {
    public final IStorage storage;
    public final SdkLogger logger;
    public final Map<DataRegistryKey, DataRegistryItem> items = new EnumMap<>(DataRegistryKey.class);
    public final Map<DataRegistryKey, List<DataRegistryListener>> observers = new EnumMap<>(DataRegistryKey.class);
    public final Map<DataRegistryKey, List<DataRegistryListener>> listeners = new EnumMap<>(DataRegistryKey.class);
    /**
     * This flag gates only the listeners map; observers are called on every put whatever its
     * value. It is volatile, so a change made on one thread is seen by the next put on another.
     */
    public volatile boolean listenersEnabled = false;

    public DataRegistry(IStorage storage, SdkLogger logger) {
        this.storage = storage;
        this.logger = logger;
    }

    public void put(DataRegistryItem item) {
        DataRegistryItem oldItem;
        synchronized (this) {
            // Reading through getItem means oldItem can be a value just loaded from storage,
            // rather than null, even when the key was never put in this process.
            oldItem = getItem(item.key);
            items.put(item.key, item);
            if (item.persistent) {
                // The value is written as its String.valueOf text, and a null value becomes a null
                // string, which IStorage treats as removing the key. getItem later parses the text
                // back according to the key's type.
                storage.put(item.key.name(), item.value == null ? null : String.valueOf(item.value));
            }
        }
        // The callbacks run outside the synchronized block, so an observer can call back into the
        // registry without holding its lock, and other threads' puts are not held up meanwhile.
        for (DataRegistryListener observer : listFor(observers, item.key)) {
            observer.onChange(oldItem, item);
        }
        if (listenersEnabled) {
            for (DataRegistryListener listener : listFor(listeners, item.key)) {
                listener.onChange(oldItem, item);
            }
        }
    }

    public String get(DataRegistryKey key, String defaultValue) {
        DataRegistryItem item = getItem(key);
        // Any value type is returned as its String.valueOf text, e.g. a Long 1 as "1". A missing
        // item or a null value gives the default.
        return item == null || item.value == null ? defaultValue : String.valueOf(item.value);
    }

    public String getString(DataRegistryKey key, String defaultValue) {
        return get(key, defaultValue);
    }

    public long get(DataRegistryKey key, long defaultValue) {
        DataRegistryItem item = getItem(key);
        try {
            // When getLong throws ValueTypeException, the warning is logged and defaultValue is
            // returned instead of the exception propagating.
            return item == null || item.value == null ? defaultValue : item.getLong();
        } catch (DataRegistryItem.ValueTypeException e) {
            logger.warn(e.toString());
            return defaultValue;
        }
    }

    public void observe(DataRegistryKey key, DataRegistryListener observer) {
        synchronized (observers) {
            // A CopyOnWriteArrayList is created per key on first registration. put iterates these
            // lists without the map lock, which a copy-on-write list permits while another thread
            // adds to it.
            observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
        }
    }

    public void addListener(DataRegistryKey key, DataRegistryListener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    /**
     * Drops the persistent items from memory, so they are read from storage again.
     */
    public synchronized void refresh() {
        // Non-persistent items stay in memory, since storage holds nothing they could be reloaded
        // from.
        items.values().removeIf(item -> item.persistent);
    }

    /**
     * The item in memory, else the stored value read back as its key's type, else null.
     */
    public synchronized DataRegistryItem getItem(DataRegistryKey key) {
        DataRegistryItem item = items.get(key);
        if (item != null) {
            return item;
        }
        // Storage is keyed by the enum constant's name, matching what put writes.
        String stored = storage.get(key.name());
        if (stored == null) {
            return null;
        }
        Object value = stored;
        try {
            // For example, "1" stored under LONG_GDPR_FORGETME becomes Long 1. Text that does not
            // parse is logged and yields null, and nothing is cached, so the next read tries
            // storage again.
            if (key.valueType() == Integer.class) value = Integer.valueOf(stored);
            if (key.valueType() == Long.class) value = Long.valueOf(stored);
        } catch (NumberFormatException e) {
            logger.warn(key + " : " + e);
            return null;
        }
        item = new DataRegistryItem(key, value, 0, "storage", true);
        // The loaded item is cached so that later reads of this key skip storage.
        items.put(key, item);
        return item;
    }

    private static List<DataRegistryListener> listFor(Map<DataRegistryKey, List<DataRegistryListener>> map, DataRegistryKey key) {
        synchronized (map) {
            List<DataRegistryListener> list = map.get(key);
            // An unregistered key yields a fresh empty list, so the loops in put need no null
            // check.
            return list == null ? new ArrayList<>() : list;
        }
    }
}
