/*
 * Shows the stored text versions of one message as a list. start passes the message in a bundle.
 * init sets up the adapter, then picks one of two paths. A message from another user that has
 * organization data with non-empty display text shows only that text. Any other message shows its
 * earlier versions with its current text added first. For a picture message, a preloaded local
 * file URI is also handed to the adapter.
 */
package com.telbeza.buzz.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.databinding.ActivityEditChatHistoryBinding;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.Stack;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EditChatHistoryActivity extends BaseActivity {

    private ActivityEditChatHistoryBinding binding;

    public static void start(Activity activity, Message msg) {
        Intent intent = new Intent(activity, EditChatHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_KEY_MESSAGE", msg);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditChatHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        initToolbar();
        EditChatHistoryAdapter adapter = new EditChatHistoryAdapter(this);
        binding.rcvEditChatHistory.setAdapter(adapter);
        // Without the extra the list stays empty.
        if (getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE") != null) {
            Message msg = (Message) getIntent().getSerializableExtra("EXTRA_KEY_MESSAGE");
            // The organizational text replaces the history only for messages sent by someone other
            // than the current user.
            if (!msg.isMessageOfUser(ProfileManager.getUserId())) {
                HashMap<String, String> organizations = msg.getOrganizations();
                if (organizations != null && !organizations.isEmpty()) {
                    String ruleText = ChatRepository.getInstance()
                            .getOrganizationalMessageDisplayText(organizations);
                    if (!StringHelper.isEmptyOrNull(ruleText)) {
                        adapter.addFirst(new Stack(ruleText, msg.getDate()));
                        // Returning here skips the stored history and any picture preview.
                        return;
                    }
                }
            }
            ArrayList<Stack> stacks = msg.getStack();
            // Uses the same forwarded-or-decoded choice as the edit screen, so the current text is
            // the one that was editable.
            String editedText =
                    msg.isForwarded() ? msg.getRawForwardText() : msg.getDecodedMessage();
            Stack stack = new Stack(editedText, msg.getDate());
            // Reverses the message's own list in place before the adapter gets it, and the current
            // text is then added ahead of every stored entry.
            Collections.reverse(stacks);
            adapter.setItems(stacks);
            adapter.addFirst(stack);
            // The preview is attached only when the type is exactly "picture" and a usable local
            // file exists.
            if (msg.getType() != null && msg.getType().equals("picture")) {
                String uriStr = getMediaUri(msg);
                if (uriStr != null) {
                    adapter.setMediaType("picture");
                    adapter.setMediaUri(uriStr);
                }
            }
        }
    }

    /**
     * Looks up the preloaded file for the message's source URL. A file URI string is returned only
     * when that file exists and has non-zero length. A missing or empty file, or any exception,
     * gives null, so no preview is set.
     */
    private String getMediaUri(Message msg) {
        try {
            File file = FileHelper.getPreloadedMediaFile(FileHelper.getSourceURL(msg));
            if (file != null && file.length() > 0) {
                Uri fileUri = Uri.fromFile(file);
                return fileUri.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(
                ContextCompat.getColor(this, R.color.white));
        // This setup is followed by a title in the same accent color on the white toolbar
        // background.
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(getString(R.string.message_history), R.color.colorAccent);
    }

}
