/*
 * Wraps the dialog_organization_relationship layout in typed fields. An inflate overload builds
 * the view tree, bind finds the button and the description text under its root, and the private
 * constructor stores them. Callers get an instance only through inflate or bind, then use getRoot
 * as the dialog content and the fields for text and clicks.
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

public final class DialogOrganizationRelationshipBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnPositive;

  @NonNull
  public final AppCompatTextView txtDescOrgRelationship;

  private DialogOrganizationRelationshipBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnPositive,
      @NonNull AppCompatTextView txtDescOrgRelationship) {
    this.rootView = rootView;
    this.btnPositive = btnPositive;
    this.txtDescOrgRelationship = txtDescOrgRelationship;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOrganizationRelationshipBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrganizationRelationshipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it. Because
    // attachToParent is handed on as false, the root is attached only by the addView below. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_organization_relationship, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOrganizationRelationshipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_positive;
      AppCompatButton btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.txt_desc_org_relationship;
      AppCompatTextView txtDescOrgRelationship = rootView.findViewById(id);
      if (txtDescOrgRelationship == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a CardView; any other root type throws
      // ClassCastException here.
      return new DialogOrganizationRelationshipBinding((CardView) rootView, btnPositive,
          txtDescOrgRelationship);
    }
    // Example: if btn_positive is found but txt_desc_org_relationship is not, id still holds the
    // text view's id. The message then names that entry in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
