/*
 * Stand-in for the Algolia search client (com.algolia.search.saas): an index searched in memory.
 * The real backend keeps the user indexes in sync with the users the database holds under User/,
 * so this one reads them from the Firebase Realtime Database replacement at each search:
 * "buzz_users" holds the users who can be discovered, "buzz_users_ANONYMOUS" those who set
 * preventDiscovery ON, as User keeps it (they are found only by an exact phone or e-mail).
 */
package com.algolia.search.saas;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Index {
    private final String mName;

    Index(String name) {
        mName = name;
    }

    /**
     * Answers on the main thread with {"query", "nbHits", "hits"}: each hit is a user record (its
     * stored fields plus objectID, the user's id) in which every word of the query starts a word.
     */
    public void searchAsync(final Query query, final CompletionHandler handler) {
        FirebaseDatabase.getInstance().getReference().child("User")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot users) {
                        try {
                            handler.requestCompleted(search(users, query.query), null);
                        } catch (JSONException e) {
                            handler.requestCompleted(null, new AlgoliaException(e.getMessage()));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        handler.requestCompleted(null, new AlgoliaException(error.getMessage()));
                    }
                });
    }

    private JSONObject search(DataSnapshot users, String query) throws JSONException {
        boolean anonymousIndex = mName.endsWith("_ANONYMOUS");
        List<String> queryWords = words(query);
        JSONArray hits = new JSONArray();
        for (DataSnapshot user : users.getChildren()) {
            if (!(user.getValue() instanceof Map)) {
                continue;
            }
            JSONObject record = new JSONObject((Map<?, ?>) user.getValue());
            if ("ON".equals(record.optString("preventDiscovery")) != anonymousIndex) {
                continue;
            }
            List<String> recordWords = new ArrayList<>();
            for (String field : new String[]{"fullname", "email", "phone", "organization", "info"}) {
                recordWords.addAll(words(record.optString(field)));
            }
            if (!queryWords.isEmpty() && matchesAll(queryWords, recordWords)) {
                record.put("objectID", user.getKey());
                hits.put(record);
            }
        }
        return new JSONObject()
                .put("query", query)
                .put("nbHits", hits.length())
                .put("hits", hits);
    }

    private static boolean matchesAll(List<String> queryWords, List<String> recordWords) {
        for (String queryWord : queryWords) {
            boolean found = false;
            for (String recordWord : recordWords) {
                if (recordWord.startsWith(queryWord)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
