// Stand-in for Algolia's com.algolia.search.saas.Query: the search parameters the app sets (text,
// attributes to retrieve, "attribute:value" filters, page and hits per page).
package com.algolia.search.saas;

public class Query {

    final String query;
    String[] attributesToRetrieve;
    String filters;
    int page = 0;
    int hitsPerPage = 20;

    public Query(String query) {
        this.query = query;
    }

    public Query setAttributesToRetrieve(String... attributes) {
        this.attributesToRetrieve = attributes;
        return this;
    }

    public Query setFilters(String filters) {
        this.filters = filters;
        return this;
    }

    public Query setPage(int page) {
        this.page = page;
        return this;
    }

    public Query setHitsPerPage(int hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
        return this;
    }
}
