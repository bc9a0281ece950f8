// Stand-in for Algolia's com.algolia.search.saas.Client (algoliasearch-android): hands out the
// indexes, which search over the Firestore stand-in's documents instead of Algolia's servers.
package com.algolia.search.saas;

public class Client {

    /**
     * Both arguments are ignored here, whereas Algolia's Client sends them with every request.
     */
    public Client(String applicationID, String apiKey) {
    }

    public Index getIndex(String indexName) {
        return new Index(indexName);
    }
}
