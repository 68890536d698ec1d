/*
 * Lets the user edit a caption, comma-separated tags and notes for either a chat Message or a
 * DictateItem. Each start method puts one kind of item into the intent; init reads it back, sets
 * mType to "Message" or "Dictate" and fills the fields through load. After isValid passes, the
 * Done button either sends the fields through MessageProvider.addTag and finishes when the
 * callback succeeds, or writes them into the DictateItem, saves it with
 * ProfileManager.updateDictate and returns it as the activity result.
 */
package com.telbeza.buzz.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.databinding.ActivityEditTagBinding;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.Objects;

public class EditTagActivity extends BaseActivity {

    private ActivityEditTagBinding binding;
    private DictateItem mDictate;
    private String mType;
    private Message mMessage;
    private String mConversationId;


    /**
     * Opens the editor for a chat message with request code 1013. This path never calls setResult,
     * so the caller gets RESULT_CANCELED with no data when the screen closes.
     */
    public static void start(Activity context, Message message, String mConversationId) {
        Intent intent = new Intent(context, EditTagActivity.class);
        intent.putExtra("EXTRA_KEY_CONVERSATION_ID", mConversationId);
        intent.putExtra("EXTRA_KEY_MESSAGE", message);
        context.startActivityForResult(intent, 1013);
    }

    /**
     * Opens the editor for a dictation with request code 18. On Done, the edited DictateItem comes
     * back with RESULT_OK under the EXTRA_KEY_MESSAGE key.
     */
    public static void start(Activity context, DictateItem dictateItem) {
        Intent intent = new Intent(context, EditTagActivity.class);
        intent.putExtra("EXTRA_KEY_DICTATE", dictateItem);
        context.startActivityForResult(intent, 18);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();

    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);
        setToolbarTitle(getString(R.string.caption_n_tags),
                R.color.colorAccent);
        // If both extras are present, the message extra wins. With neither, mType stays null and
        // the Done button does nothing.
        if (Objects.nonNull(getIntent()
                .getSerializableExtra("EXTRA_KEY_MESSAGE"))) {
            mType = "Message";
            mMessage = (Message) getIntent()
                    .getSerializableExtra("EXTRA_KEY_MESSAGE");
            mConversationId = getIntent()
                    .getStringExtra("EXTRA_KEY_CONVERSATION_ID");
            load(mMessage);
        } else if (Objects.nonNull(getIntent()
                .getSerializableExtra("EXTRA_KEY_DICTATE"))) {
            mType = "Dictate";
            mDictate = (DictateItem) getIntent()
                    .getSerializableExtra("EXTRA_KEY_DICTATE");
            load(mDictate);
        }

        binding.btnDone.setOnClickListener(v -> {
            // The type test comes first, so isValid and its error toast run only in the branch
            // that matches mType.
            if ("Message".equalsIgnoreCase(mType) && isValid()) {
                BuzzCallback<Message> callback = new BuzzCallback<Message>() {
                    @Override
                    public void onSuccess(Message result, String message) {
                        hideProgress();
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideProgress();
                        toast(message);
                    }
                };
                // The progress indicator stays up until the callback hides it. On failure the
                // screen stays open and shows the error in a toast.
                showProgress(false);

                MessageProvider.addTag(mConversationId, mMessage,
                        binding.edtCaption.getText().toString().trim(),
                        binding.edtTags.getText().toString().trim(),
                        binding.edtNotes.getText().toString().trim(),
                        callback);
            }
            if ("Dictate".equalsIgnoreCase(mType) && isValid()) {
                // Notes map to the caption note, tags to the caption tag and the caption field to
                // the audio name, mirroring how load filled them.
                mDictate.setAudioCaptionNote(binding.edtNotes.getText().toString().trim());
                mDictate.setAudioCaptionTag(binding.edtTags.getText().toString().trim());
                mDictate.setAudioName(binding.edtCaption.getText().toString().trim());
                ProfileManager.updateDictate(mDictate);
                Intent data = new Intent();
                data.putExtra("EXTRA_KEY_MESSAGE", mDictate);
                setResult(Activity.RESULT_OK, data);
                finish();

            }
        });
    }

    private void load(Object type) {
        if (type instanceof Message) {
            // Reads mMessage, the same object init passed in. If there is no applicable caption
            // tag, the fields stay empty.
            var caption = mMessage.getApplicableCaptionTag();
            if (Objects.nonNull(caption)) {
                binding.edtCaption.setText(caption.getCaption());
                binding.edtNotes.setText(caption.getNotes());
                // Shows the tags joined with commas, e.g. tags a and b become "a,b". On Done the
                // trimmed text is passed to addTag as one string.
                var tags = TextUtils.join(",", caption.getTags());
                binding.edtTags.setText(tags);
            }
        } else if (type instanceof DictateItem) {
            binding.edtCaption.setText(((DictateItem) type).getAudioName());
            binding.edtTags.setText(((DictateItem) type).getAudioCaptionTag());
            binding.edtNotes.setText(((DictateItem) type).getAudioCaptionNote());
        }
    }

    private boolean isValid() {
        String errorMessage = ValidationHelper.checkTagValidation(
                binding.edtCaption.getText().toString().trim(),
                binding.edtTags.getText().toString().trim(),
                binding.edtNotes.getText().toString().trim());
        // A null or empty result from ValidationHelper means the input passed. Otherwise the
        // message is shown and the save is skipped.
        boolean ok = StringHelper.isEmptyOrNull(errorMessage);
        if (!ok) {
            toast(errorMessage);
        }
        return ok;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }
}
