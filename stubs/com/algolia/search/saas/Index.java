// Stand-in for Algolia's com.algolia.search.saas.Index. The app's indexes are named
// "<LANG>_<COLLECTION>_<ORDER>" (ORDER: DATE, LIKES, DOWNLOADS or READS); each mirrors the Firestore
// collection "<LANG>_<COLLECTION>" sorted by the field named by ORDER in lower case, descending.
// searchAsync reads that collection from the Firestore stand-in, keeps the documents whose title
// contains every word of the query (case-insensitive) and that pass the "attribute:value" filters,
// sorts and pages them, and answers on the main thread in Algolia's JSON shape: hits (the
// attributes asked for plus objectID = document id), nbHits, page, nbPages, hitsPerPage, query.
package com.algolia.search.saas;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Index {

    private final String indexName;
    private final String collection;
    private final String sortField;

    /**
     * For example, "EN_POEMS_DATE" searches collection "EN_POEMS" sorted by "date". A name without
     * '_' throws here, while Algolia accepts any index name.
     */
    Index(String indexName) {
        this.indexName = indexName;
        int cut = indexName.lastIndexOf('_');
        this.collection = indexName.substring(0, cut);
        this.sortField = indexName.substring(cut + 1).toLowerCase(Locale.ROOT);
    }

    public void searchAsync(Query query, CompletionHandler completionHandler) {
        Handler main = new Handler(Looper.getMainLooper());
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection(collection).get();
        task.addOnCompleteListener(main::post, done -> {
            JSONObject content = null;
            AlgoliaException error = null;
            if (done.isSuccessful()) {
                try {
                    content = answer(query, done.getResult().getDocuments());
                } catch (JSONException e) {
                    error = new AlgoliaException(e.getMessage(), e);
                }
            } else {
                error = new AlgoliaException("Search in " + indexName + " failed", done.getException());
            }
            completionHandler.requestCompleted(content, error);
        });
    }

    private JSONObject answer(Query query, List<DocumentSnapshot> documents) throws JSONException {
        String text = query.query == null ? "" : query.query.trim().toLowerCase(Locale.ROOT);
        String[] words = text.isEmpty() ? new String[0] : text.split("\\s+");

        List<DocumentSnapshot> matches = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            Map<String, Object> data = document.getData();
            if (data != null && matchesText(data, words) && matchesFilters(data, query.filters)) {
                matches.add(document);
            }
        }
        matches.sort(Comparator.comparing((DocumentSnapshot document) -> document.getData().get(sortField), Index::compareDescending));

        JSONArray hits = new JSONArray();
        int from = query.page * query.hitsPerPage;
        for (int i = from; i < matches.size() && i < from + query.hitsPerPage; i++) {
            DocumentSnapshot document = matches.get(i);
            Map<String, Object> data = document.getData();
            JSONObject hit = new JSONObject();
            if (query.attributesToRetrieve == null) {
                for (Map.Entry<String, Object> field : data.entrySet()) {
                    hit.put(field.getKey(), JSONObject.wrap(field.getValue()));
                }
            } else {
                for (String attribute : query.attributesToRetrieve) {
                    if (data.containsKey(attribute)) {
                        hit.put(attribute, JSONObject.wrap(data.get(attribute)));
                    }
                }
            }
            hit.put("objectID", document.getId());
            hits.put(hit);
        }

        JSONObject content = new JSONObject();
        content.put("hits", hits);
        content.put("nbHits", matches.size());
        content.put("page", query.page);
        content.put("nbPages", (matches.size() + query.hitsPerPage - 1) / query.hitsPerPage);
        content.put("hitsPerPage", query.hitsPerPage);
        content.put("query", query.query == null ? "" : query.query);
        return content;
    }

    /**
     * Only the title is matched, by plain substring, without Algolia's typo tolerance.
     */
    private static boolean matchesText(Map<String, Object> data, String[] words) {
        Object title = data.get("title");
        String lowerTitle = title == null ? "" : title.toString().toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!lowerTitle.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Filters are "attribute:value" conditions joined by " AND "; a quoted value has its quotes
     * removed.
     */
    private static boolean matchesFilters(Map<String, Object> data, String filters) {
        if (filters == null || filters.isBlank()) {
            return true;
        }
        // Only " AND " joins and exact attribute:value matches are read. OR, NOT and numeric
        // comparisons, which Algolia supports, are not, and a condition without ':' throws.
        for (String condition : filters.split(" AND ")) {
            int colon = condition.indexOf(':');
            String attribute = condition.substring(0, colon).trim();
            String value = condition.substring(colon + 1).trim().replaceAll("^\"|\"$", "");
            Object actual = data.get(attribute);
            if (actual == null || !actual.toString().equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Greater values first; numbers compare by value, anything else by its text; documents
     * without the field come last.
     */
    private static int compareDescending(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) b).doubleValue(), ((Number) a).doubleValue());
        }
        return b.toString().compareTo(a.toString());
    }
}
