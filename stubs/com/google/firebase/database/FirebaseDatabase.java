// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database client):
// an in-process JSON tree that starts empty. Writes apply at once; value listeners are posted to
// the main Looper, now and whenever the value at their path changes, and the write Tasks deliver
// on the main thread, as with the real client.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Guards the tree and the listeners. */
    static final Object LOCK = new Object();
    /** The root node; inner nodes are maps, leaves String, Boolean, Long or Double. */
    private static final Map<String, Object> ROOT = new LinkedHashMap<>();
    /** Value listeners with their path and the value they last heard. */
    private static final List<Object[]> LISTENERS = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Empties the tree and drops all listeners. */
    public static void resetForTests() {
        synchronized (LOCK) {
            ROOT.clear();
            LISTENERS.clear();
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A copy of the value at the path, or null. */
    static Object read(List<String> path) {
        synchronized (LOCK) {
            Object node = ROOT;
            for (String key : path) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return Tree.normalize(node);
        }
    }

    /** Puts the value at the path (null removes it and any parents left empty), then tells listeners. */
    @SuppressWarnings("unchecked")
    static void write(List<String> path, Object value) {
        synchronized (LOCK) {
            if (path.isEmpty()) {
                ROOT.clear();
                // A String, Boolean or number written at the root is dropped and the tree is left
                // empty; the real database stores it.
                if (value instanceof Map) ROOT.putAll((Map<String, Object>) value);
            } else {
                List<Map<String, Object>> parents = new ArrayList<>();
                Map<String, Object> node = ROOT;
                for (String key : path.subList(0, path.size() - 1)) {
                    parents.add(node);
                    Object next = node.get(key);
                    if (!(next instanceof Map)) {
                        if (value == null) return;
                        node.put(key, next = new LinkedHashMap<String, Object>());
                    }
                    node = (Map<String, Object>) next;
                }
                String last = path.get(path.size() - 1);
                if (value != null) {
                    node.put(last, value);
                } else {
                    node.remove(last);
                    for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                        node = parents.get(i);
                        node.remove(path.get(i));
                    }
                }
            }
            for (Object[] listener : LISTENERS) deliver(listener, false);
        }
    }

    static void listen(DatabaseReference ref, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Object[] entry = {ref, listener, null};
            if (!once) LISTENERS.add(entry);
            deliver(entry, true);
        }
    }

    static void unlisten(DatabaseReference ref, ValueEventListener listener) {
        synchronized (LOCK) {
            LISTENERS.removeIf(entry -> entry[1] == listener && ((DatabaseReference) entry[0]).path.equals(ref.path));
        }
    }

    /** Posts the value at the listener's path to it on the main thread, if new or changed. */
    private static void deliver(Object[] entry, boolean first) {
        DatabaseReference ref = (DatabaseReference) entry[0];
        Object value = read(ref.path);
        if (!first && Objects.equals(value, entry[2])) return;
        entry[2] = value;
        DataSnapshot snapshot = new DataSnapshot(ref.key(), value);
        new Handler(Looper.getMainLooper()).post(() -> ((ValueEventListener) entry[1]).onDataChange(snapshot));
    }
}
