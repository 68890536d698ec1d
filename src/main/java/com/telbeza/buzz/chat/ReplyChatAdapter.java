/*
 * Renders a reply thread as a list of messages. Each row shows a header with the sender's name,
 * date and time, a diamond-cropped avatar and the message text. Rows for non-text messages also
 * preview an attachment, but only if that file already exists on the device. Each row is typed as
 * self or opponent by comparing the sender with the current user id, and opponent rows may show an
 * organizational text or a recall notice instead of the message. Two sources feed the focus marker
 * drawn in onBind: the tapped row stored in mLastSelectedIndex and the key given to
 * setFocusMessageKey.
 */
package com.telbeza.buzz.chat;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ItemReplyChatBinding;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SimpleSpanBuilder;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.WebViewActivity;

import java.io.File;
import java.util.HashMap;

public class ReplyChatAdapter extends BaseRecyclerAdapter<Message, ReplyChatAdapter.ReplyChatViewHolder> {
    private static final String TAG = "ReplyChatAdapter";
    /**
     * Row types returned by getItemViewType; onBind checks them to decide whether organizational
     * and recall text may replace the message.
     */
    private static final int VIEW_TYPE_SELF = 0;
    private static final int VIEW_TYPE_OPPONENT = 1;

    private final ReplyChatActivity mParent;
    /**
     * Adapter position of the last tapped row; -1 means nothing has been tapped yet.
     */
    private int mLastSelectedIndex = -1;
    /**
     * Read once at construction, so view types keep comparing against this id even if the
     * signed-in user changes later.
     */
    private final String mMyId;
    private User mSelf;
    private onViewItemClickListener listener;
    /**
     * Key of a message whose row shows the focus marker whatever the tap selection is; null or
     * empty turns this off.
     */
    private String focusMessageKey;

    ReplyChatAdapter(ReplyChatActivity parent, onViewItemClickListener listener) {
        super(parent);
        this.mParent = parent;
        this.listener = listener;
        this.mMyId = ProfileManager.getUserId();
        this.mSelf = ProfileManager.getUser();
    }

    void setFocusMessageKey(String focusMessageKey) {
        this.focusMessageKey = focusMessageKey;
        // Every row is rebound, since any row may gain or lose the marker when the key changes.
        notifyDataSetChanged();
    }

    String getFocusMessageKey() {
        return focusMessageKey;
    }

    @Override
    public ReplyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemReplyChatBinding binding = ItemReplyChatBinding.inflate(inflater, parent, false);
        return new ReplyChatViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);

        // Messages from the current user get VIEW_TYPE_SELF; every other message counts as an
        // opponent's.
        if (message.isMessageOfUser(mMyId)) {
            return VIEW_TYPE_SELF;

        } else {
            return VIEW_TYPE_OPPONENT;
        }
    }

    @Override
    protected void onItemClick(int position, Message message) {
        super.onItemClick(position, message);
        // The new index is stored before notifying, so that rebinding the old row hides its
        // marker. For example, with row 2 selected, tapping row 5 rebinds rows 2 and 5 and only
        // row 5 shows the marker. On the first tap the previous index is -1 and only the tapped
        // row is refreshed.
        int previousSelectedIndex = this.mLastSelectedIndex;
        this.mLastSelectedIndex = position;
        if (-1 != previousSelectedIndex) {
            notifyItemChanged(previousSelectedIndex);
        }
        notifyItemChanged(mLastSelectedIndex);
        listener.onViewItemClick(mLastSelectedIndex, message);
    }

    class ReplyChatViewHolder extends BaseViewHolder<Message> {
        private final ItemReplyChatBinding itemBinding;

        ReplyChatViewHolder(ItemReplyChatBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void onBind(Message message) {
            // Holders are recycled, so every media container is hidden first; otherwise a picture
            // or player from an earlier message would stay on this row.
            itemBinding.framePictureMessage.setVisibility(View.GONE);
            itemBinding.imgChatPicture.setVisibility(View.GONE);
            itemBinding.frameVideoMessage.setVisibility(View.GONE);
            itemBinding.imgVideoThumbnail.setVisibility(View.GONE);
            itemBinding.llAudioMessage.setVisibility(View.GONE);
            itemBinding.llDocument.setVisibility(View.GONE);
            /* To show/hide focus effect */
            itemBinding.imgFocus.setVisibility((mLastSelectedIndex == getAdapterPosition()) ? View.VISIBLE : View.GONE);
            try {
                // This can only make the marker visible, never hide it, so a row is marked if it
                // is either the tapped row or the focused message.
                if (!StringHelper.isEmptyOrNull(focusMessageKey) && StringHelper.equals(message.getKey(), focusMessageKey)) {
                    itemBinding.imgFocus.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }

            /* Apply line color */
            if (getAdapterPosition() == 0) {
                itemBinding.lineVerticalBottom.setBackground(ContextCompat.getDrawable(mParent, R.color.yellow_700));
                itemBinding.lineVerticalTop.setBackground(ContextCompat.getDrawable(mParent, R.color.yellow_700));
            } else {
                itemBinding.lineVerticalBottom.setBackground(ContextCompat.getDrawable(mParent, R.color.black));
                itemBinding.lineVerticalTop.setBackground(ContextCompat.getDrawable(mParent, R.color.black));
            }

            // The header is filled from a string resource with the sender's full name, the message
            // date and its formatted time.
            String text = App.getInstance().getString(
                    R.string.reply_thread_text,
                    message.getSender().getFullName(),
                    TimeHelper.getDate(message.getDate()),
                    message.getFormattedTime()
            );
            itemBinding.txtMessageDateTimeHistory.setText(text);

            mImageLoader.loadImage(
                    itemBinding.imgDisplayPicture,
                    message.getSender().getThumbnail(),
                    R.drawable.img_holder_user,
                    ImageLoader.TRANSFORMATION_TYPE.DIAMOND
            );
            // For opponent rows, a non-empty organizational text wins first and the recall notice
            // second; both return early, so no message text or attachment is bound. Rows of the
            // current user skip both checks.
            if (getItemViewType() != VIEW_TYPE_SELF) {
                HashMap<String, String> organizations = message.getOrganizations();
                if (null != organizations && !organizations.isEmpty()) {
                    // An empty result falls through to the recall check and then to the normal
                    // message text.
                    String orgMessage = mParent.getOrganizationalMessageDisplayText(organizations);
                    if (!StringHelper.isEmptyOrNull(orgMessage)) {
                        itemBinding.txtMessageHistory.setText(orgMessage);
                        return;
                    }
                }
                if (message.isRecalled()) {
                    itemBinding.txtMessageHistory.setText(getContext().getString(R.string.message_recalled));
                    return;
                }
            }

            String decodedMessage = message.getDecodedMessage();
            // The text is cleared first so that an empty or null decoded message does not leave a
            // recycled row's old text.
            itemBinding.txtMessageHistory.setText("");

            if (!StringHelper.isEmptyOrNull(decodedMessage)) {
                // Text containing the cloudlink marker is parsed into spans. Each clickable part
                // carries its URL in the tag of the clicked view, and a tap opens that URL in the
                // in-app web view.
                if (decodedMessage.contains("#!cloudlink")) {
                    SimpleSpanBuilder ssb = StringHelper.parseCloudLink(getContext(), decodedMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = v.getTag().toString();
                            LogHelper.error(TAG, "CLOUDLINK TAPPED:\n" + url);
                            WebViewActivity.startWebViewActivity(mParent, url);
                        }
                    });
                    itemBinding.txtMessageHistory.setText(ssb.build());
                    // LinkMovementMethod is what lets clickable spans in a TextView receive taps;
                    // the same applies to the shortened links below.
                    itemBinding.txtMessageHistory.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    final SpannableStringBuilder sb = new SpannableStringBuilder(decodedMessage);
                    itemBinding.txtMessageHistory.setText(StringHelper.shortenLinks(sb, 15));
                    itemBinding.txtMessageHistory.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            /* Show attached media */
            if (!message.getType().equals("text")) {
                try {
                    String sourceURL = FileHelper.getSourceURL(message);
                    String thumbnailURL = FileHelper.getThumbnailURL(message.getThumbnail());
                    File fileSource = FileHelper.getPreloadedMediaFile(sourceURL);
                    // The file name is the part after the last '/', so ".../media/clip.mp4" gives
                    // "clip.mp4". A URL with no '/' gives -1 here, and the whole URL is used.
                    int index = sourceURL.lastIndexOf('/');
                    String name = sourceURL.substring(index + 1);
                    String filename = message.getFilename();
                    // The fallback label is shown only by the document branch below.
                    if (StringHelper.isEmptyOrNull(filename)) {
                        filename = mParent.getString(R.string.document);
                    }

                    // Only files already preloaded on the device get a preview; when the file is
                    // missing, nothing is downloaded or shown here.
                    if (null != fileSource && fileSource.exists()) {
                        // The media category comes from the extension in the URL, not from the
                        // message type, so the four branches below are chosen by file kind.
                        String extension = FileHelper.getFileExtension(name);
                        String mediaType = FileHelper.getMediaType(extension);

                        if (null != mediaType && mediaType.equalsIgnoreCase("picture")) {
                            itemBinding.framePictureMessage.setVisibility(View.VISIBLE);
                            itemBinding.imgChatPicture.setVisibility(View.VISIBLE);
                            mImageLoader.loadImage(
                                    itemBinding.imgChatPicture,
                                    Uri.fromFile(fileSource).toString(),
                                    -1,
                                    ImageLoader.TRANSFORMATION_TYPE.NONE
                            );
                            itemBinding.imgChatPicture.setOnClickListener(v -> {
                                FullScreenImageActivity.start(App.getInstance(), Uri.fromFile(fileSource).toString());
                            });
                        } else if (null != mediaType && mediaType.equalsIgnoreCase("audio")) {
                            // Audio attached to a "call" message gets no player row.
                            if (message.getType().equals("call")) {
                                itemBinding.llAudioMessage.setVisibility(View.GONE);
                            } else {
                                itemBinding.llAudioMessage.setVisibility(View.VISIBLE);
                                // The duration is cleared first for recycled rows and set only
                                // when it is positive.
                                itemBinding.txtDuration.setText("");
                                if (message.getAudio_duration() > 0) {
                                    LogHelper.debug(TAG, "Audio_duration>>>>>>>>>" + message.getAudio_duration());
                                    itemBinding.txtDuration.setText(StringHelper.formatDuration(message.getAudio_duration()));
                                }
                                // The icon reflects the message's pause flag; a tap does not
                                // toggle it here but passes the file to UiHelper.launchAudio.
                                if (message.getIsPause()) {
                                    itemBinding.imgPlayAudio.setImageResource(R.drawable.ic_pause);
                                } else {
                                    itemBinding.imgPlayAudio.setImageResource(R.drawable.ic_play);
                                }
                                itemBinding.imgPlayAudio.setOnClickListener(v -> {
                                    UiHelper.launchAudio(mParent, fileSource);
                                });

                            }
                        } else if (null != mediaType && mediaType.equalsIgnoreCase("video")) {
                            itemBinding.imgChatPicture.setVisibility(View.VISIBLE);

                            itemBinding.frameVideoMessage.setVisibility(View.VISIBLE);
                            itemBinding.imgVideoThumbnail.setVisibility(View.VISIBLE);
                            itemBinding.imgVideoThumbnail.setOnClickListener(v -> {
                                UiHelper.launchVideo(mParent, fileSource);
                            });

                            // The thumbnail is looked up on disk separately from the video; both
                            // files go to the loader along with a placeholder icon and a blur
                            // transformation.
                            File fileThumbnail = FileHelper.getPreloadedMediaFile(thumbnailURL);
                            mImageLoader.loadVideoThumbnail(
                                    itemBinding.imgVideoThumbnail,
                                    fileSource,
                                    fileThumbnail,
                                    R.drawable.ic_play_circle_outline_black,
                                    ImageLoader.TRANSFORMATION_TYPE.BLUR
                            );
                        } else if (null != mediaType && mediaType.equalsIgnoreCase("document")) {
                            itemBinding.llDocument.setVisibility(View.VISIBLE);
                            itemBinding.tvDocumentName.setText(filename);
                            // The document opens using the extension taken from the URL name, not
                            // from the displayed filename.
                            itemBinding.llDocument.setOnClickListener(v -> {
                                UiHelper.launchDocument(mParent,
                                        FileHelper.getFileExtension(name), fileSource);
                            });
                        }
                    }
                } catch (Exception e) {
                    LogHelper.error(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Receives the position and message of each tapped row, after the highlight has already been
     * moved.
     */
    public interface onViewItemClickListener {
        void onViewItemClick(int position, Message message);
    }
}
