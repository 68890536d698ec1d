/*
 * Binds the admin_group_item layout, a ConstraintLayout root holding an indicator image and a
 * group name text, to typed fields. The inflate methods inflate the layout and pass its root to
 * bind, which finds both views and hands them to the private constructor. If either view is
 * missing, bind throws a NullPointerException naming the first missing id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class AdminGroupItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivGroupIndicator;

  @NonNull
  public final AppCompatTextView txtGroupName;

  private AdminGroupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivGroupIndicator, @NonNull AppCompatTextView txtGroupName) {
    this.rootView = rootView;
    this.ivGroupIndicator = ivGroupIndicator;
    this.txtGroupName = txtGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdminGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdminGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false builds layout params from parent while returning
    // this layout's own root for bind. Attaching happens by hand, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.admin_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdminGroupItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.ivGroupIndicator;
      AppCompatImageView ivGroupIndicator = rootView.findViewById(id);
      if (ivGroupIndicator == null) {
        break missingId;
      }

      id = R.id.txtGroupName;
      AppCompatTextView txtGroupName = rootView.findViewById(id);
      if (txtGroupName == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; otherwise id holds the failed lookup below.
      return new AdminGroupItemBinding((ConstraintLayout) rootView, ivGroupIndicator, txtGroupName);
    }
    // If only txtGroupName is absent, id is R.id.txtGroupName here, and the ivGroupIndicator
    // already found is discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
