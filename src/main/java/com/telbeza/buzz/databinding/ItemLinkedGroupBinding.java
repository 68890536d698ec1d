/*
 * Wraps the item_linked_group layout, a LinearLayout root, a LinearLayout found by the id lytRoot,
 * and two required text views. inflate creates the tree and passes it to bind. bind looks up
 * lytRoot, txt_icon and txt_title in that order and throws with the resource name of the first one
 * not found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemLinkedGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by findViewById, which also checks rootView itself, so it may be the root or a
   * descendant.
   */
  @NonNull
  public final LinearLayout lytRoot;

  @NonNull
  public final AppCompatTextView txtIcon;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ItemLinkedGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytRoot,
      @NonNull AppCompatTextView txtIcon, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.lytRoot = lytRoot;
    this.txtIcon = txtIcon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLinkedGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLinkedGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_linked_group, parent, false);
    if (attachToParent) {
      // Attaching here, after inflate has returned, keeps root as the item view handed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLinkedGroupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.lytRoot;
      LinearLayout lytRoot = rootView.findViewById(id);
      if (lytRoot == null) {
        break missingId;
      }

      id = R.id.txt_icon;
      AppCompatTextView txtIcon = rootView.findViewById(id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemLinkedGroupBinding((LinearLayout) rootView, lytRoot, txtIcon, txtTitle);
    }
    // id holds whichever lookup failed; if lytRoot exists but txt_icon does not, the message names
    // txt_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
