/*
 * Binds the dialog_chat_support layout, a LinearLayout root holding an image view and one button,
 * so callers reach both through typed fields. inflate builds the tree, and bind looks both
 * children up by ID. It either constructs the binding or throws, naming the first ID not found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogChatSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView buzzLogo;

  /**
   * The ID txt_positive is also used by DialogCallInfoBinding; findViewById searches only within
   * the given root, so each binding gets the button from its own tree.
   */
  @NonNull
  public final AppCompatButton txtPositive;

  private DialogChatSupportBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView buzzLogo, @NonNull AppCompatButton txtPositive) {
    this.rootView = rootView;
    this.buzzLogo = buzzLogo;
    this.txtPositive = txtPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChatSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView below.
    View root = inflater.inflate(R.layout.dialog_chat_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChatSupportBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // If buzz_logo is absent the second lookup never runs, so the message names buzz_logo even
      // when txt_positive is missing too.
      id = R.id.buzz_logo;
      AppCompatImageView buzzLogo = rootView.findViewById(id);
      if (buzzLogo == null) {
        break missingId;
      }

      id = R.id.txt_positive;
      AppCompatButton txtPositive = rootView.findViewById(id);
      if (txtPositive == null) {
        break missingId;
      }

      return new DialogChatSupportBinding((LinearLayout) rootView, buzzLogo, txtPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
