/*
 * Binds the admin_child_item layout, a ConstraintLayout root holding a radio button and a name
 * text, to typed fields. The inflate methods inflate the layout and pass its root to bind, which
 * finds both views and passes them to the private constructor. If either view is missing, bind
 * throws instead of returning.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class AdminChildItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatRadioButton radioBtnMember;

  @NonNull
  public final AppCompatTextView txtMemberName;

  private AdminChildItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatRadioButton radioBtnMember, @NonNull AppCompatTextView txtMemberName) {
    this.rootView = rootView;
    this.radioBtnMember = radioBtnMember;
    this.txtMemberName = txtMemberName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdminChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdminChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false builds layout params from parent and returns this
    // layout's own root for bind. A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.admin_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdminChildItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.radioBtnMember;
      AppCompatRadioButton radioBtnMember = rootView.findViewById(id);
      if (radioBtnMember == null) {
        break missingId;
      }

      id = R.id.txtMemberName;
      AppCompatTextView txtMemberName = rootView.findViewById(id);
      if (txtMemberName == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. If radioBtnMember is absent, the break happens
      // before txtMemberName is looked up, and the message names radioBtnMember.
      return new AdminChildItemBinding((ConstraintLayout) rootView, radioBtnMember, txtMemberName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
