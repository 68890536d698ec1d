/*
 * Stand-in for the Algolia search client (com.algolia.search.saas): gets a search's answer.
 */
package com.algolia.search.saas;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(JSONObject content, AlgoliaException error);
}
