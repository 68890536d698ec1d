/*
 * Gives typed access to the activity_replay_chat layout. Three of its four looked-up views,
 * lyt_editor, lytFocusedMessage and toolbar_buzz, are wrapped in their own binding classes. Only
 * rcv_editChatHistory is kept as a plain RecyclerView. inflate builds the tree and hands its root
 * to bind, which checks each id in turn. It either returns a complete binding or throws, naming
 * the first id it could not find.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityReplayChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ReplyMessageEditorBinding lytEditor;

  @NonNull
  public final ItemReplyChatCollapsedMsgBinding lytFocusedMessage;

  @NonNull
  public final RecyclerView rcvEditChatHistory;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityReplayChatBinding(@NonNull FrameLayout rootView,
      @NonNull ReplyMessageEditorBinding lytEditor,
      @NonNull ItemReplyChatCollapsedMsgBinding lytFocusedMessage,
      @NonNull RecyclerView rcvEditChatHistory, @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.lytEditor = lytEditor;
    this.lytFocusedMessage = lytFocusedMessage;
    this.rcvEditChatHistory = rcvEditChatHistory;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplayChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplayChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params; attachment happens below and only when
    // requested.
    View root = inflater.inflate(R.layout.activity_replay_chat, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, despite the nullable
      // annotation, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplayChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.lyt_editor;
      View lytEditor = rootView.findViewById(id);
      if (lytEditor == null) {
        break missingId;
      }
      // Each nested bind runs only after its view passed the null check, so none of them receives
      // null.
      ReplyMessageEditorBinding binding_lytEditor = ReplyMessageEditorBinding.bind(lytEditor);

      id = R.id.lytFocusedMessage;
      View lytFocusedMessage = rootView.findViewById(id);
      if (lytFocusedMessage == null) {
        break missingId;
      }
      // The focused-message subtree gets its own binding, the same way the editor does above.
      ItemReplyChatCollapsedMsgBinding binding_lytFocusedMessage = ItemReplyChatCollapsedMsgBinding.bind(lytFocusedMessage);

      id = R.id.rcv_editChatHistory;
      RecyclerView rcvEditChatHistory = rootView.findViewById(id);
      if (rcvEditChatHistory == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // All four lookups succeeded; the root cast throws ClassCastException if the layout's top
      // element is not a FrameLayout.
      return new ActivityReplayChatBinding((FrameLayout) rootView, binding_lytEditor,
          binding_lytFocusedMessage, rcvEditChatHistory, binding_toolbarBuzz);
    }
    // Turns the id left by the failed lookup into its resource name, so the exception reports
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
