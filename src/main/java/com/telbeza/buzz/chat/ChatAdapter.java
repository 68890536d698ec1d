/*
 * RecyclerView adapter that draws a conversation's messages as chat bubbles. For each message it
 * picks a self or opponent row layout and binds the content panel the message needs: text with
 * mentions and cloud links, picture, audio, video, document, call, video session, calendar event,
 * invitation, location map or poll. The add method inserts by timestamp so that index 0 holds the
 * newest message and position + 1 is the older neighbour, and the date header and sender-name
 * logic rely on that. Taps are not handled here; each one goes to an abstract callback that a
 * concrete subclass supplies. Adapter-wide state (current user, opponent id, group flag, first
 * unread message, forward-preview mode) is set at construction or by add and addUnreadBannerAbove,
 * and every later bind reads it.
 */
package com.telbeza.buzz.chat;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.models.CaptionTag;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.Poll;
import com.telbeza.buzz.models.Response;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EmojiDetector;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MentionSpan;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SimpleSpanBuilder;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Item storage and the insertion helpers used below (getItems, addFirst, addItemAtPosition,
 * update) come from BaseRecyclerAdapter; this class adds ordering, view-type selection and binding
 * on top.
 */
public abstract class ChatAdapter extends BaseRecyclerAdapter<Message, ChatAdapter.ChatViewHolder> {

    private static final String TAG = "ChatAdapter";

    /**
     * Row kinds returned by getItemViewType. Note that onBind turns them into the int 1 for self
     * and 0 for opponent, the reverse of these constant values.
     */
    private static final int VIEW_TYPE_SELF = 0;
    private static final int VIEW_TYPE_OPPONENT = 1;
    /**
     * When true, the display name and file name of each non-text message reaching the file step
     * are written to the debug log during bind.
     */
    private static final boolean DEBUG = true;

    /**
     * Hosting activity, used as context for strings, drawables and launched screens, and as the
     * source of organizational display text.
     */
    private final ChatActivity mParent;
    private final String mConversationId;
    /**
     * Id of the signed-in user, read once. A message is drawn on the self side when it belongs to
     * this id, and the user's poll response is looked up under it.
     */
    private final String mMyId;
    private final boolean mIsGroup;
    private final Conversation mConversation;

    /**
     * Current user profile. It may be null at construction, in which case onBind reloads it, and
     * recomputes isBuzzFlowEditAllowed, on the first bind that finds it still null.
     */
    private User mSelf;
    /**
     * Other participant's id, taken from the conversation's user or else parsed from the
     * conversation id. It is passed on when opening documents for edit and full-screen images.
     */
    private String mOpponentId;

    /**
     * Message whose row shows the unread banner; compared with equals during bind and replaced by
     * addUnreadBannerAbove.
     */
    private Message mFirstUnreadMessage;

    /**
     * Whether the current user may edit in the document flow; false when no profile is loaded. It
     * is handed to the full-screen image screen.
     */
    private boolean isBuzzFlowEditAllowed;
    /**
     * When true, rows are drawn as previews: no sender picture or read status, and the date, name,
     * reply, forward and time binding plus the RSVP actions are skipped. The flag is adapter-wide
     * and set by the three-argument add, so it applies to every row bound afterwards.
     */
    private boolean mIsForwardPreview = false;

    /**
     * Reads the signed-in user and the conversation once from ProfileManager and ChatRepository. A
     * conversation counts as a group when its id does not contain the user's own id; an id that
     * contains it is treated as one-to-one. If the conversation or its user is missing, or the id
     * is empty, the opponent id is parsed from the conversation id instead.
     */
    public ChatAdapter(ChatActivity parent, String conversationId) {
        super(parent);
        this.mParent = parent;
        this.mConversationId = conversationId;
        this.mMyId = ProfileManager.getUserId();
        this.mSelf = ProfileManager.getUser();
        isBuzzFlowEditAllowed = mSelf != null && mSelf.isBuzzFlowEditAllowed();
        mConversation = ChatRepository.getInstance().getConversation(conversationId);
        if (mConversation != null) {
            User contact = mConversation.getUser();
            if (contact != null) {
                mOpponentId = contact.getId();
            }
        }
        mIsGroup = !conversationId.contains(ProfileManager.getUserId());
        if (StringHelper.isEmptyOrNull(mOpponentId)) {
            mOpponentId = ChatRepository.extractOpponentId(mConversationId);
        }
    }

    /**
     * Opponent rows use message_opponent; any other view type, including VIEW_TYPE_SELF, inflates
     * message_self.
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_OPPONENT
                ? R.layout.message_opponent
                : R.layout.message_self;
        View view = inflate(layout, parent);
        return new ChatViewHolder(view);
    }

    /**
     * The row side depends only on whether the message belongs to mMyId, so every message from any
     * other member of a group uses the opponent layout.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position).isMessageOfUser(mMyId))
                ? VIEW_TYPE_SELF
                : VIEW_TYPE_OPPONENT;
    }

    /**
     * Index of the message in the adapter list, matched by equals, or -1 when absent.
     */
    int getIndexOf(Message message) {
        return getItems().indexOf(message);
    }

    /**
     * The rows of the previous and the new first unread message are rebound. A message not in the
     * list is remembered but its row is not redrawn.
     */
    void addUnreadBannerAbove(Message message) {
        // The new message is stored before notifying, so both rebinds see the updated field: the
        // old row hides its banner and the new row shows it.
        Message previous = this.mFirstUnreadMessage;
        this.mFirstUnreadMessage = message;
        int previousIndex = getItems().indexOf(previous);
        if (-1 != previousIndex) {
            notifyItemChanged(previousIndex);
        }
        int index = getItems().indexOf(message);
        if (-1 != index) { // unread message found
            notifyItemChanged(index);
        }
    }

    /**
     * Decides whether the sender name, and for opponents the picture, is shown. Because the list
     * is newest-first, position + 1 holds the older message. Returns true for the oldest item or
     * when the older neighbour is from another user. Example: senders [u1, u1, u2] at positions 0,
     * 1, 2 give false at 0, true at 1 (older is u2) and true at 2 (last item).
     */
    public boolean isFirstMessage(int position, Message message) {
        if (position == getItems().size() - 1) { // last item or only one item
            return true;
        }
        Message previousMessage = getItems().get(position + 1);
        return !previousMessage.isMessageOfUser(message.getUserId());
    }

    /**
     * With atFront the message is prepended without checking its timestamp, and its thread members
     * are not refreshed. Otherwise it is placed by time and the rows of its thread members are
     * rebound.
     */
    public void add(Message message, boolean atFront) {
        if (atFront) {
            addFirst(message);
        } else {
            List<Message> items = getItems();
            // Walks from the oldest item toward index 0 and inserts right after the first item
            // that is newer than the message, which keeps the list in descending time order.
            // Example: timestamps [50, 40, 20] and a message at 30: 20 is not newer, 40 is, so it
            // goes in at index 2, giving [50, 40, 30, 20]. An equal timestamp does not count as
            // newer, so the new message lands on the newer side of an existing one with the same
            // time. If no item is newer, and also on an empty list, the message goes in at index 0.
            for (int i = items.size() - 1; i >= 0; i--) {
                Message item = items.get(i);
                if (message.timeStamp() < item.timeStamp()) {
                    addItemAtPosition(i + 1, message);
                    updateMessageReplies(message);
                    return;
                }
            }
            addItemAtPosition(0, message);
            updateMessageReplies(message);
        }
    }

    /**
     * Sets the adapter-wide forward-preview flag before adding, so the flag affects this row and
     * every row bound later, not only this message.
     */
    public void add(Message message, boolean atFront, boolean isForwardPreview) {
        this.mIsForwardPreview = isForwardPreview;
        add(message, atFront);
    }

    /**
     * For a message that carries a thread with a member list, rebinds every listed row present in
     * the adapter so its reply count and indicator refresh. Member keys are compared with message
     * keys. The entry at index 0 is skipped, matching bindReplyToPanel, which counts members minus
     * one as replies. Each key scans the whole list, so the work grows with members times items.
     */
    private void updateMessageReplies(final Message message) {
        if (message.getThreads() != null) {
            if (message.getThreads().size() > 0) {
                if (message.getThreads().get(0).getMembers() != null) {
                    final ArrayList<String> keys = message.getThreads().get(0).getMembers();
                    final int size = keys.size();
                    for (int i = 1; i < size; i++) {
                        String key = keys.get(i);
                        for (Message msg : getItems()) {
                            if (StringHelper.equals(msg.getKey(), key)) {
                                update(msg);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the row needs a date header. The oldest item always gets one, and any other item
     * gets one when its calendar date differs from the older neighbour at position + 1. Example:
     * messages dated the 3rd, 3rd and 2nd, newest first, put headers on positions 1 and 2 but not
     * on position 0.
     */
    private boolean isDateType(int position) {
        if (position == (getItems().size() - 1)) { // last item
            return true;
        }

        Message nextMsg = getItems().get(position + 1);

        return StringHelper.areDatesDifferent(StringHelper.formatToDate(getItem(position).timeStamp()),
                StringHelper.formatToDate(nextMsg.timeStamp()));
    }

    /**
     * Callbacks a subclass implements. The holder calls them from click listeners and never
     * carries out these actions itself.
     */
    abstract void onForwardIconClick(View imgMessageActionForward, Message message);

    abstract void onHistoryClick(View imgDisplayUpdatedPicture, Message message);

    abstract void onEditClick(Message message);

    abstract void onExploreClick(double latitude, double longitude);

    abstract void onTagIconClick(CaptionTag captionTag);

    abstract void onReplyClick(Message message);

    /**
     * Called with 0 when Yes is tapped and 1 when No is tapped, per the listeners in onBind.
     */
    abstract void onEventRsvp(Message message, int operation);

    abstract void onEventInfo(Message message);

    abstract void onEventAddToCalendar(Message message);

    abstract void onEventReset(Message message);

    abstract void onCallButtonClick(Message message, CallState callState);

    /**
     * Returns the name shown in the reply_to label for the message id a reply points at; an empty
     * or null result leaves the label text unchanged.
     */
    abstract String findRepliedToRecipient(String messageId);

    /**
     * Receives the mentioned name without the leading @, as captured by the mention pattern in
     * onBind.
     */
    abstract void onMentionClick(String s);

    /**
     * Receives the tag string of the tapped cloud-link view.
     */
    abstract void onCloudLinkTapped(String link);

    /**
     * choice is the index into the poll's choice list that the user picked.
     */
    abstract void pollSingleResponse(String messageKey, int choice);

    /**
     * choice lists every selected index reported by the multi-choice adapter.
     */
    abstract void pollMultipleResponses(String messageKey, ArrayList<Integer> choice);

    abstract void resetPollResponse(String messageKey);

    abstract void onReadStatusClick(View view, Message message);

    /**
     * Called only when the invitee is the current user and the operation label is tapped.
     */
    abstract void acceptOrgInvitation(Message message);

    /**
     * Holds the views of either row layout and binds one message into them. Holders are recycled,
     * so onBind first hides every content panel and then shows the ones the message needs; a view
     * left visible from an earlier message would otherwise stay on screen. A holder's view type
     * never changes, so its self or opponent side is fixed for its whole life.
     */
    class ChatViewHolder extends BaseViewHolder<Message> {

        AppCompatTextView txtDate;
        LinearLayout llMessageMetaInfo;
        AppCompatTextView txtMetaMessage;
        AppCompatTextView txtMetaMessageTime;
        LinearLayout llMessageContent;
        AppCompatTextView txtName;
        LinearLayout lytRootMessage;
        AppCompatImageView imgReadStatus;
        AppCompatImageView imgDisplayPicture;
        AppCompatImageView imgSms;
        RelativeLayout llReplyTo;
        AppCompatTextView txtReplyTo;
        AppCompatImageView img_messageReply;
        AppCompatImageView imgRootMsgIndicator;
        AppCompatImageView img_messageActionForward;
        AppCompatImageView imgFavorite;
        LinearLayout lytForward;
        AppCompatTextView txtForward;
        FrameLayout progressFrameImage;
        ProgressBar progressImagePercentage;
        LinearLayout framePictureMessage;
        AppCompatImageView imgChatPicture;
        AppCompatTextView tvPictureActionMsg;
        AppCompatButton btnPictureAction;
        AppCompatButton btnPictureView;
        FrameLayout frameVideoMessage;
        AppCompatImageView imgVideoThumbnail;
        LinearLayout llAudioMessage;
        ProgressBar progressAudioPercentage;
        AppCompatImageView imgPlayAudio;
        AppCompatTextView txtDuration;
        LinearLayout llDocument;
        AppCompatImageView imgDocument;
        AppCompatTextView tvDocumentName;
        AppCompatTextView tvDocumentActionMsg;
        AppCompatButton btnDocumentView;
        AppCompatButton btnDocumentAction;
        LinearLayout lytCall;
        AppCompatImageView imgCall;
        AppCompatTextView txtCallTitle;
        AppCompatTextView txtCallStatus;
        AppCompatImageView imgPlayCallRecording;
        AppCompatButton btnCallAction;
        LinearLayout lytCallLog;
        AppCompatTextView txtCallLog;
        LinearLayout lytCalenderEvent;
        AppCompatTextView txtEventName;
        AppCompatTextView txtEventDate;
        AppCompatTextView txtEventMonth;
        AppCompatImageView imgEventInfo;
        LinearLayout lytEventCard;
        AppCompatTextView txtEventAddCalendar;
        AppCompatTextView txtEventTime;
        LinearLayout lytEventOperations;
        AppCompatButton btnEventYes;
        AppCompatButton btnEventNo;
        LinearLayout lytRsvpReset;
        AppCompatTextView txtRsvpStatus;
        AppCompatButton btnReset;
        AppCompatTextView txtMessage;
        AppCompatButton btnStartVideoCall;
        FrameLayout layMapView;
        MapView mapView;
        AppCompatTextView txtExplore;
        RelativeLayout llMessageUpdateTime;
        AppCompatTextView txtTime;
        AppCompatTextView txtUpdatedLabel;
        AppCompatImageView imgDot;
        AppCompatImageView imgDisplayEditPicture;
        AppCompatImageView imgTag;
        AppCompatImageView imgUpdatedIndicator;
        LinearLayout lytInvitation;
        AppCompatTextView txtInvitationOperation;
        AppCompatTextView txtInvitationName;
        AppCompatImageView imgInvitationBackground;
        AppCompatImageView imgInvitationProfile;

        LinearLayout lytPoll;
        LinearLayout lytPollReset;
        LinearLayout lytPollResponse;
        AppCompatTextView txtPollTitle;
        AppCompatTextView txtPollDescription;
        AppCompatTextView txtPollResponse;
        RecyclerView rcvPollChoices;
        AppCompatImageView imgPollChoiceType;
        AppCompatImageView imgPollPrivacy;

        /**
         * Looks up every child view once per holder. The bind code dereferences these views
         * without null checks, so each id must exist in both message_self and message_opponent.
         */
        ChatViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txt_date);
            //Message Meta info elements
            llMessageMetaInfo = itemView.findViewById(R.id.ll_message_meta_info);
            txtMetaMessage = itemView.findViewById(R.id.txtMetaMessage);
            txtMetaMessageTime = itemView.findViewById(R.id.txtMetaMessageTime);

            llMessageContent = itemView.findViewById(R.id.ll_message_content);
            //Message Self and Opponent - elements
            txtName = itemView.findViewById(R.id.txt_name);
            lytRootMessage = itemView.findViewById(R.id.message);
            imgReadStatus = itemView.findViewById(R.id.img_readStatus);
            imgDisplayPicture = itemView.findViewById(R.id.img_displayPicture);
            //Message Reply To Panel
            llReplyTo = itemView.findViewById(R.id.ll_reply_to);
            txtReplyTo = itemView.findViewById(R.id.txt_reply_to);
            img_messageReply = itemView.findViewById(R.id.img_message_reply);
            imgRootMsgIndicator = itemView.findViewById(R.id.img_root_msg_indicator);

            //Message Action Forward And Favorite Panel
            img_messageActionForward = itemView.findViewById(R.id.img_message_action_forward);
            imgFavorite = itemView.findViewById(R.id.img_favorite);
            lytForward = itemView.findViewById(R.id.lytForward);
            txtForward = itemView.findViewById(R.id.txtForward);

            //********************************Media Message Types****************************************************************************

            //Message Type Picture
            progressFrameImage = itemView.findViewById(R.id.progressFrameImage);
            progressImagePercentage = itemView.findViewById(R.id.progress_image_percentage);
            framePictureMessage = itemView.findViewById(R.id.frame_picture_message);
            imgChatPicture = itemView.findViewById(R.id.imgChatPicture);
            tvPictureActionMsg = itemView.findViewById(R.id.tvPictureActionMsg);
            btnPictureAction = itemView.findViewById(R.id.btnPictureAction);
            btnPictureView = itemView.findViewById(R.id.btnPictureView);

            //Message Type Video
            frameVideoMessage = itemView.findViewById(R.id.frame_video_message);
            imgVideoThumbnail = itemView.findViewById(R.id.imgVideoThumbnail);

            //Message Type Audio
            llAudioMessage = itemView.findViewById(R.id.ll_audio_message);
            progressAudioPercentage = itemView.findViewById(R.id.progress_audio_percentage);
            imgPlayAudio = itemView.findViewById(R.id.img_play_audio);
            txtDuration = itemView.findViewById(R.id.txt_duration);

            //Message Type Document
            llDocument = itemView.findViewById(R.id.ll_document);
            imgDocument = itemView.findViewById(R.id.imgDocument);
            tvDocumentName = itemView.findViewById(R.id.tv_document_name);
            tvDocumentActionMsg = itemView.findViewById(R.id.tvDocumentActionMsg);
            btnDocumentView = itemView.findViewById(R.id.btnDocumentView);
            btnDocumentAction = itemView.findViewById(R.id.btnDocumentAction);

            //********************************End of Media Message Types****************************************************************************

            //Message Type Call
            lytCall = itemView.findViewById(R.id.lytCall);
            imgCall = itemView.findViewById(R.id.imgCall);
            txtCallTitle = itemView.findViewById(R.id.txtCallTitle);
            txtCallStatus = itemView.findViewById(R.id.txtCallStatus);
            imgPlayCallRecording = itemView.findViewById(R.id.img_play_call_recording);
            btnCallAction = itemView.findViewById(R.id.btnCallAction);
            lytCallLog = itemView.findViewById(R.id.lytCallLog);
            txtCallLog = itemView.findViewById(R.id.txtCallLog);
            //End of Message Type Call

            //Message Type Calendar
            lytCalenderEvent = itemView.findViewById(R.id.lytCalenderEvent);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtEventDate = itemView.findViewById(R.id.txtEventDate);
            txtEventMonth = itemView.findViewById(R.id.txtEventMonth);
            imgEventInfo = itemView.findViewById(R.id.img_eventInfo);
            lytEventCard = itemView.findViewById(R.id.lytEventCard);
            txtEventAddCalendar = itemView.findViewById(R.id.txtEventAddCalendar);
            txtEventTime = itemView.findViewById(R.id.txtEventTime);
            lytEventOperations = itemView.findViewById(R.id.lytEventOperations);
            btnEventYes = itemView.findViewById(R.id.btnEventYes);
            btnEventNo = itemView.findViewById(R.id.btnEventNo);
            lytRsvpReset = itemView.findViewById(R.id.lyt_rsvpReset);
            txtRsvpStatus = itemView.findViewById(R.id.txt_rsvpStatus);
            btnReset = itemView.findViewById(R.id.btnReset);
            //End of Message Type Calendar

            //Message Type Text
            txtMessage = itemView.findViewById(R.id.txt_message);
            btnStartVideoCall = itemView.findViewById(R.id.btnStartVideoCall);
            //end of Message Type Text

            //Message Type Location
            layMapView = itemView.findViewById(R.id.lay_map_view);
            mapView = itemView.findViewById(R.id.lite_item_map);
            txtExplore = itemView.findViewById(R.id.txt_explore);
            //end of Message Type Location


            llMessageUpdateTime = itemView.findViewById(R.id.ll_message_update_time);
            txtTime = itemView.findViewById(R.id.txt_time);
            txtUpdatedLabel = itemView.findViewById(R.id.txt_updated_label);
            imgDot = itemView.findViewById(R.id.img_dot);
            imgDisplayEditPicture = itemView.findViewById(R.id.img_displayEditPicture);
            imgTag = itemView.findViewById(R.id.img_tag);
            imgUpdatedIndicator = itemView.findViewById(R.id.img_updated_indicator);

            //Message Type Invitation
            lytInvitation = itemView.findViewById(R.id.lytInvitation);
            txtInvitationOperation = itemView.findViewById(R.id.txtInvitationOperation);
            txtInvitationName = itemView.findViewById(R.id.txtInvitationName);
            imgInvitationBackground = itemView.findViewById(R.id.img_invitationBackground);
            imgInvitationProfile = itemView.findViewById(R.id.img_invitationProfile);
            //end of Message Type Invitation

            imgSms = itemView.findViewById(R.id.imgSms);

            //Message Type Poll
            lytPoll = itemView.findViewById(R.id.lytPoll);
            lytPollReset = itemView.findViewById(R.id.lytPollReset);
            lytPollResponse = itemView.findViewById(R.id.lytPollResponse);
            txtPollTitle = itemView.findViewById(R.id.txtPollTitle);
            txtPollDescription = itemView.findViewById(R.id.txtPollDescription);
            txtPollResponse = itemView.findViewById(R.id.txtPollResponse);
            rcvPollChoices = itemView.findViewById(R.id.rcvPollChoices);
            imgPollChoiceType = itemView.findViewById(R.id.imgPollChoiceType);
            imgPollPrivacy = itemView.findViewById(R.id.imgPollPrivacy);

        }

        /**
         * Binds in a fixed order: profile refresh, header (date, name, read status), meta line,
         * background, reply panel, forward and favorite panel, reset of all content panels, text
         * click handling, unread banner, time line, then the content. Meta, recalled and
         * organizational messages stop early, so nothing after that point is bound for them. The
         * content step shows decoded text when present, then adds the location map, the file-based
         * or structured panel for non-text types, or the poll for text-typed messages that carry
         * one.
         */
        @Override
        public void onBind(final Message message) {
            // Retries loading the profile on each bind until it exists, since the constructor may
            // have found none.
            if (mSelf == null) {
                mSelf = ProfileManager.getUser();
                isBuzzFlowEditAllowed = mSelf != null && mSelf.isBuzzFlowEditAllowed();
            }
            // An int rather than a boolean because it is also passed as a layout direction below;
            // 1 means the row belongs to the current user.
            int _isSelf = getItemViewType() == VIEW_TYPE_SELF ? 1 : 0;
            int colorSelf = _isSelf == 1 ? R.color.yellow_500 : R.color.colorPrimaryDark;
            // Self rows align content to START and opponent rows to END; each content panel reset
            // below gets this gravity.
            int gravitySelf = _isSelf == 1 ? Gravity.START : Gravity.END;

            /**
             * Bind Message Self and Opponent Panel
             */
            bindMessageSelfAndOpponentPanel(message, _isSelf == 1);

            /**
             * Bind Message MetaInfo panel
             */
            boolean isMetaMessage = checkAndBindMetaMessagePanel(message);
            // A meta message shows only its header and meta line; the whole content block is
            // hidden and binding stops here.
            if (isMetaMessage) {
                llMessageContent.setVisibility(View.GONE);
                return;
            }
            llMessageContent.setVisibility(View.VISIBLE);



            /**
             * Set some common app attributes for the layout
             */
            if (message.isUnsecure()) {
                // Unsecure messages get the bordered drawable for their side plus the SMS marker.
                // Other messages get a flat side color, which also replaces any drawable left from
                // the holder's previous unsecure message.
                lytRootMessage.setBackgroundResource(_isSelf == 1 ? R.drawable.bg_chat_self_msg_with_border_coloraccent :
                        R.drawable.bg_chat_opponent_msg_with_border_coloraccent);
                imgSms.setVisibility(View.VISIBLE);
            } else {
                lytRootMessage.setBackgroundColor(getContext().getResources().getColor(_isSelf == 1 ? R.color.chat_background_self : R.color.chat_background_opponent));
                imgSms.setVisibility(View.GONE);
            }

            /**
             * Bind Reply To Panel
             */
            bindReplyToPanel(message, _isSelf == 1, colorSelf);

            /**
             * Bind Message Action Forward And Favorite Panel
             */
            bindMessageActionForwardAndFavPanel(message, _isSelf == 1);

            /**
             * Generalize bind elements for Media Panel
             */
            //Message Type Picture
            progressFrameImage.setVisibility(View.GONE);
            // Passes 1 or 0 as the layout direction, which are View.LAYOUT_DIRECTION_RTL and
            // LAYOUT_DIRECTION_LTR, so the progress bar is mirrored on self rows.
            progressImagePercentage.setLayoutDirection(_isSelf);

            // Hiding every panel here lets the content step show only the one the message needs.
            // The gravity is set even while a panel is hidden, so it is placed on the right side
            // once shown.
            framePictureMessage.setVisibility(View.GONE);
            LinearLayout.LayoutParams framePictureMessageLytParams = (LinearLayout.LayoutParams) framePictureMessage.getLayoutParams();
            framePictureMessageLytParams.gravity = gravitySelf;
            framePictureMessage.setLayoutParams(framePictureMessageLytParams);

            //Message Type Video
            frameVideoMessage.setVisibility(View.GONE);
            LinearLayout.LayoutParams frameVideoMessageLytParams = (LinearLayout.LayoutParams) frameVideoMessage.getLayoutParams();
            frameVideoMessageLytParams.gravity = gravitySelf;
            frameVideoMessage.setLayoutParams(frameVideoMessageLytParams);

            //Message Type Audio
            llAudioMessage.setVisibility(View.GONE);
            LinearLayout.LayoutParams llAudioMessageLytParams = (LinearLayout.LayoutParams) llAudioMessage.getLayoutParams();
            llAudioMessageLytParams.gravity = gravitySelf;
            llAudioMessage.setLayoutParams(llAudioMessageLytParams);

            //Message Type Document
            llDocument.setVisibility(View.GONE);
            LinearLayout.LayoutParams llDocumentLytParams = (LinearLayout.LayoutParams) llDocument.getLayoutParams();
            llDocumentLytParams.gravity = gravitySelf;
            llDocument.setLayoutParams(llDocumentLytParams);

            //Message Type Call
            lytCall.setVisibility(View.GONE);
            LinearLayout.LayoutParams lytCallLytParams = (LinearLayout.LayoutParams) lytCall.getLayoutParams();
            lytCallLytParams.gravity = gravitySelf;
            lytCall.setLayoutParams(lytCallLytParams);

            //Message Type Calendar
            lytCalenderEvent.setVisibility(View.GONE);
            LinearLayout.LayoutParams lytCalenderEventLytParams = (LinearLayout.LayoutParams) lytCalenderEvent.getLayoutParams();
            lytCalenderEventLytParams.gravity = gravitySelf;
            lytCalenderEvent.setLayoutParams(lytCalenderEventLytParams);

            //Message Type Location
            layMapView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layMapViewLytParams = (LinearLayout.LayoutParams) layMapView.getLayoutParams();
            layMapViewLytParams.gravity = gravitySelf;
            layMapView.setLayoutParams(layMapViewLytParams);

            //Message Type Text
            txtMessage.setVisibility(View.GONE);
            // Both text gravity and layout gravity are set, so multi-line text also aligns to the
            // row's side.
            txtMessage.setGravity(gravitySelf);
            LinearLayout.LayoutParams txtMessageLytParams = (LinearLayout.LayoutParams) txtMessage.getLayoutParams();
            txtMessageLytParams.gravity = gravitySelf;
            txtMessage.setLayoutParams(txtMessageLytParams);

            //Message Type Invitation
            lytInvitation.setVisibility(View.GONE);
            LinearLayout.LayoutParams lytInvitationLytParams = (LinearLayout.LayoutParams) lytInvitation.getLayoutParams();
            lytInvitationLytParams.gravity = gravitySelf;
            lytInvitation.setLayoutParams(lytInvitationLytParams);

            //Message Type Poll
            lytPollResponse.setVisibility(View.GONE);
            lytPoll.setVisibility(View.GONE);


            // A tap counts as an item click only when no text is selected (both selection ends are
            // -1), so taps made while text is selected do not open the item.
            txtMessage.setOnClickListener(v -> {
                if (txtMessage.getSelectionStart() == -1 && txtMessage.getSelectionEnd() == -1)
                    onItemClick(getAdapterPosition(), message);
            });

            txtMessage.setOnLongClickListener(v -> {
                // Returning true consumes the long press, so no click follows it.
                onItemLongClick(v, getAdapterPosition(), message);
                return true;
            });


            /**
             * Set some common design attributes for the layout
             */
            if (_isSelf == 1) {
                // Self rows use black text and links and make the read-status icon open the read
                // details; opponent rows use the primary dark color and manage the unread banner.
                txtMessage.setTextColor(getContext().getResources().getColor(R.color.black));
                txtMessage.setLinkTextColor(getContext().getResources().getColor(R.color.black));
                imgReadStatus.setOnClickListener(v -> onReadStatusClick(v, message));
            } else {
                txtMessage.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
                txtMessage.setLinkTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));

                // The banner shows only on the opponent row whose message equals
                // mFirstUnreadMessage and is hidden on other opponent rows; self rows leave it as
                // it is.
                if (message.equals(mFirstUnreadMessage))
                    itemView.findViewById(R.id.layUnreadBanner).setVisibility(View.VISIBLE);
                else
                    itemView.findViewById(R.id.layUnreadBanner).setVisibility(View.GONE);
            }

            /**
             * Bind Message Update Time Panel
             */
            bindMessageUpdateTimePanel(message, _isSelf == 1, colorSelf);

            /**
             * Use one place logic to handle message display for text messages of multiple types
             * messages
             */
            if (message.isRecalled()) {
                // A recalled message shows only the recalled placeholder; its text, media and poll
                // are not bound.
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(getContext().getString(R.string.message_recalled));
                return;
            }
            // For opponent messages tagged with organizations, the activity may supply display
            // text that replaces the body. If that text is empty, normal text binding continues.
            if (_isSelf == 0) {
                HashMap<String, String> organizations = message.getOrganizations();
                if (organizations != null && !organizations.isEmpty()) {
                    String organizationalMessage = mParent.getOrganizationalMessageDisplayText(organizations);
                    if (!StringHelper.isEmptyOrNull(organizationalMessage)) {
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText(organizationalMessage);
                        return;
                    }
                }
            }
            // Decoded text is bound before the type branches, so a media or event message with a
            // caption shows both the caption and its panel; the image and document handlers can
            // hide the caption again.
            final String decodedMessage = message.getDecodedMessage();
            if (!StringHelper.isEmptyOrNull(decodedMessage)) {
                txtMessage.setVisibility(View.VISIBLE);
                // Applies the small style first; the emoji check may switch it to large later.
                setTextMsgAppearance(decodedMessage);
                // Mention highlight color for the side: golden on self rows, blue on opponent
                // rows.
                final int spanColor = _isSelf == 1
                        ? R.color.chat_golden_highlighter_dark
                        : R.color.chat_blue_highlighter_dark;
                // Text containing the cloud-link marker is handed entirely to parseCloudLink,
                // which builds clickable parts whose view tag holds the link. Mention highlighting
                // is not applied in this branch.
                if (decodedMessage.contains("#!cloudlink")) {
                    SimpleSpanBuilder spanBuilder =
                            StringHelper.parseCloudLink(getContext(), decodedMessage,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            onCloudLinkTapped(view.getTag().toString());
                                        }
                                    });
                    txtMessage.setText(spanBuilder.build());
                    txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(decodedMessage);
                    if (decodedMessage.contains("@")) {
                        // \B before @ matches only when the @ is not preceded by a word character,
                        // so 'hi @ann-b!' yields the mention ann-b while 'me@site' yields none.
                        // The span covers the @ and the name, and a tap passes the name without
                        // the @ to onMentionClick.
                        final Pattern pattern = Pattern.compile("\\B@([\\w\\-]+)");
                        final Matcher matcher = pattern.matcher(decodedMessage);
                        while (matcher.find()) {
                            final String word = matcher.group(1);
                            stringBuilder.setSpan(new MentionSpan(spanColor) {
                                @Override
                                public void onClick(View widget) {
                                    onMentionClick(word);
                                }
                            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Passes 15 to StringHelper.shortenLinks before display. LinkMovementMethod
                    // makes the mention and link spans respond to taps.
                    txtMessage.setText(StringHelper.shortenLinks(stringBuilder, 15));
                    txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // Location messages draw a map preview; Explore calls back only when both coordinates
            // are present.
            if (StringHelper.equals(message.getType(), "location")) {
                bindMapView(message);
                txtExplore.setOnClickListener(view -> {
                    if (message.getLatitude() != null && message.getLongitude() != null) {
                        onExploreClick(message.getLatitude(), message.getLongitude());
                    }
                });
            }
            /* ---------------- Downloadable File ----------------------- */
            if (!message.getType().equals("text")) {
                // Every type other than text enters this block, including location, so a poll is
                // bound only for text-typed messages. Any exception inside is logged, leaving the
                // row with whatever had been bound before it was thrown.
                try {
                    String type = message.getType();
                    String sourceFileUrl = FileHelper.getSourceURL(message);
                    boolean fileExist = false;
                    // Only these four file types can show download progress.
                    switch (type) {
                        case "picture":
                        case "audio":
                        case "video":
                        case "document":
                            fileExist = true;
                            break;
                    }
                    final File file = FileHelper.getPreloadedMediaFile(sourceFileUrl);
                    // File.length is 0 for a missing file, so a file counts as preloaded only when
                    // a cached file with non-zero length is found; an empty cache file is treated
                    // like a missing one.
                    boolean preloaded = file != null && file.length() > 0;
                    int progressPercentage = message.getProgressPercentage();
                    // Progress shows while a file type is not cached and its percentage is between
                    // 0 and 99. Example: 42 shows the bar at 42, while 100 or -1 keeps it hidden.
                    if (!preloaded && fileExist && progressPercentage >= 0 && progressPercentage < 100) {
                        progressFrameImage.setVisibility(View.VISIBLE);
                        progressImagePercentage.setProgress(message.getProgressPercentage());
                    }
                    // Takes the part after the last slash of the source URL; with no slash,
                    // lastIndexOf gives -1 and the whole URL is used. Example: a URL ending in
                    // /files/report.pdf gives report.pdf, whose extension then drives the icon,
                    // the support check and the media type.
                    String fileName = sourceFileUrl.substring(sourceFileUrl.lastIndexOf('/') + 1);
                    String displayName = message.getFilename();
                    // Falls back to the generic document string when the message has no file name.
                    if (StringHelper.isEmptyOrNull(displayName)) {
                        displayName = mParent.getString(R.string.document);
                    }
                    if (DEBUG) {
                        LogHelper.debug(TAG, "orginalFileName>>>>>>>>>>" + displayName);
                        LogHelper.debug(TAG, "fileName>>>>>>>>>>" + fileName);
                    }
                    String extension = FileHelper.getFileExtension(fileName);

                    // A file is supported only with a non-empty extension that FileHelper accepts
                    // for the document flow.
                    boolean isFileSupported = !StringHelper.isEmptyOrNull(extension) && FileHelper.isBuzzFlowSupportedFile(extension);
                    if (preloaded) {

                        // The panel is chosen by the cached file's extension, not by the message
                        // type. That is why invitation and call messages are detected inside the
                        // picture and audio branches.
                        String mediaType = FileHelper.getMediaType(FileHelper.getFileExtension(fileName));
                        String path = Uri.fromFile(file).toString();

                        if (mediaType != null) {

                            if (mediaType.equalsIgnoreCase("picture")) {

                                // An invitation whose image is cached draws the invitation card
                                // with that image and stops here.
                                if(message.getType().equals("invitation")){
                                    updateInvitationStatus(message, file);
                                    return;
                                }
                                //Message Type Picture
                                framePictureMessage.setVisibility(View.VISIBLE);
                                imgChatPicture.setVisibility(View.VISIBLE);
                                tvPictureActionMsg.setVisibility(View.GONE);
                                // Self rows get View, which forwards to the image tap, and Edit,
                                // which calls onEditClick. Opponent rows hide both, and
                                // buzzFlowImageHandler may show an action button for them.
                                if (_isSelf == 1) {
                                    btnPictureView.setVisibility(View.VISIBLE);
                                    btnPictureAction.setVisibility(View.VISIBLE);
                                    btnPictureAction.setText(R.string.edit);
                                    btnPictureView.setOnClickListener((view) -> {
                                        imgChatPicture.performClick();
                                    });
                                    btnPictureAction.setOnClickListener((view) -> {
                                        onEditClick(message);
                                    });
                                } else {
                                    btnPictureView.setVisibility(View.GONE);
                                    btnPictureAction.setVisibility(View.GONE);
                                }

                                boolean finalIsFileSupported = isFileSupported;
                                // Opens the full-screen viewer with the cached file's URI string
                                // and the flags it needs for editing.
                                imgChatPicture.setOnClickListener(view -> {
                                    FullScreenImageActivity.start(mParent, path, message, mConversationId, isBuzzFlowEditAllowed, finalIsFileSupported, mOpponentId);
                                });

                                // Runs after the self and opponent button setup, so it can re-show
                                // and relabel the action button for interactive opponent images.
                                buzzFlowImageHandler(message, isFileSupported, _isSelf == 1);
                                mImageLoader.loadImage(imgChatPicture, Uri.fromFile(file).toString(), -1,
                                        ImageLoader.TRANSFORMATION_TYPE.NONE);


                            } else if (mediaType.equalsIgnoreCase("audio")) {

                                // A call message with a cached audio file draws the call panel
                                // instead of an audio player.
                                if (message.getType().equals("call")) {
                                    llAudioMessage.setVisibility(View.GONE);
                                    onBindCallMessageType(message, colorSelf);
                                    return;
                                }
                                //Message Type Audio
                                llAudioMessage.setVisibility(View.VISIBLE);
                                txtDuration.setText("");
                                // Duration is shown only when positive; the text is cleared first
                                // so a recycled row does not keep another message's duration.
                                if (message.getAudio_duration() > 0) {
                                    LogHelper.debug("", "Audio_duration>>>>>>>>>"+message.getAudio_duration());
                                    txtDuration.setText(StringHelper.formatDuration(message.getAudio_duration()));
                                }

                                // The icon follows the message's pause flag, while a tap always
                                // hands the cached file to the audio launcher.
                                imgPlayAudio.setImageResource(message.getIsPause() ? R.drawable.ic_pause : R.drawable.ic_play);
                                imgPlayAudio.setOnClickListener((view) -> {
                                    UiHelper.launchAudio(mParent, file);

                                });

                            } else if (mediaType.equalsIgnoreCase("video")) {
                                // The video panel appears only when the thumbnail derived from the
                                // video URL is also cached and non-empty; otherwise the video
                                // message shows no panel.
                                File thumbnailFile = FileHelper.getPreloadedMediaFile(FileHelper.createThumbnailUrlFromVideoUrl(message.getVideo()));
                                if (thumbnailFile != null && thumbnailFile.length() != 0) {
                                    //Message Type Video
                                    frameVideoMessage.setVisibility(View.VISIBLE);
                                    mImageLoader.loadImage(imgVideoThumbnail, Uri.fromFile(thumbnailFile).toString(), -1,
                                            ImageLoader.TRANSFORMATION_TYPE.NONE);
                                    imgVideoThumbnail.setOnClickListener((view) -> {
                                        UiHelper.launchVideo(mParent, file);
                                    });


                                }


                            } else if (mediaType.equalsIgnoreCase("document")) {
                                //Message Type Document
                                llDocument.setVisibility(View.VISIBLE);

                                // The document icon comes from the extension and is tinted gray on
                                // self rows and primary dark on opponent rows, the same color as
                                // the name.
                                int drawableFileResId = ImageHelper.getImageForDocument(extension);
                                imgDocument.setImageDrawable(ContextCompat.getDrawable(mParent, drawableFileResId));

                                int textColor = _isSelf == 1 ? R.color.gray_600 : R.color.colorPrimaryDark;
                                ColorStateList colorTextStateList = ContextCompat.getColorStateList(getContext(), textColor);
                                imgDocument.setImageTintList(colorTextStateList);

                                File finalFile = file;
                                llDocument.setOnClickListener((view) -> {
                                    UiHelper.launchDocument(mParent, extension, finalFile);
                                });

                                progressFrameImage.setVisibility(View.GONE);
                                tvDocumentName.setText(displayName);
                                tvDocumentName.setTextColor(ContextCompat.getColor(mParent, textColor));
                                // The document action views are reset before
                                // buzzFlowDocumentHandler decides which of them to show.
                                tvDocumentActionMsg.setVisibility(View.GONE);
                                btnDocumentView.setVisibility(View.GONE);
                                btnDocumentAction.setVisibility(View.GONE);
                                buzzFlowDocumentHandler(message, file, extension, isFileSupported, _isSelf == 1);

                            }
                        }
                    } else {
                        // Without a cached file, structured types map to a case number: calendar
                        // 0, call 1, buzzvideo 2, invitation 3. Any other type, such as a picture
                        // still downloading, stays -1 and binds nothing here.
                        int type2 = -1;
                        switch (message.getType()){
                            case "buzzvideo":
                                type2 = 2;
                                break;
                            case "call":
                                type2 = 1;
                                break;
                            case "calendar":
                                type2 = 0;
                                break;
                            case "invitation":
                                type2 = 3;
                                break;
                        }
                        switch (type2) {
                            case 0:
                                // A calendar message without event data shows no panel.
                                EventCalender calendar = message.getCalendar();
                                if (calendar != null) {
                                    //Message Type Calendar
                                    int colorEvent = _isSelf == 1 ? R.color.gray_800 : R.color.colorPrimaryDark;
                                    lytCalenderEvent.setVisibility(View.VISIBLE);
                                    txtEventName.setText(calendar.getCaption());
                                    txtEventTime.setText(calendar.getScheduleDisplay());
                                    txtEventDate.setText(TimeHelper.getSimpleDateTime("d", calendar.getStartServerDate()));
                                    txtEventMonth.setText(TimeHelper.getSimpleDateTime("MMM", calendar.getStartServerDate()));
                                    txtEventName.setTextColor(ContextCompat.getColor(getContext(), colorEvent));
                                    txtEventAddCalendar.setTextColor(ContextCompat.getColor(getContext(), colorEvent));
                                    btnEventYes.setTextColor(ContextCompat.getColor(getContext(), colorEvent));
                                    btnEventNo.setTextColor(ContextCompat.getColor(getContext(), colorEvent));
                                    btnReset.setTextColor(ContextCompat.getColor(getContext(), colorEvent));
                                    ((GradientDrawable) btnReset.getBackground()).setStroke(1, ContextCompat.getColor(getContext(), colorEvent));
                                    ((GradientDrawable) btnEventYes.getBackground()).setStroke(1, ContextCompat.getColor(getContext(), colorEvent));
                                    ((GradientDrawable) btnEventNo.getBackground()).setStroke(1, ContextCompat.getColor(getContext(), colorEvent));
                                    ((GradientDrawable) txtEventAddCalendar.getBackground()).setStroke(1, ContextCompat.getColor(getContext(), colorEvent));
                                    // The event card background is tinted with the side color.
                                    ColorStateList colorEventStateList = ContextCompat.getColorStateList(getContext(), colorSelf);
                                    ViewCompat.setBackgroundTintList(lytEventCard, colorEventStateList);
                                    LinearLayout.LayoutParams lytEventNameLytParams = (LinearLayout.LayoutParams) txtEventName.getLayoutParams();
                                    lytEventNameLytParams.gravity = gravitySelf;
                                    txtEventName.setLayoutParams(lytEventNameLytParams);
                                    LinearLayout.LayoutParams lytEventTimeLytParams = (LinearLayout.LayoutParams) txtEventTime.getLayoutParams();
                                    lytEventTimeLytParams.gravity = gravitySelf;
                                    txtEventTime.setLayoutParams(lytEventTimeLytParams);
                                    LinearLayout.LayoutParams lytEventOperationsLytParams = (LinearLayout.LayoutParams) lytEventOperations.getLayoutParams();
                                    lytEventOperationsLytParams.gravity = gravitySelf;
                                    lytEventOperations.setLayoutParams(lytEventOperationsLytParams);
                                    LinearLayout.LayoutParams lytRsvpResetLytParams = (LinearLayout.LayoutParams) lytRsvpReset.getLayoutParams();
                                    lytRsvpResetLytParams.gravity = gravitySelf;
                                    lytRsvpReset.setLayoutParams(lytRsvpResetLytParams);
                                    LinearLayout.LayoutParams btnResetLytParams = (LinearLayout.LayoutParams) btnReset.getLayoutParams();
                                    btnResetLytParams.gravity = gravitySelf;
                                    btnReset.setLayoutParams(btnResetLytParams);
                                    RelativeLayout.LayoutParams txtEventAddCalendarLytParams = (RelativeLayout.LayoutParams) txtEventAddCalendar.getLayoutParams();
                                    RelativeLayout.LayoutParams lytEventCardLytParams = (RelativeLayout.LayoutParams) lytEventCard.getLayoutParams();
                                    // Places the add-to-calendar button after the card on self
                                    // rows, and the card after the button on opponent rows.
                                    // addRule accumulates on the same params, but a holder keeps
                                    // its view type, so each holder only ever adds the one rule
                                    // for its side.
                                    if (_isSelf == 1) {
                                        txtEventAddCalendarLytParams.addRule(RelativeLayout.END_OF, lytEventCard.getId());
                                        txtEventAddCalendar.setLayoutParams(txtEventAddCalendarLytParams);
                                    } else {
                                        lytEventCardLytParams.addRule(RelativeLayout.END_OF, txtEventAddCalendar.getId());
                                        lytEventCard.setLayoutParams(lytEventCardLytParams);
                                    }
                                    // Responded events show the status and Reset; others show Yes
                                    // and No. The status text reports YES when attending and NO
                                    // otherwise.
                                    boolean isResponded = message.isResponded();
                                    lytRsvpReset.setVisibility(isResponded ? View.VISIBLE : View.GONE);
                                    lytEventOperations.setVisibility(!isResponded ? View.VISIBLE : View.GONE);
                                    txtRsvpStatus.setText(getContext().getString(R.string.you_responded_x,
                                            message.isAttending() ? "YES" : "NO"));

                                    // RSVP, info and calendar actions are attached only to
                                    // original messages outside forward preview.
                                    if (!message.isForwarded() && !mIsForwardPreview) {
                                        btnEventNo.setOnClickListener(v -> onEventRsvp(message, 1));
                                        btnEventYes.setOnClickListener(v -> onEventRsvp(message, 0));
                                        btnReset.setOnClickListener(v -> onEventReset(message));
                                        imgEventInfo.setOnClickListener(v -> onEventInfo(message));
                                        txtEventAddCalendar.setOnClickListener(v -> onEventAddToCalendar(message));

                                        // Events carrying a buzzvideo meta entry also get a
                                        // start-call button that opens a web page built from that
                                        // entry's invite code.
                                        if (message.isMetaInfoOfType("buzzvideo")) {
                                            btnStartVideoCall.setVisibility(View.VISIBLE);
                                            btnStartVideoCall.setOnClickListener(view -> {
                                                String link = String.format("https://meet.example/start/%1$s", message.getInviteCodeFromMetaInfo("buzzvideo"));
                                                UiHelper.openWebUrl(mParent, link);
                                            });
                                        }
                                    }
                                }
                                break;
                            case 1: {
                                //Message Type Call
                                onBindCallMessageType(message, colorSelf);
                                break;
                            }
                            case 2: {
                                //Message Type Buzz Video Call
                                onBindBuzzVideoSessionMessageType(message, colorSelf);
                                break;
                            }
                            // Invitation without a usable cached image: file may be null or an
                            // empty cached file, and updateInvitationStatus skips the images only
                            // when it is null.
                            case 3: {
                                //Message Type Invitation
                                updateInvitationStatus(message, file);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogHelper.error(TAG, "Exception: " + e.getMessage(), e);
                }
            } else if (message.getPoll() != null) {
                onBindBuzzPoll(message);
            }
        }

        /**
         * Shows the invitation card for a known status; with no status the card stays hidden. me
         * is true when the invitee is the current user; it selects the yellow color and, for a
         * pending invitation, the accept label and clickability. Accepted and revoked invitations
         * show fixed labels to everyone. The click listener checks me again, so only the invitee
         * can trigger acceptOrgInvitation.
         */
        private void updateInvitationStatus(Message message, File file) {
            String status = message.getInvitationStatus();
            if (status == null) {
                return;
            }
            lytInvitation.setVisibility(View.VISIBLE);
            txtInvitationOperation.setVisibility(View.VISIBLE);
            boolean me = StringHelper.equals(message.getInvitee_id(), ProfileManager.getUserId());
            int color = ContextCompat.getColor(getContext(), me ? R.color.yellow_700 : R.color.blue_500);
            int stringRes = -1;
            boolean clickable = false;
            switch (status) {
                case "INVITATION_STATUS_ACCEPTED":
                    stringRes = R.string.acknowledged;
                    break;

                case "INVITATION_STATUS_PENDING":
                    stringRes = me ? R.string.accept_org : R.string.not_accepted;
                    clickable = me;
                    break;

                case "INVITATION_STATUS_REVOKED":
                    stringRes = R.string.revoked;
                    break;
            }
            txtInvitationName.setText(message.getEntity_name());
            txtInvitationOperation.setBackgroundColor(color);
            txtInvitationOperation.setText(stringRes);
            txtInvitationOperation.setClickable(clickable);
            txtInvitationOperation.setOnClickListener(v -> {
                if (me) {
                    acceptOrgInvitation(message);
                }
            });
            // The same image file feeds both the hexagon profile image and the blurred background.
            if (file != null) {
                mImageLoader.loadImage(imgInvitationProfile, Uri.fromFile(file).toString(), -1,
                        ImageLoader.TRANSFORMATION_TYPE.HEXAGON);
                mImageLoader.loadImage(imgInvitationBackground, Uri.fromFile(file).toString(), -1,
                        ImageLoader.TRANSFORMATION_TYPE.BLUR);
            }
        }

        /**
         * Sets up the document buttons in two cases. An opponent's supported document in an
         * interactive flow gets View plus an action labelled fill and sign, or the flow's own
         * action text; the flow's default message replaces the caption when the body is empty.
         * Otherwise, a supported extension that the current user may edit gets View plus Edit. Any
         * other document keeps the buttons hidden by onBind.
         */
        private void buzzFlowDocumentHandler(Message message, File file, String extension, boolean isFIleSupported, boolean isSelf) {
            if (!isSelf && isFIleSupported && message.isInteractiveFlow()) { // interactive flow
                btnDocumentView.setVisibility(View.VISIBLE);
                btnDocumentView.setText(mParent.getResources().getString(R.string.view).toUpperCase());
                btnDocumentView.setBackground(ContextCompat.getDrawable(mParent, R.drawable.bg_stroke_primary));
                btnDocumentView.setTextColor(ContextCompat.getColor(mParent, R.color.colorPrimaryDark));
                btnDocumentView.setOnClickListener(v -> {
                    UiHelper.launchDocument(mParent, extension, file);
                });
                btnDocumentAction.setVisibility(View.VISIBLE);
                btnDocumentAction.setText(mParent.getResources().getString(R.string.fill_sign).toUpperCase());
                btnDocumentAction.setOnClickListener(view -> {
                    UiHelper.openDocForEdit(mParent, mSelf, message.getKey(), mOpponentId, mConversationId, mConversation);
                });
                HashMap<String, Object> interactiveFlowInfo = message.getInteractiveFlowInfo();
                if (interactiveFlowInfo != null && !interactiveFlowInfo.isEmpty()) {
                    try {
                        // The cast sits inside try because the flow info holds Objects; a
                        // non-String value is logged and the default label is kept.
                        String action = (String) interactiveFlowInfo.get("action");
                        if (!StringHelper.isEmptyOrNull(action)) {
                            btnDocumentAction.setText(action.toUpperCase());
                        }
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                    try {
                        String defaultActionMsg = (String) interactiveFlowInfo.get("default");
                        // The default text is shown only for messages with no body, and the
                        // caption view is hidden so the two do not both appear.
                        if (message.isMessageEmpty() && !StringHelper.isEmptyOrNull(defaultActionMsg)) {
                            tvDocumentActionMsg.setVisibility(View.VISIBLE);
                            tvDocumentActionMsg.setText(defaultActionMsg);
                            txtMessage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                }
            } else if (isFIleSupported && mSelf.isBuzzFlowEditAllowed(extension)) { // buzzFlow supported for this fileExtension but not interactive
                btnDocumentView.setVisibility(View.VISIBLE);
                btnDocumentView.setText(mParent.getResources().getString(R.string.view).toUpperCase());
                btnDocumentView.setBackground(ContextCompat.getDrawable(mParent, R.drawable.bg_stroke_black));
                btnDocumentView.setTextColor(ContextCompat.getColor(mParent, R.color.black_100));
                btnDocumentView.setOnClickListener(view -> {
                    UiHelper.launchDocument(mParent, extension, file);
                });
                btnDocumentAction.setVisibility(View.VISIBLE);
                btnDocumentAction.setText(mParent.getResources().getString(R.string.edit).toUpperCase());
                btnDocumentAction.setOnClickListener(v -> {
                    UiHelper.openDocForEdit(mParent, mSelf, message.getKey(), mOpponentId, mConversationId, mConversation);
                });
            }
        }

        /**
         * Picture counterpart of the interactive-flow case. Only an opponent's supported image in
         * an interactive flow gets the action button, labelled markup or the flow's action, with
         * the default message shown when the body is empty. Any other picture keeps the buttons
         * set up in onBind.
         */
        private void buzzFlowImageHandler(Message message, boolean isFIleSupported, boolean isSelf) {
            if (!isSelf && isFIleSupported && message.isInteractiveFlow()) {
                btnPictureAction.setVisibility(View.VISIBLE);
                btnPictureAction.setText(mParent.getResources().getString(R.string.markup).toUpperCase());
                btnPictureAction.setOnClickListener(view -> {
                    UiHelper.openDocForEdit(mParent, mSelf, message.getKey(), mOpponentId, mConversationId, mConversation);
                });
                HashMap<String, Object> interactiveFlowInfo = message.getInteractiveFlowInfo();
                if (interactiveFlowInfo != null && !interactiveFlowInfo.isEmpty()) {
                    try {
                        String action = (String) interactiveFlowInfo.get("action");
                        if (!StringHelper.isEmptyOrNull(action)) {
                            btnPictureAction.setText(action.toUpperCase());
                        }
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                    try {
                        String defaultActionMsg = (String) interactiveFlowInfo.get("default");
                        if (message.isMessageEmpty() && !StringHelper.isEmptyOrNull(defaultActionMsg)) {
                            tvPictureActionMsg.setVisibility(View.VISIBLE);
                            tvPictureActionMsg.setText(defaultActionMsg);
                            txtMessage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * Emoji detection reports through a callback, so the switch to the large style is posted
         * to the UI thread; a failure leaves the small style.
         */
        private void setTextMsgAppearance(String text) {
            UiHelper.setTextAppearance(txtMessage, R.style.TextSmall, mParent);
            EmojiDetector emojiDetector = new EmojiDetector();
            emojiDetector.isEmojiOnly(text, new BuzzCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isEmoji, String id) {
                    mParent.runOnUiThread(() -> {
                        if (isEmoji) {
                            UiHelper.setTextAppearance(txtMessage, R.style.TextLarge, mParent);
                        }
                    });
                }

                @Override
                public void onFailure(String id) {

                }
            });
        }

        /**
         * Binds the row header: date, sender name, picture and read status. In forward preview
         * only the picture and read status are hidden, and nothing else here is touched.
         */
        private void bindMessageSelfAndOpponentPanel(final Message message, final boolean _isSelf) {
            //No sender picture or read status in forward preview
            if (mIsForwardPreview) {
                imgDisplayPicture.setVisibility(View.GONE);
                imgReadStatus.setVisibility(View.GONE);
                return;
            }

            //Set date in chat screen if the item represents a different object
            bindDateView(message);

            //Reset elements before binding
            txtName.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the avatar's space, so bubbles without a picture
            // keep the same indent.
            imgDisplayPicture.setVisibility(View.INVISIBLE);
            // The video-call button is reset here because only the calendar branch shows it.
            btnStartVideoCall.setVisibility(View.GONE);

            //If its a meta info in chat then no need to proceed for below steps
            if (message.isMetaMessage())
                return;

            // Name and picture appear only on the first message of a run from one sender; self
            // rows show the me label and never load a picture.
            if (isFirstMessage(getAdapterPosition(), message)) {
                String name = message.getSender().getFullName();
                txtName.setText(_isSelf ? getContext().getString(R.string.me) : name);
                txtName.setVisibility(View.VISIBLE);
                if (!_isSelf) {
                    String picture = message.getSender().getThumbnail();
                    if (!StringHelper.isEmptyOrNull(picture)) {
                        imgDisplayPicture.setVisibility(View.VISIBLE);
                        mImageLoader.loadImage(imgDisplayPicture, picture, -1, ImageLoader.TRANSFORMATION_TYPE.ROUND);
                    }
                }
            }

            //Set read status for message
            imgReadStatus.setVisibility(_isSelf ? View.VISIBLE : View.GONE);
            // Group chats always show the single check. In one-to-one chats, a question mark shows
            // when read receipts are off and no organization forces reads; otherwise a double
            // check shows once the opponent has read the message. Example: receipts off, force
            // read enabled and read gives the double check.
            int drawable = R.drawable.ic_check_bubble;
            if (!mIsGroup) {
                boolean readByOpponent = message.isReadByOpponent();
                boolean forceRead = false;
                // Force-read status is looked up from the organization ids attached to the
                // message; without organizations it stays false.
                if (message.getOrganizations() != null) {
                    ArrayList<String> orgIds = new ArrayList<>(message.getOrganizations().keySet());
                    forceRead = OrganizationRepository.getInstance().isForceReadEnabled(orgIds);
                }
                if (!forceRead && message.isReadReceiptOff()) {
                    drawable = R.drawable.ic_question_bubble;
                } else if (readByOpponent) {
                    drawable = R.drawable.ic_double_check_bubble;
                }
            }
            imgReadStatus.setImageResource(drawable);
        }

        private void bindDateView(final Message message) {
            // The header stroke is set on the view's existing background, and the cast requires
            // that background to be a GradientDrawable.
            if (isDateType(getAdapterPosition())) {
                txtDate.setText(TimeHelper.getDate(message.timeStamp()));
                GradientDrawable bg = (GradientDrawable) txtDate.getBackground();
                bg.setStroke(2, getContext().getResources().getColor(R.color.colorPrimaryDark));
                txtDate.setVisibility(View.VISIBLE);
            } else {
                txtDate.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the meta line and returns whether the message is meta. An empty parsed meta text
         * hides the line, but the method still returns true, so onBind still hides the content.
         */
        private boolean checkAndBindMetaMessagePanel(final Message message) {
            boolean isMetaMessage = message.isMetaMessage();
            txtMetaMessage.setTextColor(getContext().getResources().getColor(R.color.gray_800));
            txtMetaMessage.setLinkTextColor(getContext().getResources().getColor(R.color.black));

            if (isMetaMessage) {
                String metaMessageTime = message.getFormattedTime();
                String metaMessage = message.parseMetaInfo();
                txtMetaMessage.setText(metaMessage);
                txtMetaMessageTime.setText(metaMessageTime);
                if (StringHelper.isEmptyOrNull(metaMessage))
                    llMessageMetaInfo.setVisibility(View.GONE);
                else
                    llMessageMetaInfo.setVisibility(View.VISIBLE);
            } else {
                txtMetaMessage.setText("");
                txtMetaMessageTime.setText("");
                llMessageMetaInfo.setVisibility(View.GONE);
            }

            return isMetaMessage;
        }

        /**
         * Shows the reply header for a message in a thread. With a member list the message is a
         * thread root: the count is members minus one, so four members give the reply_count plural
         * for 3, and the indicator opens the thread. Without a member list the message is a reply,
         * labelled with the recipient from findRepliedToRecipient.
         */
        private void bindReplyToPanel(final Message message, final boolean _isSelf, int colorSelf) {
            if(mIsForwardPreview){
                return;
            }
            llReplyTo.setGravity(_isSelf ? Gravity.START : Gravity.END);
            RelativeLayout.LayoutParams img_messageReplyParams = (RelativeLayout.LayoutParams) img_messageReply.getLayoutParams();
            // The reply icon sits after the label on self rows and before it on opponent rows; the
            // holder's side is fixed, so the same rule is added on each bind.
            if (_isSelf)
                img_messageReplyParams.addRule(RelativeLayout.END_OF, txtReplyTo.getId());
            else
                img_messageReplyParams.addRule(RelativeLayout.START_OF, txtReplyTo.getId());
            img_messageReply.setLayoutParams(img_messageReplyParams);

            if (message.getThreads().size() > 0) {
                txtReplyTo.setVisibility(View.VISIBLE);
                int color = getContext().getResources().getColor(_isSelf ? R.color.chat_golden_highlighter : R.color.chat_blue_highlighter);
                txtReplyTo.setBackgroundColor(color);
                if (message.getThreads().get(0).getMembers() != null) {
                    int count = message.getThreads().get(0).getMembers().size() - 1;
                    txtReplyTo.setText(getContext().getResources().getQuantityString(R.plurals.reply_count, count, count));
                    imgRootMsgIndicator.setVisibility(View.VISIBLE);
                    imgRootMsgIndicator.setOnClickListener(v -> onReplyClick(message));
                } else {
                    String toRecipient = findRepliedToRecipient(message.getFocusMessage());
                    if (!StringHelper.isEmptyOrNull(toRecipient))
                        txtReplyTo.setText(getContext().getString(R.string.reply_to, findRepliedToRecipient(message.getFocusMessage())));
                    imgRootMsgIndicator.setVisibility(View.GONE);
                }
                img_messageReply.setVisibility(View.VISIBLE);
                ColorStateList colorSelfStateList = ContextCompat.getColorStateList(getContext(), colorSelf);
                ImageViewCompat.setImageTintList(img_messageReply, colorSelfStateList);
                img_messageReply.setOnClickListener(v -> onReplyClick(message));
            } else {
                txtReplyTo.setVisibility(View.GONE);
                txtReplyTo.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                img_messageReply.setVisibility(View.GONE);
                imgRootMsgIndicator.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the forward icon on forwarded messages, the forward text line when raw forward
         * text exists, and the favorite star when the message is favorited. Forward preview rows
         * skip all of it.
         */
        private void bindMessageActionForwardAndFavPanel(final Message message, final boolean _isSelf) {
            if(mIsForwardPreview){
                return;
            }
            lytForward.setVisibility(View.GONE);
            lytForward.setGravity(_isSelf ? Gravity.START : Gravity.END);

            if(message.isForwarded()){
                img_messageActionForward.setVisibility(View.VISIBLE);
                img_messageActionForward.setOnClickListener(v -> onForwardIconClick(v, message));
                if(!StringHelper.isEmptyOrNull(message.getRawForwardText())){
                    lytForward.setVisibility(View.VISIBLE);
                    txtForward.setText(message.getRawForwardText());
                }else{
                    lytForward.setVisibility(View.GONE);
                }
            }else{
                img_messageActionForward.setVisibility(View.GONE);
                lytForward.setVisibility(View.GONE);
            }


            if (message.getFavorite()) {
                imgFavorite.setVisibility(View.VISIBLE);
            } else {
                imgFavorite.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the time line: the time, the edited markers and the caption tag. A non-empty edit
         * stack marks the message as updated and shows the label, dot, editor picture and
         * indicator; both the picture and the indicator open the history. The tag icon appears
         * when a caption tag applies.
         */
        private void bindMessageUpdateTimePanel(final Message message, final boolean _isSelf, int colorSelf) {
            if(mIsForwardPreview){
                return;
            }
            String time = message.getFormattedTime();
            RelativeLayout.LayoutParams imgDisplayEditPictureParams = (RelativeLayout.LayoutParams) imgDisplayEditPicture.getLayoutParams();
            if (_isSelf) {
                // The editor picture sits before the time on self rows and after the updated label
                // on opponent rows.
                imgDisplayEditPictureParams.addRule(RelativeLayout.START_OF, txtTime.getId());
            } else {
                imgDisplayEditPictureParams.addRule(RelativeLayout.END_OF, txtUpdatedLabel.getId());
            }
            imgDisplayEditPicture.setLayoutParams(imgDisplayEditPictureParams);

            llMessageUpdateTime.setGravity(_isSelf ? Gravity.END | Gravity.BOTTOM : Gravity.START | Gravity.BOTTOM);
            llMessageUpdateTime.setVisibility(View.VISIBLE);
            txtTime.setText(time);
            txtTime.setVisibility(View.VISIBLE);

            ColorStateList colorSelfStateList = ContextCompat.getColorStateList(getContext(), colorSelf);
            ImageViewCompat.setImageTintList(imgDisplayEditPicture, colorSelfStateList);
            imgDisplayEditPicture.setOnClickListener(v -> onHistoryClick(v, message));
            imgUpdatedIndicator.setOnClickListener(v -> onHistoryClick(v, message));

            if (message.getStack().size() > 0) {
                txtUpdatedLabel.setVisibility(View.VISIBLE);
                imgDisplayEditPicture.setVisibility(View.VISIBLE);
                imgDot.setVisibility(View.VISIBLE);
                imgUpdatedIndicator.setVisibility(View.VISIBLE);
            } else {
                txtUpdatedLabel.setVisibility(View.GONE);
                imgDisplayEditPicture.setVisibility(View.GONE);
                imgDot.setVisibility(View.GONE);
                imgUpdatedIndicator.setVisibility(View.GONE);
            }

            if (message.getApplicableCaptionTag() != null) {
                imgTag.setVisibility(View.VISIBLE);
                imgTag.setOnClickListener(v -> onTagIconClick(message.getApplicableCaptionTag()));
            } else {
                imgTag.setVisibility(View.GONE);
            }
        }

        private void onBindCallMessageType(final Message message, int colorSelf) {
            lytCall.setVisibility(View.VISIBLE);
            btnCallAction.setVisibility(View.GONE);
            lytCallLog.setVisibility(View.GONE);
            final CallState callState = message.getCallState();
            LogHelper.debug(TAG, "XXXXXXXXX Call Message Type XXXXXXXXX");
            LogHelper.debug(TAG, callState.toString());
            txtCallTitle.setText(callState.getTitle());
            String status = callState.getStatus();
            if (StringHelper.isEmptyOrNull(status))
                txtCallStatus.setText("**");
            else
                txtCallStatus.setText(status);

            if (callState.isRecording()) {
                imgPlayCallRecording.setVisibility(View.VISIBLE);
                imgPlayCallRecording.setClickable(true);
                imgPlayCallRecording.setFocusable(true);
                String callRecordingFilePath = callState.getAudioPath().replace("s3://", "");
                // get the call recording file
                final File callRecordingFile = FileHelper.getPreloadedMediaFile(callRecordingFilePath);
                // Uses exists(), unlike the non-zero length test applied to message files.
                final boolean cachedFound = callRecordingFile != null && callRecordingFile.exists();
                LogHelper.debug(TAG, "XXXXXXXXX Playing Call Recording XXXXXXXXX");
                LogHelper.debug(TAG, "is call recording file cached:" + cachedFound);
                LogHelper.debug(TAG, "callRecordingFilePath:" + callRecordingFilePath);
                if (callRecordingFile != null) {
                    LogHelper.debug(TAG, "canExecute:" + callRecordingFile.canExecute());
                    LogHelper.debug(TAG, "uri:" + callRecordingFile.toURI());
                }
                imgPlayCallRecording.setOnClickListener(v -> {
                    if (cachedFound) {
                        UiHelper.launchAudio(mParent, callRecordingFile);
                    }
                });
            } else {
                imgPlayCallRecording.setVisibility(View.GONE);
                imgPlayCallRecording.setClickable(false);
                imgPlayCallRecording.setFocusable(false);
            }
            // The call icon background is tinted with the side color, and a tap reports the call
            // state to the subclass.
            imgCall.setImageResource(R.drawable.ic_call);
            ColorStateList imgCallBackgroundStateList = ContextCompat.getColorStateList(getContext(), colorSelf);
            ViewCompat.setBackgroundTintList(imgCall, imgCallBackgroundStateList);
            imgCall.setOnClickListener(v -> {
                // Handle button click here
                onCallButtonClick(message, callState);
            });
        }

        /**
         * Binds a video session entry; a null call state leaves the call panel hidden. The icon is
         * a non-clickable play image. Types b2b and b2g always get a Join button with the
         * uppercase title. Other sessions show 'callee, title' when a callee exists, and offer
         * Join only while the status equals Ringing in any case, such as RINGING or ringing;
         * otherwise the button is hidden.
         */
        private void onBindBuzzVideoSessionMessageType(final Message message, int colorSelf) {
            final CallState callState = message.getCallState();
            if (callState == null) {
                return;
            }
            lytCall.setVisibility(View.VISIBLE);
            imgPlayCallRecording.setVisibility(View.GONE);
            imgCall.setImageResource(R.drawable.ic_video_play);

            imgCall.setClickable(false);
            imgCall.setFocusable(false);

            lytCallLog.setVisibility(View.GONE);
            txtCallLog.setText("");
            String callType = callState.getType();
            String callee = callState.getCallee();
            if (!StringHelper.isEmptyOrNull(callee))
                callee = callee.toUpperCase();

            String title = callState.getTitle();

            if (!StringHelper.isEmptyOrNull(title))
                title = title.toUpperCase();

            final boolean isBuzzVideoCall = StringHelper.equalsIgnoreCase("b2b", callType) ||
                    StringHelper.equalsIgnoreCase("b2g", callType);

            // These state details are logged at error level on every bind of this type.
            LogHelper.error(TAG, "XXXXXXXXX TYPE_BUZZ_VIDEO Message Type XXXXXXXXX");
            LogHelper.error(TAG, "key = " + message.getKey());
            LogHelper.error(TAG, "decoded Text = " + message.getDecodedMessage());
            LogHelper.error(TAG, callState.toString());

            if (isBuzzVideoCall) {
                txtCallTitle.setText(title);
                btnCallAction.setText(mParent.getResources().getString(R.string.join).toUpperCase());
                btnCallAction.setVisibility(View.VISIBLE);
                btnCallAction.setClickable(true);
                btnCallAction.setFocusable(true);
                // Handle B2B or B2G Call Button click here
                btnCallAction.setOnClickListener(v -> {
                    // Handle button click here
                    onCallButtonClick(message, callState);
                });
            } else {
                if (!StringHelper.isEmptyOrNull(callee))
                    txtCallTitle.setText(mParent.getString(R.string.buzz_video_session_call_title, callee, title));
                else
                    txtCallTitle.setText(title);

                String currentCallStatus = callState.getStatus();

                if (!StringHelper.isEmptyOrNull(currentCallStatus)) {
                    if (currentCallStatus.toUpperCase().equals("Ringing".toUpperCase())) {
                        btnCallAction.setText(mParent.getResources().getString(R.string.join).toUpperCase());
                        btnCallAction.setVisibility(View.VISIBLE);
                        btnCallAction.setClickable(true);
                        btnCallAction.setFocusable(true);
                        btnCallAction.setOnClickListener(v -> {
                            // Handle button click here
                            onCallButtonClick(message, callState);
                        });
                    } else {
                        btnCallAction.setVisibility(View.GONE);
                        btnCallAction.setClickable(false);
                        btnCallAction.setFocusable(false);
                    }
                } else {
                    btnCallAction.setVisibility(View.GONE);
                    btnCallAction.setClickable(false);
                    btnCallAction.setFocusable(false);
                }
            }
            // The play icon is white on the side-colored background.
            ColorStateList imgCallForegroundStateList = ContextCompat.getColorStateList(getContext(), R.color.white);
            imgCall.setSupportImageTintList(imgCallForegroundStateList);
            ColorStateList imgCallBackgroundStateList = ContextCompat.getColorStateList(getContext(), colorSelf);
            ViewCompat.setBackgroundTintList(imgCall, imgCallBackgroundStateList);
        }

        /**
         * Stores the message as the map view's tag, calls onCreate with no saved state, and places
         * the marker once the map is delivered asynchronously. The panel is shown immediately,
         * before the map is ready.
         */
        private void bindMapView(final Message message) {
            MapsInitializer.initialize(mParent);
            mapView.setTag(message);
            mapView.onCreate(null);
            mapView.getMapAsync(googleMap -> {
                if (googleMap != null) {
                    setMapLocation(message, googleMap);
                }
            });
            layMapView.setVisibility(View.VISIBLE);
        }

        /**
         * Binds a poll from the message's poll data and the current user's response stored under
         * mMyId. The previous adapter is dropped first, so a recycled row never shows another
         * poll's choices. Once filled, a single-choice poll shows the chosen answer; for example,
         * choices [Red, Blue, Green] and response [1] show Blue. Until then it lists the choices.
         * Multi-choice polls always list the choices and preselect earlier answers. Reset calls
         * back with the message key, and other poll types show only the header.
         */
        private void onBindBuzzPoll(final Message message) {

            Poll poll = message.getPoll();
            String pollType = poll.getType();
            List<String> pollChoices = poll.getChoices();
            // Expects a non-null response map; a missing entry for the user means the poll is not
            // yet answered.
            Response response = message.getResponses().get(mMyId);
            // Filled requires both a response entry and its answer list; otherwise responses stays
            // empty and the multi-choice loop selects nothing.
            boolean isFilled = (response != null) && (response.getResponse() != null);
            ArrayList<Integer> responses = new ArrayList<>();
            if (isFilled)
                responses = response.getResponse();

            lytPoll.setVisibility(View.VISIBLE);

            txtPollTitle.setText(poll.getCaption());
            txtPollDescription.setText(poll.getNotes());
            txtMessage.setVisibility(View.GONE);

            imgPollPrivacy.setImageResource(poll.isPrivate() ? R.drawable.ic_private : R.drawable.ic_public);

            rcvPollChoices.setAdapter(null);

            if (pollType.equals("single")) {
                imgPollChoiceType.setImageResource(R.drawable.ic_radio_true);
                if (isFilled) {
                    lytPollResponse.setVisibility(View.VISIBLE);
                    txtPollResponse.setText(pollChoices.get(responses.get(0)));
                } else {
                    lytPollResponse.setVisibility(View.GONE);
                    // Choosing an option reports its index with the message key; the list is
                    // offered only while the poll is unanswered.
                    PollSingleChoiceItemAdapter adapter = new PollSingleChoiceItemAdapter(getContext()) {
                        @Override
                        protected void onChoiceMade(int choiceIndex) {
                            pollSingleResponse(message.getKey(), choiceIndex);
                        }
                    };
                    adapter.addAll(pollChoices);
                    rcvPollChoices.setAdapter(adapter);
                }
            } else if (pollType.equals("multi")) {
                imgPollChoiceType.setImageResource(R.drawable.ic_check_true);
                lytPollResponse.setVisibility(View.GONE);
                // Each change reports the full set of selected indices with the message key.
                PollMultiChoiceItemAdapter adapter = new PollMultiChoiceItemAdapter(getContext()) {
                    @Override
                    protected void onChoiceMade(ArrayList<Integer> choices) {
                        pollMultipleResponses(message.getKey(), choices);
                    }
                };
                adapter.addAll(pollChoices);
                rcvPollChoices.setAdapter(adapter);
                // Selections are applied after the adapter is attached and filled, so each index
                // refers to an existing choice.
                for (Integer choice : responses)
                    adapter.select(choice);
            }

            lytPollReset.setOnClickListener(v -> resetPollResponse(message.getKey()));
        }

        /**
         * Clears earlier markers. With both coordinates present, it moves the camera to zoom level
         * 12 on the point and adds one marker; missing coordinates leave an empty map.
         */
        private void setMapLocation(final Message message, final GoogleMap map) {
            // Add a marker for this item and set the camera
            if (message.getLatitude() == null || message.getLongitude() == null) {
                if (map != null) {
                    map.clear();
                }
                return;
            }
            LatLng ll = new LatLng(message.getLatitude(), message.getLongitude());
            if (map != null) {
                map.clear();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 12f));
                final MarkerOptions markerOptions = new MarkerOptions().position(ll);
                map.addMarker(markerOptions);
            }
        }
    }
}
