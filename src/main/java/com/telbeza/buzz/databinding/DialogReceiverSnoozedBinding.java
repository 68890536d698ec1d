/*
 * Binds the dialog_receiver_snoozed layout to a positive button and a description text under a
 * CardView root. Inflate creates the tree and delegates to bind, which checks that both views
 * exist before building the instance through the private constructor.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogReceiverSnoozedBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnPositive;

  @NonNull
  public final AppCompatTextView txtDescSnoozed;

  private DialogReceiverSnoozedBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnPositive, @NonNull AppCompatTextView txtDescSnoozed) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.txtDescSnoozed = txtDescSnoozed;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReceiverSnoozedBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the root carries no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReceiverSnoozedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only through the explicit addView. That step requires parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_receiver_snoozed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReceiverSnoozedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // btn_positive is checked before txt_desc_snoozed, so if both are missing, the error names
    // btn_positive.
    missingId: {
      id = R.id.btn_positive;
      AppCompatButton btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.txt_desc_snoozed;
      AppCompatTextView txtDescSnoozed = rootView.findViewById(id);
      if (txtDescSnoozed == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CardView.
      return new DialogReceiverSnoozedBinding((CardView) rootView, btnPositive, txtDescSnoozed);
    }
    // The resource name, such as package:id/txt_desc_snoozed, makes the failure readable. A raw
    // integer id would not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
