/*
 * Wraps an inflated place-category item whose LinearLayout root holds two AppCompatTextView
 * children, exposing them as final fields. Both inflate overloads end in bind, which finds each
 * child by id under the root. bind then either builds the binding or throws naming the first id it
 * could not find, so callers read fields instead of repeating findViewById.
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

public final class ItemPlaceCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView imgMain;

  @NonNull
  public final AppCompatTextView txtMain;

  private ItemPlaceCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView imgMain, @NonNull AppCompatTextView txtMain) {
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
  public static ItemPlaceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without any parent's layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaceCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false applies the parent's layout params but makes
    // inflate return the item root rather than the parent; when attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_place_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imgMain;
      AppCompatTextView imgMain = rootView.findViewById(id);
      if (imgMain == null) {
        break missingId;
      }

      id = R.id.txtMain;
      AppCompatTextView txtMain = rootView.findViewById(id);
      if (txtMain == null) {
        break missingId;
      }

      return new ItemPlaceCategoryBinding((LinearLayout) rootView, imgMain, txtMain);
    }
    // getResourceName turns the id left by the failed lookup into a full resource name, so a
    // missing txtMain is reported as txtMain and not as imgMain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
