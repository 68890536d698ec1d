/*
 * Runs a one-to-one chat screen on top of ChatActivity. The static start helpers put a user id and
 * an optional message, dictate item, raw-send flag or shared media URI into the launching Intent.
 * onCreate then wires the toolbar, message adapter, click listeners and raw-text toggle before
 * observation begins. The base class drives the screen through the overridden callbacks, which
 * forward loaded, added, updated and deleted messages to mChatAdapter and toggle banners and
 * filters in the binding. onUserDetailLoaded stores the opponent in mOpponentUser, which call,
 * video, circle, snooze and title logic later read, several of them checking it for null first.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.CallMessageProvider;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.WebViewActivity;

import java.util.ArrayList;

public class UserChatActivity extends ChatActivity {

    /**
     * Log tag passed to LogHelper by the debug and error calls in this class.
     */
    private static final String TAG = "UserChatActivity";

    /**
     * Set only by onUserDetailLoaded, so it stays null until the base class delivers user details;
     * getFullName, getName, makeBuzzCall and the toolbar click all check for that.
     */
    private User mOpponentUser;

    /**
     * Opens a chat with opponentId and carries sharedText under EXTRA_KEY_MESSAGE_TEXT; when the
     * id is null or empty, nothing is started and no error is shown.
     */
    public static void sendMessage(Context context, String opponentId, String sharedText) {
        if (!StringHelper.isEmptyOrNull(opponentId)) {
            Intent intent = new Intent(context, UserChatActivity.class);
            intent.putExtra("EXTRA_KEY_USER_ID", opponentId);
            intent.putExtra("EXTRA_KEY_MESSAGE_TEXT", sharedText);
            context.startActivity(intent);
        }
    }

    /**
     * Same id guard as the other overloads; the Message travels as an Intent extra, so it goes
     * through the Intent's extras bundle rather than being shared by reference.
     */
    public static void start(Context context, String userId, Message message) {
        if (!StringHelper.isEmptyOrNull(userId)) {
            Intent intent = new Intent(context, UserChatActivity.class);
            intent.putExtra("EXTRA_KEY_USER_ID", userId);
            intent.putExtra("EXTRA_KEY_MESSAGE", message);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other start overloads, this one has no empty-id check, so the activity is
     * launched even for a null or empty userId.
     */
    public static void start(Context context, String userId, DictateItem dictateItem) {
        Intent intent = new Intent(context, UserChatActivity.class);
        intent.putExtra("EXTRA_KEY_USER_ID", userId);
        intent.putExtra("EXTRA_KEY_DICTATE", dictateItem);
        context.startActivity(intent);
    }

    public static void start(Context context, String userId) {
        if (!StringHelper.isEmptyOrNull(userId)) {
            Intent intent = new Intent(context, UserChatActivity.class);
            intent.putExtra("EXTRA_KEY_USER_ID", userId);
            context.startActivity(intent);
        }
    }

    /**
     * The flag goes under EXTRA_KEY_SEND_RAW_MSG; init styles the raw-text checkbox and row from
     * mSendBuzzLinkMessageAsRawText.
     */
    public static void start(Context context, String userId, boolean sendBuzzLinkMessageAsRawText) {
        if (!StringHelper.isEmptyOrNull(userId)) {
            Intent intent = new Intent(context, UserChatActivity.class);
            intent.putExtra("EXTRA_KEY_USER_ID", userId);
            intent.putExtra("EXTRA_KEY_SEND_RAW_MSG", sendBuzzLinkMessageAsRawText);
            context.startActivity(intent);
        }
    }

    /**
     * The media URI is passed as a plain string under EXTRA_KEY_SHARED_MEDIA_URI, not as a Uri
     * object.
     */
    public static void start(Context context, String userId, String mediaUri) {
        if (!StringHelper.isEmptyOrNull(userId)) {
            Intent intent = new Intent(context, UserChatActivity.class);
            intent.putExtra("EXTRA_KEY_USER_ID", userId);
            intent.putExtra("EXTRA_KEY_SHARED_MEDIA_URI", mediaUri);
            context.startActivity(intent);
        }
    }

    /**
     * init reads the inherited binding and flag fields, so it runs only after super.onCreate has
     * finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    void showToast(final String message) {
        toast(message);
    }

    /**
     * Only the transition to not loading is logged; a true value has no effect on this screen.
     */
    @Override
    void onLoadingStatusChanged(boolean isLoading) {
        if (!isLoading) {
            LogHelper.debug(TAG, "Message got delivered to the user");
        }
    }

    /**
     * The favorite icon always uses colorPrimary here, whatever the favorite state.
     */
    @Override
    void onOpponentFavoriteStatusChanged(boolean favorite) {
        toggleFavoriteIconVisibility(favorite, R.color.colorPrimary);
    }

    @Override
    void onFavoriteFilterChanged(boolean applied) {
        binding.lytFilterFavorites.setVisibility(applied ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag row is hidden for a null or empty tag, but the label text is formatted in both
     * cases.
     */
    @Override
    void onTagFilterChanged(final String tag) {
        binding.lytFilterTags.setVisibility(StringHelper.isEmptyOrNull(tag) ? View.GONE : View.VISIBLE);
        binding.txtMessageFilterLabel.setText(getString(R.string.label_message_filter, tag));
    }

    /**
     * null means the search bar is closed and the keyboard dismissed; any non-null query, even an
     * empty one, shows the bar and opens the keyboard. startSearch in init also calls this.
     */
    @Override
    void onSearchFilterChanged(final String query) {
        binding.lytFilter.setVisibility(query == null ? View.GONE : View.VISIBLE);
        if (query != null) {
            UiHelper.openKeyboard(binding.filter.edtFilter);
        } else {
            UiHelper.dismissKeyboard(binding.filter.edtFilter);
        }
    }

    @Override
    void onMessagesLoaded(ArrayList<Message> data) {
        mChatAdapter.setItems(data);
    }

    /**
     * Adapter position 0 is used as the bottom of the conversation. This matches the scroll
     * listener, which treats being unable to scroll up as reaching the oldest loaded messages.
     */
    @Override
    void scrollToBottom() {
        binding.rcvChatConversation.scrollToPosition(0);
    }

    @Override
    void scrollTo(Message message) {
        binding.rcvChatConversation.scrollToPosition(mChatAdapter.getIndexOf(message));
    }

    @Override
    void onMessageAdded(final Message message, final boolean shouldScrollToBotton) {
        mChatAdapter.add(message, shouldScrollToBotton);
    }

    @Override
    void onMessageUpdated(final Message message) {
        mChatAdapter.update(message);
    }

    @Override
    void onMessageDeleted(Message message) {
        mChatAdapter.remove(message);
    }

    @Override
    void addUnreadBannerAbove(Message message) {
        mChatAdapter.addUnreadBannerAbove(message);
    }

    @Override
    Object getOpponent() {
        return mOpponentUser;
    }

    /**
     * The branches are exclusive and the first match wins, so safeBox overrides every
     * special-conversation flag. Only the plain-user branch loads the thumbnail with the DIAMOND
     * transformation and starts presence observation; special conversations get a fixed nonagon
     * icon instead. The favorite icon is hidden explicitly only for the safe box and call history.
     */
    @Override
    void onUserDetailLoaded(final User user, boolean safeBox) {
        mOpponentUser = user;
        if (safeBox) {
            setToolbarTitle(getString(R.string.buzz_safe_box), R.color.colorPrimary);
            loadDisplayPicAsNonagon(R.drawable.ic_safebox);
            toggleFavoriteIconVisibility(false, R.color.colorPrimary);
        } else if (mIsSkyscapeTeam) {
            setToolbarTitle(user.getFullName(), R.color.colorPrimary);
            loadDisplayPicAsNonagon(R.drawable.ic_skyscape_cloud);
        } else if (mIsSupport) {
            setToolbarTitle(user.getFullName(), R.color.colorPrimary);
            loadDisplayPicAsNonagon(R.drawable.ic_support);
        } else if (mIsCallHistory) {
            setToolbarTitle(user.getFullName(), R.color.colorPrimary);
            loadDisplayPicAsNonagon(R.drawable.ic_call_log);
            toggleFavoriteIconVisibility(false, R.color.colorPrimary);
        } else if (mIsEventCalendar) {
            setToolbarTitle(user.getFullName(), R.color.colorPrimary);
            loadDisplayPicAsNonagon(R.drawable.ic_event_calendar);
        } else {
            // Channels are titled with the full name and ordinary users with the short name;
            // mOpponentUser here is the user that was just assigned.
            if (mOpponentUser != null && mOpponentUser.isChannel()) {
                setToolbarTitle(user.getFullName(), R.color.colorPrimary);
            } else {
                setToolbarTitle(user.getShortName(), R.color.colorPrimary);
            }

            getImageLoader().loadImage(binding.toolbarChat.imgDisplayPicture, mOpponentUser.getThumbnail(),
                    R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);

            observePresence(mOpponentUser.getId());
        }

        // The raw-text option appears only for a BuzzLink opponent with a non-empty handle; in
        // every other case the row is hidden. Each of these views is null-checked before use
        // because the binding may lack them.
        if (mOpponentUser != null && mOpponentUser.isBuzzLinkUser()
                && !StringHelper.isEmptyOrNull(mOpponentUser.getBuzzLinkHandle())) {
            if (binding.lytSendAsRawText != null) {
                binding.lytSendAsRawText.setVisibility(View.VISIBLE);
            }

            String icon;
            String message;
            // A handle that passes the email check selects the email icon string and prompt; any
            // other handle selects the text-message pair.
            if (StringHelper.isValidEmail(mOpponentUser.getBuzzLinkHandle())) {
                icon = "\uf0e0";
                message = "Send as email?";
            } else {
                icon = "\uf7cd";
                message = "Send as text message?";
            }

            if (binding.txtChannel != null) {
                binding.txtChannel.setText(icon);
            }

            if (binding.txtChannelDesc != null) {
                binding.txtChannelDesc.setText(message);
            }

            if (binding.chkRawText != null) {
                // The listener is installed again each time user details load and replaces the
                // previous one. When checked, it sets the send flag and uses the accent color with
                // the accent-stroke background; when unchecked, it uses gray_400 with the
                // primary-stroke background. init applies the same mapping for the initial state,
                // so the two must change together.
                binding.chkRawText.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    int colorResId;
                    int drawableResId;
                    if (isChecked) {
                        mSendBuzzLinkMessageAsRawText = true;
                        colorResId = R.color.colorAccent;
                        drawableResId = R.drawable.bg_stroke_coloraccent_bg_white;
                    } else {
                        mSendBuzzLinkMessageAsRawText = false;
                        colorResId = R.color.gray_400;
                        drawableResId = R.drawable.bg_stroke_primary_bg_white;
                    }

                    binding.chkRawText.setButtonTintList(ContextCompat.getColorStateList(this, colorResId));

                    if (binding.txtChannel != null) {
                        binding.txtChannel.setTextColor(getResources().getColor(colorResId));
                    }

                    if (binding.txtChannelDesc != null) {
                        binding.txtChannelDesc.setTextColor(getResources().getColor(colorResId));
                    }

                    if (binding.lytSendAsRawText != null) {
                        binding.lytSendAsRawText.setBackgroundResource(drawableResId);
                    }
                });
            }
        } else if (binding.lytSendAsRawText != null) {
            binding.lytSendAsRawText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a fixed drawable on a nonagon background with pad_8 padding on every side, in place of
     * a loaded profile thumbnail.
     */
    private void loadDisplayPicAsNonagon(int resId) {
        binding.toolbarChat.imgDisplayPicture.setImageResource(resId);
        int pad = getResources().getDimensionPixelOffset(R.dimen.pad_8);
        binding.toolbarChat.imgDisplayPicture.setPadding(pad, pad, pad, pad);
        binding.toolbarChat.imgDisplayPicture.setBackgroundDrawable(ResourcesCompat.getDrawable(
                getResources(), R.drawable.ic_nonagon, getTheme()));
    }

    /**
     * The subtitle is always set first and then hidden for the listed special conversations, so
     * those never show it, whatever the text.
     */
    @Override
    void subTitleUpdate(String subTitle) {
        setToolbarSubtitle(subTitle, R.color.gray_600);
        if (mIsSkyscapeTeam || mIsSupport || mIsCallHistory || mIsMedBeats ||
                mIsEventCalendar || mIsSkyscapePerks || mIsSkyscapeLightning) {
            hideToolbarSubtitle();
        }
    }

    /**
     * Only records the flag; the Load more row changes on the next call to
     * toggleLoadMoreVisibility, which the scroll listener makes on scroll state changes.
     */
    @Override
    void hasMoreMessages(boolean has) {
        mHasMore = has;
    }

    @Override
    void canSendMessage(boolean canSendMessages) {
        binding.lytEditor.lytEditorRoot.setVisibility(canSendMessages ? View.VISIBLE : View.GONE);
    }

    /**
     * BuzzLink and read-only opponents override a true argument; while the opponent is still null,
     * the caller's value stands. The close button also uses this method, passing false to hide the
     * banner.
     */
    @Override
    void canAddToCircle(boolean canAddToCircle) {
        if (mOpponentUser != null && (mOpponentUser.isBuzzLinkUser() || mOpponentUser.isReadOnly())) {
            canAddToCircle = false;
        }
        binding.lytAddToCircle.setVisibility(canAddToCircle ? View.VISIBLE : View.GONE);
    }

    /**
     * Before user details arrive, this falls back to the text already in the toolbar title;
     * getName below does the same.
     */
    @Override
    String getFullName() {
        if (mOpponentUser != null) {
            return mOpponentUser.getFullName();
        } else {
            return getToolbarTitle().getText().toString();
        }
    }

    @Override
    String getName() {
        if (mOpponentUser != null) {
            return mOpponentUser.getFirstName();
        } else {
            return getToolbarTitle().getText().toString();
        }
    }

    @Override
    String getId() {
        return getOpponentId();
    }

    /**
     * Derived from the signed-in user's id and the opponent id. The adapter is built with this
     * value, and startBuzzVideoSession reuses it as the call id.
     */
    @Override
    String getConversationId() {
        return MessageProvider.getConversationId(ProfileManager.getUserId(), getId());
    }

    @Override
    String getTypedMessage() {
        // Returns an empty string rather than null when the editor has no text object.
        return binding.lytEditor.edtMessageDraft.getText() == null ? "" :
                binding.lytEditor.edtMessageDraft.getText().toString();
    }

    @Override
    void setDraft(String draft) {
        // Posting defers setText to the view's message queue, so the draft is applied on the UI
        // thread after pending view work, whatever thread calls setDraft.
        binding.lytEditor.edtMessageDraft.post(() -> binding.lytEditor.edtMessageDraft.setText(draft));
    }

    @Override
    void setDateBanner(String strDate) {
        binding.txtDateBanner.setText(strDate);
    }

    @Override
    void setDateBannerVisibility(int visibility) {
        binding.txtDateBanner.setVisibility(visibility);
    }

    /**
     * Order matters. The adapter is created before the listeners that use it, and startObserving
     * comes last, because message callbacks such as onMessagesLoaded write straight into
     * mChatAdapter.
     */
    private void init() {
        initToolbar();
        initChatAdapter();
        setClickListeners();

        //Filter handling
        binding.filter.edtFilter.addTextChangedListener(new SearchTextWatcher() {
            // A started search shows the clear button, opens the filter bar and filters.
            // closeSearch only hides the clear button and filters with an empty query, so the bar
            // stays open until the close button calls removeSearchFilter.
            @Override
            public void startSearch(String query) {
                UserChatActivity.this.binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                UserChatActivity.this.onSearchFilterChanged(query);
                UserChatActivity.this.filterSearchQuery(query);
            }

            @Override
            public void closeSearch() {
                UserChatActivity.this.binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                UserChatActivity.this.filterSearchQuery("");
            }
        });

        // Initial styling of the raw-text controls from the current flag, using the same color and
        // background mapping as the checkbox listener in onUserDetailLoaded.
        int colorResId;
        int drawableResId;
        if (mSendBuzzLinkMessageAsRawText) {
            colorResId = R.color.colorAccent;
            drawableResId = R.drawable.bg_stroke_coloraccent_bg_white;
        } else {
            colorResId = R.color.gray_400;
            drawableResId = R.drawable.bg_stroke_primary_bg_white;
        }
        if (binding.lytSendAsRawText != null) {
            binding.lytSendAsRawText.setBackgroundResource(drawableResId);
        }
        if (binding.chkRawText != null) {
            binding.chkRawText.setChecked(mSendBuzzLinkMessageAsRawText);
            binding.chkRawText.setButtonTintList(ContextCompat.getColorStateList(this, colorResId));
        }
        if (binding.txtChannel != null) {
            binding.txtChannel.setTextColor(getResources().getColor(colorResId));
        }
        if (binding.txtChannelDesc != null) {
            binding.txtChannelDesc.setTextColor(getResources().getColor(colorResId));
        }

        startObserving();
    }

    /**
     * Registers every click handler on the binding; each handler delegates to a base-class or
     * local method, so this class holds no click state of its own.
     */
    private void setClickListeners() {
        //Message sender
        binding.lytEditor.imgSendMessage.setOnClickListener(view -> sendMessage());

        //Filter
        binding.imgCloseFavoriteFilter.setOnClickListener(view -> removeFavoriteFilter());
        binding.imgCloseTagFilter.setOnClickListener(view -> removeTagFilter());
        // The clear button only empties the query text. The close button below also empties it,
        // then removes the search filter itself.
        binding.filter.imgClearSearchQuery.setOnClickListener(view -> binding.filter.edtFilter.setText(""));
        binding.imgCloseSearchFilter.setOnClickListener(view -> {
            binding.filter.edtFilter.setText("");
            removeSearchFilter();
        });

        //Load more
        binding.lytLoadMore.setOnClickListener(v -> loadMore());

        binding.lytEditor.imgAttachment.setOnClickListener(view -> openAttachmentDialog());

        // Taps before the opponent has loaded are ignored, because addToCircle needs the user
        // object.
        binding.txtAddToCircle.setOnClickListener(view -> {
            if (mOpponentUser != null) {
                addToCircle(mOpponentUser);
            }
        });

        binding.imgCloseAddToCircle.setOnClickListener(view -> canAddToCircle(false));

        binding.lytAckOrganization.setOnClickListener(v -> showAcceptOrganizationDlg());
        binding.txtAckOrganization.setOnClickListener(v -> showAcceptOrganizationDlg());
        binding.imgAckOrganization.setOnClickListener(v -> closeAckOrganizationBanner());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * With a null callee, the user gets a toast and no call is attempted.
     */
    @Override
    protected void makeBuzzCall() {
        User callee = mOpponentUser;
        User caller = ProfileManager.getUser();
        if (callee != null) {
            // For this reserved account id the call is placed to the current user
            if ("NmujiZUtyIdCFJwwdBIRDzC54JH3".equals(mOpponentUser.getId())) {
                makeBuzzCall(caller, caller);
            } else {
                makeBuzzCall(callee, caller);
            }
        } else {
            toast("Opponent details are not available");
        }
    }

    /**
     * A video session starts only when both users are known and the callee is neither the reserved
     * account nor the caller; otherwise the method returns silently. The steps run in order: write
     * the invitation code, send the call message, set the ringing state, then start the base
     * session. An exception stops the remaining steps and is only logged, and the steps already
     * taken are not undone.
     */
    @Override
    protected void startBuzzVideoSession() {
        User callee = mOpponentUser;
        User caller = ProfileManager.getUser();
        if (callee != null && caller != null) {
            String callerId = caller.getId();
            String callId = getConversationId();
            String calleeId = callee.getId();
            String calleeName = callee.getFullName();
            if (!StringHelper.equals("NmujiZUtyIdCFJwwdBIRDzC54JH3", calleeId)
                    && !StringHelper.equals(callerId, calleeId)) {
                try {
                    Invitation.writeB2BVideoInvitationCode(callId, caller, calleeName);

                    CallMessageProvider callMessageProvider = CallMessageProvider.create(callee);
                    callMessageProvider.buzzVideoCallStart("b2b", true, null);

                    FirebaseDatabaseHelper.setVideoCallStartRingingState(
                            callerId, callId, getOpponentId());

                    super.startBuzzVideoSession("b2b", callId, caller.getFullName(), calleeName);
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }
            }
        } else {
            toast("Opponent or User details are not available");
        }
    }

    /**
     * The banner shows when SnoozeHelper reports an active snooze for the opponent toward the
     * current user. Title, type and calendar are computed once here and captured by the click
     * listener, so the dialog shows the values from this call. Closing only hides the banner until
     * the next update.
     */
    @Override
    void updateSnoozeBanner() {
        User opponent = mOpponentUser;
        String userId = ProfileManager.getUser().getId();
        boolean isSnoozed = SnoozeHelper.isSnoozeActive(opponent, userId, false);
        binding.lytSnooze.setVisibility(isSnoozed ? View.VISIBLE : View.GONE);

        if (isSnoozed) {
            String snoozeTitle = SnoozeHelper.getSnoozeTitle(opponent, userId, false);
            String snoozeType = SnoozeHelper.getSnoozeType(opponent, userId, false);
            EventCalender snoozeCalendar = SnoozeHelper.getSnoozeCalendar(opponent, userId, snoozeType);

            binding.txtSnoozeLabel.setText(snoozeTitle);
            binding.lytSnooze.setOnClickListener(v -> new ReceiverSnoozedDialog(this,
                    mOpponentUser.getFullName(), snoozeTitle, snoozeType, snoozeCalendar).show());

            binding.imgCloseSnooze.setOnClickListener(v -> binding.lytSnooze.setVisibility(View.GONE));
        }
    }

    /**
     * Nested scrolling is turned off, and the adapter is an anonymous subclass that forwards each
     * callback to this activity. Most message callbacks first drop null and meta messages. Call
     * buttons, RSVPs, read-status taps, tag taps and the poll callbacks pass their arguments
     * through unchecked.
     */
    private void initChatAdapter() {
        //Setup adapter
        binding.rcvChatConversation.setNestedScrollingEnabled(false);
        mChatAdapter = new ChatAdapter(this, getConversationId()) {
            @Override
            protected void onItemClick(int position, Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                // Plain item clicks are also ignored for a read-only opponent; long clicks,
                // replies and the other actions below are not.
                if (UserChatActivity.this.mOpponentUser != null && UserChatActivity.this.mOpponentUser.isReadOnly()) {
                    return;
                }

                UserChatActivity.this.onMessageClick(message);
            }

            @Override
            protected void onItemLongClick(View view, int position, Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                UserChatActivity.this.onMessageLongClick(view, message);
            }

            @Override
            protected void onReplyClick(Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                UserChatActivity.this.onReplyClick(message, true);
            }

            @Override
            protected void onHistoryClick(View view, Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                // History opens only for messages that report being edited; taps on unedited
                // messages do nothing.
                if (message.isEdited()) {
                    EditChatHistoryActivity.start(UserChatActivity.this, message);
                }
            }

            @Override
            protected void onCallButtonClick(Message message, CallState callState) {
                UserChatActivity.this.onCallTypeMsgButtonClick(message, callState);
            }

            @Override
            protected void onEventRsvp(Message message, int response) {
                UserChatActivity.this.respondToEvent(message, response);
            }

            @Override
            protected void onEventReset(Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                // A reset is sent to respondToEvent as the response value -1, in the same path as
                // a normal RSVP.
                UserChatActivity.this.respondToEvent(message, -1);
            }

            @Override
            protected void onEventInfo(Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                UserChatActivity.this.eventInfo(message);
            }

            @Override
            protected void onEventAddToCalendar(Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                UserChatActivity.this.addEventToCalendar(message);
            }

            @Override
            protected void onTagIconClick(CaptionTag tag) {
                UserChatActivity.this.onTagIconClick(tag);
            }

            @Override
            protected void onForwardIconClick(View view, Message message) {
                if (message == null) {
                    return;
                }

                if (message.isMetaMessage()) {
                    return;
                }

                UserChatActivity.this.onForwardIconClick(view, message);
            }

            @Override
            void onReadStatusClick(View view, Message message) {
                UserChatActivity.this.onReadStatusClick(view, message, false);
            }

            @Override
            String findRepliedToRecipient(String senderId) {
                return UserChatActivity.this.findRepliedToRecipient(senderId);
            }

            // If the plan has the buzzNearby feature, the bottom sheet opens with the coordinates
            // turned into strings. If it lacks the feature, the first callback does nothing. The
            // second callback stores the same bottom-sheet call in mPurchaseAction and starts
            // PurchaseActivity with request code 1023. Both callbacks return null only to satisfy
            // their return type.
            @Override
            void onExploreClick(double latitude, double longitude) {
                //Open buzz nearby if the current plan has the feature, otherwise offer a purchase first
                InAppUtils.checkForFeature(UserChatActivity.this, "buzzNearby", hasFeature -> {
                    if (hasFeature) {
                        UserChatActivity.this.showPlacesNearbyBottomSheet(String.valueOf(latitude),
                                String.valueOf(longitude));
                    }
                    return null;
                }, inAppPlan -> {
                    UserChatActivity.this.mPurchaseAction = () -> UserChatActivity.this.showPlacesNearbyBottomSheet(
                            String.valueOf(latitude), String.valueOf(longitude));
                    PurchaseActivity.startForResult(UserChatActivity.this, inAppPlan, 1023);
                    return null;
                });
            }

            @Override
            void onCloudLinkTapped(String cloudLinkUrl) {
                LogHelper.error(TAG, "CLOUDLINK TAPPED:\n" + cloudLinkUrl);
                WebViewActivity.startWebViewActivity(UserChatActivity.this.getBaseActivity(), cloudLinkUrl);
            }

            @Override
            void onMentionClick(String userId) {
                UserChatActivity.this.onMentionClick(userId);
            }

            @Override
            void acceptOrgInvitation(Message message) {
                UserChatActivity.this.acceptOrgInvitation(message);
            }

            @Override
            void onEditClick(Message message) {
                UserChatActivity.this.startEditActivity(message);
            }

            @Override
            void resetPollResponse(String pollId) {
                UserChatActivity.this.resetPollResponse(pollId);
            }

            @Override
            void pollSingleResponse(String pollId, int selectedOption) {
                UserChatActivity.this.pollSingleResponse(pollId, selectedOption);
            }

            @Override
            void pollMultipleResponses(String pollId, ArrayList<Integer> selectedOptions) {
                UserChatActivity.this.pollMultipleResponses(pollId, selectedOptions);
            }
        };
        binding.rcvChatConversation.setAdapter(mChatAdapter);

        // On each scroll state change, Load more is shown only when the list cannot scroll up and
        // more messages exist. The last completely visible position is reported, and the date
        // banner is shown while dragging or settling but not on idle.
        binding.rcvChatConversation.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                toggleLoadMoreVisibility(!recyclerView.canScrollVertically(-1));

                LinearLayoutManager layoutManager = (LinearLayoutManager)
                        binding.rcvChatConversation.getLayoutManager();
                // The 0 default is never reported, because lastVisibleItem runs only when a layout
                // manager is present.
                int lastCompletelyVisibleItemPosition = 0;
                if (layoutManager != null) {
                    lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    lastVisibleItem(lastCompletelyVisibleItemPosition);
                }

                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    showDateBanner();
                }
            }
        });
    }

    /**
     * The request to show is combined with mHasMore. For example, reaching the top with mHasMore
     * false keeps the row hidden, and the same with mHasMore true shows it.
     */
    protected void toggleLoadMoreVisibility(Boolean show) {
        show = show && mHasMore;
        binding.lytLoadMore.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The white background is set before setUpToolbar. A toolbar tap shows the info popup for the
     * user's own conversation; otherwise it shows the profile popup, but only once the opponent
     * has loaded.
     */
    private void initToolbar() {
        binding.toolbarChat.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarChat.toolbar, R.color.colorPrimary);

        binding.lytEditor.imgAttachment.setVisibility(View.VISIBLE);

        binding.toolbarChat.toolbar.setOnClickListener(view -> {
            if (mIsSelf) {
                showInfoPopup();
            } else {
                if (mOpponentUser != null) {
                    UiHelper.showInfoPopupWithProfilePicture(getBaseActivity(), getImageLoader(), mOpponentUser);
                }
            }
        });
    }

    /**
     * Icon, title and text come from the first matching conversation flag. Titles fall back to
     * fixed labels while the opponent is null. If no flag matches, title and message stay null and
     * no dialog is shown.
     */
    private void showInfoPopup() {
        Drawable icon = null;
        String title = null, message = null;

        //Show message dialog with title and description for safebox, skyscape team,
        // support and call history.
        if (mIsSelf) {
            icon = ContextCompat.getDrawable(this, R.drawable.ic_safebox_48dp);
            title = getString(R.string.buzz_safe_box);
            message = getResources().getString(R.string.intro_safe_box);
        } else if (mIsSkyscapeTeam) {
            icon = ContextCompat.getDrawable(this, R.drawable.ic_skyscape_support);
            title = mOpponentUser != null ? mOpponentUser.getFullName() : "SKYSCAPE TEAM";
            message = getResources().getString(R.string.intro_skyscape);
        } else if (mIsSupport) {
            icon = ContextCompat.getDrawable(this, R.drawable.ic_skyscape_support);
            title = mOpponentUser != null ? mOpponentUser.getFullName() : "SUPPORT @ SKYSCAPE";
            message = getResources().getString(R.string.intro_support);
        } else if (mIsCallHistory) {
            icon = ContextCompat.getDrawable(this, R.drawable.ic_call_log);
            title = mOpponentUser != null ? mOpponentUser.getFullName() : "CALL\u2022HISTORY";
            message = getResources().getString(R.string.intro_call_history);
        }

        if (StringHelper.isEmptyOrNull(title) || StringHelper.isEmptyOrNull(message)) {
            return;
        }

        UiHelper.showMessageDialog(this, icon, title, message, getString(R.string.got_it),
                null, null, null).show();
    }

    /**
     * The toolbar text is uppercased into a string resource, and the trailing span the length of
     * the toolbar text is colored. This relies on the name ending the formatted string: with a
     * format of "Chat with %s" and the name Ann, the title "Chat with ANN" has length 13, so the
     * span covers positions 10 to 13. BuzzLink opponents use their own title resource.
     */
    @Override
    void showConversationTitle(boolean show) {
        if (mTxtToolbarTitle == null || mTxtToolbarTitle.getText() == null) {
            return;
        }

        int stringId = R.string.user_chat_title;
        if (mOpponentUser != null && mOpponentUser.isBuzzLinkUser()) {
            stringId = R.string.buzzlink_chat_title;
        }

        String title = getResources().getString(stringId, mTxtToolbarTitle.getText().toString().toUpperCase());
        int start = title.length() - mTxtToolbarTitle.getText().toString().length();
        int end = title.length();
        int color = ContextCompat.getColor(this, R.color.colorPrimaryDark);

        Spannable spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        showConversationTitle(show, spannable);
    }

    /**
     * Always false, because this screen handles a single opponent user rather than a group.
     */
    @Override
    boolean isGroup() {
        return false;
    }

    /**
     * Left empty because this screen never shows group details; user details arrive through
     * onUserDetailLoaded instead.
     */
    @Override
    void onGroupDetailLoaded(Group group) {
        //Implementation not needed here
    }
}
