/*
 * Stand-in for the Algolia search client (com.algolia.search.saas): the index lives on Algolia's
 * servers, which can't be had here. Only the members the app calls.
 */
package com.algolia.search.saas;

public class Client {
    public Client(String applicationId, String apiKey) {
    }

    public Index getIndex(String indexName) {
        return new Index(indexName);
    }
}
