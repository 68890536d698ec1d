/*
 * Binds the popup_buzz_info layout, which has a LinearLayout root. The binding exposes a main
 * icon, a pointer image and three text views as typed final fields. The two inflate overloads
 * create the layout and delegate to bind. bind resolves each required id in order and either
 * builds the binding or throws a NullPointerException that names the first id it could not find.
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

public final class PopupBuzzInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgMainIcon;

  @NonNull
  public final AppCompatImageView ivPointer;

  @NonNull
  public final AppCompatTextView txtInfo;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so every instance comes from bind after all five child views have been located.
   */
  private PopupBuzzInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgMainIcon, @NonNull AppCompatImageView ivPointer,
      @NonNull AppCompatTextView txtInfo, @NonNull AppCompatTextView txtSubTitle,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.imgMainIcon = imgMainIcon;
    this.ivPointer = ivPointer;
    this.txtInfo = txtInfo;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBuzzInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent or attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBuzzInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root. Parent only
    // contributes layout params, and addView attaches afterwards when requested.
    View root = inflater.inflate(R.layout.popup_buzz_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBuzzInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A missing view exits the block with id set to the failed lookup. Example: if iv_pointer is
    // absent, imgMainIcon is found, id becomes R.id.iv_pointer, and the three text views are not
    // searched.
    missingId: {
      id = R.id.imgMainIcon;
      AppCompatImageView imgMainIcon = rootView.findViewById(id);
      if (imgMainIcon == null) {
        break missingId;
      }

      id = R.id.iv_pointer;
      AppCompatImageView ivPointer = rootView.findViewById(id);
      if (ivPointer == null) {
        break missingId;
      }

      id = R.id.txtInfo;
      AppCompatTextView txtInfo = rootView.findViewById(id);
      if (txtInfo == null) {
        break missingId;
      }

      id = R.id.txtSubTitle;
      AppCompatTextView txtSubTitle = rootView.findViewById(id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout requires rootView to be the layout's root; any other view type
      // raises ClassCastException here.
      return new PopupBuzzInfoBinding((LinearLayout) rootView, imgMainIcon, ivPointer, txtInfo,
          txtSubTitle, txtTitle);
    }
    // Resolves the int id to its resource name so the thrown message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
