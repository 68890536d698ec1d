/*
 * Stand-in for the Algolia search client (com.algolia.search.saas): a failed search.
 */
package com.algolia.search.saas;

public class AlgoliaException extends Exception {
    public AlgoliaException(String message) {
        super(message);
    }
}
