/*
 * Turns one chat message into a spoken sentence and reads it aloud in a dialog using US English
 * text-to-speech. The sentence says who sent the message, to whom, the date and time, and the
 * message text. Either constructor works out the sender and receiver names, for a one-to-one chat
 * or a group, and passes them to buildMyMessage, which stores the sentence in mMessage before the
 * dialog is shown. onCreate displays the sentence and creates the engine, whose onInit callback
 * sets the language, attaches a progress listener and starts speaking. The reload button replays
 * the sentence after an utterance finishes, and cancel stops the engine and shuts it down.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.databinding.DialogTextToSpeechBinding;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechDialog extends AlertDialog implements TextToSpeech.OnInitListener {

    /**
     * Kept from construction so that buildMyMessage can resolve string resources before onCreate
     * runs.
     */
    private Context mContext;
    private static final String TAG = "TextToSpeechDialog";

    /**
     * Created in onCreate and usable only after onInit reports success; cancel stops it and shuts
     * it down.
     */
    private TextToSpeech mTextToSpeech;
    /**
     * The full sentence to show and speak. A constructor sets it through buildMyMessage, so it is
     * ready when onCreate reads it.
     */
    private String mMessage;
    private DialogTextToSpeechBinding binding;

    /**
     * One-to-one chat: when the current user sent the message, the sender is "you" and the
     * receiver is the other user's short name; otherwise the two are swapped.
     */
    TextToSpeechDialog(Context context, Message currentMsg, User otherUser, String originalMessage) {
        super(context);
        mContext = context;
        boolean isMessageOfUser = currentMsg.isMessageOfUser(FirebaseAuthHelper.getUserId());
        String senderName = (isMessageOfUser) ? mContext.getString(R.string.you) : otherUser.getShortName();
        String receiverName = (isMessageOfUser) ? otherUser.getShortName() : mContext.getString(R.string.you);
        String messageDate = TimeHelper.getDate(currentMsg.timeStamp());
        String messageTime = TimeHelper.getTime(currentMsg.timeStamp());

        String readStatus = "";
        if (!isMessageOfUser) {
            readStatus += " " + mContext.getString(R.string.message_read);
        }

        String message = "";
        // A non-empty originalMessage takes priority over the message's own decoded text; for
        // example, an empty originalMessage with decoded text "hi" gives transText "hi".
        String transText = StringHelper.isEmptyOrNull(originalMessage) ? currentMsg.getDecodedMessage() : originalMessage;
        // When both texts are empty, message stays empty, so the spoken sentence carries only
        // names, date and time.
        if (StringHelper.isEmptyOrNull(transText) == false) {
            message = mContext.getString(R.string.the_message_says, transText);
        }
        buildMyMessage(
                message,
                senderName,
                receiverName,
                messageDate,
                messageTime,
                readStatus,
                isMessageOfUser
        );
    }

    /**
     * Group chat: the receiver is always the group name, and a message from someone else is
     * credited to the name stored on the message itself.
     */
    TextToSpeechDialog(Context context, Message currentMsg, Group group, String originalMessage) {
        super(context);
        mContext = context;
        boolean isMessageOfUser = currentMsg.isMessageOfUser(FirebaseAuthHelper.getUserId());
        String senderName = (isMessageOfUser) ? mContext.getString(R.string.you) : currentMsg.getName();
        String receiverName = group.getGroupName();
        String messageDate = TimeHelper.getDate(currentMsg.timeStamp());
        String messageTime = TimeHelper.getTime(currentMsg.timeStamp());

        String readStatus = "";
        if (!isMessageOfUser) {
            readStatus += " " + mContext.getString(R.string.message_read);
        }

        String message = "";
        String transText = StringHelper.isEmptyOrNull(originalMessage) ? currentMsg.getDecodedMessage() : originalMessage;
        if (StringHelper.isEmptyOrNull(transText) == false) {
            message = mContext.getString(R.string.the_message_says, transText);
        }
        buildMyMessage(
                message,
                senderName,
                receiverName,
                messageDate,
                messageTime,
                readStatus,
                isMessageOfUser
        );
    }

    /**
     * Chooses a template by direction: the user's own messages name the receiver, and other
     * people's messages name the sender; both templates also fill in the message clause, date and
     * time.
     */
    private void buildMyMessage(String message, String senderName,
                                String receiverName, String messageDate, String messageTime, String readStatus, boolean isMessageOfUser) {

        if (isMessageOfUser) {
            mMessage = mContext.getString(R.string.holder_message_speak_you, message, receiverName, messageDate, messageTime);
        } else {
            mMessage = mContext.getString(R.string.holder_message_speak_opponent, message, senderName, messageDate, messageTime);
        }
    }

    /**
     * Variant that takes names, date, time and text straight from the message and user, using only
     * the decoded text and never an original text passed in.
     */
    private void buildMyMessage(Message currentMsg, User otherUser, boolean isMessageOfUser) {
        String senderName = (isMessageOfUser) ? mContext.getString(R.string.you) : otherUser.getShortName();
        String receiverName = (isMessageOfUser) ? otherUser.getShortName() : mContext.getString(R.string.you);
        String messageDate = TimeHelper.getDate(currentMsg.timeStamp());
        String messageTime = TimeHelper.getTime(currentMsg.timeStamp());

        String message = "";
        if (StringHelper.isEmptyOrNull(currentMsg.getDecodedMessage()) == false) {
            message = mContext.getString(R.string.the_message_says, currentMsg.getDecodedMessage());
        }

        if (isMessageOfUser) {
            mMessage = mContext.getString(R.string.holder_message_speak_you, message, receiverName, messageDate, messageTime);
        } else {
            mMessage = mContext.getString(R.string.holder_message_speak_opponent, message, senderName, messageDate, messageTime);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogTextToSpeechBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Construction is asynchronous and onInit fires later, so speaking cannot start here.
        mTextToSpeech = new TextToSpeech(getContext(), this);
        binding.txtMain.setText(mMessage);
        // Reload stays disabled until an utterance finishes, so it cannot call speak before the
        // engine is initialized.
        binding.imgReload.setEnabled(false);
        binding.imgReload.setOnClickListener(view -> onPlay());
    }

    @Override
    public void onInit(int status) {
        // On failure or an unsupported language this only logs and returns, so the sentence stays
        // visible but is never spoken and reload stays disabled.
        if (status != TextToSpeech.SUCCESS) {
            LogHelper.error(TAG, "TextToSpeech.FAILURE");
            return;
        }
        int result = mTextToSpeech.setLanguage(Locale.US);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            LogHelper.error(TAG, "This Language is not supported");
            return;
        }
        initTts();
    }

    private void initTts() {
        // Progress callbacks can arrive off the main thread, so changes to the button are posted
        // to its view.
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
                binding.imgReload.post(() -> binding.imgReload.setEnabled(false));
            }

            @Override
            public void onDone(String s) {
                binding.imgReload.post(() -> binding.imgReload.setEnabled(true));
            }

            @Override
            public void onError(String s) {
                // A speech error closes the dialog, and cancel also releases the engine.
                cancel();
            }
        });
        onPlay();
    }

    @Override
    public void cancel() {
        // The check covers a cancel that happens before onCreate has created the engine.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        super.cancel();
    }

    /**
     * QUEUE_FLUSH drops anything still playing, so a replay starts from the beginning. The
     * utterance id must be set for the progress listener's onStart and onDone to fire with this
     * form of speak.
     */
    void onPlay() {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        mTextToSpeech.speak(mMessage, TextToSpeech.QUEUE_FLUSH, hash);
    }
}
