// Stand-in for Algolia's com.algolia.search.saas.AlgoliaException: the error handed to a
// CompletionHandler when a search fails.
package com.algolia.search.saas;

public class AlgoliaException extends Exception {

    public AlgoliaException(String message, Throwable cause) {
        super(message, cause);
    }
}
