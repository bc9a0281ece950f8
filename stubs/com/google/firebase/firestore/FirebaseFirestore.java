// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore client): an
// in-process document store. Writes apply at once (as the real client's local cache does) and the
// returned Tasks deliver their listeners on the main thread; snapshot listeners are posted to the
// main Looper now and after every change of their document.
//
// The store starts empty, or from the JSON file named by the system property
// "standin.firestore.data" (read in load() only). Shape: collections at the top, documents inside,
// a document's sub-collections under the reserved key "__collections__":
//   {"USERS": {"u1": {"name": "Ann", "coins": 5,
//                     "__collections__": {"DOWNLOADS": {"ENG_MAP-m1": {"id": "m1"}}}}},
//    "VERSIONS": {"versions": {"version": ["1.20.50"]}}}
// JSON integers load as Long, decimals as Double, arrays as List, objects as Map.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Guards every read and write of the store; a transaction holds it from start to commit. */
    static final Object LOCK = new Object();
    /** Collection path ("USERS", "USERS/u1/DOWNLOADS") to its documents by id. */
    private static final Map<String, TreeMap<String, Map<String, Object>>> COLLECTIONS = new HashMap<>();
    /** Document path to the snapshot listeners registered on it. */
    private static final Map<String, List<EventListener<DocumentSnapshot>>> LISTENERS = new HashMap<>();

    static {
        load();
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Empties the store, drops all snapshot listeners and loads the data file again, if one is set. */
    public static void resetForTests() {
        // The real class has no such method.
        synchronized (LOCK) {
            LISTENERS.clear();
            load();
        }
    }

    public CollectionReference collection(String path) {
        // The real client throws IllegalArgumentException for a collection path with an even
        // number of segments; here any string is taken as it is.
        return new CollectionReference(path);
    }

    /**
     * Runs the function at once under the store's lock, so no other write interleaves; its writes
     * are applied together after it returns, or not at all if it or one of them fails.
     */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        // The real client runs the function on a background thread and may retry it; here it runs
        // once, on the calling thread.
        synchronized (LOCK) {
            try {
                Transaction transaction = new Transaction();
                T result = function.apply(transaction);
                transaction.commit();
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    // ---- the store, used by the references, queries and transactions of this package ----

    /** A copy of the document's current fields, or null when it does not exist. */
    static Map<String, Object> read(String collectionPath, String id) {
        synchronized (LOCK) {
            TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(collectionPath);
            Map<String, Object> data = docs == null ? null : docs.get(id);
            return data == null ? null : Values.copy(data);
        }
    }

    /** Snapshots of every document of a collection, in id order. */
    static List<QueryDocumentSnapshot> scan(CollectionReference collection) {
        synchronized (LOCK) {
            List<QueryDocumentSnapshot> result = new ArrayList<>();
            TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(collection.path);
            if (docs != null) {
                for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
                    result.add(new QueryDocumentSnapshot(collection.document(e.getKey()), Values.copy(e.getValue())));
                }
            }
            return result;
        }
    }

    /**
     * Stores the fields (null deletes the document) and, if that changed the document, tells its
     * listeners.
     */
    static void write(DocumentReference ref, Map<String, Object> data) {
        synchronized (LOCK) {
            TreeMap<String, Map<String, Object>> docs = COLLECTIONS.get(ref.collectionPath);
            if (docs == null) COLLECTIONS.put(ref.collectionPath, docs = new TreeMap<>());
            if (Objects.equals(docs.get(ref.getId()), data)) return;
            if (data == null) {
                docs.remove(ref.getId());
            } else {
                docs.put(ref.getId(), Values.copy(data));
            }
            List<EventListener<DocumentSnapshot>> listeners = LISTENERS.get(ref.path());
            if (listeners != null) {
                for (EventListener<DocumentSnapshot> listener : listeners) deliver(ref, listener);
            }
        }
    }

    static void listen(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        synchronized (LOCK) {
            List<EventListener<DocumentSnapshot>> listeners = LISTENERS.get(ref.path());
            if (listeners == null) LISTENERS.put(ref.path(), listeners = new ArrayList<>());
            listeners.add(listener);
            deliver(ref, listener);
        }
    }

    static void unlisten(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        synchronized (LOCK) {
            List<EventListener<DocumentSnapshot>> listeners = LISTENERS.get(ref.path());
            if (listeners != null) listeners.remove(listener);
        }
    }

    /** Posts the document's present state to the listener on the main thread. */
    private static void deliver(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        DocumentSnapshot snapshot = new DocumentSnapshot(ref, read(ref.collectionPath, ref.getId()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }

    private static void load() {
        COLLECTIONS.clear();
        String file = System.getProperty("standin.firestore.data");
        if (file == null || file.isEmpty()) return;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            loadCollections("", new JSONObject(bytes.toString("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("standin.firestore.data: cannot load " + file, e);
        }
    }

    private static void loadCollections(String parentPath, JSONObject collections) throws Exception {
        for (Iterator<String> names = collections.keys(); names.hasNext(); ) {
            String name = names.next();
            String collectionPath = parentPath + name;
            JSONObject documents = collections.getJSONObject(name);
            TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
            for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject fields = documents.getJSONObject(id);
                Map<String, Object> data = new LinkedHashMap<>();
                for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.equals("__collections__")) {
                        loadCollections(collectionPath + "/" + id + "/", fields.getJSONObject(key));
                    } else {
                        data.put(key, fromJson(fields.get(key)));
                    }
                }
                docs.put(id, data);
            }
            COLLECTIONS.put(collectionPath, docs);
        }
    }

    private static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : Values.normalize(value);
    }
}
