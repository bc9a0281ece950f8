// Stand-in for Algolia's com.algolia.search.saas.CompletionHandler: receives a search answer
// (content) or its error, on the main thread.
package com.algolia.search.saas;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(JSONObject content, AlgoliaException error);
}
