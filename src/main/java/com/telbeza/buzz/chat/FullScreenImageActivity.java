/*
 * Shows one image full screen and, for editable BuzzFlow files, offers an edit action. The start
 * methods pack the image URI, an optional message, the conversation and opponent ids and two flags
 * into the intent. init reads them back, looks up the Conversation when an id is present and loads
 * the picture. The menu keeps the edit item only when both flags are true, and choosing it passes
 * the message key and the conversation to UiHelper.openDocForEdit.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.databinding.ActivityFullscreenImageBinding;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.io.Serializable;
import java.util.Objects;

public class FullScreenImageActivity extends BaseActivity {

    private ActivityFullscreenImageBinding binding;
    private User mSelf;
    private String pictureUri;
    private Message message;
    private String conversationId;
    private boolean isBuzzFlowEditAllowed;
    private boolean isBuzzFlowFileType;
    private String opponentId;
    private Conversation conversation;

    /**
     * Plain viewer: no message or conversation, and both flags are false, so the edit item is
     * removed from the menu.
     */
    public static void start(Context context, String url) {
        start(context, url, null, null, false,
                false, null);
    }

    public static void start(Context context, String pictureUri, Message message,
                             String conversationId, boolean isBuzzFlowEditAllowed,
                             boolean isBuzzFlowFileType, String opponentId) {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        // NEW_TASK allows starting from a Context that is not an Activity, which these methods
        // accept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_URI_MEDIA", pictureUri);
        intent.putExtra("EXTRA_KEY_MESSAGE", message);
        intent.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId);
        intent.putExtra("EXTRA_KEY_USER_ID", opponentId);
        intent.putExtra("isBuzzFlowEditAllowed", isBuzzFlowEditAllowed);
        intent.putExtra("isBuzzFlowFileType", isBuzzFlowFileType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFullscreenImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();

    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the screen closes at once.
        if (Objects.isNull(intent)) {
            finish();
            return;
        }
        mSelf = ProfileManager.getUser(); //get logged in user
        pictureUri = intent.getStringExtra("EXTRA_URI_MEDIA");
        Serializable messageKey = intent.getSerializableExtra("EXTRA_KEY_MESSAGE");
        // The message extra is optional; it stays null when absent, as with the one-argument
        // start.
        if (messageKey != null) {
            message = (Message) messageKey;
        }
        conversationId = intent.getStringExtra("EXTRA_KEY_CONVERSATION_ID");
        isBuzzFlowEditAllowed = intent.getBooleanExtra("isBuzzFlowEditAllowed", false);
        isBuzzFlowFileType = intent.getBooleanExtra("isBuzzFlowFileType", false);
        opponentId = intent.getStringExtra("EXTRA_KEY_USER_ID");

        // The Conversation is fetched only for a non-empty id and otherwise stays null; either way
        // it is passed to openDocForEdit as it is.
        if (!StringHelper.isEmptyOrNull(conversationId)) {
            conversation = ChatRepository.getInstance().getConversation(conversationId);
        }
        ImageLoader.getInstance().loadImage(binding.imgFullScreen, pictureUri, -1, ImageLoader.TRANSFORMATION_TYPE.NONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.buzzflow_image_edit, menu);
        // The edit item stays only when the image is a BuzzFlow file and editing is allowed; if
        // either flag is false, it is removed.
        if (!isBuzzFlowFileType || !isBuzzFlowEditAllowed) {
            menu.removeItem(R.id.action_edit);
        }
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (itemId == R.id.action_close) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.action_edit) {
            // Repeats the menu condition, so a tap acts only when both flags hold. It relies on a
            // message having been passed, since its key is read here.
            if (isBuzzFlowFileType && isBuzzFlowEditAllowed) {
                UiHelper.openDocForEdit(getBaseActivity(), mSelf, message.getKey(),
                        opponentId, conversationId, conversation);
            }
            // The edit item counts as handled even when nothing was opened.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
