/*
 * Keeps canned reply texts in the Realtime Database, where each text is a child key whose value is
 * true, and caches some of them in one shared instance. The default and public lists are cached
 * after their first read. While a cached list is non-empty, a get returns it without reading the
 * database again. Private and organization lists are read fresh on every call. initialize preloads
 * the default and public lists, and set swaps all three lists for empty ones so the next get reads
 * again. getOrgMessages(String[]) starts one read per organization, merges the texts and reports
 * once every read has answered.
 */
package com.telbeza.buzz.data.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.utils.LogHelper;

import java.util.ArrayList;

public class CannedMessageRepository {
    private static final String TAG = "CannedMessageRepository";
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static final CannedMessageRepository INSTANCE = new CannedMessageRepository();
    /**
     * The default and public lists are caches that the reads replace; mOrgMessages is only ever
     * reset to empty.
     */
    private ArrayList<String> mDefaultMessages, mPublicMessages, mOrgMessages;

    private CannedMessageRepository() {
        this.mDefaultMessages = new ArrayList<>();
        this.mPublicMessages = new ArrayList<>();
        this.mOrgMessages = new ArrayList<>();
    }

    public static CannedMessageRepository getInstance() {
        return INSTANCE;
    }

    // initialize
    public void initialize() {
        getUniversalMessages(null);
        getPublicMessages(null);
    }

    /**
     * Replaces the lists instead of clearing them, so lists already handed to callers keep their
     * old contents.
     */
    public void set() {
        this.mDefaultMessages = new ArrayList<>();
        this.mPublicMessages = new ArrayList<>();
        this.mOrgMessages = new ArrayList<>();
    }


    // set
    public void addPublicMessage(String newMessage, @Nullable BuzzCallback<String> callback) {
        // firebase
        FirebaseDatabaseHelper.getPublicCannedMessagesDatabaseReference()
                .getRef().child(newMessage.trim())
                .setValue(true,
                        (databaseError, _unusedDatabaseReference) -> {
                            // The trimmed text is the key. Re-adding an existing text writes the
                            // same true value, so the database holds no duplicates. Characters the
                            // database forbids in keys, such as '.', '#', '$', '[' or ']', make
                            // child() throw before any callback.
                            if (databaseError == null) {

                                String message;
                                // Checks only the local cache; if the public list was never
                                // loaded, an existing text is not caught and gets appended.
                                if (!isDuplicatePublicMessage(newMessage.trim())) {
                                    message = App.getInstance().getString(R.string.success_add_canned);

                                    // add new message to local copy
                                    mPublicMessages.add(newMessage.trim());
                                } else {
                                    message = App.getInstance().getString(R.string.failure_add_canned_duplicate);
                                }

                                // Both branches report onSuccess, with a different message string,
                                // and the callback receives the untrimmed text.
                                if (callback != null) {
                                    callback.onSuccess(newMessage, message);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(databaseError.getMessage());
                                }
                            }
                        });
    }

    /**
     * No cache and no duplicate check: a repeated text just rewrites its key.
     */
    public void addPrivateMessage(String userId, String newMessage, @Nullable BuzzCallback<String> callback) {
        // firebase
        FirebaseDatabaseHelper.getPrivateCannedMessagesDatabaseReference(userId)
                .getRef().child(newMessage.trim())
                .setValue(true,
                        (databaseError, _unusedDatabaseReference) -> {
                            if (databaseError == null) {
                                String message = App.getInstance().getString(R.string.success_add_canned);
                                if (callback != null)
                                    callback.onSuccess(newMessage, message);
                            } else {
                                if (callback != null)
                                    callback.onFailure(databaseError.getMessage());
                            }
                        });
    }


    // get
    public void getPublicMessages(@Nullable BuzzCallback<ArrayList<String>> messagesCallback) {
        // A cache hit hands out the cached list itself. An empty result from the server leaves the
        // cache empty, so every later call reads again.
        if (!this.mPublicMessages.isEmpty()) {
            if (messagesCallback != null) {
                messagesCallback.onSuccess(this.mPublicMessages, null);
            }
            return;
        }

        FirebaseDatabaseHelper.getPublicCannedMessagesDatabaseReference()
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                LogHelper.debug(TAG, "publicCannedMessages : onDataChange :: " + dataSnapshot);

                                // A fresh list for each read, so a list given out earlier is not
                                // changed by later reads.
                                mPublicMessages = new ArrayList<String>();

                                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                    // Aborts with a failure; any texts added before this point
                                    // stay in the cache.
                                    if (messageSnapshot == null) {
                                        if (messagesCallback != null) {
                                            messagesCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                                        }
                                        return;
                                    }

                                    // Texts are the child keys; the stored true values are
                                    // ignored.
                                    String messageString = messageSnapshot.getKey();
                                    mPublicMessages.add(messageString);
                                }

                                if (messagesCallback != null) {
                                    messagesCallback.onSuccess(mPublicMessages, null);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (messagesCallback != null) {
                                    messagesCallback.onFailure(databaseError.getMessage());
                                }
                            }
                        }
                );
    }

    public void getUniversalMessages(@Nullable BuzzCallback<ArrayList<String>> messagesCallback) {
        // Same cache-or-read pattern as getPublicMessages, but for the default list.
        if (!this.mDefaultMessages.isEmpty()) {
            if (messagesCallback != null) {
                messagesCallback.onSuccess(this.mDefaultMessages, null);
            }
            return;
        }

        FirebaseDatabaseHelper.getDefaultCannedMessagesDatabaseReference()
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                LogHelper.debug(TAG, "defaultCannedMessages : onDataChange :: " + dataSnapshot);

                                // Replaced rather than cleared, as with the public list.
                                mDefaultMessages = new ArrayList<String>();

                                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                    if (messageSnapshot == null) {
                                        if (messagesCallback != null) {
                                            messagesCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                                        }
                                        return;
                                    }

                                    String messageString = messageSnapshot.getKey();
                                    mDefaultMessages.add(messageString);
                                }

                                if (messagesCallback != null) {
                                    messagesCallback.onSuccess(mDefaultMessages, null);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                if (messagesCallback != null) {
                                    messagesCallback.onFailure(databaseError.getMessage());
                                }
                            }

                        }
                );
    }

    public void getPrivateMessages(String userId, @Nullable BuzzCallback<ArrayList<String>> messagesCallback) {
        // Reads on every call; the private list is never cached.
        FirebaseDatabaseHelper.getPrivateCannedMessagesDatabaseReference(userId)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                LogHelper.debug(TAG, "privateCannedMessages : onDataChange :: " + dataSnapshot);

                                ArrayList<String> messages = new ArrayList<String>();

                                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                    if (messageSnapshot == null) {
                                        if (messagesCallback != null) {
                                            messagesCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                                        }
                                        return;
                                    }
                                    String messageString = messageSnapshot.getKey();
                                    messages.add(messageString);
                                }

                                if (messagesCallback != null) {
                                    messagesCallback.onSuccess(messages, null);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                messagesCallback.onFailure(databaseError.getMessage());
                            }
                        }
                );
    }

    private void getOrgMessages(String organizationId, @Nullable BuzzCallback<ArrayList<String>> messagesCallback) {
        // Reads one organization's texts with no caching; the array overload merges these results.
        FirebaseDatabaseHelper.getOrgCannedMessagesDatabaseReference(organizationId)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                LogHelper.debug(TAG, "orgCannedMessages : onDataChange :: " + dataSnapshot);

                                ArrayList<String> messages = new ArrayList<String>();

                                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                    if (messageSnapshot == null) {
                                        if (messagesCallback != null) {
                                            messagesCallback.onFailure(App.getInstance().getString(R.string.general_failure));
                                        }
                                        return;
                                    }

                                    String messageString = messageSnapshot.getKey();
                                    messages.add(messageString);
                                }
                                if (messagesCallback != null) {
                                    messagesCallback.onSuccess(messages, null);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                messagesCallback.onFailure(databaseError.getMessage());
                            }
                        }
                );
    }

    public void getOrgMessages(String[] organizationIds, @Nullable BuzzCallback<ArrayList<String>> messagesCallback) {
        int orgSize = organizationIds.length;
        // An empty array fails at once, since the counter below could never reach zero matches.
        if (orgSize == 0) {
            if (messagesCallback != null) {
                messagesCallback.onFailure("No Org messages!");
            }
            return;
        }
        // A one-element array works as a counter that the anonymous callbacks can change.
        int[] orgCallbacks = {0};
        ArrayList<String> messages = new ArrayList<>();
        for (String organizationId : organizationIds) {
            getOrgMessages(organizationId, new BuzzCallback<ArrayList<String>>() {
                @Override
                public void onSuccess(ArrayList<String> successType, String successMessage) {
                    // Successes and failures both count, so the result is reported once, after the
                    // last answer: with 3 organizations where 2 return 2 texts each and 1 fails,
                    // the third callback sees 3 and reports the 4 texts.
                    orgCallbacks[0] = orgCallbacks[0] + 1;
                    messages.addAll(successType);
                    if (orgCallbacks[0] == orgSize) {
                        if (!messages.isEmpty()) {
                            // messagesCallback is called here without a null check, so pass a
                            // non-null callback whenever organizationIds is non-empty; texts
                            // shared by several organizations appear more than once.
                            messagesCallback.onSuccess(messages, "");
                        } else {
                            messagesCallback.onFailure("No Org messages!");
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // A failed organization adds no texts; the call fails overall only if no
                    // organization returned any.
                    orgCallbacks[0] = orgCallbacks[0] + 1;
                    if (orgCallbacks[0] == orgSize) {
                        if (!messages.isEmpty()) {
                            messagesCallback.onSuccess(messages, "");
                        } else {
                            messagesCallback.onFailure("No Org messages!");
                        }
                    }
                }
            });
        }

    }

    /**
     * Exact, case-sensitive match against the cached public list, which callers compare with
     * trimmed text.
     */
    private boolean isDuplicatePublicMessage(String newMessage) {
        for (String message : this.mPublicMessages) {
            if (message.equals(newMessage)) {
                return true;
            }
        }

        return false;
    }
}
