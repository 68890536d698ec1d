package com.telbeza.buzz.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.MessageProviderFactory;
import com.telbeza.buzz.databinding.ActivityReplayChatBinding;
import com.telbeza.buzz.databinding.ItemReplyChatCollapsedMsgBinding;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.Threads;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A message's reply thread: the thread's root and its replies (those loaded in the chat), the
 * message being answered shown above the editor, and the editor. Tapping a row answers that
 * message instead. Sending returns, for request 1014, the reply's "text" and the answered message
 * ("EXTRA_KEY_MESSAGE"); the chat sends it in the thread.
 */
public class ReplyChatActivity extends BaseActivity {

    private static final int REQUEST_REPLY = 1014;

    private static final String EXTRA_KEY_MESSAGE = "EXTRA_KEY_MESSAGE";
    private static final String EXTRA_KEY_MESSAGE_ROOT = "EXTRA_KEY_MESSAGE_ROOT";
    private static final String EXTRA_KEY_OPPONENT_ID = "EXTRA_KEY_OPPONENT_ID";
    private static final String EXTRA_KEY_IS_GROUP = "EXTRA_KEY_IS_GROUP";
    private static final String EXTRA_KEY_CONVERSATION_ID = "EXTRA_KEY_CONVERSATION_ID";
    private static final String EXTRA_KEY_REPLY_IN_POPUP = "EXTRA_KEY_REPLY_IN_POPUP";

    private ActivityReplayChatBinding binding;
    private ReplyChatAdapter mAdapter;
    /**
     * The message the reply answers.
     */
    private Message mReplyTo;

    /**
     * Opens the thread of message for a result (request 1014).
     *
     * @param messageRoot    the thread's root (message itself when it starts no thread); null when
     *                       the chat hasn't loaded it
     * @param opponentId     the chat's user or group id
     * @param replyInPopUp   false opens the thread to read only (the chat passes false when the
     *                       user may not write in it)
     */
    public static void start(BaseActivity activity, Message message, Message messageRoot, String opponentId,
                             boolean isGroup, String conversationId, boolean replyInPopUp) {
        Intent intent = new Intent(activity, ReplyChatActivity.class);
        intent.putExtra(EXTRA_KEY_MESSAGE, message);
        intent.putExtra(EXTRA_KEY_MESSAGE_ROOT, messageRoot);
        intent.putExtra(EXTRA_KEY_OPPONENT_ID, opponentId);
        intent.putExtra(EXTRA_KEY_IS_GROUP, isGroup);
        intent.putExtra(EXTRA_KEY_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_KEY_REPLY_IN_POPUP, replyInPopUp);
        activity.startActivityForResult(intent, REQUEST_REPLY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityReplayChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final Message message = (Message) getIntent().getSerializableExtra(EXTRA_KEY_MESSAGE);
        final Message root = (Message) getIntent().getSerializableExtra(EXTRA_KEY_MESSAGE_ROOT);
        final boolean canReply = getIntent().getBooleanExtra(EXTRA_KEY_REPLY_IN_POPUP, true);
        initToolbar(canReply);
        if (message == null) {
            finish();
            return;
        }

        mAdapter = new ReplyChatAdapter(this, (position, item) -> setReplyTo(item));
        binding.rcvEditChatHistory.setAdapter(mAdapter);
        mAdapter.setItems(collectThread(root != null ? root : message));
        setReplyTo(message);

        binding.lytEditor.getRoot().setVisibility(canReply ? View.VISIBLE : View.GONE);
        // The chat sends a reply as text only
        binding.lytEditor.imgAttachment.setVisibility(View.GONE);
        binding.lytEditor.imgSendMessage.setOnClickListener(v -> sendReply());
        if (canReply) {
            UiHelper.openKeyboard(binding.lytEditor.edtMessageDraft);
        }
    }

    private void initToolbar(boolean canReply) {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(canReply ? "Reply" : "Thread", R.color.colorAccent);
    }

    /**
     * The root (the chat's current copy when loaded) followed by its replies in time order, from
     * the messages the chat's provider holds: those listed as the root thread's members or naming
     * the root as theirs.
     */
    private ArrayList<Message> collectThread(Message root) {
        final String opponentId = getIntent().getStringExtra(EXTRA_KEY_OPPONENT_ID);
        final boolean isGroup = getIntent().getBooleanExtra(EXTRA_KEY_IS_GROUP, false);
        List<Message> loaded = new ArrayList<>();
        if (!StringHelper.isEmptyOrNull(opponentId)) {
            loaded = new ArrayList<>(MessageProviderFactory.getMessageProvider(opponentId, isGroup).getAllMessages());
        }

        Message threadRoot = root;
        for (Message message : loaded) {
            if (StringHelper.equals(message.getKey(), root.getKey())) {
                threadRoot = message;
                break;
            }
        }
        ArrayList<String> members = null;
        if (threadRoot.getThreads() != null && !threadRoot.getThreads().isEmpty()) {
            members = threadRoot.getThreads().get(0).getMembers();
        }

        ArrayList<Message> replies = new ArrayList<>();
        for (Message message : loaded) {
            if (message.getKey() == null || StringHelper.equals(message.getKey(), threadRoot.getKey())) {
                continue;
            }
            boolean isMember = members != null && members.contains(message.getKey());
            ArrayList<Threads> threads = message.getThreads();
            boolean namesRoot = threads != null && !threads.isEmpty()
                    && StringHelper.equals(threads.get(0).getRoot(), threadRoot.getKey());
            if (isMember || namesRoot) {
                replies.add(message);
            }
        }
        replies.sort(Comparator.comparingLong(ReplyChatActivity::getTime));

        ArrayList<Message> thread = new ArrayList<>();
        thread.add(threadRoot);
        thread.addAll(replies);
        // A row names its sender and date, so only messages the chat has built can be drawn
        thread.removeIf(message -> message.getSender() == null || !(message.getDate() instanceof Long));
        return thread;
    }

    private static long getTime(Message message) {
        return message.getDate() instanceof Long ? (Long) message.getDate() : Long.MAX_VALUE;
    }

    /**
     * Makes message the one answered: marked in the thread and shown above the editor.
     */
    private void setReplyTo(Message message) {
        mReplyTo = message;
        mAdapter.setFocusMessageKey(message.getKey());

        ItemReplyChatCollapsedMsgBinding focused = binding.lytFocusedMessage;
        focused.framePictureMessage.setVisibility(View.GONE);
        focused.frameVideoMessage.setVisibility(View.GONE);
        focused.imgChatPicture.setVisibility(View.GONE);
        focused.imgVideoThumbnail.setVisibility(View.GONE);
        focused.llAudioMessage.setVisibility(View.GONE);
        focused.llDocument.setVisibility(View.GONE);
        focused.liteItemMap.setVisibility(View.GONE);
        focused.progressFrame.setVisibility(View.GONE);
        focused.lineVerticalTop.setVisibility(View.GONE);
        focused.lineVerticalBottom.setVisibility(View.GONE);
        focused.imgFocus.setVisibility(View.VISIBLE);

        User sender = message.getSender();
        String name = sender != null ? sender.getFullName() : message.getName();
        if (message.getDate() instanceof Long) {
            focused.txtMessageDateTimeHistory.setText(getString(R.string.reply_thread_text,
                    name, TimeHelper.getDate(message.getDate()), message.getFormattedTime()));
        } else {
            focused.txtMessageDateTimeHistory.setText(name);
        }
        ImageLoader.getInstance().loadImage(focused.imgDisplayPicture, sender != null ? sender.getThumbnail() : null,
                R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
        focused.txtMessageHistory.setText(getDisplayText(message));
    }

    /**
     * What the thread shows for message: an organization's rule text or the recalled notice for
     * another user's message, else its text, else its kind.
     */
    private String getDisplayText(Message message) {
        if (!message.isMessageOfUser(ProfileManager.getUserId())) {
            String orgMessage = getOrganizationalMessageDisplayText(message.getOrganizations());
            if (!StringHelper.isEmptyOrNull(orgMessage)) {
                return orgMessage;
            }
            if (message.isRecalled()) {
                return getString(R.string.message_recalled);
            }
        }
        String text = message.getDecodedMessage();
        if (StringHelper.isEmptyOrNull(text) && !StringHelper.isEmptyOrNull(message.getType())) {
            text = "Sent a " + message.getType();
        }
        return text;
    }

    /**
     * Returns the typed reply and the answered message to the chat.
     */
    private void sendReply() {
        Editable typed = binding.lytEditor.edtMessageDraft.getText();
        String reply = typed == null ? "" : typed.toString().trim();
        if (reply.isEmpty()) {
            binding.lytEditor.edtMessageDraft.setError(getString(R.string.validation_send_message));
            return;
        }
        Intent data = new Intent();
        data.putExtra("text", reply);
        data.putExtra(EXTRA_KEY_MESSAGE, mReplyTo);
        setResult(RESULT_OK, data);
        UiHelper.dismissKeyboard(binding.lytEditor.edtMessageDraft);
        finish();
    }

    /**
     * The text an organization's rule shows instead of a message from another user (null when
     * there is none).
     */
    public String getOrganizationalMessageDisplayText(HashMap<String, String> organizations) {
        if (organizations == null || organizations.isEmpty()) {
            return null;
        }
        return ChatRepository.getInstance().getOrganizationalMessageDisplayText(organizations);
    }
}
