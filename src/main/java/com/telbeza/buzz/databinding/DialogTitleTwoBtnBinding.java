/*
 * Gives typed access to the dialog_title_two_btn layout: two buttons, a close button, an icon and
 * a title text, all under a CardView root. Callers inflate through either overload or call bind on
 * a view they already have; both paths end in bind, which finds each child by ID in a fixed order.
 * The first lookup that returns null stops the search and turns into a NullPointerException naming
 * that ID, so a built instance never holds a null view. getRoot returns the CardView for use as
 * the dialog content.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogTitleTwoBtnBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * An image button, kept apart from btnCancel so the close action can differ from the cancel
   * action.
   */
  @NonNull
  public final AppCompatImageButton imgClose;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final AppCompatTextView tvDialogTitleText;

  private DialogTitleTwoBtnBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatImageButton imgClose,
      @NonNull AppCompatImageView imgIcon, @NonNull AppCompatTextView tvDialogTitleText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.imgClose = imgClose;
    this.imgIcon = imgIcon;
    this.tvDialogTitleText = tvDialogTitleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTitleTwoBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTitleTwoBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the returned view equal to the layout
    // root; with true the inflater would return the parent and the CardView cast in bind would
    // fail.
    View root = inflater.inflate(R.layout.dialog_title_two_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTitleTwoBtnBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run btn_cancel, btn_ok, img_close, img_icon, tv_dialog_title_text; if img_icon and
    // the title are both absent, only img_icon is reported because the block exits at its check.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      AppCompatButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageButton imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title_text;
      AppCompatTextView tvDialogTitleText = rootView.findViewById(id);
      if (tvDialogTitleText == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a CardView; any other root type fails
      // here with ClassCastException.
      return new DialogTitleTwoBtnBinding((CardView) rootView, btnCancel, btnOk, imgClose, imgIcon,
          tvDialogTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
