/*
 * Group chat screen built on the shared chat activity base. The static launchers put a group id
 * and an optional payload (text, a message, a dictation item or a shared media uri) into the
 * Intent. onCreate reads the signed-in user, then init sets up the toolbar, the adapter, click
 * listeners, the search field and the mention popup, and finally calls startObserving. After that
 * the base class drives the screen through the overridden callbacks, which forward to mChatAdapter
 * or show and hide views. mGroup stays null until onGroupDetailLoaded runs, so code that reads it
 * must either check for null or run after that callback.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.CallMessageProvider;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.WebViewActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Chat screen for groups: the loaded Group acts as the opponent, and the conversation id is the
 * opponent id taken from the base class.
 */
public class GroupChatActivity extends ChatActivity {

    private static final String TAG = "GroupChatActivity";
    /**
     * Set only in onGroupDetailLoaded. Until then, calls, toolbar clicks, the title and the
     * mention popup either do nothing or show a toast.
     */
    private Group mGroup = null;
    /**
     * Signed-in user from ProfileManager. It is read in onCreate and read again in onResume if it
     * was null. The mention watcher and startBuzzVideoSession call methods on it.
     */
    private User mSelfUser = null;

    /**
     * Opens the chat with text stored under EXTRA_KEY_MESSAGE_TEXT; this method does not send
     * anything itself. An empty or null group id returns before any Intent is built.
     */
    public static void sendMessage(Context context, String groupId, String messageText) {
        if (StringHelper.isEmptyOrNull(groupId))
            return;

        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP_ID", groupId);
        intent.putExtra("EXTRA_KEY_MESSAGE_TEXT", messageText);
        context.startActivity(intent);
    }

    /**
     * Opens the chat with a Message stored under EXTRA_KEY_MESSAGE next to the group id. An empty
     * or null id returns without starting anything.
     */
    public static void start(Context context, String groupId, Message message) {
        if (StringHelper.isEmptyOrNull(groupId))
            return;

        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP_ID", groupId);
        intent.putExtra("EXTRA_KEY_MESSAGE", message);
        context.startActivity(intent);
    }

    /**
     * Plain launch that carries only the group id, with the same empty-id check as the other
     * overloads.
     */
    public static void start(Context context, String groupId) {
        if (StringHelper.isEmptyOrNull(groupId))
            return;

        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP_ID", groupId);
        context.startActivity(intent);
    }

    /**
     * This launcher has no empty-id check, so it starts the activity even when groupId is null or
     * empty, and passes the dictation item along.
     */
    public static void start(Context context, String groupId, DictateItem item) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP_ID", groupId);
        intent.putExtra("EXTRA_KEY_DICTATE", item);
        context.startActivity(intent);
    }

    /**
     * The shared media uri is passed as a String under EXTRA_KEY_SHARED_MEDIA_URI. An empty or
     * null group id aborts the launch.
     */
    public static void start(Context context, String groupId, String uri) {
        if (StringHelper.isEmptyOrNull(groupId))
            return;

        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP_ID", groupId);
        intent.putExtra("EXTRA_KEY_SHARED_MEDIA_URI", uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.debug(TAG, "XX onCreate(): start");

        // super.onCreate runs first. The profile lookup comes before init because listeners
        // installed in init read mSelfUser.
        super.onCreate(savedInstanceState);
        mSelfUser = ProfileManager.getUser();
        init();

        LogHelper.debug(TAG, "XX onCreate(): end");
    }

    @Override
    protected void onResume() {
        LogHelper.debug(TAG, "XX onResume(): start");

        // Retries the profile lookup before super.onResume, in case it returned null at creation.
        // mSelfUser can still be null after this.
        if (mSelfUser == null)
            mSelfUser = ProfileManager.getUser();

        super.onResume();

        LogHelper.debug(TAG, "XX onResume(): end");
    }

    @Override
    protected void makeBuzzCall() {
        if (mGroup != null) {
            new GroupMembersListDialog(this, mGroup) {
                @Override
                protected void onGroupMemberSelected(int position, User user) {
                    GroupChatActivity.this.makeBuzzCall(user, mSelfUser);
                }
            }.show();
        } else {
            toast("Group details are not available");
        }
    }

    @Override
    protected void startBuzzVideoSession() {
        if (mGroup != null && mSelfUser != null) {
            String currentUserId = mSelfUser.getId();
            String opponentId = getConversationId();
            String opponentFullName = mGroup.getGroupName();

            // The steps run in order inside one try block: write the invitation, post a call-start
            // message, set the ringing state, then open the session. An exception at any step is
            // logged and the later steps are skipped; earlier writes stay in place.
            try {
                Invitation.writeB2GVideoInvitationCode(opponentId, mSelfUser, opponentFullName);
                CallMessageProvider.create(mGroup).buzzVideoCallStart("b2g", true, null);
                FirebaseDatabaseHelper.setVideoCallStartRingingState(currentUserId, opponentId, mGroup);
                super.startBuzzVideoSession("b2g", opponentId, mSelfUser.getFullName(), opponentFullName);
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }

        } else {
            toast("Group or User details are not available");
        }
    }

    @Override
    void showToast(String message) {
        toast(message);
    }

    @Override
    void onLoadingStatusChanged(boolean isSending) {
        if (!isSending) {
            LogHelper.debug(TAG, "Message got delivered to the group");
        }
    }

    @Override
    void onOpponentFavoriteStatusChanged(boolean isFavorite) {
        // The favorite icon is tinted with the group colour, not the one used for one-to-one
        // chats.
        toggleFavoriteIconVisibility(isFavorite, R.color.group_foreground);
    }

    @Override
    void onFavoriteFilterChanged(boolean isFavoriteFilterSet) {
        binding.lytFilterFavorites.setVisibility(isFavoriteFilterSet ? View.VISIBLE : View.GONE);
    }

    @Override
    void onTagFilterChanged(String filter) {
        // An empty or null filter hides the tag layout. The label text is still set from the
        // filter value even in that case.
        binding.lytFilterTags.setVisibility(!StringHelper.isEmptyOrNull(filter) ? View.VISIBLE : View.GONE);
        binding.txtMessageFilterLabel.setText(getString(R.string.label_message_filter, filter));
    }

    @Override
    void onSearchFilterChanged(String filter) {
        // Null means the search is closed. Any non-null value, including an empty string, shows
        // the search bar and opens the keyboard.
        binding.lytFilter.setVisibility(filter == null ? View.GONE : View.VISIBLE);

        if (filter != null)
            UiHelper.openKeyboard(binding.filter.edtFilter);
        else
            UiHelper.dismissKeyboard(binding.filter.edtFilter);
    }

    @Override
    void onMessagesLoaded(ArrayList<Message> messages) {
        // These message callbacks pass each change from the base class straight to mChatAdapter,
        // with no filtering in this class.
        mChatAdapter.setItems(messages);
    }

    @Override
    void scrollToBottom() {
        // The list is laid out in reverse, so position 0 is the newest message
        binding.rcvChatConversation.scrollToPosition(0);
    }

    @Override
    void scrollTo(Message replyMessage) {
        binding.rcvChatConversation.scrollToPosition(mChatAdapter.getIndexOf(replyMessage));
    }

    @Override
    void onMessageAdded(Message message, boolean isSending) {
        mChatAdapter.add(message, isSending);
    }

    @Override
    void onMessageUpdated(Message message) {
        mChatAdapter.update(message);
    }

    @Override
    void onMessageDeleted(Message message) {
        mChatAdapter.remove(message);
    }

    @Override
    void addUnreadBannerAbove(Message unreadMessage) {
        mChatAdapter.addUnreadBannerAbove(unreadMessage);
    }

    @Override
    void onGroupDetailLoaded(Group group) {
        // Sets the title and the round thumbnail (img_group_people is passed as the default
        // drawable) before storing the group. From this point on, the mGroup null checks elsewhere
        // pass.
        setToolbarTitle(group.getGroupName(), R.color.group_foreground);
        getImageLoader().loadImage(binding.toolbarChat.imgDisplayPicture, group.getThumbnail(),
                R.drawable.img_group_people, ImageLoader.TRANSFORMATION_TYPE.ROUND);
        mGroup = group;
    }

    @Override
    void onUserDetailLoaded(User user, boolean isAddedToCircle) {
        //Do nothing
    }

    @Override
    Object getOpponent() {
        // Returns null until group details have loaded.
        return mGroup;
    }

    @Override
    void hasMoreMessages(boolean hasMoreMessages) {
        // Stored for toggleLoadMoreVisibility, which shows Load more only when this flag is true
        // and the list is at its top.
        mHasMore = hasMoreMessages;
    }

    @Override
    void canSendMessage(boolean canSendMessage) {
        // When sending is not allowed, the whole editor is hidden, not just disabled.
        binding.lytEditor.lytEditorRoot.setVisibility(canSendMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    void showConversationTitle(boolean isConversation) {

        // Does nothing until the group has loaded.
        if (mGroup != null) {
            String topicName = getResources().getString(R.string.group_chat_title, mGroup.getGroupName().toUpperCase());
            // Colours the first name-length characters of the formatted title. For example, the
            // name "Team" has length 4, so characters 0 to 3 get group_foreground. This lines up
            // with the name only if the group_chat_title format starts with its argument.
            int initialTextLength = mGroup.getGroupName().length();

            int bufferColor = ContextCompat.getColor(this, R.color.group_foreground);
            Spannable spannable = new SpannableString(topicName);
            spannable.setSpan(new ForegroundColorSpan(bufferColor), 0, initialTextLength, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);

            showConversationTitle(isConversation, spannable);
        }
    }

    @Override
    void subTitleUpdate(String message) {
        // The subtitle always uses gray_600, whatever the message is.
        setToolbarSubtitle(message, R.color.gray_600);
    }

    @Override
    String getFullName() {
        // Both name getters read mGroup without a null check, so they must not be called before
        // onGroupDetailLoaded.
        return mGroup.getGroupName();
    }

    @Override
    String getName() {
        return mGroup.getGroupName();
    }

    @Override
    String getId() {
        // A group chat has no separate user id. The id is the opponent id held by the base class,
        // and getConversationId returns the same value.
        return getOpponentId();
    }

    @Override
    String getConversationId() {
        return getId();
    }

    @Override
    boolean isGroup() {
        return true;
    }

    @Override
    void canAddToCircle(boolean canAddToCircle) {
        // Not required for a group chat
    }

    @Override
    void updateSnoozeBanner() {
        // Not required for a group chat
    }

    @Override
    String getTypedMessage() {
        // Returns an empty string instead of null when the editor has no text.
        return binding.lytEditor.edtMessageDraft.getText() == null ?
                "" : binding.lytEditor.edtMessageDraft.getText().toString();
    }

    @Override
    void setDraft(String message) {
        // post defers the setText to a later pass of the view's UI queue instead of setting the
        // text immediately.
        binding.lytEditor.edtMessageDraft.post(() -> binding.lytEditor.edtMessageDraft.setText(message));
    }

    @Override
    void setDateBanner(String message) {
        binding.txtDateBanner.setText(message);
    }

    @Override
    void setDateBannerVisibility(int visibility) {
        binding.txtDateBanner.setVisibility(visibility);
    }

    /*
     *
     * Private
     *
     * */
    private void init() {
        // Order matters: the adapter and listeners exist before startObserving, because the
        // message callbacks above write into mChatAdapter.
        initToolbar();
        initChatAdapter();
        setClickListeners();

        // startSearch shows the clear icon, keeps the search bar open and filters the list.
        // closeSearch hides the icon and filters with an empty string but does not hide the bar.
        binding.filter.edtFilter.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void startSearch(String filter) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                onSearchFilterChanged(filter);
                filterSearchQuery(filter);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                filterSearchQuery("");
            }
        });
        // One popup anchored to the draft field is reused for every mention; its items are rebuilt
        // each time the watcher fires.
        PopupMenu popupMenu = new PopupMenu(this, binding.lytEditor.edtMessageDraft);
        // Appends StringHelper.getFirstWordOnly of the chosen title to the current draft and moves
        // the cursor to the end. Returning false leaves the click unconsumed.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            binding.lytEditor.edtMessageDraft.setText(String.format("%s%s", Objects.requireNonNull(binding.lytEditor.edtMessageDraft.getText()).toString(),
                    StringHelper.getFirstWordOnly(menuItem.getTitle().toString())));
            binding.lytEditor.edtMessageDraft.setSelection(binding.lytEditor.edtMessageDraft.getText().toString().length());
            return false;
        });

        binding.lytEditor.edtMessageDraft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text never opens the popup. Otherwise the mention test decides whether to
                // continue.
                if (charSequence == null || charSequence.length() == 0)
                    return;

                if (!StringHelper.isInitiatingUserMention(charSequence.toString()))
                    return;

                // Menu items come from the group's id-to-name map, skipping the entry whose id
                // equals the signed-in user's. If the group or its members are not loaded, the
                // menu keeps its earlier items, possibly none, and is still shown.
                if (mGroup != null && mGroup.getGroupMembers() != null) {
                    popupMenu.getMenu().clear();
                    // mSelfUser must be non-null here, because getId is called without a check.
                    String selfId = mSelfUser.getId();
                    for (Map.Entry<String, String> member : mGroup.getGroupMembers().entrySet()) {
                        String memberId = member.getKey();
                        String memberName = member.getValue();
                        if (memberId.equals(selfId))
                            continue;
                        popupMenu.getMenu().add(memberName);
                    }
                }
                popupMenu.show();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        startObserving();
    }

    private void setClickListeners() {
        binding.lytEditor.imgSendMessage.setOnClickListener(view -> sendMessage());
        binding.imgCloseFavoriteFilter.setOnClickListener(view -> removeFavoriteFilter());
        binding.imgCloseTagFilter.setOnClickListener(view -> removeTagFilter());
        // The clear icon only empties the text, which goes through the watcher's closeSearch. The
        // close icon also calls removeSearchFilter, which clears the search state held in the base
        // class.
        binding.filter.imgClearSearchQuery.setOnClickListener(v -> binding.filter.edtFilter.setText(""));
        binding.imgCloseSearchFilter.setOnClickListener(v -> {
            binding.filter.edtFilter.setText("");
            removeSearchFilter();
        });
        binding.lytLoadMore.setOnClickListener((view) -> loadMore());
        binding.lytEditor.imgAttachment.setOnClickListener((view) -> openAttachmentDialog());
        // Tapping the organisation banner or its text opens the accept dialog. Its image closes
        // the banner instead.
        binding.lytAckOrganization.setOnClickListener((view) -> showAcceptOrganizationDlg());
        binding.txtAckOrganization.setOnClickListener((view) -> showAcceptOrganizationDlg());
        binding.imgAckOrganization.setOnClickListener((view -> closeAckOrganizationBanner()));
    }

    private void initChatAdapter() {
        binding.rcvChatConversation.setNestedScrollingEnabled(false);

        // Most callbacks share one gate. If sending is off and no group is loaded, the event is
        // ignored; null and meta messages are ignored. If sending is off, a non-member gets a
        // toast and a member passes only for a broadcast group. For example, with sending off, a
        // member of a non-broadcast group is silently ignored.
        mChatAdapter = new ChatAdapter(this, getConversationId()) {
            @Override
            protected void onItemClick(int position, Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }


                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.onMessageClick(message);
            }

            @Override
            protected void onItemLongClick(View view, int position, Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No long click events on meta message
                    return;
                }

                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.onMessageLongClick(view, message);
            }

            @Override
            protected void onReplyClick(Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }


                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.onReplyClick(message, mCanSendMessage);
            }

            @Override
            protected void onHistoryClick(View view, Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }


                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                // The edit history opens only for edited messages. Other messages pass the gate
                // and then nothing happens.
                if (message.isEdited())
                    EditChatHistoryActivity.start(GroupChatActivity.this, message);
            }

            @Override
            void onCallButtonClick(Message message, CallState callState) {
                // Only messages of type buzzvideo (compared ignoring case) react to the call
                // button. Other types do nothing.
                if (StringHelper.equalsIgnoreCase("buzzvideo", message.getType())) {
                    onCallTypeMsgButtonClick(message, callState);
                }
            }

            @Override
            void onReadStatusClick(View view, Message message) {
                // The third argument is always true in this group screen.
                GroupChatActivity.this.onReadStatusClick(view, message, true);
            }

            @Override
            void onExploreClick(double lat, double lng) {
                // The coordinates are converted to strings before being passed to the bottom
                // sheet.
                GroupChatActivity.this.showPlacesNearbyBottomSheet(String.valueOf(lat), String.valueOf(lng));
            }

            @Override
            void onCloudLinkTapped(String url) {
                // The URL is logged at error level and then opened in the in-app web view.
                LogHelper.error(TAG, "CLOUDLINK TAPPED:\n" + url);
                WebViewActivity.startWebViewActivity(getBaseActivity(), url);
            }

            @Override
            void onMentionClick(String userId) {
                GroupChatActivity.this.onMentionClick(userId);
            }

            @Override
            String findRepliedToRecipient(String messageId) {
                return GroupChatActivity.this.findRepliedToRecipient(messageId);
            }

            @Override
            void acceptOrgInvitation(Message message) {
                GroupChatActivity.this.acceptOrgInvitation(message);
            }

            // Unlike the other gated callbacks, no null or meta-message check comes before the
            // gate here.
            @Override
            protected void onEventRsvp(Message message, int option) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.respondToEvent(message, option);
            }

            @Override
            protected void onEventReset(Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }


                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                // Reset reuses respondToEvent with -1 as the option instead of a chosen option
                // index.
                GroupChatActivity.this.respondToEvent(message, -1);
            }

            @Override
            protected void onEventInfo(Message message) {
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }

                GroupChatActivity.this.eventInfo(message);
            }

            @Override
            protected void onEventAddToCalendar(Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }


                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.addEventToCalendar(message);
            }

            @Override
            void onEditClick(Message message) {
                // Forwards without any gate.
                GroupChatActivity.this.startEditActivity(message);
            }

            @Override
            protected void onTagIconClick(CaptionTag tag) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.onTagIconClick(tag);
            }

            @Override
            protected void onForwardIconClick(View view, Message message) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (message == null)
                    return;

                if (message.isMetaMessage()) {
                    // No click events on meta messages
                    return;
                }


                if (!mCanSendMessage) {
                    if (!GroupRepository.getInstance().checkMembership(mGroup)) {
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                        return;
                    }

                    if (!mGroup.isBroadcastGroup())
                        return;
                }

                GroupChatActivity.this.onForwardIconClick(view, message);
            }

            @Override
            void resetPollResponse(String messageId) {
                if (!mCanSendMessage && mGroup == null)
                    return;
                if (mCanSendMessage) {
                    GroupChatActivity.this.resetPollResponse(messageId);
                } else {
                    if (!GroupRepository.getInstance().checkMembership(mGroup))
                        toast(getString(R.string.no_longer_member_of_x, mGroup.getGroupName()));
                }
            }

            @Override
            void pollSingleResponse(String messageId, int selectedOptionIndex) {
                // Single and multiple poll responses are forwarded without any gate.
                GroupChatActivity.this.pollSingleResponse(messageId, selectedOptionIndex);
            }

            @Override
            void pollMultipleResponses(String messageId, ArrayList<Integer> selectedOptions) {
                GroupChatActivity.this.pollMultipleResponses(messageId, selectedOptions);
            }
        };

        binding.rcvChatConversation.setAdapter(mChatAdapter);
        // Reacts only to changes in scroll state, not to every scrolled pixel.
        binding.rcvChatConversation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(-1) is false at the top of the list, so this flag is true
                // exactly when the list cannot move further up.
                boolean canRecyclerViewScroll = !recyclerView.canScrollVertically(-1);
                // Toggle Load more visibility
                toggleLoadMoreVisibility(canRecyclerViewScroll);

                LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                        binding.rcvChatConversation.getLayoutManager();
                if (mLayoutManager != null)
                    lastVisibleItem(mLayoutManager.findLastCompletelyVisibleItemPosition());

                // Show date banner while scrolling
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                    showDateBanner();

            }
        });


    }

    /**
     * Example: at the top with mHasMore true the view is shown; at the top with mHasMore false, or
     * anywhere else in the list, it is hidden. The Boolean is unboxed, so a null argument would
     * throw.
     */
    protected void toggleLoadMoreVisibility(Boolean isRecyclerViewScrollable) {
        boolean showLoadMore = isRecyclerViewScrollable && mHasMore;
        binding.lytLoadMore.setVisibility(!showLoadMore ? View.GONE : View.VISIBLE);
    }

    private void initToolbar() {
        // White toolbar with the group colour, and the attachment button is always shown in group
        // chats.
        binding.toolbarChat.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarChat.toolbar, R.color.group_foreground);
        binding.lytEditor.imgAttachment.setVisibility(View.VISIBLE);

        // Settings open only when the group has loaded, the user is still a member and the group
        // is not deleted. Otherwise the tap does nothing.
        binding.toolbarChat.toolbar.setOnClickListener((view) -> {
            if (mGroup != null && GroupRepository.getInstance().
                    checkMembership(mGroup) && !GroupRepository.getInstance().isGroupDeleted(mGroup)) {
                GroupSettingsActivity.start(this, mGroup);
            }
        });
    }
}
