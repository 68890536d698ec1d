package com.telbeza.buzz.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.FavoritesRepository;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.databinding.ActivityRecentChatBinding;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ContactsActivity;
import com.telbeza.buzz.users.FavoritesAdapter;
import com.telbeza.buzz.users.SearchUsersActivity;
import com.telbeza.buzz.users.ViewUserProfileActivity;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The conversation list ("Chats"): every conversation of the signed-in user with its swipe
 * actions, the favorites strip, a text search (which also lists matching users and groups) and an
 * unread-only toggle. Started with an opponent id it opens that chat straight away; started with a
 * dictation it hands the dictation to the chat it opens, or, with no opponent, to the conversation
 * the user picks.
 */
public class RecentChatActivity extends BaseActivity {

    private static final String TAG = "RecentChatActivity";

    private static final String EXTRA_KEY_OPPONENT_ID = "EXTRA_KEY_OPPONENT_ID";
    private static final String EXTRA_KEY_IS_GROUP = "EXTRA_KEY_IS_GROUP";
    private static final String EXTRA_KEY_DICTATE = "EXTRA_KEY_DICTATE";
    private static final String EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION = "EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION";

    /**
     * The event calendar's system account (ChatActivity knows it by the same id).
     */
    private static final String EVENT_CALENDAR_USER_ID = "VWNLgiL1TNaXWqmInGNSDzi32Gh2";

    private ActivityRecentChatBinding binding;
    private ChatViewModel mChatViewModel;
    private ConversationListAdapter mConversationAdapter;
    private ConversationListAdapter mUsersAndGroupsAdapter;
    private FavoritesAdapter mFavoritesAdapter;
    private SearchTextWatcher mSearchTextWatcher;
    private MenuItem mUnreadMenuItem;
    private ArrayList<String> mOnlineUsers;
    /**
     * The dictation still to send; with no opponent given, the list is a picker for it.
     */
    private DictateItem mDictateItem;
    private boolean mPickerMode;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecentChatActivity.class));
    }

    /**
     * Opens the list and the one-to-one chat with opponentId on top of it.
     */
    public static void start(Activity activity, String opponentId) {
        Intent intent = new Intent(activity, RecentChatActivity.class);
        intent.putExtra(EXTRA_KEY_OPPONENT_ID, opponentId);
        activity.startActivity(intent);
    }

    /**
     * Sends dictateItem to the user or group opponentId (its chat opens over the list). Without
     * an opponent the user picks the conversation from the list.
     */
    public static void start(Activity activity, String opponentId, DictateItem dictateItem, boolean isGroup) {
        Intent intent = new Intent(activity, RecentChatActivity.class);
        intent.putExtra(EXTRA_KEY_OPPONENT_ID, opponentId);
        intent.putExtra(EXTRA_KEY_DICTATE, dictateItem);
        intent.putExtra(EXTRA_KEY_IS_GROUP, isGroup);
        activity.startActivity(intent);
    }

    /**
     * From a message notification: opens the list and the chat the message belongs to (opponentId
     * is the sender, or the group for a group message).
     */
    public static void start(AppCompatActivity activity, boolean isFromPushNotification, boolean isGroup, String opponentId) {
        Intent intent = new Intent(activity, RecentChatActivity.class);
        intent.putExtra(EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION, isFromPushNotification);
        intent.putExtra(EXTRA_KEY_IS_GROUP, isGroup);
        intent.putExtra(EXTRA_KEY_OPPONENT_ID, opponentId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRecentChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mChatViewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        mDictateItem = (DictateItem) getIntent().getSerializableExtra(EXTRA_KEY_DICTATE);
        final String opponentId = getIntent().getStringExtra(EXTRA_KEY_OPPONENT_ID);
        mPickerMode = mDictateItem != null && StringHelper.isEmptyOrNull(opponentId);

        initToolbar();
        initConversations();
        initUsersAndGroups();
        initFavorites();
        initSearch();
        initUnreadFilter();
        setClickListeners();

        // Only the first creation opens the requested chat; a re-created list doesn't open it again
        if (savedInstanceState == null && !StringHelper.isEmptyOrNull(opponentId)) {
            openChat(opponentId, getIntent().getBooleanExtra(EXTRA_KEY_IS_GROUP, false));
        }
    }

    @Override
    protected void onDestroy() {
        // The repository is shared with the home screen: leave it unfiltered by text
        if (isFinishing() && mSearchTextWatcher != null && mSearchTextWatcher.getActiveQuery() != null) {
            mChatViewModel.removeRecentFilter();
        }
        super.onDestroy();
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(mPickerMode ? "Send to" : "Chats", R.color.colorAccent);
    }

    private void initConversations() {
        mConversationAdapter = new ConversationListAdapter(mPickerMode);
        binding.rcvChatConversation.setAdapter(mConversationAdapter);
        mChatViewModel.getChatConversation().observe(this, conversations -> {
            mConversationAdapter.setItems(conversations != null ? conversations : new ArrayList<>());
            applyOnlineStatus();
            updateSearchResultViews();
        });
        mChatViewModel.getOnlineUsersLiveData().observe(this, onlineUsers -> {
            mOnlineUsers = onlineUsers;
            applyOnlineStatus();
        });
    }

    /**
     * Users and groups matching the search text, listed below the conversations.
     */
    private void initUsersAndGroups() {
        mUsersAndGroupsAdapter = new ConversationListAdapter(true);
        binding.rcvUsersAndGroups.setAdapter(mUsersAndGroupsAdapter);
        mChatViewModel.getSearchedUsersAndGroups().observe(this, conversations -> {
            mUsersAndGroupsAdapter.setItems(conversations != null ? conversations : new ArrayList<>());
            updateSearchResultViews();
        });
    }

    private void initFavorites() {
        binding.rcvFavorites.setNestedScrollingEnabled(false);
        mFavoritesAdapter = new FavoritesAdapter(this) {
            @Override
            protected void onItemClick(int position, FavoriteItem item) {
                if (!item.isMenu()) {
                    openChat(item.getId(), Boolean.TRUE.equals(item.isGroup()));
                }
            }
        };
        binding.rcvFavorites.setAdapter(mFavoritesAdapter);
        mChatViewModel.getFavorites().observe(this, favoriteItems -> {
            // The header holds the menu entries (new chat, calendar, safebox): only favorites here
            ArrayList<FavoriteItem> favorites = FavoritesRepository.filterMenuItems(favoriteItems, true);
            mFavoritesAdapter.setItems(favorites);
            binding.rcvFavorites.setVisibility(favorites.isEmpty() ? View.GONE : View.VISIBLE);
        });
    }

    private void initSearch() {
        mSearchTextWatcher = new SearchTextWatcher() {
            @Override
            public void startSearch(String query) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                mChatViewModel.filterRecents(query);
                updateSearchResultViews();
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                mChatViewModel.removeRecentFilter();
                updateSearchResultViews();
            }
        };
        binding.filter.edtFilter.addTextChangedListener(mSearchTextWatcher);
        binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
        binding.filter.imgClearSearchQuery.setOnClickListener(v -> {
            if (binding.filter.edtFilter.getText() != null) {
                binding.filter.edtFilter.getText().clear();
            }
        });
    }

    private void initUnreadFilter() {
        updateUnreadViews(mChatViewModel.getShowUnReadConversations());
        binding.imgCloseUnreadMessages.setOnClickListener(v -> setUnreadOnly(false));
    }

    private void setClickListeners() {
        binding.imgOneChat.setOnClickListener(v -> new FavoritesOneChatBottomSheetDialog(getBaseActivity()).show());
        binding.imgEventCalendar.setOnClickListener(v -> openChat(EVENT_CALENDAR_USER_ID, false));
        binding.imgSafeBox.setOnClickListener(v -> openChat(ProfileManager.getUserId(), false));
        binding.txtSearchAll.setOnClickListener(v -> {
            String query = mSearchTextWatcher.getActiveQuery();
            if (StringHelper.isEmptyOrNull(query)) {
                SearchUsersActivity.start(this);
            } else {
                SearchUsersActivity.start(this, query);
            }
        });
        binding.txtSearchCircle.setOnClickListener(v -> ContactsActivity.start(this, true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recent_chat, menu);
        mUnreadMenuItem = menu.findItem(R.id.action_unread_only);
        mUnreadMenuItem.setChecked(mChatViewModel.getShowUnReadConversations());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_unread_only) {
            setUnreadOnly(!item.isChecked());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUnreadOnly(boolean unreadOnly) {
        mChatViewModel.filterConversationByReadStatus(unreadOnly);
        updateUnreadViews(unreadOnly);
    }

    private void updateUnreadViews(boolean unreadOnly) {
        binding.lytUnreadMessages.setVisibility(unreadOnly ? View.VISIBLE : View.GONE);
        if (mUnreadMenuItem != null) {
            mUnreadMenuItem.setChecked(unreadOnly);
        }
    }

    /**
     * While searching: the matching users and groups, or the "search your circle / all users"
     * choices when nothing matches.
     */
    private void updateSearchResultViews() {
        boolean searching = mSearchTextWatcher != null && mSearchTextWatcher.getActiveQuery() != null;
        boolean hasUsersAndGroups = searching && !mUsersAndGroupsAdapter.isEmpty();
        binding.lytUsersAndGroups.setVisibility(hasUsersAndGroups ? View.VISIBLE : View.GONE);
        binding.lytNoSearchResults.setVisibility(
                searching && !hasUsersAndGroups && mConversationAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the one-to-one conversations whose opponent is online (the presence dot).
     */
    private void applyOnlineStatus() {
        if (mOnlineUsers == null) {
            return;
        }
        for (Conversation conversation : mConversationAdapter.getItems()) {
            if (!conversation.getIsGroup() && conversation.getUser() != null) {
                conversation.setOnline(mOnlineUsers.contains(conversation.getUser().getId()));
            }
        }
        mConversationAdapter.notifyDataSetChanged();
    }

    /**
     * The user id of a one-to-one conversation's opponent, or the group id of a group.
     */
    private static String getOpponentId(Conversation conversation) {
        if (conversation.getIsGroup()) {
            return conversation.getGroup() != null ? conversation.getGroup().getGroupId() : conversation.getConversationId();
        }
        return conversation.getUser() != null ? conversation.getUser().getId()
                : ChatRepository.extractOpponentId(conversation.getConversationId());
    }

    private void onConversationClick(Conversation conversation) {
        if (mDictateItem == null && (conversation.getIsGroup() || conversation.getUser() != null)) {
            ChatActivity.start(this, conversation);
        } else {
            openChat(getOpponentId(conversation), conversation.getIsGroup());
        }
    }

    /**
     * Opens the chat with the user or group id, handing it the dictation still to send (once). A
     * picker closes after handing it over.
     */
    private void openChat(String id, boolean isGroup) {
        if (StringHelper.isEmptyOrNull(id)) {
            return;
        }
        if (mDictateItem == null) {
            if (isGroup) {
                GroupChatActivity.start(this, id);
            } else {
                UserChatActivity.start(this, id);
            }
            return;
        }
        DictateItem dictateItem = mDictateItem;
        mDictateItem = null;
        getIntent().removeExtra(EXTRA_KEY_DICTATE);
        if (isGroup) {
            GroupChatActivity.start(this, id, dictateItem);
        } else {
            UserChatActivity.start(this, id, dictateItem);
        }
        if (mPickerMode) {
            finish();
        }
    }

    /**
     * The text an organization's rule shows instead of a message from another user (empty or null
     * when there is none).
     */
    public String getOrganizationalMessageDisplayText(HashMap<String, String> organizations) {
        if (organizations == null || organizations.isEmpty()) {
            return null;
        }
        return mChatViewModel.getOrganizationalMessageDisplayText(organizations);
    }

    /**
     * The conversation rows and their swipe actions. With newChat set (a picker, or the search's
     * users and groups) rows only open.
     */
    private class ConversationListAdapter extends ConversationAdapter {

        ConversationListAdapter(boolean newChat) {
            super(RecentChatActivity.this, newChat);
        }

        @Override
        protected void onItemClick(int position, Conversation conversation) {
            onConversationClick(conversation);
        }

        @Override
        protected void onHideClick(Conversation conversation) {
            mChatViewModel.hideConversation(conversation.getConversationId());
        }

        /**
         * Switches the favorite mark of the user or group (the repository flips it).
         */
        @Override
        protected void onFavClick(Conversation conversation) {
            mChatViewModel.favorite(getOpponentId(conversation), conversation.getIsGroup());
            conversation.setFavorite(!conversation.isFavorite());
            update(conversation);
        }

        @Override
        protected void onDetailClick(Conversation conversation) {
            if (conversation.getIsGroup()) {
                if (conversation.getGroup() != null) {
                    GroupSettingsActivity.start(RecentChatActivity.this, conversation.getGroup());
                }
            } else if (conversation.getUser() != null) {
                ViewUserProfileActivity.start(RecentChatActivity.this, conversation.getUser());
            }
        }

        /**
         * Sends a canned message picked from the list.
         */
        @Override
        protected void onListClick(Conversation conversation) {
            new TemplatesDialog(RecentChatActivity.this, conversation.getConversationId(), false) {
                @Override
                protected void onTextSelected(String text) {
                    MessageProvider.sendMessage(conversation, text);
                }
            }.show();
        }

        @Override
        protected void onWaveClick(Conversation conversation) {
            MessageProvider.sendMessage(conversation, getString(R.string.wave));
        }

        /**
         * Calls the user; for a group, the member picked from its list.
         */
        @Override
        protected void onBuzzClick(Conversation conversation) {
            if (conversation.getIsGroup()) {
                if (conversation.getGroup() == null) {
                    toast("Group details are not available");
                    return;
                }
                new GroupMembersListDialog(getBaseActivity(), conversation.getGroup()) {
                    @Override
                    protected void onGroupMemberSelected(int pos, User groupMember) {
                        makeBuzzCall(groupMember);
                    }
                }.show();
            } else if (conversation.getUser() != null) {
                makeBuzzCall(conversation.getUser());
            } else {
                toast("Opponent details are not available");
            }
        }
    }
}
