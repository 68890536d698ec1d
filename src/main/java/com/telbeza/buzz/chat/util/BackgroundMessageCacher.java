package com.telbeza.buzz.chat.util;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

/**
 * Brings a pushed message into the local cache before its conversation is opened.
 * <p>
 * The chat screen reads its messages from the database (MessageProvider and MessageBuilder: the
 * message at Messages/data/&lt;conv&gt;/&lt;id&gt; and the user's copy at
 * Messages/user/&lt;uid&gt;/&lt;conv&gt;/&lt;id&gt;), and the database client keeps what it has read in
 * its persistent cache (App turns persistence on). Reading the message, the user's copy and the
 * conversation's recent once, when the notification is shown, puts them there, so the
 * conversation opens with the message even without a connection.
 */
public class BackgroundMessageCacher {

    private static final String TAG = "BackgroundMessageCacher";

    private final String mMessageId;
    private final String mConversationId;

    /**
     * @param messageId      the pushed message's key
     * @param conversationId the conversation it belongs to
     */
    public BackgroundMessageCacher(String messageId, String conversationId) {
        mMessageId = messageId;
        mConversationId = conversationId;
    }

    public void saveMessageInCache() {
        String userId = ProfileManager.getUserId();
        if (StringHelper.isEmptyOrNull(mMessageId) || StringHelper.isEmptyOrNull(mConversationId)
                || StringHelper.isEmptyOrNull(userId)) {
            LogHelper.debug(TAG, "Nothing to cache : message = " + mMessageId + ", conversation = " + mConversationId);
            return;
        }
        fetch(FirebaseDatabaseHelper.getDataMessageReference(mConversationId).child(mMessageId));
        fetch(FirebaseDatabaseHelper.getUserMessagesReferenceForGivenMessage(mMessageId, userId, mConversationId));
        fetch(FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(userId, mConversationId));
    }

    private static void fetch(final DatabaseReference reference) {
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                LogHelper.debug(TAG, "Cached " + reference + " : " + (dataSnapshot.exists() ? "found" : "not found"));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                LogHelper.error(TAG, "Caching " + reference + " failed : " + databaseError.getMessage());
            }
        });
    }
}
