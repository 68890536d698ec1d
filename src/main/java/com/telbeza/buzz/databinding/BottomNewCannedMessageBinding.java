/*
 * Binds the views of the bottom_new_canned_message layout to typed fields: three AppCompatButtons,
 * one AppCompatEditText and one AppCompatTextView. inflate builds the view tree and passes its
 * root to bind. bind finds each child by ID, in the order the fields are declared. It either
 * returns an instance whose fields are all non-null or throws when a required view is absent.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class BottomNewCannedMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOnlyForUser;

  @NonNull
  public final AppCompatButton btnUseForEveryone;

  /**
   * Declared as AppCompatEditText, so the layout element with ID edtText must be that type or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatEditText edtText;

  @NonNull
  public final AppCompatTextView txtDescription;

  private BottomNewCannedMessageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnOnlyForUser,
      @NonNull AppCompatButton btnUseForEveryone, @NonNull AppCompatEditText edtText,
      @NonNull AppCompatTextView txtDescription) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOnlyForUser = btnOnlyForUser;
    this.btnUseForEveryone = btnUseForEveryone;
    this.edtText = edtText;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNewCannedMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent. The caller must add getRoot to a container if the view is
    // to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNewCannedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is supplied. The parent only shapes layout params, and
    // attachment happens in the addView call that follows.
    View root = inflater.inflate(R.layout.bottom_new_canned_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNewCannedMessageBinding bind(@NonNull View rootView) {
    // Updated before every findViewById, so at the throw it identifies the lookup that returned
    // null.
    int id;
    missingId: {
      // A null from any lookup skips the remaining checks and jumps to the error path.
      id = R.id.btnCancel;
      AppCompatButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOnlyForUser;
      AppCompatButton btnOnlyForUser = rootView.findViewById(id);
      if (btnOnlyForUser == null) {
        break missingId;
      }

      id = R.id.btnUseForEveryone;
      AppCompatButton btnUseForEveryone = rootView.findViewById(id);
      if (btnUseForEveryone == null) {
        break missingId;
      }

      id = R.id.edtText;
      AppCompatEditText edtText = rootView.findViewById(id);
      if (edtText == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast. Success returns here and never reaches the
      // throw below.
      return new BottomNewCannedMessageBinding((LinearLayout) rootView, btnCancel, btnOnlyForUser,
          btnUseForEveryone, edtText, txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
