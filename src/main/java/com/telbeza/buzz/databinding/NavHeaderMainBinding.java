/*
 * Builds a typed holder for the views of the nav_header_main layout, whose root is a
 * RelativeLayout. Callers get the header image, the close icon and the name text without repeating
 * lookups. Both inflate overloads end in bind, which searches the root for each required id in
 * turn. bind returns a binding only when every view is found, and otherwise throws naming the
 * first missing id. The fields are final, so a binding always refers to the one inflated tree it
 * was built from.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageDrawerHeader;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final TextView textHeaderName;

  private NavHeaderMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageDrawerHeader, @NonNull AppCompatImageView imgClose,
      @NonNull TextView textHeaderName) {
    this.rootView = rootView;
    this.imageDrawerHeader = imageDrawerHeader;
    this.imgClose = imgClose;
    this.textHeaderName = textHeaderName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is returned
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent, if given, still supplies layout params, and the addView below does the
    // attaching. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each break skips the return and reaches the error path with id still holding the lookup that
    // failed.
    missingId: {
      id = R.id.image_drawer_header;
      ImageView imageDrawerHeader = rootView.findViewById(id);
      if (imageDrawerHeader == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.text_header_name;
      TextView textHeaderName = rootView.findViewById(id);
      if (textHeaderName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a view that is not a RelativeLayout,
      // such as a child instead of the layout root.
      return new NavHeaderMainBinding((RelativeLayout) rootView, imageDrawerHeader, imgClose,
          textHeaderName);
    }
    // Converts the numeric id into its full resource name, so a layout that lost a view fails with
    // a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
