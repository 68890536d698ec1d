/*
 * Turns Firebase snapshots of a conversation's per-user message entries into fully built Message
 * objects and hands them to a MessageBuilderListener. build() reads a MessageProperty on a
 * single-thread executor and filters out deleted, recalled and unchanged entries. findMessage()
 * then fetches the message body from the data-messages node, buildMessageFromProperty() loads the
 * sender and decrypts the text with the RSA-wrapped AES key, and addOrUpdateMessage() publishes
 * the result. A key is held in a shared in-flight list from the start of a build until it is
 * published or a failure callback releases it. Organization invitations can also keep live
 * membership listeners, which stay attached until detachListeners() removes them.
 */
package com.telbeza.buzz.data.providers;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.MessageEvent;
import com.telbeza.buzz.models.MessageProperty;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Created only through newInstance. The constructor fixes the conversation, both Firebase
 * references and the unread markers, so none of them change for the life of an instance.
 */
class MessageBuilder {

    private static final String TAG = "MessageBuilder";
    /**
     * Delay in milliseconds that Handler.postDelayed waits after the latest message arrives before
     * the first unread message is published. Each new arrival of that key restarts the 300 ms
     * wait.
     */
    private final long FIRST_LOAD_THRESHOLD = 300;

    private MessageBuilderListener mMessageBuilderListener;

    private final String mOpponentId;
    private final String mMyId;

    /**
     * Keys whose build is in progress. addOrUpdateMessage publishes only when it can remove the
     * key from this list, so a key that was never added or was already released is dropped. Access
     * is synchronized on the list itself, because builds start on the caller's thread and finish
     * in Firebase or executor callbacks.
     */
    private final ArrayList<String> mProcessingMessageList = new ArrayList<>();

    private final String mConversationId;
    private final boolean mIsGroup;

    private final PrivateKey mPrivateKey;

    private final DatabaseReference mUserMessageReference;
    private final DatabaseReference mDataMessagesReference;

    /**
     * Both keys come from the cached Conversation at construction and stay null if there is none.
     * mFirstUnreadMessage is filled only when the message with mFirstUnreadMessageKey is
     * published.
     */
    private String mFirstUnreadMessageKey = null;
    private Message mFirstUnreadMessage = null;
    private String mLatestUnreadMessage = null;
    /**
     * Set once by mMessageAddRunnable with whatever mFirstUnreadMessage holds at that moment,
     * which is still null if that message has not been published yet.
     */
    private final MutableLiveData<Message> mFirstUnreadMessageLiveData = new MutableLiveData<>();

    /**
     * Each map records the listener attached to a reference, so that detachListeners can remove
     * exactly those listeners later.
     */
    private final HashMap<DatabaseReference, ValueEventListener> mValidatedMembersQueryMap = new HashMap<>();
    private final HashMap<DatabaseReference, ValueEventListener> mMembersQueryMap = new HashMap<>();

    /**
     * Runs the parsing and filtering step of build() away from the thread that delivers the
     * snapshot.
     */
    private final SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();

    private MessageBuilder(PrivateKey privateKey, String opponentId, boolean isGroup) {
        mMyId = ProfileManager.getUserId();
        mOpponentId = opponentId;
        mIsGroup = isGroup;

        mPrivateKey = privateKey;

        // A group is addressed by its own id. A one-to-one chat gets an id derived from both user
        // ids through MessageProvider.getConversationId.
        if (isGroup) {
            mConversationId = opponentId;
        } else {
            mConversationId = MessageProvider.getConversationId(mMyId, mOpponentId);
        }

        mDataMessagesReference = FirebaseDatabaseHelper.getDataMessageReference(mConversationId);
        mUserMessageReference = FirebaseDatabaseHelper.getUserMessageReference(mMyId, mConversationId);

        // A no-argument Handler binds to the Looper of the constructing thread.
        // mMessageAddRunnable calls LiveData.setValue, which LiveData only allows on the main
        // thread, so the builder has to be constructed there.
        mMessageAddHandler = new Handler();

        Conversation conversation = ChatRepository.getInstance().getConversation(mConversationId);
        if (conversation != null) {
            mFirstUnreadMessageKey = conversation.getFirstUnreadMessage();
            mLatestUnreadMessage = conversation.getLastMessageId();
        }
    }

    static MessageBuilder newInstance(PrivateKey privateKey, String opponentId, boolean isGroup) {
        return new MessageBuilder(privateKey, opponentId, isGroup);
    }

    void setMessageBuilderListener(MessageBuilderListener messageBuilderListener) {
        this.mMessageBuilderListener = messageBuilderListener;
    }

    /**
     * Works in the opposite direction to build(): it parses the Message body from a data-message
     * snapshot first and then fetches the matching per-user MessageProperty. If parsing throws,
     * the error is logged and the key is released.
     */
    void buildFromDataMessage(DataSnapshot dataSnapshot, MessageEvent.Event event) {
        String key = dataSnapshot.getKey();
        addToProcessList(key);
        try {
            Message message = Message.parseMessageDictionary(dataSnapshot);
            buildMessageAndPostEvent(message);
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage(), e);
            removeFromProcessList(key);
        }
    }

    /**
     * isPaging is true for every event except UPDATED. ADDED_EARLIER also sets addedFromMemory,
     * which makes findMessage skip the network transaction. For example, UPDATED gives
     * isPaging=false and addedFromMemory=false, and ADDED_EARLIER gives true and true.
     */
    void build(DataSnapshot dataSnapshot, MessageEvent.Event event) {
        boolean isPaging = !(event == MessageEvent.Event.UPDATED);
        boolean addedFromMemory = (event == MessageEvent.Event.ADDED_EARLIER);
        String key = dataSnapshot.getKey();
        // The key is registered before the executor runs, so the in-flight list already holds it
        // when the async work and its callbacks try to release it.
        addToProcessList(key);

        mSingleThreadExecutor.execute(() -> {
            MessageProperty messageProperty = dataSnapshot.getValue(MessageProperty.class);
            // A snapshot with no property or an empty key is released without being published.
            if (messageProperty != null && !StringHelper.isEmptyOrNull(messageProperty.getKey())) {
                if (isPaging) {
                    mMessageBuilderListener.pagingBusiness(messageProperty);
                    // While paging, entries written by other users are reported as read through
                    // the listener.
                    if (!StringHelper.equals(messageProperty.getUserId(), ProfileManager.getUserId())) {
                        mMessageBuilderListener.readMessage(messageProperty.getKey());
                    }
                }

                if (messageProperty.getDeleted()) {
                    removeFromProcessList(dataSnapshot.getKey());
                    return;
                } else if (messageProperty.getRecalled()) {
                    Message message = Message.createMessage(messageProperty.getKey());
                    message.setUserId(messageProperty.getUserId());
                    buildMessageFromProperty(message, messageProperty, new BuzzCallback<Message>() {
                        @Override
                        public void onSuccess(Message message, String data) {
                            addOrUpdateMessage(message);
                        }

                        @Override
                        public void onFailure(String error) {
                            removeFromProcessList(messageProperty.getKey());
                        }
                    });
                    return;
                }

                // On UPDATED, a message that is already shown is rebuilt only when something
                // relevant changed. In a one-to-one chat, a message the opponent has not yet read
                // is rebuilt as soon as readBy data exists, so the read receipt can appear.
                if (!isPaging) {
                    final Message existingMessage = mMessageBuilderListener.getMessageByKey(messageProperty.getKey());

                    if (existingMessage != null) {
                        if (!existingMessage.isReadByOpponent() && !mIsGroup && messageProperty.getReadBy() != null) {
                            buildMessageFromProperty(existingMessage, messageProperty, new BuzzCallback<Message>() {
                                @Override
                                public void onSuccess(Message message, String data) {
                                    addOrUpdateMessage(message);
                                }

                                @Override
                                public void onFailure(String error) {
                                    removeFromProcessList(messageProperty.getKey());
                                }
                            });
                            return;
                        } else {
                            // Otherwise the existing message's cipher and the user's public key go
                            // through MessageProvider.getCipherString. If the result equals the
                            // stored cipher, the entry is treated as unchanged and released,
                            // except for calendar messages, which are always rebuilt.
                            String cipher = MessageProvider.getCipherString(
                                    existingMessage.getCipher(),
                                    ProfileManager.getUser().getPublicKeyObject()
                            );

                            if (StringHelper.equals(cipher, messageProperty.getCipher()) && !StringHelper.equals("calendar", existingMessage.getType())) {
                                removeFromProcessList(dataSnapshot.getKey());
                                return;
                            }
                        }
                    }
                }
                // New entries, paged entries and changed entries all go on to fetch the body and
                // be rebuilt.
                buildMessageAndPostEvent(messageProperty, addedFromMemory);
            } else {
                removeFromProcessList(dataSnapshot.getKey());
            }
        });
    }

    private void addToProcessList(String key) {
        synchronized (mProcessingMessageList) {
            mProcessingMessageList.add(key);
        }
    }

    /**
     * Returns true only if the key was present. ArrayList.remove drops a single occurrence, so a
     * key registered twice by two overlapping builds is released, and published, twice.
     */
    private boolean removeFromProcessList(String key) {
        synchronized (mProcessingMessageList) {
            return mProcessingMessageList.remove(key);
        }
    }

    private Handler mMessageAddHandler;
    /**
     * Publishes the first unread message and then nulls the handler. addOrUpdateMessage only
     * schedules while the handler exists, so this fires at most once per builder.
     */
    private final Runnable mMessageAddRunnable = new Runnable() {
        @Override
        public void run() {
            mFirstUnreadMessageLiveData.setValue(mFirstUnreadMessage);
            if (mMessageAddHandler != null) {
                mMessageAddHandler.removeCallbacks(this);
            }
            mMessageAddHandler = null;
        }
    };

    /**
     * Publishing is gated on releasing the key, so each registration leads to at most one publish.
     * The first unread message is captured before the listener sees it.
     */
    final void addOrUpdateMessage(Message message) {
        if (removeFromProcessList(message.getKey())) {
            if (StringHelper.equals(mFirstUnreadMessageKey, message.getKey())) {
                mFirstUnreadMessage = message;
            }

            mMessageBuilderListener.addOrUpdateMessage(message);

            // When the conversation's last message arrives, the runnable is pushed back to 300 ms
            // from now. Repeated arrivals of that key keep postponing the LiveData update.
            if (StringHelper.equals(message.getKey(), mLatestUnreadMessage)) {
                if (mMessageAddHandler != null) {
                    mMessageAddHandler.removeCallbacks(mMessageAddRunnable);
                    mMessageAddHandler.postDelayed(mMessageAddRunnable, FIRST_LOAD_THRESHOLD);
                }
            }
        }
    }

    private void updateInvitationStatus(String messageKey, String status) {
        mMessageBuilderListener.updateInvitationStatus(messageKey, status);
    }

    /**
     * Path for the property-first case: findMessage fetches the body, then
     * buildMessageFromProperty merges the property into it. A failure at either stage releases the
     * key.
     */
    private void buildMessageAndPostEvent(final MessageProperty messageProperty, boolean addedFromMemory) {
        if (messageProperty == null || messageProperty.getKey() == null || mConversationId == null) {
            return;
        }

        final BuzzCallback<Message> messageCallback = new BuzzCallback<Message>() {
            @Override
            public void onSuccess(Message message, String data) {
                buildMessageFromProperty(message, messageProperty, new BuzzCallback<Message>() {
                    @Override
                    public void onSuccess(Message message, String data) {
                        addOrUpdateMessage(message);
                    }

                    @Override
                    public void onFailure(String error) {
                        removeFromProcessList(messageProperty.getKey());
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                removeFromProcessList(messageProperty.getKey());
            }
        };

        findMessage(messageProperty.getKey(), addedFromMemory, messageCallback);
    }

    /**
     * Path for the body-first case used by buildFromDataMessage: the per-user property is fetched
     * for an already parsed Message, then the two are merged.
     */
    private void buildMessageAndPostEvent(final Message message) {
        if (message == null || message.getKey() == null || mConversationId == null) {
            return;
        }
        final BuzzCallback<MessageProperty> messageCallback = new BuzzCallback<MessageProperty>() {
            @Override
            public void onSuccess(MessageProperty messageProperty, String data) {
                buildMessageFromProperty(message, messageProperty, new BuzzCallback<Message>() {
                    @Override
                    public void onSuccess(Message message, String data) {
                        addOrUpdateMessage(message);
                    }

                    @Override
                    public void onFailure(String error) {
                        removeFromProcessList(message.getKey());
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                removeFromProcessList(message.getKey());
            }
        };

        findMessageProperty(message.getKey(), messageCallback);
    }

    /**
     * A one-shot read of the user's own entry. A missing value or a null key fails with the
     * generic error string resource, and a cancelled read passes on the database message.
     */
    private void findMessageProperty(String messageKey, final BuzzCallback<MessageProperty> messageCallBack) {
        mUserMessageReference.child(messageKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MessageProperty messageProperty = dataSnapshot.getValue(MessageProperty.class);
                if (messageProperty != null && messageProperty.getKey() != null) {
                    messageCallBack.onSuccess(messageProperty, "");
                } else {
                    messageCallBack.onFailure(App.getInstance().getString(R.string.error));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                messageCallBack.onFailure(databaseError.getMessage());
            }
        });
    }

    /**
     * Fetches the message body under the data-messages node. It fails with a null error when the
     * read fails, the body cannot be parsed, or the type is not on the supported list.
     */
    private void findMessage(
            String messageKey,
            boolean addedFromMemory,
            final BuzzCallback<Message> messageCallBack
    ) {
        final DatabaseReference databaseReference = mDataMessagesReference.child(messageKey);

        // The network path is used only when the device is online and the entry was not loaded
        // from memory; otherwise the listener path below reads the body.
        boolean isConnected = ConnectivityHelper.isConnectedToNetwork() && !addedFromMemory;

        if (isConnected) {
            // This no-op transaction returns the data unchanged. Passing false as the last
            // argument keeps it from firing local events, and onComplete accepts the snapshot only
            // when there is no error and the transaction committed.
            databaseReference.runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    return Transaction.success(mutableData);
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                    if (databaseError == null && b && dataSnapshot != null) {
                        Message message = null;
                        try {
                            message = Message.parseMessageDictionary(dataSnapshot);
                        } catch (Exception e) {
                            LogHelper.error(TAG, e.getMessage(), e);
                        }

                        if (message == null) {
                            if (messageCallBack != null) {
                                messageCallBack.onFailure(null);
                            }
                        } else if (isMessageTypeSupported(message)) {
                            if (messageCallBack != null) {
                                messageCallBack.onSuccess(message, null);
                            }
                        } else {
                            if (messageCallBack != null) {
                                messageCallBack.onFailure(null);
                            }
                        }
                    } else {
                        if (messageCallBack != null) {
                            messageCallBack.onFailure(null);
                        }
                    }
                }
            }, false);
        } else {
            // The listener removes itself in its first callback, whether data or cancel, so it
            // works as a one-shot read of whatever value Firebase delivers first.
            databaseReference.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    databaseReference.removeEventListener(this);

                    Message message = null;
                    try {
                        message = Message.parseMessageDictionary(dataSnapshot);
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }

                    if (message == null) {
                        if (messageCallBack != null) {
                            messageCallBack.onFailure(null);
                        }
                    } else if (isMessageTypeSupported(message)) {
                        if (messageCallBack != null) {
                            messageCallBack.onSuccess(message, null);
                        }
                    } else {
                        if (messageCallBack != null) {
                            messageCallBack.onFailure(null);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    databaseReference.removeEventListener(this);
                    if (messageCallBack != null) {
                        messageCallBack.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * A case-insensitive whitelist. For example, "Picture" and "BUZZVIDEO" pass, while an empty or
     * null type, or any type not listed, is rejected.
     */
    private boolean isMessageTypeSupported(Message message) {
        if (message == null) {
            return false;
        }

        String type = message.getType();
        if (StringHelper.isEmptyOrNull(type)) {
            return false;
        }

        return
                type.equalsIgnoreCase("text") ||
                        type.equalsIgnoreCase("meta") ||
                        type.equalsIgnoreCase("picture") ||
                        type.equalsIgnoreCase("location") ||
                        type.equalsIgnoreCase("video") ||
                        type.equalsIgnoreCase("audio") ||
                        type.equalsIgnoreCase("call") ||
                        type.equalsIgnoreCase("calendar") ||
                        type.equalsIgnoreCase("document") ||
                        type.equalsIgnoreCase("invitation") ||
                        type.equalsIgnoreCase("buzzvideo");
    }

    /**
     * Date, recalled, read and unsecure flags are copied at once. Everything else waits for the
     * asynchronous sender lookup, and a failed lookup fails the whole build.
     */
    private void buildMessageFromProperty(
            final Message message,
            final MessageProperty messageProperty,
            final BuzzCallback<Message> messageCallback
    ) {

        message.setDate(messageProperty.getDate());
        message.setRecalled(messageProperty.getRecalled());
        message.setRead(messageProperty.getRead());
        message.setUnsecure(messageProperty.isRawText());

        UserRepository.getInstance().getUser(messageProperty.getUserId(), new BuzzCallback<User>() {
            @Override
            public void onSuccess(User sender, String data) {
                message.setSender(sender);

                if (messageProperty.getRecalled()) {
                    messageCallback.onSuccess(message, null);
                    return;
                }

                final String cipher = messageProperty.getCipher();
                if (!StringHelper.isEmptyOrNull(cipher)) {
                    // The RSA-decrypted cipher holds both the IV and the AES key used for the text
                    // and the forwarded text. If RSA decryption returns null, the text is left
                    // encrypted and the build still succeeds.
                    byte[] decryptedCipher = EncryptionHelper.rsaDecrypt(mPrivateKey, cipher);
                    if (decryptedCipher != null) {
                        byte[] iv = EncryptionHelper.extractInitializationVector(decryptedCipher);
                        byte[] secret = EncryptionHelper.extractAesKey(decryptedCipher);
                        String rawText;
                        if (!StringHelper.isEmptyOrNull(message.getText())) {
                            rawText = EncryptionHelper.aesDecryptString(
                                    message.getText(),
                                    secret,
                                    iv);
                            message.setDecodedMessage(rawText);
                        }

                        if (!StringHelper.isEmptyOrNull(message.getForwardText())) {
                            rawText = EncryptionHelper.aesDecryptString(
                                    message.getForwardText(),
                                    secret,
                                    iv);
                            message.setRawForwardText(rawText);
                        }
                        // The message keeps the decrypted key material, which the UPDATED
                        // comparison in build() later passes to MessageProvider.getCipherString.
                        message.setCipher(decryptedCipher);
                    }
                }

                final boolean favorite = messageProperty.getFavorite();
                message.setFavorite(favorite);

                // Read-by-opponent state and the read-receipt-off flag are set only on the user's
                // own messages in one-to-one chats. The read time comes from the readBy map entry
                // under the opponent's id.
                if (message.isMessageOfUser(mMyId)) {
                    if (!mIsGroup) {
                        HashMap<String, Long> readByMap = messageProperty.getReadBy();
                        if (readByMap != null && readByMap.containsKey(mOpponentId)) {
                            message.setIsReadByOpponent(true);
                            message.readTime(readByMap.get(mOpponentId));
                        }

                        if (mMessageBuilderListener.isReadReceiptOff()) {
                            message.setReadReceiptOff(true);
                        }
                    }
                }

                mMessageBuilderListener.updateTagList(message);
                messageCallback.onSuccess(message, null);
            }

            @Override
            public void onFailure(String error) {
                messageCallback.onFailure(error);
            }
        });
    }

    /**
     * Only invitation messages are handled, and only the "Organization" entity type starts any
     * observation.
     */
    public void observeInvitation(Message message) {
        if (!StringHelper.equals(message.getType(), "invitation")) {
            return;
        }
        final String entity_type = message.getEntity_type();
        switch (entity_type) {
            case "Organization":
                observeOrgInvitation(message);
                break;
            default:
                break;
        }
    }

    /**
     * Watches the invitee in two stages. While the membership entry exists, the validated-member
     * entry is watched: if it exists the status becomes ACCEPTED and that watcher detaches, and if
     * not it is PENDING. If the membership entry is missing, the status is REVOKED. The membership
     * listener itself stays attached until detachListeners runs.
     */
    private void observeOrgInvitation(final Message message) {
        String group_id = message.getEntity_id();
        String user_id = message.getInvitee_id();
        final DatabaseReference groupMembersRef = FirebaseDatabaseHelper.getGroupsMembersDatabaseReference(group_id, user_id);
        final DatabaseReference validatedMembersRef = FirebaseDatabaseHelper.getGroupValidatedMembersDatabaseReference(group_id, user_id);

        final ValueEventListener validatedMemberEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    updateInvitationStatus(message.getKey(), "INVITATION_STATUS_ACCEPTED");
                    validatedMembersRef.removeEventListener(this);
                    mValidatedMembersQueryMap.remove(validatedMembersRef);
                } else {
                    updateInvitationStatus(message.getKey(), "INVITATION_STATUS_PENDING");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mValidatedMembersQueryMap.remove(validatedMembersRef);
            }
        };

        ValueEventListener membersListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Each membership change detaches the validated listener before adding it
                    // again, so repeated events keep a single copy of it on the reference.
                    validatedMembersRef.removeEventListener(validatedMemberEventListener);
                    validatedMembersRef.addValueEventListener(validatedMemberEventListener);
                    mValidatedMembersQueryMap.put(validatedMembersRef, validatedMemberEventListener);
                } else {
                    updateInvitationStatus(message.getKey(), "INVITATION_STATUS_REVOKED");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mMembersQueryMap.remove(groupMembersRef);
            }
        };

        groupMembersRef.addValueEventListener(membersListener);
        mMembersQueryMap.put(groupMembersRef, membersListener);
    }

    MutableLiveData<Message> getFirstUnreadMessageLiveData() {
        return mFirstUnreadMessageLiveData;
    }

    /**
     * Removes every membership and validated-member listener recorded by observeOrgInvitation and
     * empties both maps.
     */
    public void detachListeners() {
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : mMembersQueryMap.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
        mMembersQueryMap.clear();

        for (Map.Entry<DatabaseReference, ValueEventListener> entry : mValidatedMembersQueryMap.entrySet()) {
            entry.getKey().removeEventListener(entry.getValue());
        }
        mValidatedMembersQueryMap.clear();
    }
}
