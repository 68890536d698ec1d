/*
 * Binds the item_image_text layout, a LinearLayout root with one required image and one required
 * text view. Both inflate overloads build the tree, the longer one optionally adding it to a
 * parent, and then call bind. bind resolves imgMain before txtMain and fails on the first one that
 * is absent.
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

public final class ItemImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgMain;

  @NonNull
  public final AppCompatTextView txtMain;

  private ItemImageTextBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView imgMain,
      @NonNull AppCompatTextView txtMain) {
    this.rootView = rootView;
    this.imgMain = imgMain;
    this.txtMain = txtMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params while the call returns the
    // item root, not the parent.
    View root = inflater.inflate(R.layout.item_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.imgMain;
      AppCompatImageView imgMain = rootView.findViewById(id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.txtMain;
      // Reached only after imgMain was found, so a failure from here on always names txtMain.
      AppCompatTextView txtMain = rootView.findViewById(id);
      if (txtMain == null) {
        break missingId;
      }

      // A root of another view type throws ClassCastException here, after both lookups succeed.
      return new ItemImageTextBinding((LinearLayout) rootView, imgMain, txtMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
