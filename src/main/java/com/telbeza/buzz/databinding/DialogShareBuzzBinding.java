/*
 * Binds the dialog_share_buzz layout, a CardView root with two action buttons, cancel and icon
 * images, a nested scroll view and two texts. Inflate creates the tree and hands it to bind. Bind
 * finds all seven views, and the private constructor stores them only when every one is present.
 * Callers show getRoot and wire the buttons and cancel image through the public fields.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogShareBuzzBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnContacts;

  @NonNull
  public final AppCompatButton btnUseForm;

  @NonNull
  public final AppCompatImageView imgCancel;

  @NonNull
  public final AppCompatImageView imgIcon;

  /**
   * The scroll container from the layout, exposed so callers can reach its scroll position or
   * visibility directly.
   */
  @NonNull
  public final NestedScrollView nsvInvite;

  @NonNull
  public final AppCompatTextView tvDialogTitle;

  @NonNull
  public final AppCompatTextView tvInviteText;

  private DialogShareBuzzBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnContacts,
      @NonNull AppCompatButton btnUseForm, @NonNull AppCompatImageView imgCancel,
      @NonNull AppCompatImageView imgIcon, @NonNull NestedScrollView nsvInvite,
      @NonNull AppCompatTextView tvDialogTitle, @NonNull AppCompatTextView tvInviteText) {
    this.rootView = rootView;
    this.btnContacts = btnContacts;
    this.btnUseForm = btnUseForm;
    this.imgCancel = imgCancel;
    this.imgIcon = imgIcon;
    this.nsvInvite = nsvInvite;
    this.tvDialogTitle = tvDialogTitle;
    this.tvInviteText = tvInviteText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBuzzBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves attaching to the caller, for example a dialog's
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBuzzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching happens below, when attachToParent is true,
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_buzz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBuzzBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order of checks: btn_contacts, btn_use_form, img_cancel, img_icon, nsv_invite,
    // tv_dialog_title, tv_invite_text. If one is missing, none of the later views are looked up.
    missingId: {
      id = R.id.btn_contacts;
      AppCompatButton btnContacts = rootView.findViewById(id);
      if (btnContacts == null) {
        break missingId;
      }

      id = R.id.btn_use_form;
      AppCompatButton btnUseForm = rootView.findViewById(id);
      if (btnUseForm == null) {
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

      id = R.id.nsv_invite;
      NestedScrollView nsvInvite = rootView.findViewById(id);
      if (nsvInvite == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      AppCompatTextView tvDialogTitle = rootView.findViewById(id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_invite_text;
      AppCompatTextView tvInviteText = rootView.findViewById(id);
      if (tvInviteText == null) {
        break missingId;
      }

      // Reached with all seven views found. A root that is not a CardView throws
      // ClassCastException.
      return new DialogShareBuzzBinding((CardView) rootView, btnContacts, btnUseForm, imgCancel,
          imgIcon, nsvInvite, tvDialogTitle, tvInviteText);
    }
    // Example: if img_icon and tv_invite_text are both absent, the break occurs at img_icon. Only
    // its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
