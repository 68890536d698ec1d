/*
 * Wraps the message_quick_actions layout: a RelativeLayout root holding three plain divider views,
 * an image view, a LinearLayout container and four text views. bind looks up all nine children by
 * id in a fixed order and builds the binding only when every one is present. Otherwise it throws
 * with the resource name of the first missing id. Both inflate overloads inflate the layout and
 * route through bind, so every entry point applies the same checks.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class MessageQuickActionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The dividers are typed as plain View, so bind accepts any view class under these ids without a
   * cast failing.
   */
  @NonNull
  public final View dividerDelete;

  @NonNull
  public final View dividerReadToMe;

  @NonNull
  public final View dividerReply;

  @NonNull
  public final AppCompatImageView ivPointer;

  @NonNull
  public final LinearLayout lytMessageActions;

  @NonNull
  public final AppCompatTextView txtActionCopy;

  @NonNull
  public final AppCompatTextView txtActionDelete;

  @NonNull
  public final AppCompatTextView txtActionReadToMe;

  @NonNull
  public final AppCompatTextView txtActionReply;

  private MessageQuickActionsBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerDelete, @NonNull View dividerReadToMe, @NonNull View dividerReply,
      @NonNull AppCompatImageView ivPointer, @NonNull LinearLayout lytMessageActions,
      @NonNull AppCompatTextView txtActionCopy, @NonNull AppCompatTextView txtActionDelete,
      @NonNull AppCompatTextView txtActionReadToMe, @NonNull AppCompatTextView txtActionReply) {
    this.rootView = rootView;
    this.dividerDelete = dividerDelete;
    this.dividerReadToMe = dividerReadToMe;
    this.dividerReply = dividerReply;
    this.ivPointer = ivPointer;
    this.lytMessageActions = lytMessageActions;
    this.txtActionCopy = txtActionCopy;
    this.txtActionDelete = txtActionDelete;
    this.txtActionReadToMe = txtActionReadToMe;
    this.txtActionReply = txtActionReply;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageQuickActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageQuickActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching applies the parent's layout params while
    // returning the layout's own root. A true attachToParent requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.message_quick_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageQuickActionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so a break leaves it holding the id of the first view
    // that was not found. For example, a missing txt_action_delete stops the search there, and
    // txt_action_read_to_me and txt_action_reply are never looked up.
    missingId: {
      id = R.id.divider_delete;
      View dividerDelete = rootView.findViewById(id);
      if (dividerDelete == null) {
        break missingId;
      }

      id = R.id.divider_read_to_me;
      View dividerReadToMe = rootView.findViewById(id);
      if (dividerReadToMe == null) {
        break missingId;
      }

      id = R.id.divider_reply;
      View dividerReply = rootView.findViewById(id);
      if (dividerReply == null) {
        break missingId;
      }

      id = R.id.iv_pointer;
      AppCompatImageView ivPointer = rootView.findViewById(id);
      if (ivPointer == null) {
        break missingId;
      }

      id = R.id.lyt_message_actions;
      LinearLayout lytMessageActions = rootView.findViewById(id);
      if (lytMessageActions == null) {
        break missingId;
      }

      id = R.id.txt_action_copy;
      AppCompatTextView txtActionCopy = rootView.findViewById(id);
      if (txtActionCopy == null) {
        break missingId;
      }

      id = R.id.txt_action_delete;
      AppCompatTextView txtActionDelete = rootView.findViewById(id);
      if (txtActionDelete == null) {
        break missingId;
      }

      id = R.id.txt_action_read_to_me;
      AppCompatTextView txtActionReadToMe = rootView.findViewById(id);
      if (txtActionReadToMe == null) {
        break missingId;
      }

      id = R.id.txt_action_reply;
      AppCompatTextView txtActionReply = rootView.findViewById(id);
      if (txtActionReply == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null. The cast requires the layout's
      // top-level view to be a RelativeLayout, and any other root type throws ClassCastException
      // here.
      return new MessageQuickActionsBinding((RelativeLayout) rootView, dividerDelete,
          dividerReadToMe, dividerReply, ivPointer, lytMessageActions, txtActionCopy,
          txtActionDelete, txtActionReadToMe, txtActionReply);
    }
    // Maps the numeric id to its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
