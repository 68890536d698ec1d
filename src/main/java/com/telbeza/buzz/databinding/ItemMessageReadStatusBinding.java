/*
 * Binds the item_message_read_status layout, a LinearLayout row, to typed fields for one image and
 * three text views. inflate creates the tree and passes the root to bind. bind looks up the four
 * children by ID, throws a NullPointerException naming the first that is absent, and otherwise
 * builds the binding through the private constructor.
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

/**
 * Only bind creates instances, and each field is final, so the references never change after
 * construction.
 */
public final class ItemMessageReadStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgMain;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtStatus;

  @NonNull
  public final AppCompatTextView txtTime;

  private ItemMessageReadStatusBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgMain, @NonNull AppCompatTextView txtName,
      @NonNull AppCompatTextView txtStatus, @NonNull AppCompatTextView txtTime) {
    this.rootView = rootView;
    this.imgMain = imgMain;
    this.txtName = txtName;
    this.txtStatus = txtStatus;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReadStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReadStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build the root's layout parameters; attachment is
    // left to the check below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_read_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReadStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run imgMain, txtName, txtStatus, txtTime, and the first null ends the block with id
    // set to that view's ID.
    missingId: {
      id = R.id.imgMain;
      AppCompatImageView imgMain = rootView.findViewById(id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.txtName;
      AppCompatTextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      AppCompatTextView txtStatus = rootView.findViewById(id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtTime;
      AppCompatTextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      // The root is not checked beyond this cast; if it is not a LinearLayout, a
      // ClassCastException is thrown even though all four children were found.
      return new ItemMessageReadStatusBinding((LinearLayout) rootView, imgMain, txtName, txtStatus,
          txtTime);
    }
    // The message names the resource in package:type/entry form, for example ending in :id/txtTime
    // when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
