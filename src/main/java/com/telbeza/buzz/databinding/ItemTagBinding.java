/*
 * Binds the item_tag layout, a LinearLayout root holding one required text view, and exposes that
 * text view as txtMain. Both inflate methods lead to bind. If txt_main is missing, bind throws
 * with the id's resource name; otherwise it builds the holder.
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

public final class ItemTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtMain;

  private ItemTagBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView txtMain) {
    this.rootView = rootView;
    this.txtMain = txtMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind always gets the layout root; attaching here would hand back
    // parent and break the LinearLayout cast.
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The only lookup, so any failure from the block names txt_main.
      id = R.id.txt_main;
      AppCompatTextView txtMain = rootView.findViewById(id);
      if (txtMain == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though
      // txt_main was found.
      return new ItemTagBinding((LinearLayout) rootView, txtMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
