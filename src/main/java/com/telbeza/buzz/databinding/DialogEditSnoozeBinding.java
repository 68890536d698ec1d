/*
 * Binds the dialog_edit_snooze layout: a CardView with negative and positive buttons, an icon, and
 * title and message text views. The layout's ids are snake_case, such as btn_negative, and bind
 * maps each one to a camelCase final field after finding it under the root. Both inflate overloads
 * end in bind, so every way of getting a binding applies the same missing-view check.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogEditSnoozeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Comes from R.id.btn_negative, not from an id spelled like the field; the same split holds for
   * each field here.
   */
  @NonNull
  public final AppCompatButton btnNegative;

  @NonNull
  public final AppCompatButton btnPositive;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final AppCompatTextView tvMessageText;

  @NonNull
  public final AppCompatTextView tvTitleText;

  /**
   * Parameter and field order match the lookup order in bind.
   */
  private DialogEditSnoozeBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnNegative,
      @NonNull AppCompatButton btnPositive, @NonNull AppCompatImageView imgIcon,
      @NonNull AppCompatTextView tvMessageText, @NonNull AppCompatTextView tvTitleText) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.imgIcon = imgIcon;
    this.tvMessageText = tvMessageText;
    this.tvTitleText = tvTitleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached inflation with no parent.
   */
  @NonNull
  public static DialogEditSnoozeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater call always passes false so that it returns the layout root, which bind needs,
   * rather than parent; attaching is done afterwards by addView.
   */
  @NonNull
  public static DialogEditSnoozeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_edit_snooze, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException on the first id, going from btn_negative to tv_title_text, that
   * cannot be found.
   */
  @NonNull
  public static DialogEditSnoozeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_negative;
      AppCompatButton btnNegative = (AppCompatButton) rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      AppCompatButton btnPositive = (AppCompatButton) rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = (AppCompatImageView) rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      AppCompatTextView tvMessageText = (AppCompatTextView) rootView.findViewById(id);
      if (tvMessageText == null) {
        break missingId;
      }

      id = R.id.tv_title_text;
      AppCompatTextView tvTitleText = (AppCompatTextView) rootView.findViewById(id);
      if (tvTitleText == null) {
        break missingId;
      }

      return new DialogEditSnoozeBinding((CardView) rootView, btnNegative, btnPositive, imgIcon,
          tvMessageText, tvTitleText);
    }
    // Example: without img_icon the message ends in id/img_icon, and the lookups for the message
    // and title text never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
