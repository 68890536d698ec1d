/*
 * Gives typed access to the item_clone_group layout: a LinearLayout root with one image view and
 * one title text view. inflate builds the tree and calls bind. bind checks both children by id and
 * either returns a binding holding them or throws for the first one missing.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemCloneGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ItemCloneGroupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgDisplayPicture, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.imgDisplayPicture = imgDisplayPicture;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCloneGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCloneGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this item's root, not parent; attaching, if
    // requested, happens below.
    View root = inflater.inflate(R.layout.item_clone_group, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCloneGroupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.imgDisplayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Cast happens after both lookups, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      return new ItemCloneGroupBinding((LinearLayout) rootView, imgDisplayPicture, txtTitle);
    }
    // Only reached by a break, with id naming imgDisplayPicture if it was absent, and txtTitle
    // otherwise.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
