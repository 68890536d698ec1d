/*
 * Binds the item_member_list layout, a RelativeLayout row, to typed fields for its two images and
 * its title. inflate builds the tree and calls bind, and bind checks each child ID in turn,
 * throwing a NullPointerException that names the first missing one; otherwise it returns a binding
 * holding the root and the views it found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemMemberListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final AppCompatImageView imgLast;

  /**
   * The root itself under another name; getRoot and itemRow return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout itemRow;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ItemMemberListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgIcon, @NonNull AppCompatImageView imgLast,
      @NonNull RelativeLayout itemRow, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.imgLast = imgLast;
    this.itemRow = itemRow;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the row rather than the parent;
    // attaching happens below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_member_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is left at the failing lookup's ID when the block is exited early, which is what the
    // error message reports.
    missingId: {
      id = R.id.img_icon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_last;
      AppCompatImageView imgLast = rootView.findViewById(id);
      if (imgLast == null) {
        break missingId;
      }

      // Cast rather than looked up, so a missing ID cannot fail here; a root that is not a
      // RelativeLayout throws ClassCastException instead.
      RelativeLayout itemRow = (RelativeLayout) rootView;

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemMemberListBinding((RelativeLayout) rootView, imgIcon, imgLast, itemRow,
          txtTitle);
    }
    // With txt_title missing, for example, the message ends in :id/txt_title; the exception
    // propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
