/*
 * Keeps an in-memory, newest-first list of one conversation's messages of a single media type,
 * read from the Firebase Realtime Database, and publishes changes through LiveData and event
 * objects. attachListeners loads the current user, creates a MessageBuilder with this provider as
 * its listener, derives the conversation id and listens on the opponent's user node or the group
 * node. The first usable snapshot of that node calls readyToLoadMessages, which queries the latest
 * messages of the media type and starts observing the filter. The overridden listener methods are
 * the entry points through which built messages and paging data come back. Text filtering runs on
 * a single-thread executor and posts a filtered copy, and detachListeners removes the listeners
 * and marks the provider detached so a late user callback does nothing.
 */
package com.telbeza.buzz.data.providers;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.MessageEvents;
import com.telbeza.buzz.MessageFilterEvent;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.MessageEvent;
import com.telbeza.buzz.models.MessageFilter;
import com.telbeza.buzz.models.MessageProperty;
import com.telbeza.buzz.models.Response;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaMessageProvider implements MessageBuilderListener {

    /**
     * Snapshot parsing and filtering run here, one task at a time and in submission order, so they
     * stay off the main thread.
     */
    private SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();

    /**
     * Used to set LiveData and event values from background work on the main thread.
     */
    private MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    private final static boolean DEBUG = false;

    private static final String TAG = "MessageProvider";

    /**
     * Set only in attachListeners' success callback, so reads, paging and event responses need
     * that callback to have run.
     */
    private String mConversationId;

    private User mSelf;
    private User mOpponent;
    private Group mGroup;
    /**
     * Chooses between the opponent-user paths and the group paths throughout the class.
     */
    final private boolean mIsGroup;


    /**
     * Assigned in readyToLoadMessages and getMessagesNow; loadMore and attachRemovedMessage
     * dereference it, so they need the first load to have started.
     */
    private DatabaseReference mDataMessagesReference;

    /**
     * The current user's copy of the conversation's messages; readMessage writes the read flag
     * under it.
     */
    private DatabaseReference mUserMessagesReference;
    private DatabaseReference mOpponentReference;
    private DatabaseReference mGroupReference;

    private final MutableLiveData<ArrayList<CaptionTag>> mCaptionTags = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Message>>    mFilteredMessages = new MutableLiveData<>();
    private final MutableLiveData<User>                  mOpponentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Group>                 mGroupLiveData = new MutableLiveData<>();
    private final MutableLiveData<Long>                  mLastOnline = new MutableLiveData<>();

    /**
     * Not final because reset swaps in a fresh instance on detach, which drops any active filter.
     */
    private MessageFilterEvent mMessageFilterEvent = new MessageFilterEvent();
    private final MessageEvents mMessageEvents = new MessageEvents();
    /**
     * Posted true when a page comes back full, which means older messages may exist.
     */
    private final BooleanSingleEvent mCanLoadMore = new BooleanSingleEvent();


    private MessageBuilder mMessageBuilder;

    private PrivateKey mPrivateKeyMy;

    /**
     * Key and timestamp of the oldest message seen so far, kept by pagingBusiness; a timestamp of
     * 0 means nothing has been seen yet, and loadMore pages back from this key.
     */
    private String          mLastMessageKey;
    private long            mLastMessageTimeStamp;
    /**
     * Ordered newest first: index 0 holds the largest timestamp and the last index the smallest,
     * an order that addOrUpdateMessage keeps.
     */
    private final ArrayList<Message> mMessages = new ArrayList<>();

    private final String mMediaType;
    private final String mChatEntityId;

    /**
     * Keys already recorded by pagingBusiness; onChildAdded skips them so overlapping pages are
     * not built twice.
     */
    private ConcurrentHashMap<String, MessageProperty> mLoadedMessageKeys;

    /**
     * At most one caption tag per message key.
     */
    private final HashMap<String, CaptionTag> mCaptionMap = new HashMap<>();

    /**
     * The first-page query; being non-null also gates the removal of the other queries in
     * detachListeners.
     */
    private Query mLatestMessageQuery = null;

    /**
     * Extra queries opened by loadMore and attachRemovedMessage, kept so detachListeners can
     * remove the shared child listener from each.
     */
    private ArrayList<Query> mMessageQueries = new ArrayList<>();
    /**
     * Static, so it is shared by every instance, and init on any new provider clears it.
     */
    private static String    mLastVisibleMessageId;

    private boolean mIsDetached;


    /**
     * Only sets state; nothing is read from the database until attachListeners is called.
     */
    MediaMessageProvider(@NonNull String chatEntityId, final boolean isGroup, String mediaType) {
        init();
        this.mMediaType = mediaType;
        this.mIsGroup = isGroup;
        this.mChatEntityId = chatEntityId;
    }

    /**
     * Resets the paging state, takes the cached user and private key, then asks the repository for
     * the user again and replaces both when a non-null user arrives.
     */
    private void init() {
        mLatestMessageQuery = null;
        mLastVisibleMessageId = null;
        mLoadedMessageKeys = new ConcurrentHashMap<>();
        mLastMessageKey = null;
        mLastMessageTimeStamp = 0;
        mMessageQueries = new ArrayList<>();
        mSelf = ProfileManager.getUser();

        // The cached user can be null, in which case the key waits for the callback below.
        if (mSelf != null)
            mPrivateKeyMy = ProfileManager.getPrivateKey(mSelf);

        UserRepository.getInstance().getSelfCallback(new BuzzCallback<User>() {
            @Override
            public void onSuccess(User item, String status) {

                if (item == null)
                    return;

                mSelf = item;
                mPrivateKeyMy = ProfileManager.getPrivateKey(mSelf);

                // Clears the load-more flag; a page query posts the real value later.
                mCanLoadMore.postValue(false);
            }


            @Override
            public void onFailure(String status) {
                LogHelper.debug(TAG, "Error getting USER : " + status);

            }
        });


    }


    @Override
    public void pagingBusiness(MessageProperty messageProperty) {
        String messageKey = messageProperty.getKey();
        mLoadedMessageKeys.put(messageKey, messageProperty);
        long messageProperty_date_unix = Long.parseLong(messageProperty.getDate().toString());

        if (0 == mLastMessageTimeStamp || messageProperty_date_unix < mLastMessageTimeStamp) {
            mLastMessageTimeStamp = messageProperty_date_unix;
            mLastMessageKey = messageKey;
        }
    }

    /**
     * Needs mSelf and mConversationId. The query keeps only children whose type equals the media
     * type, the last MEDIA_QUERY_LIMIT of them; the child listener stays attached for live
     * updates, while the single-value read only decides whether more pages may exist.
     */
    private void getMessagesNow() {

        mUserMessagesReference = FirebaseDatabaseHelper.getUserMessageReference(mSelf.getId(), mConversationId);
        mDataMessagesReference = FirebaseDatabaseHelper.getDataMessageReference(mConversationId);

        mLatestMessageQuery = mDataMessagesReference.orderByChild("type").equalTo(mMediaType).limitToLast(FirebaseDatabaseHelper.MEDIA_QUERY_LIMIT);
        mLatestMessageQuery.addChildEventListener(mChildDataMessageEventListener);
        mLatestMessageQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                mLatestMessageQuery.removeEventListener(this);
                // A page holding at least the limit means older matches may remain; a shorter page
                // means everything was returned.
                mCanLoadMore.postValue((dataSnapshot.getChildrenCount() >= FirebaseDatabaseHelper.MEDIA_QUERY_LIMIT));

            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // Filtering starts only once the first page is requested, so filter changes before that
        // are not observed.
        observeFilter();

    }

    /**
     * One listener serves the first page, every loadMore page and every removal query, so each
     * child event passes through the same checks.
     */
    private final ChildEventListener mChildDataMessageEventListener = new ChildEventListener() {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {

            String messageId = dataSnapshot.getKey();

            if (StringHelper.isEmptyOrNull(messageId)) {
                return;
            }

            if (mLoadedMessageKeys.containsKey(messageId)) {
                return;
            }

            // The loadMore query orders by key, not by type, so children of other types arrive
            // here and are dropped; a child with no type value passes.
            String type = dataSnapshot.child("type").getValue(String.class);  // important for media list
            if (type != null && !type.equals(mMediaType)) {
                return;// important for media list
            }


            // The builder exists only after attachListeners' success callback; before that, added
            // children are ignored.
            if (mMessageBuilder != null)
                mMessageBuilder.buildFromDataMessage(dataSnapshot, MessageEvent.Event.ADDED_LATEST);
        }


        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            String type = dataSnapshot.child("type").getValue(String.class); // important for media list
            if (type != null && !type.equals(mMediaType)) {
                return; // important for media list
            }

            if (mMessageBuilder != null)
                mMessageBuilder.buildFromDataMessage(dataSnapshot, MessageEvent.Event.UPDATED);
        }


        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

            String type = dataSnapshot.child("type").getValue(String.class);// important for media list
            if (type != null && !type.equals(mMediaType)) {
                return;// important for media list
            }

            // The message is not taken out of mMessages here; a query on the removed key is opened
            // instead.
            attachRemovedMessage(dataSnapshot.getKey());
        }


        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }


        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Listens for children whose key field equals the given key with the shared listener, and
     * keeps the query so detach can remove it; each call adds one more query.
     */
    private void attachRemovedMessage(String key) {
        Query query = mDataMessagesReference.orderByChild("key").equalTo(key);
        query.addChildEventListener(mChildDataMessageEventListener);
        mMessageQueries.add(query);

    }


    private void observeFilter() {
        // observeForever has no lifecycle owner, so the observer stays until detachListeners
        // removes it.
        mMessageFilterEvent.observeForever(mMessageFilterEventObserver);
    }

    private final Observer<MessageFilter> mMessageFilterEventObserver = new Observer<MessageFilter>() {
        @Override
        public void onChanged(final MessageFilter messageFilter) {

            // Filtering reads mMessages on the single-thread executor, the same thread that
            // handles snapshot parsing.
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only a non-null filter whose isAny is true takes the filtering path;
                    // otherwise the full list is posted.
                    if (messageFilter != null && messageFilter.isAny()) {

                        if (mMessages.size() == 0) {
                            mFilteredMessages.postValue(new ArrayList<Message>());
                            return;
                        }

                        // Works on a copy so that removals never touch mMessages.
                        ArrayList<Message> filteredMessages = new ArrayList<>(mMessages);

                        //filter by query
                        if (!StringHelper.isEmptyOrNull(messageFilter.getQuery())) {
                            // Walks from the end so removing at an index does not shift elements
                            // still to be visited; with size 3, removing index 2 leaves indexes 1
                            // and 0 valid.
                            for (int index = filteredMessages.size() - 1; index >= 0; index--) {

                                Message message = filteredMessages.get(index);

                                // Messages with no decoded text and recalled messages are dropped
                                // whenever a query is set, even if the query would match.
                                if (StringHelper.isEmptyOrNull(message.getDecodedMessage())) {
                                    filteredMessages.remove(index);
                                    continue;
                                }


                                if (message.isRecalled()) {
                                    filteredMessages.remove(index);
                                    continue;
                                }

                                // Case-insensitive substring match: query "cat" keeps
                                // "Concatenate" and drops "dog".
                                if (!StringHelper.containsIgnoreCase(message.getDecodedMessage(), messageFilter.getQuery())) {
                                    filteredMessages.remove(index);
                                    continue;
                                }
                            }
                        }

                        // setValue must run on the main thread, so the filtered copy is handed to
                        // a main-thread executor.
                        new MainThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                mFilteredMessages.setValue(filteredMessages);
                            }
                        });
                        return;
                    }

                    //filter is not active, so set all of them
                    mFilteredMessages.postValue(mMessages);
                }
            });
        }
    };

    @Override
    public void addOrUpdateMessage(Message message) {

        if (message == null) {
            return;
        }

        // The event is set on the main thread while the list is changed on the calling thread, so
        // the list can change before the event is delivered.
        if (mMessages.isEmpty()) { // this will be handled by ADDED_LATEST
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mMessageEvents.setValue(new MessageEvent(
                            message,
                            MessageEvent.Event.ADDED_LATEST
                    ));
                }
            });
            mMessages.add(message);
            mLastVisibleMessageId = message.getKey();
            loadRootMessageIfNotLoaded(message);
            mMessageBuilder.observeInvitation(message);
            return;
        }

        // checking message already in list

        if (mMessages.contains(message)) {
            // Matched through Message.equals; the existing invitation status is carried over in
            // updateMessage.
            updateMessage(message);
            return;
        }


        Message firstMessage = mMessages.get(0);
        Message lastMessage = mMessages.get(mMessages.size() - 1);


        if (message.timeStamp() > firstMessage.timeStamp()) { // e.g if new Message comes

            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mMessageEvents.setValue(new MessageEvent(
                            message,
                            MessageEvent.Event.ADDED_LATEST
                    ));
                }
            });
            mMessages.add(0, message);
            // Tracks the newest message only; the tail and middle branches leave it alone.
            mLastVisibleMessageId = message.getKey();
        }
        else if (message.timeStamp() < lastMessage.timeStamp()) { // previous message case
            mMessages.add(message);
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mMessageEvents.setValue(new MessageEvent(
                            message,
                            MessageEvent.Event.ADDED_EARLIER
                    ));
                }
            });

            // note: previous message case will not cover mLastVisibleMessageId


        }
        else { // add to specific position

            for (int i = mMessages.size() - 1; i >= 0; i--) {

                Message NMessage = mMessages.get(i);

                if (message.timeStamp() < NMessage.timeStamp()) { // e.g if any message b/w lastMessage and first message
                    int index = i + 1;
                    mMessages.add(index, message);
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mMessageEvents.setValue(new MessageEvent(
                                    message,
                                    MessageEvent.Event.ADDED_SPECIFIC,
                                    index
                            ));
                        }
                    });
                    break;
                }
            }

        }


        loadRootMessageIfNotLoaded(message);
        // Runs for every new insertion, but not for the early return in the empty-list case, which
        // does the same two calls itself.
        mMessageBuilder.observeInvitation(message);
    }


    @Override
    public void updateInvitationStatus(String messageKey, String status) {
        if (mMessages != null) {
            int index = mMessages.indexOf(Message.createMessage(messageKey));
            if (-1 != index) {
                Message message = mMessages.get(index);
                message.setInvitationStatus(status);
                mMessages.set(index, message);
                mMessageEvents.setValue(new MessageEvent(message, MessageEvent.Event.UPDATED));
            }
        }
    }

    /**
     * Copies the invitation status from the stored copy onto the incoming one, so a rebuilt
     * message does not lose it, then emits UPDATED and replaces the stored entry.
     */
    private void updateMessage(Message message) {

        if (message == null)
            return;

        LogHelper.error(TAG, "updateMessage() :: " + message);

        if (mMessages != null) {
            int specificIndex = mMessages.indexOf(message);

            if (-1 != specificIndex) {
                Message existingMessage = mMessages.get(specificIndex);
                message.setInvitationStatus(existingMessage.getInvitationStatus());
                mMessageEvents.setValue(new MessageEvent(message, MessageEvent.Event.UPDATED));
                mMessages.set(specificIndex, message);
            }
        }
    }

    private void deleteMessage(String key) {
        if (mMessages != null) {
            if (mMessages.remove(Message.createMessage(key))) {
                updateConversationIfLastMessageRemoved(mConversationId, key);
                mMessageEvents.setValue(new MessageEvent(Message.createMessage(key), MessageEvent.Event.REMOVED));
            }

        }
    }


    /**
     * For a message with threads, makes sure its focus message is also loaded: if no entry in
     * mMessages has that key, it is read once from the user's message node and built as an earlier
     * message.
     */
    private void loadRootMessageIfNotLoaded(Message message) {
        if (message.getThreads() != null && message.getThreads().size() > 0) {
            final String focusMessage = message.getFocusMessage();
            if (focusMessage != null) {
                boolean found = false;
                for (Message existing : mMessages) {
                    if (StringHelper.equals(existing.getKey(), focusMessage)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    // root message is already added in the list of messages
                } else {
                    DatabaseReference messagesRef = FirebaseDatabaseHelper.getUserMessagesReferenceForGivenMessage(focusMessage, mSelf.getId(), mConversationId);
                    messagesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            if (mMessageBuilder != null)
                                mMessageBuilder.build(dataSnapshot,MessageEvent.Event.ADDED_EARLIER);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Acts only when the removed key was the conversation's last message. The user's recent entry
     * is then cleared if no messages remain, or rewritten from the newest remaining one at index
     * 0, with its cipher encrypted again under the user's own public key.
     */
    private void updateConversationIfLastMessageRemoved(String conversationId, String key) {
        Conversation conversation = ChatRepository.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }

        if (!StringHelper.equals(key, conversation.getLastMessageId())) {
            return;
        }

        ArrayList<Message> allMessages = getAllMessages();
        DatabaseReference recentMessagesRef = FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(mSelf.getId(), conversationId);

        if (allMessages.size() == 0) {
            recentMessagesRef.setValue(null);
        } else {
            Message lastMessage = allMessages.get(0);
            String cipherString = (lastMessage.getCipher() == null) ? null : EncryptionHelper.rsaEncrypt(mSelf.getPublicKeyObject(), lastMessage.getCipher());
            Conversation newConversationInfo = new Conversation(lastMessage, conversationId, (mIsGroup ? mGroup.getGroupName() : mOpponent.getFullName()), mIsGroup);
            newConversationInfo.setCipher(cipherString);
            recentMessagesRef.setValue(newConversationInfo);
        }
    }

    /**
     * Reuses the current filter so its other settings remain, sets the query, and setting the
     * value triggers the filter observer.
     */
    public void filterByQuery(String query) {
        MessageFilter messageFilter = getActiveFilter();
        messageFilter.setQuery(query);
        mMessageFilterEvent.setValue(messageFilter);
    }


    /**
     * Returns the live filter object, which callers change in place, or a new one when none is
     * set.
     */
    private MessageFilter getActiveFilter() {
        MessageFilter messageFilter = mMessageFilterEvent.getValue();
        if (messageFilter == null) {
            messageFilter = new MessageFilter();
        }
        return messageFilter;
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Message> getAllMessages() {
        return mMessages;
    }


    /**
     * Writes server time to the message's updated field under the given user's copy of the
     * conversation.
     */
    static void updateTimeStampForUserMessage(final String conversationId, final String userId, String key) {
        FirebaseDatabaseHelper.getUserMessageReference(userId, conversationId).child(key).child("updated").setValue(TimeHelper.serverTimeMillis());
    }


    @Override
    public void updateTagList(Message msg) {

        CaptionTag ct = msg.getApplicableCaptionTag();

        if (ct == null) {
            mCaptionMap.remove(msg.getKey());
        } else {
            mCaptionMap.put(msg.getKey(), ct);
        }

        ArrayList<CaptionTag> ctList = new ArrayList<>(mCaptionMap.values());

        mCaptionTags.setValue(ctList);
    }


    /**
     * Marks the message as read by this user for the other participants, then sets the read flag
     * on the user's own copy; that flag is written even when read receipts are off.
     */
    @Override
    public void readMessage(String key) {
        readMessageByMe(key);
        mUserMessagesReference.child(key).child("read").setValue(true);
    }


    private void readMessageByMe(String key) {
        // With read receipts off, no readBy entries are written for the others.
        if (mSelf.isReadReceiptOff()) {
            return;
        }


        //opponent is individual user
        if (!mIsGroup) {

            setReadBy(mOpponent.getId(), key);
        }
        // for group
        else {
            // Every group member except the current user gets a readBy mark.
            for (String uid : mGroup.getGroupMembers().keySet()) {

                // skip myself
                if (StringHelper.equals(uid, ProfileManager.getUserId())) {
                    continue;
                }

                setReadBy(uid, key);
            }

        }

    }


    /**
     * Reads the readBy entry first and writes server time only if it is absent, so the first read
     * time is kept.
     */
    private void setReadBy(final String userId, final String messageKey) {

        final DatabaseReference m = FirebaseDatabaseHelper.getUserMessageReference(userId, mConversationId);
        m.child(messageKey).child("readBy").child(mSelf.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (!dataSnapshot.exists()) {

                    m.child(messageKey).child("readBy").child(mSelf.getId()).setValue(TimeHelper.serverTimeMillis());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    public String getConversationId() {
        return mConversationId;
    }


    /**
     * Passes null through unencrypted; any other byte array is RSA-encrypted with the given key.
     */
    static String getCipherString(byte[] text, PublicKey publicKey) {
        return (text == null) ? null : EncryptionHelper.rsaEncrypt(publicKey, text);
    }


    private static boolean isLastVisibleMessage(String key) {
        return StringHelper.equals(key, mLastVisibleMessageId);
    }


    /**
     * Joins the two ids in an order chosen by isLexGreater, so two users calling with the
     * arguments swapped can get the same id. Example: "u1" and "u2" give "u1u2" unless
     * isLexGreater("u1", "u2") holds, in which case they give "u2u1".
     */
    public static String getConversationId(String myId, String opponentId) {
        String conversationId = myId + opponentId;
        if (StringHelper.isLexGreater(myId, opponentId)) {
            conversationId = opponentId + myId;
        }
        return conversationId;
    }

    /**
     * Removes this user's calendar response for the message, then touches the participants'
     * timestamps; the completion runs whether or not the removal failed.
     */
    public void resetEvent(Message message) {
        FirebaseDatabaseHelper.getCalendarResponseDatabaseReference(mConversationId, message.getKey()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError d, DatabaseReference databaseReference) {
                updateTimeStampForUserMessages(message.getKey());
            }
        });
    }

    /**
     * Stores a response built from the status, then touches the participants' timestamps; the
     * completion runs whether or not the write succeeded.
     */
    public void respondToEvent(Message message, int status) {
        Response response = Response.create(status);
        FirebaseDatabaseHelper.getCalendarResponseDatabaseReference(mConversationId, message.getKey()).setValue(response, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                updateTimeStampForUserMessages(message.getKey());
            }
        });

    }

    /**
     * Gives each participant's copy of the message a fresh updated value: every group member, or
     * both users in a one-to-one chat.
     */
    private void updateTimeStampForUserMessages(final String messageKey) {
        if (mIsGroup) {
            for (String uid : mGroup.getGroupMembers().keySet()) {
                updateTimeStampForUserMessage(mConversationId, uid, messageKey);
            }
        } else {
            updateTimeStampForUserMessage(mConversationId, mSelf.getId(), messageKey);
            updateTimeStampForUserMessage(mConversationId, mOpponent.getId(), messageKey);
        }
    }

    /**
     * Pages back by key, ending at the oldest loaded key. endAt is inclusive, so that message
     * comes back again and is skipped through mLoadedMessageKeys, and the type check in the child
     * listener drops other media types. A full page of 101 keeps load-more enabled.
     */
    public void loadMore() {
        final Query query = mDataMessagesReference.orderByKey().endAt(mLastMessageKey).limitToLast(101);
        query.addChildEventListener(mChildDataMessageEventListener);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                query.removeEventListener(this);

                mCanLoadMore.postValue((dataSnapshot.getChildrenCount() >= 101L));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mMessageQueries.add(query);
    }

    /**
     * The order is: remove the node listeners, the message query listeners and the filter
     * observer, detach the builder, then reset the filter and set the flag that stops a pending
     * attach callback.
     */
    public void detachListeners() {

        LogHelper.error(TAG, "detachListeners()");

        if (!mIsGroup) {
            if (mOpponentReference != null)
                mOpponentReference.removeEventListener(mUserValueEventListener);
        }
        else {
            if (mGroupReference != null)
                mGroupReference.removeEventListener(mGroupValueEventListener);
        }


        // The removal queries and loadMore queries build on the first page, so they are cleared
        // only when that query exists.
        if (mLatestMessageQuery != null) {
            mLatestMessageQuery.removeEventListener(mChildDataMessageEventListener);
            for (Query mLatestMessageQuery : mMessageQueries) {
                mLatestMessageQuery.removeEventListener(mChildDataMessageEventListener);
            }
        }


        if (mMessageFilterEvent != null) {
            mMessageFilterEvent.removeObserver(mMessageFilterEventObserver);
        }


        // mMessageBuilder is set only in attachListeners' success callback, so it may still be
        // null here.
        if (mMessageBuilder != null)
            mMessageBuilder.detachListeners();
        reset();

        mIsDetached = true;
    }

    /**
     * Drops the active filter by replacing the event object, and posts the full list so observers
     * see it unfiltered.
     */
    private void reset() {
        mMessageFilterEvent = new MessageFilterEvent();
        mFilteredMessages.postValue(mMessages);
    }

    /**
     * Asynchronous: everything after the user lookup happens in the callback. Database references
     * are created once and reused across attach and detach cycles.
     */
    public void attachListeners() {
        LogHelper.error(TAG, "attachListeners()");

        mIsDetached = false;

        UserRepository.getInstance().getSelfCallback(new BuzzCallback<User>() {
            @Override
            public void onSuccess(User item, String status) {
                // A lookup that finishes after detachListeners changes nothing.
                if (mIsDetached) {
                    return;
                }


                mSelf = item;
                mPrivateKeyMy = ProfileManager.getPrivateKey(mSelf);
                mMessageBuilder = MessageBuilder.newInstance(mPrivateKeyMy, mChatEntityId,mIsGroup);
                mMessageBuilder.setMessageBuilderListener(MediaMessageProvider.this);

                if (!mIsGroup) {
                    // A one-to-one conversation id comes from both user ids; for a group it is the
                    // group id itself.
                    mConversationId = getConversationId(mSelf.getId(), mChatEntityId);

                    if (mOpponentReference == null) {
                        mOpponentReference = FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mChatEntityId);
                    }
                    mOpponentReference.addValueEventListener(mUserValueEventListener);
                } else {
                    mConversationId = mChatEntityId;
                    if (mGroupReference == null) {
                        mGroupReference = FirebaseDatabaseHelper.getGroupsDatabaseReference(mChatEntityId);
                    }
                    mGroupReference.addValueEventListener(mGroupValueEventListener);
                }

            }

            @Override
            public void onFailure(String status) {
            }
        });
    }

    private final ValueEventListener mUserValueEventListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Read before parsing, so only the first non-null opponent counts as initial
                    // and later profile updates do not reload messages.
                    boolean isInitial = null == mOpponent;
                    try {
                        mOpponent = dataSnapshot.getValue(User.class);
                    }
                    catch (Exception e) {
                        LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                        LogHelper.error(TAG, e.getMessage(), e);
                    }


                    if (mOpponent == null)
                        return;


                    try {
                        // A failed key import is logged, and the user is still published without a
                        // key object.
                        mOpponent.setPublicKeyObject(EncryptionHelper.importPublicKey(mOpponent.getPublicKey()));
                    }
                    catch (Exception ex) {
                        LogHelper.error(TAG, "initSelf() :: " + ex.getMessage(), ex);
                    }

                    ChatRepository.getInstance().updateOpponent(mOpponent);


                    mOpponentLiveData.postValue(mOpponent);
                    mLastOnline.postValue((Long) mOpponent.getLastonline());

                    if (isInitial) { // load messages only if first time
                        // readyToLoadMessages is run on the main thread, so query setup happens
                        // there.
                        mainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                readyToLoadMessages();
                            }
                        });
                    }
                }
            });


        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // no need here
        }
    };



    /**
     * Handles group node changes in the same way as the user listener. A parse error or an invalid
     * group posts null and stops, and a valid group is posted only when its id matches the
     * snapshot key.
     */
    private final ValueEventListener mGroupValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isInitial = null == mGroup;
                    try {
                        mGroup = dataSnapshot.getValue(Group.class);
                    }
                    catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage());
                        mGroupLiveData.postValue(null);
                        return;
                    }

                    if (ValidationHelper.isValid(mGroup)) {
                        if (StringHelper.equals(mGroup.getGroupId(), dataSnapshot.getKey())) {
                            mGroupLiveData.postValue(mGroup);
                        }
                    }
                    // invalid group
                    else {
                        mGroupLiveData.postValue(null);
                        return;
                    }


                    ChatRepository.getInstance().updateOpponent(mGroup);

                    // Only the first parsed group starts loading; later group updates only refresh
                    // the shared data.
                    if (isInitial) { // load messages only if first time
                        mainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                readyToLoadMessages();
                            }
                        });
                    }
                }
            });

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };





    /**
     * Entry point for the first load once the opponent or group is known.
     */
    private void readyToLoadMessages() {

        mDataMessagesReference = FirebaseDatabaseHelper.getDataMessageReference(mConversationId);

        getMessagesNow();

    }

    /**
     * Looks up through a key-only stub and returns null when the key is not loaded.
     */
    @Override
    public Message getMessageByKey(String key) {
        int index = mMessages.indexOf(Message.createMessage(key));

        if (-1 != index) {
            return mMessages.get(index);
        } else {
            LogHelper.error(TAG, "INVALID == index");
            return null;
        }
    }

    @Override
    public boolean isReadReceiptOff() {
        return mOpponent.isReadReceiptOff();
    }

    public User getOpponent() {
        return mOpponent;
    }

    public Group getGroup() {
        return mGroup;
    }

    public MutableLiveData<User> getOpponentLiveData() {
        return mOpponentLiveData;
    }

    public MutableLiveData<Group> getGroupLiveData() {
        return mGroupLiveData;
    }

    public MutableLiveData<Long> getLastOnline() {
        return mLastOnline;
    }

    public BooleanSingleEvent getCanLoadMore() {
        return mCanLoadMore;
    }

    public MessageEvents getMessageEvents() {
        return mMessageEvents;
    }

    public MutableLiveData<ArrayList<CaptionTag>> getTags() {
        return mCaptionTags;
    }

    public MutableLiveData<ArrayList<Message>> getFilteredMessages() {
        return mFilteredMessages;
    }

    public MessageFilterEvent getMessageFilterEvent() {
        return mMessageFilterEvent;
    }


    /**
     * Null until attachListeners' success callback has created the builder.
     */
    public MutableLiveData<Message> getFirstUnreadMessage() {
        if (mMessageBuilder != null) {
            return mMessageBuilder.getFirstUnreadMessageLiveData();
        }
        return null;
    }


}
