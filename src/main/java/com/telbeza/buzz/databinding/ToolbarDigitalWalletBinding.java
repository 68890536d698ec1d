/*
 * Binds the toolbar_digital_wallet layout, a Toolbar root with an end image, a header image and
 * title and subtitle text views, to final fields. Each inflate overload ends in bind, which
 * resolves the four children in a fixed order and builds the binding only when all of them exist.
 * Otherwise it reports the first ID it could not find. getRoot and the toolbar field return the
 * same view.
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

public final class ToolbarDigitalWalletBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView imgToolbarEnd;

  @NonNull
  public final AppCompatImageView imgToolbarHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView txtToolbarSubTitle;

  @NonNull
  public final AppCompatTextView txtToolbarTitle;

  private ToolbarDigitalWalletBinding(@NonNull Toolbar rootView,
      @NonNull AppCompatImageView imgToolbarEnd, @NonNull AppCompatImageView imgToolbarHeader,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView txtToolbarSubTitle,
      @NonNull AppCompatTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.imgToolbarEnd = imgToolbarEnd;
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
  public static ToolbarDigitalWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarDigitalWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToRoot false so it returns the Toolbar root itself. Any attaching is
    // then done by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_digital_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarDigitalWalletBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it identifies the view that was missing.
    int id;
    // The lookups run end image, header image, subtitle, then title. The first missing view stops
    // the rest, so only one ID is reported even when several are absent.
    missingId: {
      id = R.id.img_toolbarEnd;
      AppCompatImageView imgToolbarEnd = rootView.findViewById(id);
      if (imgToolbarEnd == null) {
        break missingId;
      }

      id = R.id.img_toolbarHeader;
      AppCompatImageView imgToolbarHeader = rootView.findViewById(id);
      if (imgToolbarHeader == null) {
        break missingId;
      }

      // The root doubles as the toolbar field with no lookup, and a non-Toolbar root throws
      // ClassCastException here.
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

      return new ToolbarDigitalWalletBinding((Toolbar) rootView, imgToolbarEnd, imgToolbarHeader,
          toolbar, txtToolbarSubTitle, txtToolbarTitle);
    }
    // For example, with img_toolbarEnd absent the very first check breaks, id is
    // R.id.img_toolbarEnd, and the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
