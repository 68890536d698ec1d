/*
 * Binds the toolbar_buzz layout, an AppCompat Toolbar root holding a header image plus title and
 * subtitle text views, to final fields. inflate creates the root unattached, adds it to a parent
 * if asked, then calls bind. bind looks up each child by ID in a fixed order and builds the
 * binding only if all three are found. The toolbar field and getRoot refer to the same root view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ToolbarBuzzBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView imgToolbarHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView txtToolbarSubTitle;

  @NonNull
  public final AppCompatTextView txtToolbarTitle;

  private ToolbarBuzzBinding(@NonNull Toolbar rootView,
      @NonNull AppCompatImageView imgToolbarHeader, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView txtToolbarSubTitle, @NonNull AppCompatTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.imgToolbarHeader = imgToolbarHeader;
    this.toolbar = toolbar;
    this.txtToolbarSubTitle = txtToolbarSubTitle;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBuzzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBuzzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the Toolbar itself, which bind's
    // casts depend on.
    View root = inflater.inflate(R.layout.toolbar_buzz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBuzzBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the throw after the block can name whichever view
    // was missing.
    int id;
    missingId: {
      id = R.id.img_toolbarHeader;
      AppCompatImageView imgToolbarHeader = rootView.findViewById(id);
      if (imgToolbarHeader == null) {
        break missingId;
      }

      // No lookup happens here because the root itself is the toolbar, so a root that is not a
      // Toolbar fails with ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.txt_toolbarSubTitle;
      AppCompatTextView txtToolbarSubTitle = rootView.findViewById(id);
      if (txtToolbarSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_toolbarTitle;
      AppCompatTextView txtToolbarTitle = rootView.findViewById(id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      return new ToolbarBuzzBinding((Toolbar) rootView, imgToolbarHeader, toolbar, txtToolbarSubTitle,
          txtToolbarTitle);
    }
    // For example, if the header image is found but txt_toolbarSubTitle is not, id still equals
    // R.id.txt_toolbarSubTitle and the message ends with that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
