/*
 * Drives one chat screen, either one-to-one or group, on top of Firebase Realtime Database.
 * Attaching starts a listener on the opponent's user node or the group node. Its first successful
 * snapshot starts the message queries on the current user's per-conversation index, and each child
 * snapshot goes to a MessageBuilder. The builder calls back through MessageBuilderListener, and
 * those callbacks keep mMessages ordered newest first and publish MessageEvents, tags and paging
 * flags as LiveData. Sending encrypts the text with a per-message AES key and IV and writes it
 * once to the shared data node. Per-user index entries and recent entries then carry that key
 * material RSA-encrypted with each reader's public key. attachListeners must run before paging,
 * reading or deleting, and detachListeners undoes it.
 */
package com.telbeza.buzz.data.providers;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.MessageEvents;
import com.telbeza.buzz.MessageFilterEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.SingleLiveEvent;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.ManagersItem;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.MessageEvent;
import com.telbeza.buzz.models.MessageFilter;
import com.telbeza.buzz.models.MessageProperty;
import com.telbeza.buzz.models.Response;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationHelper;
import com.telbeza.buzz.notification.PushNotificationSender;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.Constants;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives built messages, paging keys, tag and invitation updates from MessageBuilder through the
 * listener interface, and keeps the screen's in-memory state.
 */
@SuppressWarnings("ConstantConditions")
public final class MessageProvider implements MessageBuilderListener {

    private final static String TAG = "MessageProvider";
    private final static boolean DEBUG = false;
    /**
     * Static, so it is shared by every instance, and init() clears it for all of them. It holds
     * the key of the newest message added to the front of mMessages. recallMessage compares
     * against it to decide whether the recipient's recent entry needs a fresh timestamp.
     */
    private static String mLastVisibleMessageId;
    private User mSelf;
    private User mOpponent;
    private Group mGroup;
    private String mLastMessageKey;           // Key of first message i.e. last in order
    /**
     * Oldest date seen by pagingBusiness, paired with mLastMessageKey; 0 means nothing has been
     * recorded yet. The key is the anchor for loadMore (endAt) and for the re-attach query
     * (startAt).
     */
    private long mLastMessageTimeStamp;
    private String mConversationId;
    private PrivateKey mPrivateKeyMy;
    /**
     * Set by detachListeners and cleared by attachListeners, so a getSelfCallback result that
     * arrives after detaching is ignored instead of re-adding listeners.
     */
    private boolean mIsDetached;
    private final boolean mIsGroup;
    /**
     * The opponent's user id in a direct chat, or the group id in a group chat. For groups it is
     * also used directly as the conversation id.
     */
    private final String mChatEntityId;
    /**
     * Snapshot parsing, saving and filtering run here, one task at a time, so the value listeners
     * and the filter observer do not overlap while they read and write the shared fields.
     */
    @NotNull
    private final SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();
    /**
     * Used to start message loading and to post message events on the main thread, which LiveData
     * setValue and observeForever require.
     */
    @NotNull
    private final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    // <CAPTION_TAGS>
    private final MutableLiveData<ArrayList<CaptionTag>> mCaptionTags = new MutableLiveData<>();

    // </CAPTION_TAGS>

    private final MutableLiveData<ArrayList<Message>> mFilteredMessages = new MutableLiveData<>();

    private final MutableLiveData<User> mOpponentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Group> mGroupLiveData = new MutableLiveData<>();
    /**
     * The opponent's last-online value, refreshed on every opponent snapshot.
     */
    private final MutableLiveData<Long> mLastOnline = new MutableLiveData<>();

    // <FILTER>
    private MessageFilterEvent mMessageFilterEvent = new MessageFilterEvent();
    // </FILTER>

    private final MessageEvents mMessageEvents = new MessageEvents();
    /**
     * Posted true when a page query returned at least a full page, meaning older messages may
     * still exist. The self-refresh in init posts false.
     */
    private final BooleanSingleEvent mCanLoadMore = new BooleanSingleEvent();
    private final SingleLiveEvent<Message> mFirstUnreadMessage = new SingleLiveEvent<>();
    /**
     * Messages held newest first (index 0 is the newest). addOrUpdateMessage keeps this order, and
     * the filter, the recent-entry rebuild and the key lookups all read it.
     */
    private final ArrayList<Message> mMessages = new ArrayList<>();

    /**
     * Created anew on every attachListeners with the current private key. Methods that call it
     * directly, such as detachListeners and addOrUpdateMessage, assume attach has succeeded.
     */
    private MessageBuilder mMessageBuilder;
    /**
     * Shared message node for the conversation. It is set only in readyToLoadMessages and used by
     * updateExistingMessage to rewrite a root message.
     */
    private DatabaseReference mDataMessagesReference;
    /**
     * The current user's index for this conversation. It is assigned in getMessagesNow, so
     * loadMore, markAsFavorite, deleteMessage, readMessage and attachRemovedMessage all need
     * messages to have started loading.
     */
    private DatabaseReference mUserMessagesReference;
    /**
     * Keys already reported through pagingBusiness. onChildAdded skips them, so overlapping
     * queries do not rebuild the same child twice. Re-attach clears it on purpose.
     */
    private ConcurrentHashMap<String, MessageProperty> mLoadedMessageKeys = new ConcurrentHashMap<>();
    /**
     * Maps each message key to its applicable caption tag. The published tag list is rebuilt from
     * its values.
     */
    private final HashMap<String, CaptionTag> mCaptionMap = new HashMap<>();

    // <PAGING>
    private Query mLatestMessageQuery = null;
    /**
     * Older-page and removed-key queries that share the child listener. They are kept so
     * detachListeners can remove them and attachListeners can add them back.
     */
    private ArrayList<Query> mMessageQueries = new ArrayList<>();
    // </PAGING>

    // <EVENT_LISTENER>
    private DatabaseReference mOpponentReference;
    private DatabaseReference mGroupReference;
    /**
     * Opponent snapshots are parsed off the main thread. Only the first successful parse (while
     * mOpponent was still null) starts message loading; later snapshots just refresh the
     * repository and the LiveData.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final ValueEventListener mUserValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NotNull final DataSnapshot snapshot) {
            mSingleThreadExecutor.execute(() -> {
                // Captured before the overwrite. If parsing throws, mOpponent keeps its previous
                // value, and on the very first snapshot that means it stays null and the handler
                // returns.
                boolean isFirstTime = mOpponent == null;
                try {
                    mOpponent = snapshot.getValue(User.class);
                } catch (final Exception e) {
                    LogHelper.error(TAG, "dataSnapshot = " + snapshot);
                    LogHelper.error(TAG, e.getMessage(), e);
                }
                if (null == mOpponent) {
                    return;
                }
                try {
                    // If the public key cannot be imported, the error is logged and the opponent
                    // is still published. Later encryption for this user then depends on whatever
                    // key object the User holds.
                    mOpponent.setPublicKeyObject(EncryptionHelper.importPublicKey(mOpponent.getPublicKey()));
                } catch (final Exception e) {
                    LogHelper.error(TAG, "initSelf() :: " + e.getMessage(), e);
                }

                ChatRepository.getInstance().updateOpponent(mOpponent);
                mOpponentLiveData.postValue(mOpponent);
                mLastOnline.postValue((Long) mOpponent.getLastonline());
                if (isFirstTime) {
                    // Posted to the main thread because readyToLoadMessages reaches observeFilter,
                    // and LiveData.observeForever must be called on the main thread.
                    mainThreadExecutor.execute(MessageProvider.this::readyToLoadMessages);
                }
            });
        }

        @Override
        public void onCancelled(@NotNull final DatabaseError error) {
        }
    };
    /**
     * Group counterpart of the opponent listener. A parse failure or an invalid group publishes
     * null, so observers can react to a missing or broken group.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final ValueEventListener mGroupValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NotNull final DataSnapshot snapshot) {
            mSingleThreadExecutor.execute(() -> {
                boolean isFirstTime = mGroup == null;
                try {
                    mGroup = snapshot.getValue(Group.class);
                } catch (final Exception e) {
                    LogHelper.error(TAG, e.getMessage());
                    mGroupLiveData.postValue(null);
                    return;
                }

                if (!ValidationHelper.isValid(mGroup)) {
                    mGroupLiveData.postValue(null);
                    return;
                }
                // The group is published only when its stored id matches the snapshot key, but the
                // repository is updated either way.
                if (StringHelper.equals(mGroup.getGroupId(), snapshot.getKey())) {
                    mGroupLiveData.postValue(mGroup);
                }
                ChatRepository.getInstance().updateOpponent(mGroup);

                if (isFirstTime) {
                    mainThreadExecutor.execute(MessageProvider.this::readyToLoadMessages);
                }
            });
        }

        @Override
        public void onCancelled(@NotNull final DatabaseError error) {
        }
    };
    /**
     * Shared by the latest-messages query, every older page and every removed-key query. It turns
     * index changes into MessageBuilder work.
     */
    private final ChildEventListener mChildUserMessageEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NotNull final DataSnapshot snapshot, final String previousChildName) {
            final String key = snapshot.getKey();
            if (StringHelper.isEmptyOrNull(key)) {
                return;
            }


            // Inclusive query bounds make pages overlap. loadMore's endAt(mLastMessageKey) returns
            // the anchor key again, which was already recorded by pagingBusiness, so it is skipped
            // here.
            if (mLoadedMessageKeys.containsKey(key)) {
                return;
            }

            if (mMessageBuilder != null) {
                mMessageBuilder.build(snapshot, MessageEvent.Event.ADDED_LATEST);
            }
        }

        // Changes are rebuilt whether or not the key was loaded. Bumping an "updated" field is how
        // other methods force a refresh.
        @Override
        public void onChildChanged(@NotNull final DataSnapshot snapshot, final String previousChildName) {
            if (mMessageBuilder != null) {
                mMessageBuilder.build(snapshot, MessageEvent.Event.UPDATED);
            }
        }

        @Override
        public void onChildRemoved(@NotNull final DataSnapshot snapshot) {
            // The child is not dropped from mMessages here. Instead attachRemovedMessage adds an
            // equality query on that key, and the query joins the re-attachable set.
            attachRemovedMessage(snapshot.getKey());
        }

        @Override
        public void onChildMoved(@NotNull final DataSnapshot snapshot, final String previousChildName) {
        }

        @Override
        public void onCancelled(@NotNull final DatabaseError error) {

        }
    };
    /**
     * Recomputes mFilteredMessages whenever the filter event changes. It runs on the single-thread
     * executor and posts the result.
     */
    private final Observer<MessageFilter> mMessageFilterEventObserver = new Observer<MessageFilter>() {
        @Override
        public void onChanged(final MessageFilter filter) {
            mSingleThreadExecutor.execute(() -> {
                // With no filter or no active criteria, the list instance itself is posted, not a
                // copy.
                if (filter == null || !filter.isAny()) {
                    mFilteredMessages.postValue(mMessages);
                    return;
                }
                if (mMessages == null || mMessages.size() == 0) {
                    mFilteredMessages.postValue(new ArrayList<>());
                    return;
                }
                // Works on a copy so mMessages stays untouched. Each loop walks backwards so that
                // removing index i never skips the next element. The criteria combine: favorite
                // plus tag keeps only favorites that carry the tag.
                final ArrayList<Message> filteredMessages = new ArrayList<>(mMessages);
                if (filter.isFavorite()) {
                    for (int i = filteredMessages.size() - 1; i >= 0; i--) {
                        if (!filteredMessages.get(i).getFavorite()) {
                            filteredMessages.remove(i);
                        }
                    }
                }
                if (!StringHelper.isEmptyOrNull(filter.getTag())) {
                    for (int i = filteredMessages.size() - 1; i >= 0; i--) {
                        // Each message's tag is tested together with the current user's id.
                        if (!filteredMessages.get(i).hasTag(mSelf.getId(), filter.getTag())) {
                            filteredMessages.remove(i);
                        }
                    }
                }
                // For a text query, messages with no decoded text and recalled messages are
                // dropped before the case-insensitive substring test. For example, query "lunch"
                // keeps "Lunch at 1?" but drops a recalled "lunch".
                if (!StringHelper.isEmptyOrNull(filter.getQuery())) {
                    for (int i = filteredMessages.size() - 1; i >= 0; i--) {
                        final Message message = filteredMessages.get(i);
                        if (StringHelper.isEmptyOrNull(message.getDecodedMessage())) {
                            filteredMessages.remove(i);
                            continue;
                        }

                        if (message.isRecalled()) {
                            filteredMessages.remove(i);
                            continue;
                        }

                        if (!StringHelper.containsIgnoreCase(message.getDecodedMessage(), filter.getQuery())) {
                            filteredMessages.remove(i);
                        }
                    }
                }
                mFilteredMessages.postValue(filteredMessages);
            });
        }
    };
    // </EVENT_LISTENER>

    MessageProvider(final String chatEntityId, final boolean isGroup) {
        init();
        mIsGroup = isGroup;
        mChatEntityId = chatEntityId;
    }

    private void init() {
        mLatestMessageQuery = null;
        // Clears the static last-visible key for every instance, not only this one.
        mLastVisibleMessageId = null;
        mLoadedMessageKeys = new ConcurrentHashMap<>();
        mLastMessageKey = null;
        mLastMessageTimeStamp = (long) 0;
        mMessageQueries = new ArrayList<>();

        // Starts from the cached profile user and key. The async self lookup below may replace
        // both later.
        mSelf = ProfileManager.getUser();
        if (mSelf != null) {
            mPrivateKeyMy = ProfileManager.getPrivateKey(mSelf);
        }

        // Refreshes self and the private key once the repository answers. A null user leaves the
        // cached values in place.
        UserRepository.getInstance().getSelfCallback(new BuzzCallback<User>() {
            @Override
            public void onSuccess(final User user, final String message) {
                if (null == user) {
                    return;
                }
                mSelf = user;
                mPrivateKeyMy = ProfileManager.getPrivateKey(mSelf);
                mCanLoadMore.postValue(false);
            }

            @Override
            public void onFailure(final String error) {
                LogHelper.debug(TAG, "Error getting USER : " + error);
            }
        });
    }

    /**
     * Removes every listener this provider added and resets filtering. Pending async writes are
     * not cancelled. The active chat hash is cleared so notifications show again.
     */
    public void detachListeners() {
        if (!mIsGroup) {
            if (mOpponentReference != null) {
                mOpponentReference.removeEventListener(mUserValueEventListener);
            }
        } else {
            if (mGroupReference != null) {
                mGroupReference.removeEventListener(mGroupValueEventListener);
            }
        }

        // Page and removed-key queries are removed only if the latest query was ever created.
        // mMessageQueries itself is kept so attachListeners can re-add them.
        if (mLatestMessageQuery != null) {
            mLatestMessageQuery.removeEventListener(mChildUserMessageEventListener);
            for (Query query : mMessageQueries) {
                query.removeEventListener(mChildUserMessageEventListener);
            }
        }

        if (mMessageFilterEvent != null) {
            // The observer must come off the old event before reset() replaces
            // mMessageFilterEvent; otherwise it would stay registered on an instance that nothing
            // updates any more.
            mMessageFilterEvent.removeObserver(mMessageFilterEventObserver);
        }

        // Needs a builder, which exists only after a successful attachListeners.
        mMessageBuilder.detachListeners();
        reset();

        // Important step to allow notification if we are no longer
        // on chat activity.
        NotificationHelper.setActiveChatHash(-1);

        mIsDetached = true;
    }

    public void attachListeners() {
        // Cleared first, so a self lookup started by this call is not mistaken for one from a
        // detached cycle.
        mIsDetached = false;
        UserRepository.getInstance().getSelfCallback(new BuzzCallback<User>() {
            @Override
            public void onSuccess(final User user, final String message) {
                if (mIsDetached) {
                    return;
                }
                mSelf = user;
                mPrivateKeyMy = ProfileManager.getPrivateKey(mSelf);
                // A fresh builder per attach, so it uses the private key from this lookup.
                mMessageBuilder = MessageBuilder.newInstance(mPrivateKeyMy, mChatEntityId, mIsGroup);
                mMessageBuilder.setMessageBuilderListener(MessageProvider.this);

                boolean shouldLoadMessages;
                if (!mIsGroup) {
                    // Built from both user ids in sorted order, so both participants get the same
                    // id.
                    mConversationId = getConversationId(mSelf.getId(), mChatEntityId);
                    // The references are created once and reused across attach cycles; only the
                    // listener is re-added each time.
                    if (null == mOpponentReference) {
                        mOpponentReference = FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mChatEntityId);
                    }
                    mOpponentReference.addValueEventListener(mUserValueEventListener);
                    // True only on a re-attach, when the opponent was loaded earlier. On the first
                    // attach the value listener's first snapshot starts loading instead.
                    shouldLoadMessages = mOpponent != null;
                } else {
                    mConversationId = mChatEntityId;
                    if (null == mGroupReference) {
                        mGroupReference = FirebaseDatabaseHelper.getGroupsDatabaseReference(mChatEntityId);
                    }
                    mGroupReference.addValueEventListener(mGroupValueEventListener);
                    shouldLoadMessages = mGroup != null;
                }

                if (shouldLoadMessages) {
                    // re-attach the paging queries and invitation observers
                    mLoadedMessageKeys.clear();
                    for (Query query : mMessageQueries) {
                        query.addChildEventListener(mChildUserMessageEventListener);
                    }
                    for (Message message1 : mMessages) {
                        mMessageBuilder.observeInvitation(message1);
                    }
                    // Re-attach passes isRepeat, so with a known anchor the query covers
                    // everything from the oldest loaded key onward instead of only the last page.
                    getMessagesNow(true);
                }
            }

            @Override
            public void onFailure(final String error) {
            }
        });
    }

    /**
     * Looks up the group first, then sends with text validation and push enabled. No callback
     * reaches the caller, and a failed lookup is silently dropped.
     */
    public static void sendMessageToGroup(final String groupId, final String text, final boolean asRaw) {
        GroupRepository.getInstance().getGroup(groupId, new BuzzCallback<Group>() {
            @Override
            public void onSuccess(final Group result, final String message) {
                sendMessage(result, null, text, true, true, null);

            }

            @Override
            public void onFailure(final String error) {
            }
        });
    }

    /**
     * Sends as the cached profile user once the recipient's User is fetched. The push hook is
     * enabled and asRaw decides whether raw text may go out.
     */
    public static void sendMessage(final String id, final String text, final boolean asRaw) {
        UserRepository.getInstance().getUser(id, new BuzzCallback<User>() {
            @Override
            public void onSuccess(final User result, final String message) {
                sendMessage(ProfileManager.getUser(), result, false, null, text, true, true, asRaw, null);
            }

            @Override
            public void onFailure(final String error) {

            }
        });
    }

    /**
     * Routes a conversation to the group or the direct static send, with validation and push on
     * and no callback.
     */
    public static void sendMessage(final Conversation conversation, final String text) {
        if (conversation.getIsGroup()) {
            sendMessage(conversation.getGroup(), null, text, true, true, null);
        } else {
            sendMessage(ProfileManager.getUser(), conversation.getUser(), false, null,
                    text, true, true, false, null);
        }
    }

    /**
     * Direct send: creates or edits the shared message, then writes the sender's and the
     * recipient's index and recent entries, and finally pushes or sends raw text. Only the
     * sender's index write reports to callback.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static void sendMessage(@NotNull final User self,
                            @NotNull final User opponent,
                            final boolean dropIfRecallDisabled,
                            final Message existingMessageIfAny, final String content, final boolean validateMessageText, final boolean sendHookIfApplicable, final boolean asRawText, final BuzzCallback<String> callback) {
        // CREATE CONVERSATION ID FROM SELF & OPPONENT ID
        final String conversationId = getConversationId(self.getId(), opponent.getId());

        // CREATE MESSAGE
        final Message message = createMessage(conversationId, existingMessageIfAny == null ? Message.createMessage(self.getId(), content, self.getFullName(), "text") : existingMessageIfAny, content, validateMessageText);
        // Null means a "text" message with empty content, or no key could be generated.
        if (null == message) {
            if (callback != null) {
                callback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }
        // The plaintext is kept on the object for the raw SMS or email path, which reads
        // getDecodedMessage.
        message.setDecodedMessage(content);

        {       // Sender's copy
            final String cipher;
            // The message cipher holds the AES key and IV. Each side's copy carries it
            // RSA-encrypted with that side's public key, so only the matching private key can
            // unlock it.
            if (message.getCipher() != null) {
                cipher = getCipherString(message.getCipher(), self.getPublicKeyObject());
            } else {
                cipher = null;
            }
            // When true, the sender gets no index or recent entry at all, and since only this
            // branch passes callback, the callback is never called.
            if (!dropIfRecallDisabled) {
                createMessageInfo(conversationId, self.getId(), null, message, cipher, asRawText, callback);
                createRecentEntry(conversationId, self.getId(), opponent.getFullName(), message, cipher, false);
            }
        }

        {       // Recipient's copy
            final String cipher;
            if (message.getCipher() != null) {
                cipher = getCipherString(message.getCipher(), opponent.getPublicKeyObject());
            } else {
                cipher = null;
            }
            // The recipient's copy is written without a callback, so a failed recipient write is
            // not reported.
            createMessageInfo(conversationId, opponent.getId(), null, message, cipher, asRawText, null);
            createRecentEntry(conversationId, opponent.getId(), self.getFullName(), message, cipher, false);

            // Raw delivery needs both a recipient for whom isBuzzLinkUser is true and asRawText;
            // otherwise the message is marked secure and push is considered.
            if (opponent.isBuzzLinkUser() && asRawText) {
                message.setUnsecure(asRawText);
                sendRawTextToBuzzLinkUser(self, opponent, message);
            } else {
                message.setUnsecure(false);
                if (sendHookIfApplicable) {
                    boolean isServerOrCompanyUserSendingMessage;
                    {
                        final String id = ProfileManager.getUserId();
                        final String buzzForServer = "jxreXApzLkOc1O8mvvAJNrAoKvn2";
                        final String buzzForCompany = "JilR5uZpE4YNqhZf20wkODCtXp22";
                        // Push is suppressed only when the current profile user is the recipient
                        // and the sender id equals one of these two fixed ids.
                        isServerOrCompanyUserSendingMessage = StringHelper.equals(id, opponent.getId()) && (StringHelper.equals(buzzForServer, self.getId()) || StringHelper.equals(buzzForCompany, self.getId()));
                    }
                    // A message without a cipher gets no push, because the notification is built
                    // from the encrypted key material.
                    if (!isServerOrCompanyUserSendingMessage && cipher != null) {
                        PushNotificationSender
                                .newInstance(conversationId, opponent, self.getFullName(), false)
                                .buildAndSendPushNotificationForMessage(message, cipher);
                    }
                }
            }
        }
    }

    /**
     * Group send: the message is created once, then each recipient's User is fetched and gets its
     * own encrypted index entry, recent entry and optional push. The callback is tied to the
     * sender's own copy.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static void sendMessage(@NotNull final Group group,
                            final Message existingMessageIfAny, final String content, final boolean validateMessage, final boolean shouldSendPush, final BuzzCallback<String> callback) {
        // CONVERSATION ID IS THE GROUP ID
        final String conversationId = group.getGroupId();
        final String groupName = group.getGroupName();

        // CREATE MESSAGE
        final Message message = createMessage(conversationId, existingMessageIfAny == null ? Message.createMessage(ProfileManager.getUserId(), content, ProfileManager.getUser().getFullName(), "text") : existingMessageIfAny, content, validateMessage);
        if (null == message) {
            if (callback != null) {
                callback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }

        final ArrayList<String> recipients = new ArrayList<>();
        // Resolves this user's role in the group; only plain members of a broadcast group take the
        // restricted path.
        boolean self_isMember = Constants.GROUP_ROLE.MEMBER == ValidationHelper.WhoIam(group, ProfileManager.getUserId());
        // Example: a broadcast group with admin A, managers [A, M] and self S as a plain member
        // gives recipients [S, A, M]. In a normal group, or when S is admin or manager, every
        // member key is used.
        if (group.isBroadcastGroup() && self_isMember) {    // Only recipients are the Group_ADMIN and MANAGERS
            recipients.add(ProfileManager.getUserId()); // Sender's Copy
            recipients.add(group.getAdmin());
            for (ManagersItem member : group.getManagers()) {
                if (!StringHelper.equals(member.getUserId(), group.getAdmin())) { // Admin doesn't have to be included again.
                    recipients.add(member.getUserId());
                }
            }
        } else {
            // Recipients are all members including self.
            recipients.addAll(group.getGroupMembers().keySet());
        }

        for (final String receiver : recipients) {
            // Each recipient is fetched asynchronously, so the per-user writes finish in no fixed
            // order. A failed lookup skips that recipient with no report.
            UserRepository.getInstance().getUser(receiver, new BuzzCallback<User>() {
                @Override
                public void onSuccess(final User user, final String info) {
                    final boolean isSelf = StringHelper.equals(ProfileManager.getUserId(), user.getId());

                    // Member's copy
                    final String memberCipher = getCipherString(message.getCipher(), user.getPublicKeyObject());
                    // The recipient list is passed so the sender's copy can record a sent
                    // timestamp for everyone else. Only the self copy carries the caller's
                    // callback.
                    createMessageInfo(conversationId, receiver, recipients, message, memberCipher, false, isSelf ? callback : null);
                    createRecentEntry(conversationId, receiver, groupName, message, memberCipher, true);

                    // Send notification if applicable
                    if (shouldSendPush && !isSelf) {
                        PushNotificationSender
                                .newInstance(conversationId, user, groupName, true)
                                .buildAndSendPushNotificationForMessage(message, memberCipher);
                    }
                }

                @Override
                public void onFailure(final String error) {

                }
            });
        }
    }

    /**
     * Sends the decoded plaintext outside the app. The handle, or the email when the handle is
     * empty, decides the channel: a valid email address gets a templated email, and anything else
     * is treated as a phone number and gets an SMS.
     */
    private static void sendRawTextToBuzzLinkUser(final User sender, final User receiver, final Message message) {
        if (!receiver.isBuzzLinkUser()) {
            return;
        }
        final String senderName = sender.getFullName();
        final String senderEmail = sender.getEmail();
        final String senderUserId = sender.getId();

        final String buzzLinkHandle = receiver.getBuzzLinkHandle();
        final String buzzLinkHandleEmailOrPhone = StringHelper.isEmptyOrNull(buzzLinkHandle) ? receiver.getEmail() : buzzLinkHandle;
        final boolean isBuzzLinkHandleEmail = StringHelper.isValidEmail(buzzLinkHandleEmailOrPhone);
        final String unprotectedMessageText = message.getDecodedMessage();

        final String firstName = receiver.getFirstName();
        final String receiverName = firstName + " " + receiver.getLastName();
        if (isBuzzLinkHandleEmail) {
            final HashMap<Object, Object> dynamicTemplateData = new HashMap<>();
            dynamicTemplateData.put("name", receiverName);
            dynamicTemplateData.put("email", buzzLinkHandleEmailOrPhone);
            dynamicTemplateData.put("code", "TEXT");
            dynamicTemplateData.put("fromName", senderName);
            dynamicTemplateData.put("fromEmail", senderEmail);
            dynamicTemplateData.put("principal", senderName);
            dynamicTemplateData.put("participant", receiverName);
            dynamicTemplateData.put("messageText", unprotectedMessageText);

            UiHelper.sendEmailWithTemplate("YOUR_EMAIL_TEMPLATE_ID", receiverName, buzzLinkHandleEmailOrPhone, dynamicTemplateData, senderUserId, new BuzzCallback<BaseResponse>() {
                @Override
                public void onSuccess(final BaseResponse result, final String message) {
                    if (result != null) {
                        LogHelper.error(TAG, "Successfully sent RAW - BUZZ LINK email to : " + receiverName + ", email :" + buzzLinkHandleEmailOrPhone);
                    }
                }

                @Override
                public void onFailure(final String error) {
                    LogHelper.error(TAG, "Failure sending RAW - BUZZ LINK email to : " + receiverName + ", email :" + buzzLinkHandleEmailOrPhone);
                }
            });
        } else {

            // For first name "Sam" and text "See you", this is "Hi Sam,", a blank line, "See you",
            // a blank line and the trailing tag, using platform line separators.
            final String smsMessage = "Hi " + firstName + "," + System.lineSeparator() + System.lineSeparator() + unprotectedMessageText + System.lineSeparator() + System.lineSeparator() + "[via Buzz Secure Messenger]";
            UiHelper.sendSMS(buzzLinkHandleEmailOrPhone, senderName, smsMessage, senderUserId, new BuzzCallback<BaseResponse>() {
                @Override
                public void onSuccess(final BaseResponse result, final String message) {
                    if (result != null) {
                        LogHelper.error(TAG, "Successfully sent RAW - SMS to name : " + firstName + ", number :" + buzzLinkHandleEmailOrPhone);
                    }
                }

                @Override
                public void onFailure(final String error) {
                    LogHelper.error(TAG, "Error sending RAW - SMS to name : " + firstName + ", number :" + buzzLinkHandleEmailOrPhone);
                }
            });
        }
    }

    @NotNull
    public static String getConversationId(@NotNull final String self, @NotNull final String recipient) {
        if (StringHelper.isLexGreater(self, recipient)) {
            return recipient + self;
        } else {
            return self + recipient;
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static String getCipherString(final byte[] cipherMessage, final PublicKey myPublicKey) {
        String cipher = null;
        if (cipherMessage != null) {
            cipher = EncryptionHelper.rsaEncrypt(myPublicKey, cipherMessage);
        }
        return cipher;
    }

    /**
     * Called on every getMessagesNow. LiveData ignores a repeated observeForever with the same
     * observer, so re-attaching does not register it twice.
     */
    private void observeFilter() {
        mMessageFilterEvent.observeForever(mMessageFilterEventObserver);
    }

    /**
     * Instance send for the current chat. asRaw only affects direct chats; groups always send with
     * validation and push.
     */
    public void sendMessage(final Message message, final String text, final boolean asRaw, final BuzzCallback<String> callback) {
        if (mIsGroup) {
            sendMessage(mGroup, message, text, true, true, callback);
        } else {
            sendMessage(mSelf, mOpponent, false, message, text, true, true, asRaw, callback);
        }
    }

    /**
     * Prepares the shared message and writes it to the data node. It encrypts new messages with a
     * fresh or reused AES key and IV, or re-encrypts edits with the key they already have.
     */
    private static Message createMessage(@NotNull final String conversationId, @NotNull final Message msg, final String plainText, final boolean validateText) {
        final String forwardText = msg.getRawForwardText();
        String key = msg.getKey();

        // Only type "text" rejects empty content; media messages may have an empty caption.
        if (StringHelper.isEmptyOrNull(plainText) && StringHelper.equals(msg.getType(), "text")) {
            return null;
        }

        final DatabaseReference databaseReference = FirebaseDatabaseHelper.getDataMessageReference(conversationId);

        // An existing key on a message that is not pre-built means the message is being edited
        boolean isEdit = false;
        // A message without a key gets a push key. A pre-built message that already has a key is
        // treated as new, not as an edit.
        if (StringHelper.isEmptyOrNull(key)) {
            key = databaseReference.push().getKey();
            msg.setKey(key);
            if (StringHelper.isEmptyOrNull(key)) {
                return null;
            }
        } else if (!msg.isPreBuilt()) {
            isEdit = true;
        }

        // ADD ORGANIZATIONS TO THIS MESSAGE
        if (validateText && !StringHelper.equals(msg.getType(), "call") && !StringHelper.equals(msg.getType(), "buzzvideo")) {
            final HashMap<String, String> organizations = ChatRepository.getInstance().getConversationsOrganizationList(conversationId);
            if (!organizations.isEmpty()) {
                msg.setOrganizations(organizations);
            }
        }

        // ACTUAL PROCESS
        if (isEdit) {
            final byte[] iv = EncryptionHelper.extractInitializationVector(msg.getCipher());
            final byte[] aes = EncryptionHelper.extractAesKey(msg.getCipher());
            if (msg.isForwarded()) {
                msg.addToStack(msg.getForwardText(), msg.getDate());
                final String rawFwText = EncryptionHelper.aesEncryptString(forwardText, aes, iv);
                msg.setForwardText(rawFwText);
            } else {
                msg.addToStack(msg.getText(), msg.getDate());
            }
            final String protectedPlainText = EncryptionHelper.aesEncryptString(plainText, aes, iv);
            msg.setText(protectedPlainText);
            msg.setDate();
        } else {
            try {
                byte[] iv, aes;
                // A message without cipher material gets a new IV and AES key packed into one
                // cipher. Otherwise the existing pair is extracted and reused.
                if (msg.getCipher() == null) {
                    iv = EncryptionHelper.generateInitializationVector();
                    aes = EncryptionHelper.generateAesKey();
                    final byte[] cipher = EncryptionHelper.generateCipher(iv, aes);
                    msg.setCipher(cipher);
                } else {
                    iv = EncryptionHelper.extractInitializationVector(msg.getCipher());
                    aes = EncryptionHelper.extractAesKey(msg.getCipher());
                }

                final String protectedPlainText = EncryptionHelper.aesEncryptString(plainText, aes, iv);
                msg.setText(protectedPlainText);

                if (msg.isForwarded()) {
                    final String rawFwText = EncryptionHelper.aesEncryptString(forwardText, aes, iv);
                    msg.setForwardText(rawFwText);
                }

                // REPLACE META-TEXT
                String plainMetaText = getMetaTextForMediaMessage(msg);
                if (!StringHelper.isEmptyOrNull(plainMetaText)) {
                    String protectedMeta = EncryptionHelper.aesEncryptString(plainMetaText, aes, iv);
                    msg.setMeta(protectedMeta);
                }
            } catch (final IOException e) {
                LogHelper.error(TAG, "sendMessage :: " + e.getMessage(), e);
            }
        }
        // The write is not awaited. Failures here are not reported to callers.
        databaseReference.child(msg.getKey()).setValue(msg);
        return msg;
    }

    private static String getMetaTextForMediaMessage(final Message msg) {
        // Returns null when there is no profile user or no type, so the caller leaves meta
        // unchanged.
        if (ProfileManager.getUser() == null || StringHelper.isEmptyOrNull(msg.getType())) return null;
        final String firstName = ProfileManager.getUser().getFirstName();
        switch (msg.getType()) {
            case "audio":
                return firstName + " sent an audio";
            case "video":
                return firstName + " sent a video";
            case "picture":
                return firstName + " sent a picture";
            case "document":
                return firstName + " sent a document";
            case "location":
                return firstName + " sent a location";
            case "invitation":
                return firstName + " sent an Invite";
        }
        return null;
    }

    /**
     * Adds the child listener for the latest range, plus a one-shot count to decide whether older
     * pages exist. With isRepeat and an anchor, the range is every key from the oldest loaded one
     * onward; otherwise it is the last PAGE_SIZE_MESSAGES keys.
     */
    private void getMessagesNow(final boolean isRepeat) {
        mUserMessagesReference = FirebaseDatabaseHelper.getUserMessageReference(mSelf.getId(), mConversationId);
        if (isRepeat && mLastMessageKey != null) {
            mLatestMessageQuery = mUserMessagesReference.orderByKey().startAt(mLastMessageKey);
        } else {
            mLatestMessageQuery = mUserMessagesReference.orderByKey().limitToLast(FirebaseDatabaseHelper.PAGE_SIZE_MESSAGES);
        }
        mLatestMessageQuery.addChildEventListener(mChildUserMessageEventListener);
        mLatestMessageQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull final DataSnapshot snapshot) {
                mLatestMessageQuery.removeEventListener(this);
                // A count of at least the page size means older messages may remain. For the
                // repeat query this compares the whole loaded range with one page.
                mCanLoadMore.postValue(snapshot.getChildrenCount() >= FirebaseDatabaseHelper.PAGE_SIZE_MESSAGES);
            }

            @Override
            public void onCancelled(@NotNull final DatabaseError error) {

            }
        });
        observeFilter();
    }

    /**
     * Called by the builder for each index entry. It records the key as loaded and moves the
     * paging anchor to the oldest date seen.
     */
    @Override
    public void pagingBusiness(final MessageProperty messageProperty) {
        final String key = messageProperty.getKey();
        mLoadedMessageKeys.put(key, messageProperty);

        //noinspection ConstantConditions
        final long tStamp = Long.parseLong(messageProperty.getDate().toString());

        // 0 is the "nothing recorded" value. For example, with the anchor at 1000, a message dated
        // 900 becomes the new anchor and one dated 1100 is ignored.
        if (0 == mLastMessageTimeStamp || tStamp < mLastMessageTimeStamp) {
            mLastMessageTimeStamp = tStamp;
            mLastMessageKey = key;
        }
    }

    /**
     * Each user holds one slot in the message's captionTags list. An existing entry by this user
     * is overwritten in place; otherwise the tag is appended at index size. For example, with [u1,
     * me, u3] slot 1 is replaced, and with [u1] slot 1 is added.
     */
    public static void addTag(final String conversationId, final Message message, final String tag, final String entity, final String emotion, final BuzzCallback<Message> callback) {
        final DatabaseReference reference = FirebaseDatabaseHelper
                .getDataMessageReference(conversationId)
                .child(message.getKey())
                .child("captionTags");
        final ArrayList<CaptionTag> tags = message.getCaptionTags();
        int index = tags.size();
        for (int i = 0; i < tags.size(); i++) {
            final CaptionTag item = tags.get(i);
            final String changerId = item.getUserId();
            if (StringHelper.equals(ProfileManager.getUserId(), changerId)) {
                // same user has already added the tag.
                index = i;
                break;
            }
        }
        final CaptionTag tagChange = CaptionTag.createNew(tag, entity, emotion, ProfileManager.getUserId());
        reference
                .child(String.valueOf(index))
                .setValue(tagChange, (error, ref) -> {
                    if (error == null) {
                        if (callback != null) {
                            callback.onSuccess(message, null);
                        }
                        // Only this user's index entry is bumped, so other participants' copies
                        // are not refreshed by this call.
                        updateTimeStampForUserMessage(conversationId, ProfileManager.getUserId(), message.getKey());
                    } else {
                        if (callback != null) {
                            callback.onFailure(error.getMessage());
                        }
                    }

                });
    }

    /**
     * Setting "updated" changes the child in the user's index, so any attached child listener gets
     * onChildChanged and rebuilds the message as UPDATED.
     */
    static void updateTimeStampForUserMessage(final String conversationId, final String uid, final String messageKey) {
        FirebaseDatabaseHelper
                .getUserMessageReference(uid, conversationId)
                .child(messageKey)
                .child("updated")
                .setValue(TimeHelper.serverTimeMillis());
    }

    // ----------------------------------------------------------------------------------------
    //
    //                 C A L L B A C K S   F R O M   MESSAGE BUILDER
    //
    // ----------------------------------------------------------------------------------------

    @Override
    public void addOrUpdateMessage(final Message msg) {
        // Keeps mMessages newest first. New messages become ADDED_LATEST events when they are
        // newer than the current head and ADDED_EARLIER events otherwise, and known ones go to
        // updateMessage. Every new message also gets its thread root loaded and its invitation
        // observed.
        if (msg == null) return;

        if (mMessages.isEmpty()) {
            // TODO : LIVE EVENT -- USING LIVE DATA IS A NOT A GOOD IDEA FOR BIG COLLECTIONS IN MESSAGE PROVIDER CLASS
            mainThreadExecutor.execute(() -> mMessageEvents.setValue(new MessageEvent(msg, MessageEvent.Event.ADDED_LATEST)));
            mMessages.add(msg);
            mLastVisibleMessageId = msg.getKey();
            loadRootMessageIfNotLoaded(msg);
            mMessageBuilder.observeInvitation(msg);
            return;
        }

        // Relies on Message.equals, the same test that the key-only Message.createMessage(key)
        // lookups elsewhere use to find entries.
        if (mMessages.contains(msg)) {
            updateMessage(msg);
            return;
        } else {
            final Message first = mMessages.get(0);
            // Only a strictly newer timestamp goes to the front and becomes the last visible
            // message.
            if (msg.timeStamp() > first.timeStamp()) {
                // TODO : LIVE EVENT -- USING LIVE DATA IS A NOT A GOOD IDEA FOR BIG COLLECTIONS IN MESSAGE PROVIDER CLASS
                mainThreadExecutor.execute(() -> mMessageEvents.setValue(new MessageEvent(msg, MessageEvent.Event.ADDED_LATEST)));
                mMessages.add(0, msg);
                mLastVisibleMessageId = msg.getKey();
            } else {
                // TODO : LIVE EVENT -- USING LIVE DATA IS A NOT A GOOD IDEA FOR BIG COLLECTIONS IN MESSAGE PROVIDER CLASS
                mainThreadExecutor.execute(() -> mMessageEvents.setValue(new MessageEvent(msg, MessageEvent.Event.ADDED_EARLIER)));
                // Scans from the oldest end and inserts after the first newer entry. For
                // timestamps [50, 40, 30] and a message at 35, index 1 (40) is the first newer
                // one, giving [50, 40, 35, 30].
                for (int i = mMessages.size() - 1; i >= 0; i--) {
                    final Message message = mMessages.get(i);
                    if (msg.timeStamp() < message.timeStamp()) {
                        mMessages.add(i + 1, msg);
                        break;
                    }
                }
                // No item is newer (a timestamp equal to the newest one): the message goes first.
                if (!mMessages.contains(msg)) {
                    mMessages.add(0, msg);
                }
            }
        }
        loadRootMessageIfNotLoaded(msg);
        mMessageBuilder.observeInvitation(msg);
    }

    /**
     * Replaces the cached copy with the rebuilt one, carrying over the invitation status so
     * updateInvitationStatus results survive a rebuild. It calls setValue directly, so it must run
     * on the main thread.
     */
    private void updateMessage(final Message message) {
        if (message == null) return;
        LogHelper.error(TAG, "updateMessage() :: " + message);
        if (mMessages == null) return;
        int index = mMessages.indexOf(message);
        if (-1 != index) {
            final Message previousMessage = mMessages.get(index);
            message.setInvitationStatus(previousMessage.getInvitationStatus());
            // TODO : LIVE EVENT -- USING LIVE DATA IS A NOT A GOOD IDEA FOR BIG COLLECTIONS IN MESSAGE PROVIDER CLASS
            mMessageEvents.setValue(new MessageEvent(message, MessageEvent.Event.UPDATED));
            mMessages.set(index, message);
        }
    }

    /**
     * Removes by key through a key-only stub. Only an actual removal rewrites the recent entry and
     * emits REMOVED; setValue again needs the main thread.
     */
    private void deleteMessage(final String forgetKey) {
        if (mMessages == null) return;
        final boolean isRemoved = mMessages.remove(Message.createMessage(forgetKey));
        if (isRemoved) {
            updateConversationIfLastMessageRemoved(mConversationId, forgetKey);
            // TODO : LIVE EVENT -- USING LIVE DATA IS A NOT A GOOD IDEA FOR BIG COLLECTIONS IN MESSAGE PROVIDER CLASS
            mMessageEvents.setValue(new MessageEvent(Message.createMessage(forgetKey), MessageEvent.Event.REMOVED));
        }
    }

    private void loadRootMessageIfNotLoaded(final Message message) {
        // if the message contains threads,
        // check if the original message is already cached here.
        if (message.getThreads() == null || message.getThreads().size() <= 0) {
            return;
        }
        final String rootKey = message.getFocusMessage();
        if (rootKey == null) {
            return;
        }
        for (Message messageItem : mMessages) {
            if (StringHelper.equals(messageItem.getKey(), rootKey)) {
                // original message is already available here.
                return;
            }
        }
        // original message is not available here
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot snapshot) {
                if (mMessageBuilder != null) {
                    mMessageBuilder.build(snapshot, MessageEvent.Event.ADDED_EARLIER);
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError error) {

            }
        };
        // One-shot read of the root's index entry. The build is tagged ADDED_EARLIER, but
        // addOrUpdateMessage still places it by timestamp.
        FirebaseDatabaseHelper
                .getUserMessagesReferenceForGivenMessage(rootKey, mSelf.getId(), mConversationId)
                .addListenerForSingleValueEvent(listener);
    }

    /**
     * Runs only when the removed key was the conversation's last message. The recent entry is then
     * deleted if no messages remain, or rebuilt from the new head, with its cipher re-encrypted
     * for self. It needs mGroup or mOpponent to be loaded.
     */
    private void updateConversationIfLastMessageRemoved(final String conversationId, final String messageId) {
        final Conversation conversation = ChatRepository.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        if (!StringHelper.equals(messageId, conversation.getLastMessageId())) {
            return;
        }
        final ArrayList<Message> messages = getAllMessages();
        final int size = messages.size();
        final DatabaseReference reference = FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(mSelf.getId(), conversationId);
        if (size == 0) {
            reference.setValue(null);
        } else {
            final Message msg = messages.get(0);
            final String text = msg.getCipher() != null ? EncryptionHelper.rsaEncrypt(mSelf.getPublicKeyObject(), msg.getCipher()) : null;

            Conversation recent = new Conversation(msg, conversationId, (mIsGroup ? mGroup.getGroupName() : mOpponent.getFullName()), mIsGroup);
            recent.setCipher(text);
            reference.setValue(recent);
        }
    }

    @Override
    public void updateInvitationStatus(final String messageId, final String invitationStatus) {
        if (mMessages != null) {
            int index = mMessages.indexOf(Message.createMessage(messageId));
            if (-1 != index) {
                Message message = mMessages.get(index);
                message.setInvitationStatus(invitationStatus);
                mMessages.set(index, message);
                mMessageEvents.setValue(new MessageEvent(message, MessageEvent.Event.UPDATED));
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    //
    //                              M E T H O D S
    //
    // ----------------------------------------------------------------------------------------
    public void saveMessage(Message message) {
        // Copies the message into the user's own self-conversation (id twice). The existing index
        // entry is looked up under the current conversation, then written to the self-conversation
        // with deleted and read cleared and os set to 3. Without an existing entry, a new property
        // is built from the message and a self-encrypted cipher.
        final Message finalMessage = Message.newMessageToSave(message, mConversationId);

        final String uid = ProfileManager.getUserId();
        final String conversationId = getConversationId(uid, uid);
        final String key = finalMessage.getKey();

        final String cipher = getCipherString(finalMessage.getCipher(), ProfileManager
                .getUser().getPublicKeyObject());
        {
            FirebaseDatabaseHelper.getDataMessageReference(conversationId).child(key).setValue(finalMessage);
        }
        FirebaseDatabaseHelper.getUserMessagesReferenceForGivenMessage(key, uid, mConversationId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot snapshot) {
                        mSingleThreadExecutor.execute(() -> {
                            MessageProperty messageProperty = null;
                            try {
                                messageProperty = snapshot.getValue(MessageProperty.class);
                            } catch (final Exception e) {
                                LogHelper.error(TAG, "dataSnapshot = " + snapshot);
                                LogHelper.error(TAG, e.getMessage(), e);
                            }
                            if (messageProperty == null) {
                                messageProperty = MessageProperty.newInstance(finalMessage, cipher);
                            }
                            messageProperty.setDeleted(false);
                            messageProperty.setRead(false);
                            messageProperty.setOs(3);
                            FirebaseDatabaseHelper
                                    .getUserMessageReference(uid, conversationId)
                                    .child(key)
                                    .setValue(messageProperty);
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull final DatabaseError error) {
                    }
                });
    }

    private void attachRemovedMessage(final String key) {
        // Needs mUserMessagesReference, set by getMessagesNow.
        final Query userMessagesQuery = mUserMessagesReference.orderByChild("key").equalTo(key);
        userMessagesQuery.addChildEventListener(mChildUserMessageEventListener);
        mMessageQueries.add(userMessagesQuery);
    }

    /**
     * Writes one user's index entry for a message. An edit of a non-pre-built message only bumps
     * "updated" so listeners refresh; anything else writes a full MessageProperty. The callback
     * gets the message key on success.
     */
    private static void createMessageInfo(@NotNull final String conversationId,
                                          @NotNull final String uid,
                                          final ArrayList<String> recipients,
                                          @NotNull final Message message,
                                          final String cipher,
                                          final boolean asRaw,
                                          @Nullable final BuzzCallback<String> callback) {
        LogHelper.error(TAG, "createMessageInfo");
        final String key = message.getKey();
        final DatabaseReference.CompletionListener completionListener = (error, ref) -> {
            if (error == null) {
                if (callback != null) {
                    callback.onSuccess(key, null);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(error.getMessage());
                }
            }
        };

        final DatabaseReference reference = FirebaseDatabaseHelper.getUserMessageReference(uid, conversationId);
        if (message.isEdited() && !message.isPreBuilt()) {
            reference
                    .child(key)
                    .child("updated")
                    .setValue(TimeHelper.serverTimeMillis(), completionListener);
        } else {
            final MessageProperty messageProperty = MessageProperty.newInstance(message, cipher);
            // Only mark sender's message as read.
            messageProperty.setRead(StringHelper.equals(messageProperty.getUserId(), uid));
            messageProperty.setRawText(asRaw);

            final boolean isCurrentUserSender = StringHelper.equals(ProfileManager.getUserId(), uid);
            // Only the current user's copy records sent times, and only in group sends, where
            // recipients is non-null. For recipients [me, A, B] the map becomes {A: server time,
            // B: server time}.
            if (isCurrentUserSender && recipients != null) {
                final HashMap<String, Object> sentData = new HashMap<>();
                for (final String recipient : recipients) {
                    if (!StringHelper.equals(ProfileManager.getUserId(), recipient)) {
                        sentData.put(recipient, FirebaseDatabaseHelper.getServerTimeStamp());
                    }
                }
                messageProperty.setSent(sentData);
            }
            // Offline, the write is issued without a completion listener, so the callback gets no
            // result from this call.
            if (ConnectivityHelper.isConnectedToNetwork()) {
                reference.child(key).setValue(messageProperty, completionListener);
            } else {
                reference.child(key).setValue(messageProperty);
            }
        }
    }

    static void createRecentEntry(final String conversationId,
                                          final String to,
                                          final String name,
                                          final Message message,
                                          final String protectedCipher,
                                          boolean isGroup) {
        // Edits leave the recent entry untouched. Otherwise it is overwritten with a conversation
        // built from the message under the given display name.
        final boolean update = message.isEdited() && !message.isPreBuilt();
        if (update) {
            return;
        }
        final DatabaseReference reference = FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(to,
                conversationId);
        final Conversation conversation = new Conversation(message, conversationId, name, isGroup);
        conversation.setCipher(protectedCipher);
        reference.setValue(conversation);
    }

    public void markAsFavorite(final Message message, @Nullable final BuzzCallback<Void> callback) {
        // Toggles based on the cached flag. The local list changes only when the index change
        // comes back through onChildChanged.
        final boolean oldValue = message.getFavorite();
        final boolean newValue = !oldValue;
        final DatabaseReference reference = mUserMessagesReference
                .child(message.getKey())
                .child("favorite");
        reference.setValue(newValue, (error, ref) -> {
            if (error == null) {
                if (callback != null) {
                    callback.onSuccess(null, null);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(error.getMessage());
                }
            }
        });
    }

    public void deleteMessage(final Message message, boolean shouldRecallForLocalConvo, @Nullable final BuzzCallback<Void> callback) {
        // Marks the message deleted in the user's own index, and removes it locally once that
        // write succeeds.
        mUserMessagesReference
                .child(message.getKey())
                .child("deleted")
                .setValue(true, (error, ref) -> {
                    if (error == null) {
                        if (callback != null) {
                            callback.onSuccess(null, null);
                        }
                        deleteMessage(message.getKey());
                    } else {
                        if (callback != null) {
                            callback.onFailure(error.getMessage());
                        }
                    }
                });
        // Recall writes go out at once, without waiting for the delete. In groups every other
        // member's copy is marked recalled; in direct chats only the opponent's is.
        if (shouldRecallForLocalConvo) {
            if (mIsGroup) {
                for (final String uid : mGroup.getGroupMembers().keySet()) {
                    if (StringHelper.equals(uid, ProfileManager.getUserId())) {
                        continue;
                    }
                    recallMessage(uid, message.getKey());
                }
            } else {
                recallMessage(mOpponent.getId(), message.getKey());
            }
        }
    }

    private void recallMessage(String uid, String key) {
        DatabaseReference reference = FirebaseDatabaseHelper.getUserMessageReference(uid, mConversationId);
        reference
                .child(key)
                .child("recalled")
                .setValue(true, (error, ref) -> {
                    // Only a successfully recalled newest message bumps the recipient's recent
                    // entry, so their conversation list refreshes.
                    if (error == null && isLastVisibleMessage(key)) {
                        updateRecentTimestamp(uid);
                    }
                });
    }

    private void updateRecentTimestamp(String uid) {
        FirebaseDatabaseHelper
                .getRecentDatabaseReferenceForUser(uid, mConversationId)
                .child("updated")
                .setValue(TimeHelper.serverTimeMillis());
    }

    // ----------------------------------------------------------------------------
    //
    //                              PAGING
    //
    // ----------------------------------------------------------------------------
    @MainThread
    public void loadMore() {
        // endAt is inclusive, so the anchor row comes back too and onChildAdded skips it as
        // loaded. A full result of 11 therefore holds up to ten new messages, and only a full
        // result allows another page.
        final Query olderMessageQuery = mUserMessagesReference.orderByKey().endAt(mLastMessageKey)
                .limitToLast(11);

        olderMessageQuery.addChildEventListener(mChildUserMessageEventListener);

        olderMessageQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot snapshot) {
                olderMessageQuery.removeEventListener(this);
                mCanLoadMore.postValue(snapshot.getChildrenCount() >= 11L);
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError error) {

            }
        });
        // Kept so the page's listener can be removed on detach and re-added on attach.
        mMessageQueries.add(olderMessageQuery);
    }

    public void filterFavorites(final boolean enabled) {
        // Each filter method edits the current filter and sets it again, so criteria accumulate
        // across calls. Results appear only after getMessagesNow has registered the observer.
        MessageFilter filter = getActiveFilter();
        filter.setFavorite(enabled);
        mMessageFilterEvent.setValue(filter);
    }

    public void filterTag(final String tag) {
        MessageFilter filter = getActiveFilter();
        filter.setTag(tag);
        mMessageFilterEvent.setValue(filter);
    }

    public void filterByQuery(final String query) {
        MessageFilter filter = getActiveFilter();
        filter.setQuery(query);
        mMessageFilterEvent.setValue(filter);
    }

    public ArrayList<Message> getAllMessages() {
        // Returns the live list, not a copy; changes made through it alter the provider's state.
        return mMessages;
    }

    /**
     * A fresh filter is returned when none has been set yet, so the filter methods never
     * dereference null.
     */
    @NonNull
    private MessageFilter getActiveFilter() {
        MessageFilter filter = mMessageFilterEvent.getValue();
        if (filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    @Override
    public void updateTagList(final Message message) {
        // Keeps at most one tag per message and republishes every tag with setValue, which needs
        // the main thread.
        final CaptionTag applicableCaptionTag = message.getApplicableCaptionTag();
        if (applicableCaptionTag == null) {
            mCaptionMap.remove(message.getKey());
        } else {
            mCaptionMap.put(message.getKey(), applicableCaptionTag);
        }
        final ArrayList<CaptionTag> tags = new ArrayList<>(mCaptionMap.values());
        mCaptionTags.setValue(tags);
    }

    private void updateExistingMessage(Message root, Message reply) {
        // Records the reply in the root's threads, writes the whole root back to the shared node,
        // and refreshes the local copy only on success. It needs mDataMessagesReference from
        // readyToLoadMessages.
        root.addThreads(true, reply.getKey(), root);

        mDataMessagesReference
                .child(root.getKey())
                .setValue(root, (error, ref) ->
                {
                    if (error == null) {
                        updateMessage(root);
                    }
                });
    }

    @Override
    public void readMessage(final String key) {
        // Stamps readBy on the other participants' copies first, then marks the user's own copy
        // read.
        readMessageByMe(key);
        mUserMessagesReference
                .child(key)
                .child("read")
                .setValue(true);
    }

    private void readMessageByMe(final String key) {
        if (!mIsGroup) {
            setReadBy(mOpponent.getId(), key);
        } else {
            for (final String uid : mGroup.getGroupMembers().keySet()) {
                if (StringHelper.equals(uid, ProfileManager.getUserId())) {
                    continue;
                }
                setReadBy(uid, key);
            }
        }
    }

    private void setReadBy(final String uid, final String key) {
        // Checks before writing, so the first read time is kept and later reads do not move it.
        final DatabaseReference opponentReference = FirebaseDatabaseHelper.getUserMessageReference(uid, mConversationId);
        opponentReference
                .child(key)
                .child("readBy")
                .child(mSelf.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    opponentReference
                            .child(key)
                            .child("readBy")
                            .child(mSelf.getId()).setValue(TimeHelper.serverTimeMillis());
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError error) {

            }
        });
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void replyMessage(final Message root, final Message reply, final BuzzCallback<String> callback) {
        // attach root message details to the child.
        reply.addThreads(false, null, root);
        sendMessage(reply, reply.getText(), false, callback);
        updateExistingMessage(root, reply);
    }

    private static boolean isLastVisibleMessage(String key) {
        return StringHelper.equals(key, mLastVisibleMessageId);
    }

    public void resetEvent(final Message message) {
        // Removes this user's calendar response and then bumps "updated" for all participants. The
        // timestamp bump runs even when the removal failed.
        FirebaseDatabaseHelper
                .getCalendarResponseDatabaseReference(mConversationId, message.getKey())
                .removeValue(((error, ref) -> updateTimeStampForUserMessages(message.getKey())));
    }

    public void respondToEvent(final Message message, final int status) {
        // Stores a response with the given status and bumps participant timestamps afterwards,
        // whether or not the write succeeded.
        Response yes = Response.create(status);
        FirebaseDatabaseHelper
                .getCalendarResponseDatabaseReference(mConversationId, message.getKey())
                .setValue(yes, ((error, ref) -> updateTimeStampForUserMessages(message.getKey())));

    }

    private void updateTimeStampForUserMessages(final String key) {
        // Groups bump every member's copy, including self. Direct chats bump both users, which
        // needs mOpponent to be loaded.
        if (mIsGroup) {
            for (String id : mGroup.getGroupMembers().keySet()) {
                updateTimeStampForUserMessage(mConversationId, id, key);
            }
        } else {
            updateTimeStampForUserMessage(mConversationId, mSelf.getId(), key);
            updateTimeStampForUserMessage(mConversationId, mOpponent.getId(), key);
        }
    }

    // ------------------------------------------------------------------------------------
    //
    //                      G E T T E R S
    //
    // ------------------------------------------------------------------------------------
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

    /**
     * Notice that we are using Live Data for paging events, but using live data is not really a good idea.
     */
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

    public MutableLiveData<Message> getFirstUnreadMessage() {
        // Null until attachListeners has created the builder.
        if (mMessageBuilder != null) {
            return mMessageBuilder.getFirstUnreadMessageLiveData();
        } else {
            return null;
        }
    }

    public void readAll() {
        // Marks the conversation read through the repository and clears its notification.
        ChatRepository.getInstance().readAll(mConversationId);
        NotificationHelper.clearMessageNotification(getConversationId());
    }

    private void reset() {
        // Swaps in a fresh filter event and republishes the unfiltered list.
        mMessageFilterEvent = new MessageFilterEvent();
        mFilteredMessages.postValue(mMessages);
    }

    private void readyToLoadMessages() {
        // Runs once per provider on the first opponent or group snapshot, and on the main thread
        // as observeFilter requires.
        mDataMessagesReference = FirebaseDatabaseHelper.getDataMessageReference(mConversationId);
        getMessagesNow(false);
    }

    public void resetPollResponse(String key) {
        // Removes this user's poll answer. Timestamps are bumped only when the removal succeeds,
        // so listeners rebuild the poll.
        FirebaseDatabaseHelper
                .getMessagePollResponse(getConversationId(), key, ProfileManager.getUserId())
                .removeValue((error, ref) -> {
                    if (error == null) {
                        updateTimeStampForUserMessages(key);
                    }
                });

    }

    public void pollSingleResponse(String key, int value) {
        // Single-choice answer, stored under this user's id; timestamps are bumped on success.
        final Response response = Response.create(value);
        FirebaseDatabaseHelper
                .getMessagePollResponse(getConversationId(), key, ProfileManager.getUserId())
                .setValue(response, (error, ref) -> {
                    if (error == null) {
                        updateTimeStampForUserMessages(key);
                    }
                });
    }

    public void pollMultipleResponses(String key, ArrayList<Integer> selected) {
        // Multi-choice answer made from the selected indexes; timestamps are bumped on success.
        Response response = Response.create(selected);
        FirebaseDatabaseHelper
                .getMessagePollResponse(getConversationId(), key, ProfileManager.getUserId())
                .setValue(response, (error, ref) -> {
                    if (error == null) {
                        updateTimeStampForUserMessages(key);
                    }
                });
    }

    @Override
    public Message getMessageByKey(final String key) {
        // Looks the key up in the loaded list only; an unloaded key logs and returns null.
        final int index = mMessages.indexOf(Message.createMessage(key));
        if (-1 == index) {
            LogHelper.error(TAG, "INVALID == index");
            return null;
        } else {
            return mMessages.get(index);
        }
    }

    @Override
    public boolean isReadReceiptOff() {
        // Needs mOpponent, so it applies to direct chats after the opponent has loaded.
        return mOpponent.isReadReceiptOff();
    }

}
