// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore client): a query on one
// collection of the in-process store (see FirebaseFirestore), run for real: equality filters,
// ordering (documents without the ordered field drop out; ties go by document id), a startAfter
// cursor and a limit, in any order of the calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private final Query base;
    private final String field;
    private final Object value;
    private final Direction direction;
    private final long limit;
    private final DocumentSnapshot after;

    Query(Query base) {
        this(base, null, null, null, -1, null);
    }

    private Query(Query base, String field, Object value, Direction direction, long limit, DocumentSnapshot after) {
        this.base = base;
        this.field = field;
        this.value = value;
        this.direction = direction;
        this.limit = limit;
        this.after = after;
    }

    CollectionReference collection() {
        return base.collection();
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(this, field, Values.normalize(value), null, -1, null);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(this, field, null, direction, -1, null);
    }

    /**
     * Any limit is accepted here, and a negative one means no limit; the real client rejects a
     * limit of zero or less with IllegalArgumentException.
     */
    public Query limit(long limit) {
        return new Query(this, null, null, null, limit, null);
    }

    /**
     * A snapshot of a document that does not exist is accepted here, unlike the real client, which
     * throws IllegalArgumentException for it.
     */
    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(this, null, null, null, -1, snapshot);
    }

    public Task<QuerySnapshot> get() {
        List<Query> clauses = new ArrayList<>();
        for (Query q = this; q.base != null; q = q.base) clauses.add(0, q);
        List<QueryDocumentSnapshot> docs = FirebaseFirestore.scan(collection());
        List<Query> orders = new ArrayList<>();
        long limit = -1;
        DocumentSnapshot after = null;
        for (Query clause : clauses) {
            if (clause.field != null) {
                for (Iterator<QueryDocumentSnapshot> it = docs.iterator(); it.hasNext(); ) {
                    QueryDocumentSnapshot doc = it.next();
                    if (!doc.contains(clause.field)
                            || (clause.direction == null && Values.compare(doc.get(clause.field), clause.value) != 0)) {
                        it.remove();
                    }
                }
                if (clause.direction != null) orders.add(clause);
            }
            if (clause.limit >= 0) limit = clause.limit;
            if (clause.after != null) after = clause.after;
        }
        Collections.sort(docs, (a, b) -> compare(orders, a, b));
        List<QueryDocumentSnapshot> page = new ArrayList<>();
        for (QueryDocumentSnapshot doc : docs) {
            if (limit >= 0 && page.size() >= limit) break;
            if (after == null || compare(orders, doc, after) > 0) page.add(doc);
        }
        return Tasks.forResult(new QuerySnapshot(page));
    }

    /** The query's order: each orderBy field in turn, then the document id, in the last direction. */
    private static int compare(List<Query> orders, DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (Query order : orders) {
            descending = order.direction == Direction.DESCENDING;
            int c = Values.compare(a.get(order.field), b.get(order.field));
            if (c != 0) return descending ? -c : c;
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }
}
