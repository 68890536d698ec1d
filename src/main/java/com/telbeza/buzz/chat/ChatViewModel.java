/*
 * Backs a chat screen for one user or group: once setOpponentId or setGroupId has built a message
 * provider, message sending, deletion, filtering, polls, events and paging are forwarded to it,
 * while shared chat, favorites and user repositories supply conversation lists, favorites, circle
 * membership and the current user. Most actions set a loading flag and clear it from the
 * provider's callback, posting any failure text as a toast. A separate database listener on the
 * current user's circle entry for the opponent decides whether adding to the circle is offered.
 * Scrolling sets a banner date that showDateBanner makes visible and a timer hides again. The id
 * setter must run before any method that reads mMessageProvider, and onCleared detaches both the
 * provider and the circle listener.
 */
package com.telbeza.buzz.chat;

import android.app.Application;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.ConversationEvents;
import com.telbeza.buzz.Event;
import com.telbeza.buzz.MessageEvents;
import com.telbeza.buzz.MessageFilterEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.SingleLiveEvent;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.FavoritesRepository;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.MessageProviderFactory;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.MessageFilter;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatViewModel extends AndroidViewModel {
    /**
     * Length of the countdown, in milliseconds, that a shown date banner stays visible before
     * being hidden.
     */
    private final int TIMEOUT_DATE_BANNER_VISIBILITY = 2000; // 2 secs.
    private final SingleLiveEvent<Boolean> mFavoriteStatus;
    private final ToastMessage mToastMessage;
    private final BooleanSingleEvent mLoadingStatus;
    private final BooleanSingleEvent mCanAddToCircle;
    private final Event<Integer> mDateBannerVisibility;
    private final MutableLiveData<String> mBannerMessageDate;
    /**
     * Built once and reused, so showDateBanner can cancel and restart the same countdown.
     */
    private final CountDownTimer mDateBannerVisibilityTimer;
    private ChatRepository mChatRepository;
    private FavoritesRepository mFavoritesRepository;
    private UserRepository mUserRepository;
    /**
     * Stays null until setOpponentId or setGroupId runs initMessageProvider; most getters and
     * actions below dereference it directly.
     */
    private MessageProvider mMessageProvider;
    /**
     * Set only by observeUserCircleStatus, and kept so onCleared can remove mCircleValueListener
     * from the same reference.
     */
    private DatabaseReference mOpponentCircleReference;
    private ValueEventListener mCircleValueListener;
    /**
     * Holds a user id or a group id, depending on which setter was called; also used as the
     * favorites key and the circle child key.
     */
    private String mOpponentId;
    /**
     * Index of the last first-visible item whose date was posted; it starts at 0, so a first
     * report of position 0 posts no date until another position has been seen.
     */
    private int mPosition;

    public ChatViewModel(@NonNull Application application) {
        super(application);
        mFavoriteStatus = new SingleLiveEvent<>();
        mToastMessage = new ToastMessage();
        mLoadingStatus = new BooleanSingleEvent();
        mCanAddToCircle = new BooleanSingleEvent();
        mDateBannerVisibility = new Event<>();
        mBannerMessageDate = new MutableLiveData<>();

        mChatRepository = ChatRepository.getInstance();
        mFavoritesRepository = FavoritesRepository.getInstance();
        mUserRepository = UserRepository.getInstance();
        // Seeds the flags with false so observers start from a defined, not-loading state;
        // postValue delivers on the main thread later.
        mFavoriteStatus.postValue(false);
        mLoadingStatus.postValue(false);
        mCanAddToCircle.postValue(false);
        // Ticks every 1000 ms but only onFinish matters: after 2000 ms it posts View.GONE to hide
        // the banner.
        mDateBannerVisibilityTimer = new CountDownTimer(TIMEOUT_DATE_BANNER_VISIBILITY, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mDateBannerVisibility.postValue(View.GONE);
            }
        };
    }

    SingleLiveEvent<Boolean> getFavoriteStatus() {
        return mFavoriteStatus;
    }

    BooleanSingleEvent getLoadingStatus() {
        return mLoadingStatus;
    }

    ToastMessage getToastMessage() {
        return mToastMessage;
    }

    BooleanSingleEvent getCanAddToCircleStatus() {
        return mCanAddToCircle;
    }

    MessageEvents getMessageEvents() { return mMessageProvider.getMessageEvents(); }

    ConversationEvents getConversationEvents() { return mChatRepository.getConversationEvents(); }

    MutableLiveData<Message> getFirstUnreadMessage() { return mMessageProvider.getFirstUnreadMessage(); }

    public MutableLiveData<String> getBannerMessageDate() {
        return mBannerMessageDate;
    }

    public Event<Integer> getDateBannerVisibility() {
        return mDateBannerVisibility;
    }

    LiveData<ArrayList<FavoriteItem>> getFavorites() {
        return mFavoritesRepository.getFavoritesLiveData();
    }

    MessageFilterEvent getMessageFilterEvent() {
        return mMessageProvider.getMessageFilterEvent();
    }

    MutableLiveData<User> getOpponentDetail() {
        return mMessageProvider.getOpponentLiveData();
    }

    MutableLiveData<ArrayList<Conversation>> getSearchedUsersAndGroups() {
        return mChatRepository.getSearchedUsersAndGroups();
    }

    void checkFavoriteStatus(ArrayList<FavoriteItem> favorites) {
        // Matches by building a FavoriteItem from the opponent id alone, so the result depends on
        // FavoriteItem equality comparing that id.
        mFavoriteStatus.postValue(favorites.contains(new FavoriteItem(mOpponentId)));
    }

    LiveData<ArrayList<Message>> getFilteredMessages() {
        return mMessageProvider.getFilteredMessages();
    }

    /**
     * The factory chooses a group or one-to-one provider from isGroup; attachListeners starts its
     * data updates, which onCleared later stops.
     */
    private void initMessageProvider(String id, boolean isGroup) {
        mMessageProvider = MessageProviderFactory.getMessageProvider(id, isGroup);
        mMessageProvider.attachListeners();
    }

    @Override
    protected void onCleared() {
        // Guarded because the ViewModel can be cleared before any id was set.
        if (mMessageProvider != null) mMessageProvider.detachListeners();

        if (mOpponentCircleReference != null) {
            mOpponentCircleReference.removeEventListener(mCircleValueListener);
        }

        super.onCleared();
    }

    ////////////////////////////////Chat - Self////////////////////////////////////////////////

    void setOpponentId(String opponentId) {
        mOpponentId = opponentId;
        initMessageProvider(mOpponentId, false);
    }

    void setGroupId(String groupId) {
        mOpponentId = groupId;
        initMessageProvider(mOpponentId, true);
    }

    String getOpponentId() {
        return mOpponentId;
    }

    void sendMessage(Message textMessage, String entityId, boolean fromDirectMessage) {
        // The current user comes from the repository's cached LiveData; null means it is not
        // loaded yet, so the send is refused with a generic failure toast.
        User self = mUserRepository.getSelf().getValue();

        if (self == null) {
            mLoadingStatus.postValue(false);
            mToastMessage.postValue(getApplication().getString(R.string.general_failure));
            return;
        }

        mMessageProvider.sendMessage(textMessage, entityId, fromDirectMessage, new BuzzCallback<String>() {
            @Override
            public void onSuccess(String data, String message) {
                mLoadingStatus.postValue(false);
            }

            @Override
            public void onFailure(String message) {
                mLoadingStatus.postValue(false);
                mToastMessage.postValue(message);
            }
        });
        // Loading is raised after the request is handed over; both callbacks lower it again.
        mLoadingStatus.postValue(true);
    }

    void replyMessage(Message repliedTo, String entityId, String message) {
        User self = mUserRepository.getSelf().getValue();

        if (self == null) {
            mLoadingStatus.postValue(false);
            mToastMessage.postValue(getApplication().getString(R.string.general_failure));
            return;
        }

        // The reply carries the current user's id and full name, the target entity id and the type
        // "text".
        Message textMessage =
                Message.createReplyMessage(self.getId(), entityId,self.getFullName(), "text", message);

        // isValid returns null for a usable message, or localized error text; for example, a blank
        // reply yields the validation string as a toast and the loading flag is never raised.
        String error = isValid(textMessage);
        if (StringHelper.isEmptyOrNull(error)) {
            mMessageProvider.replyMessage(repliedTo, textMessage, new BuzzCallback<String>() {
                @Override
                public void onSuccess(String data, String message) {
                    mLoadingStatus.postValue(false);
                }

                @Override
                public void onFailure(String message) {
                    mLoadingStatus.postValue(false);
                    mToastMessage.postValue(message);

                }
            });
        } else {
            mToastMessage.postValue(error);
            return;
        }

        mLoadingStatus.postValue(true);
    }

    void observeUserCircleStatus() {
        // Watches the node circles/<current user>/<mOpponentId>, so mOpponentId must already be
        // set.
        mOpponentCircleReference = FirebaseDatabaseHelper.getCirclesDatabaseReference(ProfileManager.getUserId()).child(mOpponentId);

        mCircleValueListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An existing entry means the opponent is already in the circle, so adding is
                // offered only when the snapshot is absent.
                mCanAddToCircle.postValue(!dataSnapshot.exists());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled or denied read hides the add option rather than offering it.
                mCanAddToCircle.postValue(false);

            }
        };
        mOpponentCircleReference.addValueEventListener(mCircleValueListener);
    }

    /**
     * Only text messages are checked for content; other types with empty text pass and return
     * null.
     */
    private String isValid(Message message) {
        String emptyMessage = null;

        // A missing message or a text message without text is rejected
        if (message == null
                || (StringHelper.equals(message.getType(), "text") && StringHelper.isEmptyOrNull(message.getText()))) {
            emptyMessage = getApplication().getString(R.string.validation_send_message);
        }

        return emptyMessage;
    }

    LiveData<ArrayList<Conversation>> getChatConversation() {
        return mChatRepository.getChatConversations();
    }

    void deleteMessage(Message message, boolean deletForEveryone) {
        // Unlike the send paths, loading is raised before the request starts; both outcomes lower
        // it.
        mLoadingStatus.postValue(true);
        mMessageProvider.deleteMessage(message, deletForEveryone, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void data, String message) {
                mLoadingStatus.postValue(false);
            }

            @Override
            public void onFailure(String message) {
                mToastMessage.postValue(message);
                mLoadingStatus.postValue(false);
            }
        });
    }

    void markFavorite(Message message) {
        mLoadingStatus.postValue(true);
        mMessageProvider.markAsFavorite(message, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void data, String message) {
                mLoadingStatus.postValue(false);
            }

            @Override
            public void onFailure(String message) {
                mToastMessage.postValue(message);
                mLoadingStatus.postValue(false);
            }
        });
    }

    ArrayList<Message> getAllMessages() {
        // Returns an empty list when no provider exists yet, so callers can iterate without a null
        // check.
        if (mMessageProvider != null) {
            return mMessageProvider.getAllMessages();
        }
        return new ArrayList<>();
    }

    void filterFavorites(boolean filterByFavorites) {
        if (mMessageProvider != null) {
            mMessageProvider.filterFavorites(filterByFavorites);
        }
    }

    void filterTag(String tagId) {
        if (mMessageProvider != null) {
            mMessageProvider.filterTag(tagId);
        }
    }

    void filterQuery(String query) {
        if (mMessageProvider != null) {
            mMessageProvider.filterByQuery(query);
        }
    }

    boolean isAnyFilter() {
        // Reports no filter when the filter event has not received a value yet.
        MessageFilter filter = getMessageFilterEvent().getValue();
        return filter != null && filter.isAny();
    }

    MutableLiveData<Group> getGroupDetail() {
        return mMessageProvider.getGroupLiveData();
    }

    ArrayList<CaptionTag> getTags() {
        // Returns whatever the tags LiveData holds, which may be null if nothing has been loaded.
        return mMessageProvider.getTags().getValue();
    }

    BooleanSingleEvent getCanLoadMore() {
        return mMessageProvider.getCanLoadMore();
    }

    void loadMore() {
        mMessageProvider.loadMore();
    }

    MutableLiveData<ArrayList<String>> getOnlineUsersLiveData() {
        return mChatRepository.getOnlineUsersLiveData();
    }

    void filterRecents(String query) {
        mChatRepository.filterConversation(query);
    }

    void removeRecentFilter() {
        // Passing null to filterConversation clears the recents filter.
        mChatRepository.filterConversation(null);
    }

    boolean isInCircle(String userId) {
        return mUserRepository.isInCircle(userId);
    }

    public void filterConversationByReadStatus(boolean isUnReadMessage) {
        mChatRepository.filterConversationByReadStatus(isUnReadMessage);
    }

    void addToCircle(User opponent) {

        // Only success is reported, with the repository's message as a toast; failures are
        // silently ignored.
        mUserRepository.addUserToCircle(opponent, new BuzzCallback<String>() {
            @Override
            public void onSuccess(String data, String message) {
                mToastMessage.postValue(message);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    void saveMessage(Message message) {
        if (mMessageProvider != null) {
            mMessageProvider.saveMessage(message);
        }
    }

    void respondToEvent(Message message, int pos) {
        // A position of -1 resets the user's response to the event instead of choosing an option.
        if (-1 == pos) {
            mMessageProvider.resetEvent(message);
            return;
        }
        mMessageProvider.respondToEvent(message, pos);
    }

    String findRepliedToRecipient(String repliedToId) {
        // Linear scan over the messages loaded so far; a reply target outside that set returns
        // null rather than a name.
        List<Message> messages = mMessageProvider.getAllMessages();

        for (Message msg : messages) {
            if (StringHelper.equals(msg.getKey(), repliedToId)) {
                return msg.getName();
            }
        }

        return null;
    }

    LiveData<Long> getLastOnline() {
        return mMessageProvider.getLastOnline();
    }

    void hideConversation(String conversatioId) {
        // No callback is passed, so the caller gets no result or error from hiding.
        mChatRepository.hideConversation(conversatioId, null);
    }

    public void favorite(String id, boolean favorite) {
        mFavoritesRepository.switchFavorite(id,favorite,null);
    }

    public HashMap<String, String> getConversationsOrganizationList(String conversationsOrganizationId ) {
        return mChatRepository.getConversationsOrganizationList(conversationsOrganizationId);
    }

    HashMap<String, String> getConversationsOrganizationPendingVerifications(String conversationsOrganizationId ) {
        return mChatRepository.getConversationsOrganizationPendingVerifications(conversationsOrganizationId);
    }

    LiveData<HashMap<String, String>> getOrganizationPendingVerificationLiveData() {
        return mChatRepository.getOrganizationPendingVerificationLiveData();
    }

    String  getOrganizationalMessageDisplayText(HashMap<String, String> conversationsOrganizationPendingVerifications){
        return mChatRepository.getOrganizationalMessageDisplayText(conversationsOrganizationPendingVerifications);
    }

    public void resetSnooze(Group currentGroup, User currentSender, BuzzCallback<String> buzzCallback) {
        // Passing the group and a null user scopes the snooze reset to that group.
        mUserRepository.resetSnooze(null, currentGroup, currentSender, buzzCallback);
    }

    public void resetSnooze(User opponentUser, User currentSender, BuzzCallback<String> buzzCallback) {
        // Passing the user and a null group scopes the snooze reset to that one-to-one chat.
        mUserRepository.resetSnooze(opponentUser, null, currentSender, buzzCallback);
    }

    public void resetSnooze(User currentSender, BuzzCallback<String> buzzCallback) {
        // Both targets null leaves the scope to the repository's handling of a reset without a
        // chat.
        mUserRepository.resetSnooze(null, null, currentSender, buzzCallback);
    }

    public LiveData<User> getSelf() {
        return mUserRepository.getSelf();
    }

    boolean getShowUnReadConversations() {
        return mChatRepository.getShowUnReadConversations();
    }

    void readAll() { mMessageProvider.readAll(); }

    public void setFirstVisibleItem(int first) {
        try {
            // -1 means no visible item, and an unchanged position is skipped so the same date is
            // not posted again.
            if (-1 != first && mPosition != first) {
                ArrayList<Message> messages = mMessageProvider.getAllMessages();
                // Guards against a position reported before the message list has caught up with
                // the view.
                if (first >= messages.size()) return;

                mPosition = first;
                // The message date is cast to Long and turned into banner text; any exception
                // here, such as a date of another type, is only logged and the old date stays.
                mBannerMessageDate.postValue(TimeHelper.getBannerDate((Long) messages.get(first).getDate()));
            }
        } catch (Exception e) {
            LogHelper.error("ChatView", e.getMessage(), e);
        }
    }

    public void showDateBanner() {
        // Without a date there is nothing to show, so the banner and timer are left alone.
        if (StringHelper.isEmptyOrNull(mBannerMessageDate.getValue())) return;

        // Cancelling first restarts the 2-second window: calls at 0 ms and 1500 ms keep the banner
        // visible until about 3500 ms.
        mDateBannerVisibilityTimer.cancel();
        mDateBannerVisibility.postValue(View.VISIBLE);
        mDateBannerVisibilityTimer.start();
    }

    public void acceptOrgInvitation(Message msg) {
        String id = msg.getEntity_id();
        // The message's entity id is used as the organization id, accepted on behalf of the
        // message's invitee.
        OrganizationRepository.getInstance().acceptOrgInvitation(id,msg.getInvitee_id());
    }

    public void resetPollResponse(String pollId) {
        mMessageProvider.resetPollResponse(pollId);
    }

    public void pollSingleResponse(String pollId, int pos) {
        mMessageProvider.pollSingleResponse(pollId, pos);
    }

    public void pollMultipleResponses(String pollId, ArrayList<Integer> selectedChoices) {
        mMessageProvider.pollMultipleResponses(pollId, selectedChoices);
    }
}
