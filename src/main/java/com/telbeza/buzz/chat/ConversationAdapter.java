package com.telbeza.buzz.chat;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.chauthai.swipereveallayout.SwipeListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.databinding.ItemConversationBinding;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.SimpleSpanBuilder;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.HashMap;

/**
 * Base list adapter for the recent-chats screen. Subclasses supply the swipe-action handlers
 * declared at the bottom; rows are keyed by conversation id for swipe state.
 */
public abstract class ConversationAdapter extends BaseRecyclerAdapter<Conversation, ConversationAdapter.ConversationViewHolder> {

    private static final String TAG = "ConversationAdapter";
    private final ViewBinderHelper mBinderHelper = new ViewBinderHelper();
    private final RecentChatActivity mParent;
    private final String mMyId;
    /**
     * Id of the row most recently swiped open; every ConversationClickListener closes it before
     * running its action. Stays null until some row opens.
     */
    private String mOpenedId = null;
    /**
     * Picker mode: rows cannot be swiped, the time is hidden, and no action listeners are
     * attached.
     */
    private boolean mNewChat = false;

    ConversationAdapter(RecentChatActivity parent, boolean newChat) {
        super(parent);
        // With only one row allowed open, swiping a second row open closes the first.
        mBinderHelper.setOpenOnlyOne(true);
        mParent = parent;
        mMyId = FirebaseAuthHelper.getUserId();
        mNewChat = newChat;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemConversationBinding itemBinding = ItemConversationBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ConversationViewHolder(itemBinding);
    }

    /**
     * Builds a group row's title with the last sender appended, e.g. description "Team" and sender
     * first word "First" give "Team [First]". The 0.8 size span runs from index 4 to 12, so only
     * the " [First]" suffix is shrunk. Falls back to the plain description when there is no last
     * message or no sender name.
     */
    private SpannableString getTitleWithSenderName(Conversation conversation) {
        if (conversation == null || conversation.getDescription() == null)
            return new SpannableString("");
        else {
            String title = conversation.getDescription();
            Message message = conversation.getLastMessageInfo();
            if (message == null || message.getName() == null)
                return new SpannableString(title);
            String latestSenderName = StringHelper.getFirstWordOnly(message.getName());
            String finalTitle = title + " [" + latestSenderName + "]";
            SpannableString spannableString = new SpannableString(finalTitle);
            spannableString.setSpan(
                    new RelativeSizeSpan(0.8f), conversation.getDescription().length(), finalTitle.length(), 0);
            return spannableString;
        }
    }

    /**
     * Collapses the open swipe row before the action runs, so revealed buttons do not stay open
     * behind the next screen.
     */
    private abstract class ConversationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mBinderHelper.closeLayout(mOpenedId);
            onClick();
        }

        abstract void onClick();
    }

    class ConversationViewHolder extends BaseViewHolder<Conversation> {
        private final ItemConversationBinding itemBinding;

        ConversationViewHolder(ItemConversationBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
            viewForeground = itemBinding.viewForeground;
            itemBinding.swipeLayout.setEnableEdge(3);
            itemBinding.swipeLayout.setSwipeListener(new SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view, int state) {
                    // The adapter position can be -1 or past the end while the list is changing,
                    // so the id is recorded only for a position still inside items.
                    int position = getAdapterPosition();
                    if (position > -1 && position < items.size()) {
                        mOpenedId = getItem(position).getConversationId();
                    }
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                }

                @Override
                public void onTouchUp(boolean isUp) {
                }
            });
        }

        @Override
        public void onBind(Conversation conversation) {
            // A null item returns before any view is touched, so the recycled row keeps whatever
            // the previous bind left in it.
            if (conversation == null)
                return;
            try {
                // Binding by conversation id restores this row's open or closed swipe state after
                // recycling. A failure is only logged so the rest of the row still binds.
                mBinderHelper.bind(itemBinding.swipeLayout, conversation.getConversationId());
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage());
            }
            boolean isGroup = conversation.getIsGroup();
            boolean isMe = StringHelper.equals(conversation.getLastUser(), mMyId);
            String recentHint = getRecentsDisplayString(conversation, isMe);
            // Rows are recycled, so every optional layout, colour and the bold title are reset to
            // defaults here before the branches below turn them back on. Without the reset, a
            // previous row's buttons or bold style would carry over.
            itemBinding.lytView.setVisibility(View.GONE);
            itemBinding.lytList.setVisibility(View.GONE);
            itemBinding.lytWave.setVisibility(View.GONE);
            itemBinding.lytBuzz.setVisibility(View.GONE);
            itemBinding.txtTitle.setTextColor(getContext().getResources().getColor(R.color.gray_700));
            itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.NORMAL);
            itemBinding.txtSubTitle.setTextColor(getContext().getResources().getColor(R.color.gray_500));
            if (isGroup) {
                mImageLoader.loadImage(itemBinding.layoutImageCounter.imgDisplayPicture, conversation.getThumbnail(),
                        R.drawable.img_group_people, ImageLoader.TRANSFORMATION_TYPE.ROUND);
                itemBinding.txtTitle.setTextColor(getContext().getResources().getColor(R.color.group_foreground));
            } else {
                if (conversation.isSkyscapeTeam()) {
                    // Team, support and call-history rows show a fixed icon on a nonagon
                    // background instead of a loaded thumbnail.
                    loadDisplayPicAsNonagon(R.drawable.ic_skyscape_cloud);
                } else if (conversation.isSkyscapeSupport()) {
                    loadDisplayPicAsNonagon(R.drawable.ic_support_black);
                } else if (conversation.isCallHistory()) {
                    loadDisplayPicAsNonagon(R.drawable.ic_call_log);
                } else {
                    mImageLoader.loadImage(
                            itemBinding.layoutImageCounter.imgDisplayPicture, conversation.getThumbnail(),
                            R.drawable.img_holder_user,
                            ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
                }

                itemBinding.txtTitle.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            }
            // The position is read when the click happens, not at bind time, so it follows moves
            // made since the bind. The conversation passed is the one captured at bind.
            viewForeground.setOnClickListener(new ConversationClickListener() {
                @Override
                void onClick() {
                    onItemClick(getAdapterPosition(), conversation);
                }
            });

            if (mNewChat) {
                itemBinding.swipeLayout.setLockDrag(true);
                itemBinding.txtTime.setVisibility(View.GONE);
                itemBinding.txtTitle.setText(conversation.getDescription());
                itemBinding.txtSubTitle.setText(conversation.getDecryptedMessage());
            } else {
                if (isGroup) {
                    GroupRepository groupRepository = GroupRepository.getInstance();
                    // For a group the user is not a member of, no actions are shown; lytView is
                    // already GONE from the reset.
                    if (!groupRepository.checkMembership(conversation.getGroup()))
                        itemBinding.lytView.setVisibility(View.GONE);
                    else {
                        itemBinding.lytList.setVisibility(View.VISIBLE);
                        itemBinding.lytWave.setVisibility(View.VISIBLE);
                        itemBinding.lytBuzz.setVisibility(View.VISIBLE);
                        itemBinding.lytView.setVisibility(View.VISIBLE);
                        itemBinding.txtViewIcon.setText(getContext().getString(R.string.view_group_icon));
                    }
                } else {
                    User user = conversation.getUser();
                    if (null != user) {
                        // Chat bots never get list, wave or buzz. Read-only users leave them GONE
                        // from the reset; only other users get them made visible.
                        if (user.isChatBot()) {
                            itemBinding.lytList.setVisibility(View.GONE);
                            itemBinding.lytWave.setVisibility(View.GONE);
                            itemBinding.lytBuzz.setVisibility(View.GONE);
                        } else if (!user.isReadOnly()) {
                            itemBinding.lytList.setVisibility(View.VISIBLE);
                            itemBinding.lytWave.setVisibility(View.VISIBLE);
                            itemBinding.lytBuzz.setVisibility(View.VISIBLE);
                        }
                        if (user.canConfigure()) {
                            itemBinding.lytView.setVisibility(View.VISIBLE);
                            itemBinding.txtViewIcon.setText(getContext().getString(R.string.view_user_icon));
                        }
                    }
                }
                itemBinding.layoutImageCounter.imgPresence.setVisibility(
                        conversation.isOnline() ? View.VISIBLE : View.GONE);
                itemBinding.layoutImageCounter.txtCounter.setVisibility(
                        conversation.getCount() > 0 ? View.VISIBLE : View.GONE);
                itemBinding.txtFav.setText(getContext().getString(
                        conversation.isFavorite() ? R.string.unfav : R.string.fav));
                itemBinding.txtFavIcon.setText(getContext().getString(
                        conversation.isFavorite() ? R.string.unfav_icon : R.string.fav_icon));
                // An unread count above zero makes the title bold; the NORMAL reset above undoes
                // it for the next row.
                if (conversation.getCount() > 0) {
                    itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.BOLD);
                }
                // The sender suffix is only added to group titles when the last message came from
                // someone else.
                if (conversation.getIsGroup() && !isMe)
                    itemBinding.txtTitle.setText(getTitleWithSenderName(conversation));
                else
                    itemBinding.txtTitle.setText(conversation.getDescription());

                if (isMe) {
                    itemBinding.imgArrow.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.ic_arrow_top_right));
                    itemBinding.imgArrow.setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.yellow_700), PorterDuff.Mode.SRC_IN);
                } else {
                    itemBinding.txtSubTitle.setTextColor(getContext().getResources().getColor(R.color.black_100));
                    itemBinding.imgArrow.setImageDrawable(getContext().getResources().getDrawable(
                            R.drawable.ic_arrow_bottom_left));
                    itemBinding.imgArrow.setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                }

                // Subtitles carrying cloud-link markup are parsed into spans instead of being
                // shown as raw text.
                if (!StringHelper.isEmptyOrNull(recentHint) && recentHint.contains("#!cloudlink")) {
                    SimpleSpanBuilder spanBuilder = StringHelper.parseCloudLink(
                            mParent, recentHint, null);
                    itemBinding.txtSubTitle.setText(spanBuilder.build());
                } else
                    itemBinding.txtSubTitle.setText(recentHint);
                itemBinding.txtTime.setText(
                        TimeHelper.getPastTimeInSmallestUnit(conversation.timestamp()));
                itemBinding.layoutImageCounter.txtCounter.setText(String.valueOf(conversation.getCount()));


                String id;
                if (isGroup)
                    id = conversation.getGroup().getGroupId();
                else
                    id = conversation.getUser().getId();
                itemBinding.lytHide.setOnClickListener(new ConversationClickListener() {
                    @Override
                    void onClick() {
                        onHideClick(conversation);
                    }
                });
                itemBinding.lytFav.setOnClickListener(new ConversationClickListener() {
                    @Override
                    void onClick() {
                        onFavClick(conversation);
                    }
                });
                itemBinding.lytView.setOnClickListener(
                        new ConversationClickListener() {
                            @Override
                            void onClick() {
                                onDetailClick(conversation);
                            }
                        });
                itemBinding.lytList.setOnClickListener(new ConversationClickListener() {
                    @Override
                    void onClick() {
                        onListClick(conversation);
                    }
                });
                itemBinding.lytWave.setOnClickListener(new ConversationClickListener() {
                    @Override
                    void onClick() {
                        onWaveClick(conversation);
                    }
                });
                itemBinding.lytBuzz.setOnClickListener(new ConversationClickListener() {
                    @Override
                    void onClick() {
                        onBuzzClick(conversation);
                    }
                });
            }
        }

        private void loadDisplayPicAsNonagon(int drawable) {
            itemBinding.layoutImageCounter.imgDisplayPicture.setImageResource(
                    drawable);
            int margin =
                    getContext().getResources().getDimensionPixelOffset(R.dimen.pad_8);
            itemBinding.layoutImageCounter.imgDisplayPicture.setPadding(margin, margin,
                    margin, margin);
            itemBinding.layoutImageCounter.imgDisplayPicture.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_nonagon));
        }
    }

    /**
     * Picks the subtitle text in priority order. First, a meta message's parsed text. Then, for
     * messages not sent by me, the organizational rule text. Then the decrypted message, replaced
     * by a type placeholder when empty. May return null when nothing applies.
     */
    private String getRecentsDisplayString(Conversation conversation, boolean isMe) {
        String recentHint = null;
        String recentMsgType = null;
        String senderName = null;
        HashMap<String, String> organizations = null;
        Message message = conversation.getLastMessageInfo();
        if (null != message) {
            recentMsgType = message.getType();
            senderName = StringHelper.getFirstWordOnly(message.getName());
            organizations = message.getOrganizations();
            if (message.isMetaMessage()) {
                String metaInfo = message.parseMetaInfo();
                if (!StringHelper.isEmptyOrNull(metaInfo))
                    return metaInfo;
            }
        }
        boolean isGroup = conversation.getIsGroup();
        recentHint = conversation.getDecryptedMessage();
        String ruleText = null;
        // Organizational rule text is only looked up for messages from others; my own messages
        // always show their content.
        if (!isMe)
            ruleText = mParent.getOrganizationalMessageDisplayText(organizations);
        if (StringHelper.isEmptyOrNull(ruleText)) {
            // The placeholder is only used when the message text is empty and a type is known; any
            // unlisted type reads "Sent a message".
            if (StringHelper.isEmptyOrNull(recentHint) && !StringHelper.isEmptyOrNull(recentMsgType)) {
                switch (recentMsgType) {
                    case "picture":
                        recentHint = "Sent a picture";
                        break;
                    case "audio":
                        recentHint = "Sent an audio";
                        break;
                    case "video":
                        recentHint = "Sent a video";
                        break;
                    case "document":
                        recentHint = "Sent a document";
                        break;
                    case "location":
                        recentHint = "Sent location";
                        break;
                    default:
                        recentHint = "Sent a message";
                        break;
                }
            }
            // In groups the sender prefix is dropped because the title already names the sender,
            // e.g. sender "First" and hint "First: hello" give "hello".
            if (isGroup && !StringHelper.isEmptyOrNull(senderName) && recentHint != null && recentHint.startsWith(senderName + ": ")) {
                ruleText = recentHint.replace(senderName + ": ", "");
            } else
                ruleText = recentHint;
        }
        return ruleText;
    }

    protected abstract void onHideClick(Conversation conversation);

    protected abstract void onFavClick(Conversation conversation);

    protected abstract void onDetailClick(Conversation conversation);

    protected abstract void onListClick(Conversation conversation);

    protected abstract void onWaveClick(Conversation conversation);

    protected abstract void onBuzzClick(Conversation conversation);
}
