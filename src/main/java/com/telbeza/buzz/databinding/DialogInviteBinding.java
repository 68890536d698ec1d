/*
 * Binds the dialog_invite card layout, turning four buttons, two images and two texts into final
 * public fields of one object. inflate creates the tree and routes it through bind. bind checks
 * the eight ids one by one in a fixed order; on the first lookup that returns null it jumps out of
 * the labelled block and throws, naming that id. A binding therefore exists only when all eight
 * views were found under the same root, and getRoot returns that root card.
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

public final class DialogInviteBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnBuzzlinkEmail;

  @NonNull
  public final AppCompatButton btnBuzzlinkSms;

  @NonNull
  public final AppCompatButton btnInviteEmail;

  @NonNull
  public final AppCompatButton btnInviteSms;

  @NonNull
  public final AppCompatImageView imgCancel;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final AppCompatTextView tvInviteText;

  @NonNull
  public final AppCompatTextView tvInviteTo;

  /**
   * The constructor is private, so bind is the only way to get an instance. Its parameter order
   * matches the order in which bind looks the views up, and each argument has already been
   * null-checked there.
   */
  private DialogInviteBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnBuzzlinkEmail, @NonNull AppCompatButton btnBuzzlinkSms,
      @NonNull AppCompatButton btnInviteEmail, @NonNull AppCompatButton btnInviteSms,
      @NonNull AppCompatImageView imgCancel, @NonNull AppCompatImageView imgIcon,
      @NonNull AppCompatTextView tvInviteText, @NonNull AppCompatTextView tvInviteTo) {
    this.rootView = rootView;
    this.btnBuzzlinkEmail = btnBuzzlinkEmail;
    this.btnBuzzlinkSms = btnBuzzlinkSms;
    this.btnInviteEmail = btnInviteEmail;
    this.btnInviteSms = btnInviteSms;
    this.imgCancel = imgCancel;
    this.imgIcon = imgIcon;
    this.tvInviteText = tvInviteText;
    this.tvInviteTo = tvInviteTo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the same CardView on every call; the binding creates no views of its own after bind.
    return rootView;
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here. The false stops the inflater from
    // adding the view, which the next step does by hand when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Each found view is held only in a local until every lookup succeeds, so a failure partway
      // through leaves no half-built binding behind.
      id = R.id.btn_buzzlink_email;
      AppCompatButton btnBuzzlinkEmail = rootView.findViewById(id);
      if (btnBuzzlinkEmail == null) {
        break missingId;
      }

      id = R.id.btn_buzzlink_sms;
      AppCompatButton btnBuzzlinkSms = rootView.findViewById(id);
      if (btnBuzzlinkSms == null) {
        break missingId;
      }

      id = R.id.btn_invite_email;
      AppCompatButton btnInviteEmail = rootView.findViewById(id);
      if (btnInviteEmail == null) {
        break missingId;
      }

      id = R.id.btn_invite_sms;
      AppCompatButton btnInviteSms = rootView.findViewById(id);
      if (btnInviteSms == null) {
        break missingId;
      }

      id = R.id.img_cancel;
      AppCompatImageView imgCancel = rootView.findViewById(id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tv_invite_text;
      AppCompatTextView tvInviteText = rootView.findViewById(id);
      if (tvInviteText == null) {
        break missingId;
      }

      id = R.id.tv_invite_to;
      AppCompatTextView tvInviteTo = rootView.findViewById(id);
      if (tvInviteTo == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CardView; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogInviteBinding((CardView) rootView, btnBuzzlinkEmail, btnBuzzlinkSms,
          btnInviteEmail, btnInviteSms, imgCancel, imgIcon, tvInviteText, tvInviteTo);
    }
    // The message names the first missing id in check order, for example
    // "com.telbeza.buzz:id/btn_buzzlink_email".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
