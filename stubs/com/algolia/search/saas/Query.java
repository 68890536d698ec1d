/*
 * Stand-in for the Algolia search client (com.algolia.search.saas): a full-text query.
 */
package com.algolia.search.saas;

public class Query {
    final String query;

    public Query(String query) {
        this.query = query;
    }
}
