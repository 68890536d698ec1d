package com.telbeza.buzz.data.providers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.ConversationEvents;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Connection;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.ConversationEvent;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's conversations, kept live from the database.
 * <p>
 * The list follows Recents/&lt;uid&gt; (the most recent {@link FirebaseDatabaseHelper#RECENT_QUERY_LIMIT}
 * entries by date), which MessageProvider rewrites for every member of a conversation whenever a
 * message is sent. Each conversation is completed with:
 * <ul>
 * <li>its opponent (User/&lt;opponentId&gt;) or its group (Group/&lt;groupId&gt;), followed live; the
 * opponent's connections give the online users;</li>
 * <li>its unread count and first unread key, from the messages of Messages/user/&lt;uid&gt;/&lt;conv&gt;
 * whose read flag is false;</li>
 * <li>the text of its last message, decrypted with the user's private key;</li>
 * <li>its favorite flag (from FavoritesRepository) and whether its last message was recalled.</li>
 * </ul>
 * Conversations whose opponent or group has not loaded yet, and hidden ones, are not listed. The
 * list is posted most recent first, after the text and unread filters.
 * <p>
 * The organizations of each conversation (Conversations/&lt;conv&gt;/organizations) are followed
 * too, with the user's verification state in each of them (Group/&lt;orgId&gt;/verificationRequested
 * and validatedMembers), so organizational messages can be held back until the user accepts.
 * <p>
 * All state changes on the main thread, where the database calls its listeners; the members called
 * from other threads hand their work to it.
 */
@SuppressWarnings("unused")
public class ChatRepository {

    private static final String TAG = "ChatRepository";
    private static final ChatRepository INSTANCE = new ChatRepository();

    /**
     * Shown instead of an organizational message while the user has not accepted the organization
     * it was sent through; %1$s is the organizations' names.
     */
    private static final String ORGANIZATIONAL_MESSAGE_TEXT =
            "This message was sent through %1$s. Accept the organization invitation to read it.";

    private final MutableLiveData<ArrayList<Conversation>> mConversationsLiveData = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<ArrayList<Conversation>> mSearchedUsersAndGroups = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<ArrayList<String>> mOnlineUsersLiveData = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<HashMap<String, String>> mOrgPendingVerificationLiveData = new MutableLiveData<>(new HashMap<>());
    private final ConversationEvents mConversationEvents = new ConversationEvents();

    private final MainThreadExecutor mMainThreadExecutor = new MainThreadExecutor();
    /**
     * Changes come in bursts (a message rewrites the recent, the unread messages and the
     * opponent), so the list is posted once they settle.
     */
    private final Handler mPostHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPostRunnable = this::postConversations;

    // <DATA>
    private String mUserId;
    private final ConcurrentHashMap<String, Conversation> mConversations = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, User> mUsers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Group> mGroups = new ConcurrentHashMap<>();
    private final HashMap<String, Integer> mUnreadCounts = new HashMap<>();
    private final HashMap<String, String> mFirstUnreadKeys = new HashMap<>();
    private final HashMap<String, Boolean> mFavorites = new HashMap<>();
    /**
     * Conversation id to the id of its last message, when that message was recalled.
     */
    private final HashMap<String, String> mRecalledLastMessages = new HashMap<>();
    private final LinkedHashSet<String> mOnlineUsers = new LinkedHashSet<>();
    private final ConcurrentHashMap<String, HashMap<String, String>> mConversationOrganizations = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mOrganizationNames = new ConcurrentHashMap<>();
    private final Set<String> mOrgsVerificationRequested = ConcurrentHashMap.newKeySet();
    private final Set<String> mOrgsValidated = ConcurrentHashMap.newKeySet();
    // </DATA>

    // <FILTER>
    private String mQuery;
    private boolean mShowUnReadConversations;
    // </FILTER>

    /**
     * What the last post showed of each listed conversation (last message id, unread count), to
     * tell which ConversationEvents to send.
     */
    private LinkedHashMap<String, String> mLastPosted = new LinkedHashMap<>();
    /**
     * The user whose favorites FavoritesRepository was started for.
     */
    private String mFavoritesUserId;

    // <EVENT_LISTENER>
    private Query mRecentsQuery;
    private final HashMap<String, Registration> mOpponentRegistrations = new HashMap<>();
    private final HashMap<String, Registration> mUnreadRegistrations = new HashMap<>();
    private final HashMap<String, Registration> mConversationOrgRegistrations = new HashMap<>();
    private final HashMap<String, Registration[]> mOrgStatusRegistrations = new HashMap<>();

    private final ChildEventListener mRecentsListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
            onRecentChanged(dataSnapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
            onRecentChanged(dataSnapshot);
        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            onRecentRemoved(dataSnapshot.getKey());
            schedulePost();
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            LogHelper.error(TAG, "Recents cancelled : " + databaseError.getMessage());
        }
    };
    // </EVENT_LISTENER>

    private ChatRepository() {
    }

    public static ChatRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The other user's id in a one-to-one conversation id, which joins the two user ids (see
     * MessageProvider.getConversationId). The user's own conversation gives the user's id; a group
     * id, or no signed-in user, gives null.
     */
    public static String extractOpponentId(String conversationId) {
        String myId = ProfileManager.getUserId();
        if (StringHelper.isEmptyOrNull(conversationId) || StringHelper.isEmptyOrNull(myId)) {
            return null;
        }
        if (conversationId.startsWith(myId)) {
            String opponentId = conversationId.substring(myId.length());
            return opponentId.isEmpty() ? null : opponentId;
        }
        if (conversationId.endsWith(myId)) {
            String opponentId = conversationId.substring(0, conversationId.length() - myId.length());
            return opponentId.isEmpty() ? null : opponentId;
        }
        return null;
    }

    /**
     * Stops following the database and forgets everything (the user signs out). The LiveData
     * objects stay the same; they are given empty values.
     */
    public void set() {
        runOnMainThread(() -> {
            removeEventListeners();
            mPostHandler.removeCallbacks(mPostRunnable);
            mUserId = null;
            mFavoritesUserId = null;
            clearData();
            mQuery = null;
            mShowUnReadConversations = false;
            mLastPosted = new LinkedHashMap<>();
            mConversationsLiveData.setValue(new ArrayList<>());
            mSearchedUsersAndGroups.setValue(new ArrayList<>());
            mOnlineUsersLiveData.setValue(new ArrayList<>());
            mOrgPendingVerificationLiveData.setValue(new HashMap<>());
        });
    }

    /**
     * (Re)attaches the listeners for the signed-in user. Called again after group changes: the
     * listeners are removed and attached afresh; what is known stays until the database has
     * answered again, unless the user has changed.
     */
    public void initialize() {
        runOnMainThread(this::init);
    }

    private void init() {
        String userId = ProfileManager.getUserId();
        if (userId == null) {
            return;
        }
        removeEventListeners();
        if (!StringHelper.equals(userId, mUserId)) {
            clearData();
            mLastPosted = new LinkedHashMap<>();
            mUserId = userId;
        }

        final Query recentsQuery = FirebaseDatabaseHelper.getRecentDatabaseReference(userId)
                .orderByChild(FirebaseDatabaseHelper.KEY_DATE)
                .limitToLast(FirebaseDatabaseHelper.RECENT_QUERY_LIMIT);
        mRecentsQuery = recentsQuery;
        recentsQuery.addChildEventListener(mRecentsListener);
        // Once the database has answered, conversations that left it while nothing listened go.
        recentsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (recentsQuery != mRecentsQuery) {
                    return;
                }
                Set<String> keys = new HashSet<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    keys.add(child.getKey());
                }
                for (String conversationId : new ArrayList<>(mConversations.keySet())) {
                    if (!keys.contains(conversationId)) {
                        onRecentRemoved(conversationId);
                    }
                }
                postConversations();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Favorites mark the conversations, so they start with them, once per user.
        if (!StringHelper.equals(mFavoritesUserId, userId)) {
            mFavoritesUserId = userId;
            FavoritesRepository.getInstance().initialize();
        }
    }

    private void clearData() {
        mConversations.clear();
        mUsers.clear();
        mGroups.clear();
        mUnreadCounts.clear();
        mFirstUnreadKeys.clear();
        mFavorites.clear();
        mRecalledLastMessages.clear();
        mOnlineUsers.clear();
        mConversationOrganizations.clear();
        mOrganizationNames.clear();
        mOrgsVerificationRequested.clear();
        mOrgsValidated.clear();
    }

    private synchronized void removeEventListeners() {
        if (mRecentsQuery != null) {
            mRecentsQuery.removeEventListener(mRecentsListener);
            mRecentsQuery = null;
        }
        removeAll(mOpponentRegistrations);
        removeAll(mUnreadRegistrations);
        removeAll(mConversationOrgRegistrations);
        for (Registration[] registrations : mOrgStatusRegistrations.values()) {
            for (Registration registration : registrations) {
                registration.remove();
            }
        }
        mOrgStatusRegistrations.clear();
    }

    private static void removeAll(HashMap<String, Registration> registrations) {
        for (Registration registration : registrations.values()) {
            registration.remove();
        }
        registrations.clear();
    }

    // ----------------------------------------------------------------------------
    //
    //                              R E C E N T S
    //
    // ----------------------------------------------------------------------------

    private void onRecentChanged(DataSnapshot dataSnapshot) {
        String conversationId = dataSnapshot.getKey();
        if (StringHelper.isEmptyOrNull(conversationId)) {
            return;
        }
        Conversation conversation = Conversation.parseConversationDictionary(dataSnapshot);
        if (conversation == null) {
            LogHelper.error(TAG, "Unreadable recent : " + dataSnapshot);
            return;
        }
        if (!StringHelper.equals(conversationId, conversation.getConversationId())) {
            // Entries written without their id get it from their key.
            Conversation keyed = new Conversation(conversation.getLastMessageInfo(), conversationId,
                    conversation.getDescription(), conversation.getIsGroup());
            keyed.setCipher(conversation.getCipher());
            keyed.setDeleted(conversation.isDeleted());
            keyed.setOs(conversation.getOs());
            conversation = keyed;
        }
        decryptLastMessage(conversation);
        mConversations.put(conversationId, conversation);
        decorate(conversation);
        attachConversationListeners(conversation);
        checkLastMessageRecalled(conversation);
        schedulePost();
    }

    private void onRecentRemoved(String conversationId) {
        if (conversationId == null) {
            return;
        }
        mConversations.remove(conversationId);
        synchronized (this) {
            Registration registration = mOpponentRegistrations.remove(conversationId);
            if (registration != null) {
                registration.remove();
            }
            registration = mUnreadRegistrations.remove(conversationId);
            if (registration != null) {
                registration.remove();
            }
        }
        // Nothing follows the opponent's presence any more.
        String opponentId = extractOpponentId(conversationId);
        if (opponentId != null && mOnlineUsers.remove(opponentId)) {
            mOnlineUsersLiveData.setValue(new ArrayList<>(mOnlineUsers));
        }
    }

    /**
     * The recent holds the last message's text protected with the message's AES key, and that key
     * protected with this user's public key.
     */
    private void decryptLastMessage(Conversation conversation) {
        String cipher = conversation.getCipher();
        String text = conversation.getLastMessage();
        if (StringHelper.isEmptyOrNull(cipher) || StringHelper.isEmptyOrNull(text)) {
            return;
        }
        PrivateKey privateKey = ProfileManager.getPrivateKey(ProfileManager.getUser());
        if (privateKey == null) {
            return;
        }
        byte[] decryptedCipher = EncryptionHelper.rsaDecrypt(privateKey, cipher);
        if (decryptedCipher == null || decryptedCipher.length < 48) {
            return;
        }
        String plainText = EncryptionHelper.aesDecryptString(text,
                EncryptionHelper.extractAesKey(decryptedCipher),
                EncryptionHelper.extractInitializationVector(decryptedCipher));
        if (plainText != null) {
            conversation.setDecodedMessage(plainText);
        }
    }

    /**
     * A recall marks the user's copy of the message and touches the recent ("updated"), so each
     * change of the recent looks at its last message again.
     */
    private void checkLastMessageRecalled(Conversation conversation) {
        final String conversationId = conversation.getConversationId();
        final String lastMessageId = conversation.getLastMessageId();
        if (StringHelper.isEmptyOrNull(lastMessageId) || mUserId == null) {
            return;
        }
        FirebaseDatabaseHelper
                .getUserMessagesReferenceForGivenMessage(lastMessageId, mUserId, conversationId)
                .child(FirebaseDatabaseHelper.KEY_RECALLED)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (Boolean.TRUE.equals(dataSnapshot.getValue())) {
                            mRecalledLastMessages.put(conversationId, lastMessageId);
                        } else if (StringHelper.equals(mRecalledLastMessages.get(conversationId), lastMessageId)) {
                            mRecalledLastMessages.remove(conversationId);
                        } else {
                            return;
                        }
                        refresh(conversationId);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }

    private synchronized void attachConversationListeners(Conversation conversation) {
        final String conversationId = conversation.getConversationId();
        if (!mOpponentRegistrations.containsKey(conversationId)) {
            Registration registration;
            if (isGroupConversation(conversation)) {
                registration = listenToGroup(conversationId);
            } else {
                String opponentId = extractOpponentId(conversationId);
                registration = opponentId == null ? null : listenToUser(opponentId);
            }
            if (registration != null) {
                mOpponentRegistrations.put(conversationId, registration);
            }
        }
        if (!mUnreadRegistrations.containsKey(conversationId) && mUserId != null) {
            mUnreadRegistrations.put(conversationId, listenToUnreadMessages(conversationId));
        }
        ensureConversationOrganizations(conversationId);
    }

    private boolean isGroupConversation(Conversation conversation) {
        return conversation.getIsGroup() || extractOpponentId(conversation.getConversationId()) == null;
    }

    private Registration listenToUser(final String userId) {
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = null;
                try {
                    user = dataSnapshot.getValue(User.class);
                } catch (Exception e) {
                    LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                    LogHelper.error(TAG, e.getMessage(), e);
                }
                if (user == null) {
                    return;
                }
                if (StringHelper.isEmptyOrNull(user.getId())) {
                    user.setId(userId);
                }
                try {
                    user.setPublicKeyObject(EncryptionHelper.importPublicKey(user.getPublicKey()));
                } catch (Exception e) {
                    LogHelper.error(TAG, "setPublicKey :: " + e.getMessage());
                }
                applyUser(user);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        return new Registration(FirebaseDatabaseHelper.getUserDatabaseReferenceOf(userId), listener);
    }

    private Registration listenToGroup(final String groupId) {
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Group group = null;
                try {
                    group = dataSnapshot.getValue(Group.class);
                } catch (Exception e) {
                    LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
                    LogHelper.error(TAG, e.getMessage(), e);
                }
                // A deleted group takes its conversation out of the list.
                if (ValidationHelper.isValid(group) && StringHelper.equals(group.getGroupId(), groupId)) {
                    mGroups.put(groupId, group);
                } else {
                    mGroups.remove(groupId);
                }
                refresh(groupId);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        return new Registration(FirebaseDatabaseHelper.getGroupsDatabaseReference(groupId), listener);
    }

    /**
     * The unread messages are the user's copies still marked unread; the user's own messages are
     * written read. The earliest key (keys follow time) is the first unread message.
     */
    private Registration listenToUnreadMessages(final String conversationId) {
        final String myId = mUserId;
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                int count = 0;
                String firstKey = null;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    if (Boolean.TRUE.equals(child.child(FirebaseDatabaseHelper.KEY_DELETED).getValue())) {
                        continue;
                    }
                    Object senderId = child.child("userId").getValue();
                    if (senderId != null && StringHelper.equals(myId, String.valueOf(senderId))) {
                        continue;
                    }
                    count++;
                    if (firstKey == null || StringHelper.isLexGreater(firstKey, child.getKey())) {
                        firstKey = child.getKey();
                    }
                }
                mUnreadCounts.put(conversationId, count);
                if (firstKey == null) {
                    mFirstUnreadKeys.remove(conversationId);
                } else {
                    mFirstUnreadKeys.put(conversationId, firstKey);
                }
                refresh(conversationId);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        return new Registration(unreadMessagesQuery(myId, conversationId), listener);
    }

    private static Query unreadMessagesQuery(String userId, String conversationId) {
        return FirebaseDatabaseHelper.getUserMessageReference(userId, conversationId)
                .orderByChild(FirebaseDatabaseHelper.KEY_READ)
                .equalTo(false);
    }

    private void applyUser(User user) {
        mUsers.put(user.getId(), user);
        updatePresence(user);
        String myId = mUserId != null ? mUserId : ProfileManager.getUserId();
        if (myId != null) {
            refresh(MessageProvider.getConversationId(myId, user.getId()));
        }
    }

    /**
     * Online means at least one live connection (User/&lt;uid&gt;/connections, which
     * UserRepository.updatePresence writes and removes on disconnect), unless the user hides it.
     */
    private void updatePresence(User user) {
        boolean online = false;
        Map<String, Connection> connections = user.getConnections();
        if (connections != null && !StringHelper.equals(User.OFF, user.getShowOnline())) {
            for (Connection connection : connections.values()) {
                if (connection != null && connection.isConnected()) {
                    online = true;
                    break;
                }
            }
        }
        boolean changed = online ? mOnlineUsers.add(user.getId()) : mOnlineUsers.remove(user.getId());
        if (changed) {
            mOnlineUsersLiveData.setValue(new ArrayList<>(mOnlineUsers));
        }
    }

    /**
     * Puts what is known about the conversation on it, then schedules a post.
     */
    private void refresh(String conversationId) {
        if (conversationId == null) {
            return;
        }
        Conversation conversation = mConversations.get(conversationId);
        if (conversation == null) {
            return;
        }
        decorate(conversation);
        schedulePost();
    }

    private void decorate(Conversation conversation) {
        String conversationId = conversation.getConversationId();
        if (isGroupConversation(conversation)) {
            conversation.setGroup(mGroups.get(conversationId));
            conversation.setOnline(false);
        } else {
            String opponentId = extractOpponentId(conversationId);
            User user = opponentId == null ? null : mUsers.get(opponentId);
            conversation.setUser(user);
            conversation.setOnline(user != null && mOnlineUsers.contains(user.getId()));
        }
        Integer count = mUnreadCounts.get(conversationId);
        conversation.setCount(count == null ? 0 : count);
        conversation.removeFirstUnreadMessage(conversation.getFirstUnreadMessage());
        String firstUnreadKey = mFirstUnreadKeys.get(conversationId);
        if (firstUnreadKey != null) {
            conversation.setFirstUnreadMessage(firstUnreadKey);
        }
        Boolean favorite = mFavorites.get(conversationId);
        conversation.setFavorite(favorite != null && favorite);
        String recalledId = mRecalledLastMessages.get(conversationId);
        if (recalledId != null && StringHelper.equals(recalledId, conversation.getLastMessageId())) {
            conversation.lastMessageRecalled(true);
        }
    }

    private void schedulePost() {
        mPostHandler.removeCallbacks(mPostRunnable);
        mPostHandler.postDelayed(mPostRunnable, FirebaseDatabaseHelper.FIREBASE_ADD_THRESHOLD);
    }

    /**
     * Posts the listed conversations, most recent first, through the filters, and tells the
     * conversation events of what changed since the last post.
     */
    private void postConversations() {
        mPostHandler.removeCallbacks(mPostRunnable);
        ArrayList<Conversation> listed = new ArrayList<>();
        for (Conversation conversation : mConversations.values()) {
            if (isListed(conversation)) {
                listed.add(conversation);
            }
        }
        Collections.sort(listed, (c1, c2) -> {
            int byTime = Long.compare(c2.timestamp(), c1.timestamp());
            return byTime != 0 ? byTime : c1.getConversationId().compareTo(c2.getConversationId());
        });
        postConversationEvents(listed);

        ArrayList<Conversation> filtered = new ArrayList<>();
        for (Conversation conversation : listed) {
            if (mShowUnReadConversations && conversation.getCount() <= 0) {
                continue;
            }
            if (!StringHelper.isEmptyOrNull(mQuery) && !matches(conversation, mQuery)) {
                continue;
            }
            filtered.add(conversation);
        }
        mConversationsLiveData.setValue(filtered);
    }

    private boolean isListed(Conversation conversation) {
        if (conversation.isDeleted()) {
            return false;
        }
        return isGroupConversation(conversation) ? conversation.getGroup() != null : conversation.getUser() != null;
    }

    private static boolean matches(Conversation conversation, String query) {
        String description = conversation.getDescription();
        if (description != null && StringHelper.containsIgnoreCase(description, query)) {
            return true;
        }
        String name = null;
        if (conversation.getGroup() != null) {
            name = conversation.getGroup().getGroupName();
        } else if (conversation.getUser() != null) {
            name = conversation.getUser().getFullName();
        }
        return name != null && StringHelper.containsIgnoreCase(name, query);
    }

    private void postConversationEvents(ArrayList<Conversation> listed) {
        LinkedHashMap<String, String> posted = new LinkedHashMap<>();
        for (Conversation conversation : listed) {
            String id = conversation.getConversationId();
            String state = conversation.getLastMessageId() + "|" + conversation.getCount();
            posted.put(id, state);
            String before = mLastPosted.get(id);
            if (before == null) {
                mConversationEvents.setValue(new ConversationEvent(conversation, ConversationEvent.Event.ADDED));
            } else if (!before.equals(state)) {
                boolean newMessage = !before.startsWith(conversation.getLastMessageId() + "|")
                        && !StringHelper.equals(conversation.getLastUser(), mUserId);
                mConversationEvents.setValue(new ConversationEvent(conversation,
                        newMessage ? ConversationEvent.Event.NEW_MESSAGE : ConversationEvent.Event.UPDATE));
            }
        }
        for (String id : mLastPosted.keySet()) {
            if (!posted.containsKey(id)) {
                Conversation conversation = mConversations.get(id);
                if (conversation != null) {
                    mConversationEvents.setValue(new ConversationEvent(conversation, ConversationEvent.Event.REMOVED));
                }
            }
        }
        mLastPosted = posted;
    }

    // ----------------------------------------------------------------------------
    //
    //                              G E T T E R S
    //
    // ----------------------------------------------------------------------------

    /**
     * The conversation with this id among the user's recents (hidden ones too), or null.
     */
    @Nullable
    public Conversation getConversation(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        return mConversations.get(conversationId);
    }

    public ConversationEvents getConversationEvents() {
        return mConversationEvents;
    }

    public LiveData<ArrayList<Conversation>> getChatConversations() {
        return mConversationsLiveData;
    }

    /**
     * While a text filter is set: the circle users and groups whose name matches and that have no
     * listed conversation, as conversations without a message.
     */
    public MutableLiveData<ArrayList<Conversation>> getSearchedUsersAndGroups() {
        return mSearchedUsersAndGroups;
    }

    /**
     * Ids of the opponents who are online now.
     */
    public MutableLiveData<ArrayList<String>> getOnlineUsersLiveData() {
        return mOnlineUsersLiveData;
    }

    public boolean getShowUnReadConversations() {
        return mShowUnReadConversations;
    }

    // ----------------------------------------------------------------------------
    //
    //                              F I L T E R S
    //
    // ----------------------------------------------------------------------------

    /**
     * Lists only the conversations whose name holds the query (ignoring case); null or empty lists
     * them all.
     */
    public void filterConversation(@Nullable String query) {
        runOnMainThread(() -> {
            mQuery = query;
            postConversations();
            searchUsersAndGroups();
        });
    }

    public void filterConversationByReadStatus(boolean showUnReadOnly) {
        runOnMainThread(() -> {
            mShowUnReadConversations = showUnReadOnly;
            postConversations();
        });
    }

    private void searchUsersAndGroups() {
        final ArrayList<Conversation> found = new ArrayList<>();
        final String query = mQuery;
        final String myId = mUserId != null ? mUserId : ProfileManager.getUserId();
        if (StringHelper.isEmptyOrNull(query) || myId == null) {
            mSearchedUsersAndGroups.setValue(found);
            return;
        }
        UserRepository.getInstance().filterCirclesWithCallback(query, new BuzzCallback<ArrayList<User>>() {
            @Override
            public void onSuccess(ArrayList<User> users, String message) {
                for (User user : users) {
                    String conversationId = MessageProvider.getConversationId(myId, user.getId());
                    if (mLastPosted.containsKey(conversationId)) {
                        continue;
                    }
                    Conversation conversation = new Conversation(null, conversationId, user.getFullName(), false);
                    conversation.setUser(user);
                    conversation.setOnline(mOnlineUsers.contains(user.getId()));
                    found.add(conversation);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
        GroupRepository.getInstance().filterGroups(query, new BuzzCallback<ArrayList<Group>>() {
            @Override
            public void onSuccess(ArrayList<Group> groups, String message) {
                for (Group group : groups) {
                    if (mLastPosted.containsKey(group.getGroupId())) {
                        continue;
                    }
                    Conversation conversation = new Conversation(null, group.getGroupId(), group.getGroupName(), true);
                    conversation.setGroup(group);
                    found.add(conversation);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
        Collections.sort(found, (c1, c2) -> String.valueOf(c1.getDescription())
                .compareToIgnoreCase(String.valueOf(c2.getDescription())));
        mSearchedUsersAndGroups.setValue(found);
    }

    // ----------------------------------------------------------------------------
    //
    //                              A C T I O N S
    //
    // ----------------------------------------------------------------------------

    /**
     * Hides the conversation from the user's list (the recent's "deleted" flag) until its next
     * message, which rewrites the recent.
     */
    public void hideConversation(String conversationId, @Nullable BuzzCallback<Void> callback) {
        String userId = ProfileManager.getUserId();
        if (StringHelper.isEmptyOrNull(conversationId) || userId == null) {
            if (callback != null) {
                callback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }
        FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(userId, conversationId)
                .child(FirebaseDatabaseHelper.KEY_RECENT_HIDDEN)
                .setValue(true, (databaseError, databaseReference) -> {
                    if (databaseError == null) {
                        if (callback != null) {
                            callback.onSuccess(null, conversationId);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(databaseError.getMessage());
                        }
                    }
                });
    }

    /**
     * Marks every unread message of the conversation read in the user's copy, as the chat screen
     * does for the messages it shows; the unread count follows.
     */
    public void readAll(String conversationId) {
        String userId = ProfileManager.getUserId();
        if (StringHelper.isEmptyOrNull(conversationId) || userId == null) {
            return;
        }
        final DatabaseReference reference = FirebaseDatabaseHelper.getUserMessageReference(userId, conversationId);
        unreadMessagesQuery(userId, conversationId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Object> update = new HashMap<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    update.put(child.getKey() + "/" + FirebaseDatabaseHelper.KEY_READ, true);
                }
                if (!update.isEmpty()) {
                    reference.updateChildren(update);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    public void saveDraft(String conversationId, String text) {
        if (StringHelper.isEmptyOrNull(conversationId)) {
            return;
        }
        ProfileManager.saveDraft(conversationId, text);
    }

    /**
     * The draft saved for the conversation, or "".
     */
    public String getDraft(String conversationId) {
        if (StringHelper.isEmptyOrNull(conversationId)) {
            return "";
        }
        return ProfileManager.getDraftMessage(conversationId);
    }

    /**
     * A newer copy of an opponent (from an open chat); it also tells the user's presence.
     */
    public void updateOpponent(User user) {
        if (user == null || StringHelper.isEmptyOrNull(user.getId())) {
            return;
        }
        runOnMainThread(() -> applyUser(user));
    }

    public void updateOpponent(Group group) {
        if (!ValidationHelper.isValid(group)) {
            return;
        }
        runOnMainThread(() -> {
            mGroups.put(group.getGroupId(), group);
            refresh(group.getGroupId());
        });
    }

    /**
     * Marks the conversation (a one-to-one conversation id or a group id) favorite or not.
     */
    public void setFavoriteProperty(String conversationId, boolean favorite) {
        if (conversationId == null) {
            return;
        }
        runOnMainThread(() -> {
            mFavorites.put(conversationId, favorite);
            refresh(conversationId);
        });
    }

    /**
     * Sends a calendar-event message to the user or the group, as any other message is sent: the
     * event's caption is the text. An edited event (a message that already has a key) is updated
     * in place. The callback gets the message's key.
     */
    public void createEvent(Message message, boolean isGroup, @Nullable User user, @Nullable Group group,
                            BuzzCallback<String> callback) {
        final User self = ProfileManager.getUser();
        if (message == null || self == null
                || (isGroup ? group == null || StringHelper.isEmptyOrNull(group.getGroupId()) : user == null)) {
            if (callback != null) {
                callback.onFailure(App.getInstance().getString(R.string.general_failure));
            }
            return;
        }
        final String text = message.getCalendar() != null && !StringHelper.isEmptyOrNull(message.getCalendar().getCaption())
                ? message.getCalendar().getCaption() : message.getText();

        if (isGroup) {
            // The members may have changed since the screen got the group.
            GroupRepository.getInstance().getGroup(group.getGroupId(), new BuzzCallback<Group>() {
                @Override
                public void onSuccess(Group current, String info) {
                    MessageProvider.sendMessage(current, message, text, true, true, callback);
                }

                @Override
                public void onFailure(String error) {
                    MessageProvider.sendMessage(group, message, text, true, true, callback);
                }
            });
        } else {
            User opponent = user;
            User known = mUsers.get(user.getId());
            if (opponent.getPublicKeyObject() == null && known != null && known.getPublicKeyObject() != null) {
                opponent = known;
            }
            if (opponent.getPublicKeyObject() == null) {
                try {
                    opponent.setPublicKeyObject(EncryptionHelper.importPublicKey(opponent.getPublicKey()));
                } catch (Exception e) {
                    LogHelper.error(TAG, "createEvent :: " + e.getMessage());
                }
            }
            MessageProvider.sendMessage(self, opponent, false, message, text, true, true, false, callback);
        }
    }

    // ----------------------------------------------------------------------------
    //
    //                          O R G A N I Z A T I O N S
    //
    // ----------------------------------------------------------------------------

    /**
     * The organizations the conversation belongs to (organization id to name); empty when none, or
     * when they are not known yet (they are followed from this call on).
     */
    @NonNull
    public HashMap<String, String> getConversationsOrganizationList(String conversationId) {
        if (StringHelper.isEmptyOrNull(conversationId)) {
            return new HashMap<>();
        }
        ensureConversationOrganizations(conversationId);
        HashMap<String, String> organizations = mConversationOrganizations.get(conversationId);
        return organizations == null ? new HashMap<>() : new HashMap<>(organizations);
    }

    /**
     * Those of the conversation's organizations that wait for the user to accept them.
     */
    @NonNull
    public HashMap<String, String> getConversationsOrganizationPendingVerifications(String conversationId) {
        HashMap<String, String> pending = new HashMap<>();
        for (Map.Entry<String, String> organization : getConversationsOrganizationList(conversationId).entrySet()) {
            if (isPendingVerification(organization.getKey())) {
                pending.put(organization.getKey(), organization.getValue());
            }
        }
        return pending;
    }

    /**
     * Every followed organization that waits for the user to accept it (id to name).
     */
    public LiveData<HashMap<String, String>> getOrganizationPendingVerificationLiveData() {
        return mOrgPendingVerificationLiveData;
    }

    /**
     * The text shown instead of a message sent through these organizations while the user has
     * not accepted one of them; null when the message can be shown.
     */
    @Nullable
    public String getOrganizationalMessageDisplayText(@Nullable HashMap<String, String> organizations) {
        if (organizations == null || organizations.isEmpty()) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        for (Map.Entry<String, String> organization : organizations.entrySet()) {
            String orgId = organization.getKey();
            if (StringHelper.isEmptyOrNull(orgId)) {
                continue;
            }
            if (organization.getValue() != null) {
                mOrganizationNames.putIfAbsent(orgId, organization.getValue());
            }
            ensureOrganizationStatus(orgId);
            if (isPendingVerification(orgId)) {
                String name = organization.getValue() != null ? organization.getValue() : mOrganizationNames.get(orgId);
                names.add(name == null ? orgId : name);
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        Collections.sort(names, String::compareToIgnoreCase);
        return String.format(ORGANIZATIONAL_MESSAGE_TEXT, TextUtils.join(", ", names));
    }

    private boolean isPendingVerification(String orgId) {
        return mOrgsVerificationRequested.contains(orgId) && !mOrgsValidated.contains(orgId);
    }

    private synchronized void ensureConversationOrganizations(final String conversationId) {
        if (mConversationOrgRegistrations.containsKey(conversationId)) {
            return;
        }
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                HashMap<String, String> organizations = new HashMap<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Object name = child.getValue();
                    organizations.put(child.getKey(), name == null ? null : String.valueOf(name));
                }
                if (organizations.isEmpty()) {
                    mConversationOrganizations.remove(conversationId);
                } else {
                    mConversationOrganizations.put(conversationId, organizations);
                }
                for (Map.Entry<String, String> organization : organizations.entrySet()) {
                    if (organization.getValue() != null) {
                        mOrganizationNames.put(organization.getKey(), organization.getValue());
                    }
                    ensureOrganizationStatus(organization.getKey());
                }
                refresh(conversationId);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        mConversationOrgRegistrations.put(conversationId,
                new Registration(FirebaseDatabaseHelper.getConversationsOrganizationsDBRef(conversationId), listener));
    }

    /**
     * Follows whether the user is asked to accept the organization (verificationRequested) and
     * whether the user has (validatedMembers).
     */
    private synchronized void ensureOrganizationStatus(final String orgId) {
        final String userId = mUserId != null ? mUserId : ProfileManager.getUserId();
        if (userId == null || mOrgStatusRegistrations.containsKey(orgId)) {
            return;
        }
        ValueEventListener requestedListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                boolean changed = dataSnapshot.exists()
                        ? mOrgsVerificationRequested.add(orgId) : mOrgsVerificationRequested.remove(orgId);
                if (changed) {
                    onOrganizationStatusChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        ValueEventListener validatedListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                boolean changed = Boolean.TRUE.equals(dataSnapshot.getValue())
                        ? mOrgsValidated.add(orgId) : mOrgsValidated.remove(orgId);
                if (changed) {
                    onOrganizationStatusChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        mOrgStatusRegistrations.put(orgId, new Registration[]{
                new Registration(FirebaseDatabaseHelper.getGroupVerificationRequestedDatabaseReference(orgId, userId), requestedListener),
                new Registration(FirebaseDatabaseHelper.getGroupValidatedMembersDatabaseReference(orgId, userId), validatedListener)
        });
    }

    private void onOrganizationStatusChanged() {
        HashMap<String, String> pending = new HashMap<>();
        for (String orgId : mOrgsVerificationRequested) {
            if (isPendingVerification(orgId)) {
                String name = mOrganizationNames.get(orgId);
                pending.put(orgId, name == null ? orgId : name);
            }
        }
        mOrgPendingVerificationLiveData.setValue(pending);
        // The listed conversations' texts depend on it.
        schedulePost();
    }

    // ----------------------------------------------------------------------------
    //
    //                              H E L P E R S
    //
    // ----------------------------------------------------------------------------

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainThreadExecutor.execute(runnable);
        }
    }

    /**
     * A value listener attached to a location, so it can be removed from the same location.
     */
    private static final class Registration {
        private final Query mQuery;
        private final ValueEventListener mListener;

        Registration(Query query, ValueEventListener listener) {
            mQuery = query;
            mListener = listener;
            query.addValueEventListener(listener);
        }

        void remove() {
            mQuery.removeEventListener(mListener);
        }
    }
}
