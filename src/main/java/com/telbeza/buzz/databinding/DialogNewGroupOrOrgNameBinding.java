/*
 * Binds the dialog_new_group_or_org_name card: an OK button, a close button, an icon, two texts,
 * and a name input made of a TextInputLayout and an edit text. inflate builds the tree and passes
 * its root to bind. bind looks up seven ids in a fixed order and throws on the first absent one,
 * giving its full resource name. The edit text and its TextInputLayout are bound as two separate
 * fields, so each can be reached without traversing from one to the other.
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

public final class DialogNewGroupOrOrgNameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final AppCompatEditText edtGroupName;

  @NonNull
  public final AppCompatImageButton imgClose;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final TextInputLayout tiplytGroupName;

  @NonNull
  public final AppCompatTextView tvDialogTitleText;

  @NonNull
  public final AppCompatTextView tvMessageText;

  /**
   * Private; bind calls it only after all seven views are found, in the same order as these
   * parameters.
   */
  private DialogNewGroupOrOrgNameBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatEditText edtGroupName,
      @NonNull AppCompatImageButton imgClose, @NonNull AppCompatImageView imgIcon,
      @NonNull TextInputLayout tiplytGroupName, @NonNull AppCompatTextView tvDialogTitleText,
      @NonNull AppCompatTextView tvMessageText) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.edtGroupName = edtGroupName;
    this.imgClose = imgClose;
    this.imgIcon = imgIcon;
    this.tiplytGroupName = tiplytGroupName;
    this.tvDialogTitleText = tvDialogTitleText;
    this.tvMessageText = tvMessageText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView that bind cast and stored; the same instance on every call.
    return rootView;
  }

  @NonNull
  public static DialogNewGroupOrOrgNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewGroupOrOrgNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params to the root; the false leaves attaching to the explicit
    // addView below.
    View root = inflater.inflate(R.layout.dialog_new_group_or_org_name, parent, false);
    if (attachToParent) {
      // If attachToParent is true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewGroupOrOrgNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.btn_ok;
      AppCompatButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.edt_group_name;
      AppCompatEditText edtGroupName = rootView.findViewById(id);
      if (edtGroupName == null) {
        break missingId;
      }

      // The close control is bound as an AppCompatImageButton, while img_icon below is an
      // AppCompatImageView; each id must hold a view of its matching type.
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

      // TextInputLayout comes from the Material library; a view of another type under this id
      // throws ClassCastException at this assignment rather than the missing-view error.
      id = R.id.tiplyt_group_name;
      TextInputLayout tiplytGroupName = rootView.findViewById(id);
      if (tiplytGroupName == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title_text;
      AppCompatTextView tvDialogTitleText = rootView.findViewById(id);
      if (tvDialogTitleText == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      AppCompatTextView tvMessageText = rootView.findViewById(id);
      if (tvMessageText == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed, even once every child lookup has
      // passed.
      return new DialogNewGroupOrOrgNameBinding((CardView) rootView, btnOk, edtGroupName, imgClose,
          imgIcon, tiplytGroupName, tvDialogTitleText, tvMessageText);
    }
    // Gives the first missing id in check order, e.g. "com.telbeza.buzz:id/btn_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
