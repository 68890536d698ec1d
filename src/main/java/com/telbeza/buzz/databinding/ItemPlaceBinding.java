/*
 * Binds the item_place layout, a LinearLayout row, to typed fields for three text views. inflate
 * creates the tree and passes its root to bind, and bind checks the three child IDs in order,
 * throwing a NullPointerException that names the first absent one; otherwise it returns a binding
 * built from the root and those views.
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

public final class ItemPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as AppCompatTextView, so the layout element with ID img_placeIcon must be one; any other
   * view type makes bind throw ClassCastException at its lookup.
   */
  @NonNull
  public final AppCompatTextView imgPlaceIcon;

  @NonNull
  public final AppCompatTextView txtPlaceAddress;

  @NonNull
  public final AppCompatTextView txtPlaceName;

  private ItemPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView imgPlaceIcon, @NonNull AppCompatTextView txtPlaceAddress,
      @NonNull AppCompatTextView txtPlaceName) {
    this.rootView = rootView;
    this.imgPlaceIcon = imgPlaceIcon;
    this.txtPlaceAddress = txtPlaceAddress;
    this.txtPlaceName = txtPlaceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout parameters, but attaching is left to the check below,
    // which calls addView on parent and therefore needs it non-null.
    View root = inflater.inflate(R.layout.item_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On the first null lookup the block exits with id set to that view's ID, which the code after
    // the block reports.
    missingId: {
      id = R.id.img_placeIcon;
      AppCompatTextView imgPlaceIcon = rootView.findViewById(id);
      if (imgPlaceIcon == null) {
        break missingId;
      }

      id = R.id.txt_placeAddress;
      AppCompatTextView txtPlaceAddress = rootView.findViewById(id);
      if (txtPlaceAddress == null) {
        break missingId;
      }

      id = R.id.txt_placeName;
      AppCompatTextView txtPlaceName = rootView.findViewById(id);
      if (txtPlaceName == null) {
        break missingId;
      }

      // Reached only when all three views exist; a root that is not a LinearLayout fails this cast
      // with ClassCastException.
      return new ItemPlaceBinding((LinearLayout) rootView, imgPlaceIcon, txtPlaceAddress,
          txtPlaceName);
    }
    // A missing txt_placeName, for example, gives a message ending in :id/txt_placeName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
