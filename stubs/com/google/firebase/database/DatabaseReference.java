// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database
// client): a path in the in-process tree (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /** The last key of the path; null at the root. */
    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A path below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        // Keys are not checked for '.', '#', '$', '[' or ']', which the real client refuses.
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) child.add(key);
        }
        return new DatabaseReference(child);
    }

    /** Replaces the value here; null removes it. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, Tree.normalize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }
}
