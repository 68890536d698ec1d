/*
 * Binds the dialog_add_guest_to_video_invite layout: a CardView root with add and cancel buttons,
 * two AppCompatEditText inputs, a close image button, an icon, a TextInputLayout and two text
 * views. inflate creates the tree, and bind resolves all nine children by ID before the private
 * constructor stores them, so every field is non-null once an instance exists. Resource IDs mix
 * naming styles, with edtGuestEmailPhone and edtGuestName alongside snake_case ones. Each lookup
 * must match the layout's ID spelling exactly, or bind throws.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

public final class DialogAddGuestToVideoInviteBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnAdd;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatEditText edtGuestEmailPhone;

  @NonNull
  public final AppCompatEditText edtGuestName;

  @NonNull
  public final AppCompatImageButton imgClose;

  @NonNull
  public final AppCompatImageView imgIcon;

  /**
   * The only TextInputLayout bound here; it is looked up by tiplyt_guest_name independently of
   * edtGuestName, so either can be missing on its own.
   */
  @NonNull
  public final TextInputLayout tiplytGuestName;

  @NonNull
  public final AppCompatTextView tvDialogTitleText;

  @NonNull
  public final AppCompatTextView tvMessageText;

  private DialogAddGuestToVideoInviteBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnAdd, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatEditText edtGuestEmailPhone, @NonNull AppCompatEditText edtGuestName,
      @NonNull AppCompatImageButton imgClose, @NonNull AppCompatImageView imgIcon,
      @NonNull TextInputLayout tiplytGuestName, @NonNull AppCompatTextView tvDialogTitleText,
      @NonNull AppCompatTextView tvMessageText) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.edtGuestEmailPhone = edtGuestEmailPhone;
    this.edtGuestName = edtGuestName;
    this.imgClose = imgClose;
    this.imgIcon = imgIcon;
    this.tiplytGuestName = tiplytGuestName;
    this.tvDialogTitleText = tvDialogTitleText;
    this.tvMessageText = tvMessageText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddGuestToVideoInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the root's layout_ attributes are then not
    // converted into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddGuestToVideoInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is always the card, since attaching is left to the explicit addView below;
    // passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_add_guest_to_video_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddGuestToVideoInviteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.btn_add;
      AppCompatButton btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      AppCompatButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      // Lookups continue in field order; with both edtGuestName and img_close absent, the thrown
      // message names edtGuestName.
      id = R.id.edtGuestEmailPhone;
      AppCompatEditText edtGuestEmailPhone = rootView.findViewById(id);
      if (edtGuestEmailPhone == null) {
        break missingId;
      }

      id = R.id.edtGuestName;
      AppCompatEditText edtGuestName = rootView.findViewById(id);
      if (edtGuestName == null) {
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

      id = R.id.tiplyt_guest_name;
      TextInputLayout tiplytGuestName = rootView.findViewById(id);
      if (tiplytGuestName == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title_text;
      AppCompatTextView tvDialogTitleText = rootView.findViewById(id);
      if (tvDialogTitleText == null) {
        break missingId;
      }

      // tv_message_text is searched for last; a view with that ID but the wrong class throws
      // ClassCastException here instead of the missing-view message.
      id = R.id.tv_message_text;
      AppCompatTextView tvMessageText = rootView.findViewById(id);
      if (tvMessageText == null) {
        break missingId;
      }

      return new DialogAddGuestToVideoInviteBinding((CardView) rootView, btnAdd, btnCancel,
          edtGuestEmailPhone, edtGuestName, imgClose, imgIcon, tiplytGuestName, tvDialogTitleText,
          tvMessageText);
    }
    // id holds whichever ID failed, so the message reports exactly one missing view even when
    // several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
