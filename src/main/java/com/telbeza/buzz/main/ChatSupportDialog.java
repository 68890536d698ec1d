/*
 * Opens a support chat after asking for a support log. The positive button fetches the log through
 * StringHelper's callback. Success and failure both end in startSupportWithPreWrittenMessage, and
 * failure passes an empty string. A non-empty log is copied to the clipboard, then the dialog
 * closes and a chat with a fixed user id starts.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.databinding.DialogChatSupportBinding;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

public class ChatSupportDialog
extends AlertDialog
{
  private static final String TAG = "ChatSupportDialog";
  private DialogChatSupportBinding binding;

  ChatSupportDialog(Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    binding = DialogChatSupportBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    binding.txtPositive.setOnClickListener(v -> onPositiveClick());
  }

  private void onPositiveClick() {

    StringHelper.getSupportLog(new BuzzCallback<String>() {
      @Override
      public void onSuccess(String result, String extra) {

        startSupportWithPreWrittenMessage(result);
      }

      @Override
      public void onFailure(String error) {

        // An empty string makes the clipboard step skip, so the chat still opens with nothing
        // copied.
        startSupportWithPreWrittenMessage("");
      }
    });
  }

  private void startSupportWithPreWrittenMessage(String log) {

    // The log only reaches the chat if the user pastes it from the clipboard. It is never passed
    // to the chat screen.
    if (!StringHelper.isEmptyOrNull(log)) {
      UiHelper.copyToClipboard(log);
    }
    // The dialog closes before the chat starts. Its context is still used to launch the chat.
    dismiss();
    UserChatActivity.start(getContext(), "JilR5uZpE4YNqhZf20wkODCtXp22");
  }
}
