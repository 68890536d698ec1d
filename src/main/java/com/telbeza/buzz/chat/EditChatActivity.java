/*
 * Lets the user edit one message's text and returns the changed Message to the calling screen as
 * an activity result. start sends the message in an extra and uses request code 1013. init reads
 * the message back and fills the field with either its raw forwarded text or its decoded text. The
 * update button then writes the edited text back into that same field of the message and finishes
 * with RESULT_OK.
 */
package com.telbeza.buzz.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ActivityEditMessageBinding;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.StringHelper;

import java.util.Objects;

public class EditChatActivity extends BaseActivity {

    private ActivityEditMessageBinding binding;
    private Message mMessage;
    /**
     * Set once in init from the message; it decides both which text is shown and which setter gets
     * the edit, so the two stay paired.
     */
    private boolean mIsForwardedMessage = false;

    public static void start(Activity activity, Message message) {
        Intent intent = new Intent(activity, EditChatActivity.class);
        intent.putExtra("EXTRA_KEY_MESSAGE", message);
        // The caller must check request code 1013 in onActivityResult and read the message back
        // under the same extra key.
        activity.startActivityForResult(intent, 1013);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);
        mMessage = (Message) getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE");
        binding.txtEditMessageBody.setText(getString(R.string.update_message_body));
        mIsForwardedMessage = mMessage.isForwarded();
        // A forwarded message shows its raw forward text; any other message shows its decoded
        // text.
        String string = (!mIsForwardedMessage) ? mMessage.getDecodedMessage() : mMessage.getRawForwardText();
        binding.edtUpdateMessageId.setText(string);
        binding.btnUpdateMessage.setOnClickListener(view -> sendEditMessage());
    }

    private void sendEditMessage() {
        // If the input is blank, no result is set and the screen stays open.
        if (isValid()) {
            Intent intent = new Intent();
            if (binding.edtUpdateMessageId.getText() != null) {
                final String text = binding.edtUpdateMessageId.getText().toString();
                if (mIsForwardedMessage) {
                    mMessage.setRawForwardText(text);
                } else {
                    mMessage.setDecodedMessage(text);
                }
            }
            // The same Message object read in init is sent back, now holding the edited text.
            intent.putExtra("EXTRA_KEY_MESSAGE", mMessage);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private boolean isValid() {
        // requireNonNull throws a NullPointerException if the field returns no text object, so the
        // emptiness check only runs on a real value.
        return !StringHelper.isEmptyOrNull(Objects.requireNonNull(binding.edtUpdateMessageId.getText()).toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }
}
