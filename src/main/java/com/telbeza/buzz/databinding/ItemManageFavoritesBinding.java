/*
 * Gives typed access to the item_manage_favorites layout, a LinearLayout root with two required
 * image views and title and subtitle text views. inflate builds the tree, optionally attaches it
 * to the parent itself, and calls bind. bind resolves img_displayPicture, img_is_favorite,
 * txt_subTitle and txt_title in that order. The first null lookup ends the search, and the method
 * throws naming that id.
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

public final class ItemManageFavoritesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  /**
   * Bound from the img_is_favorite id; its Java name drops the underscores.
   */
  @NonNull
  public final AppCompatImageView imgIsFavorite;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ItemManageFavoritesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgDisplayPicture, @NonNull AppCompatImageView imgIsFavorite,
      @NonNull AppCompatTextView txtSubTitle, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.imgDisplayPicture = imgDisplayPicture;
    this.imgIsFavorite = imgIsFavorite;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemManageFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManageFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that it returns the item root; with attach set, the
    // inflater would return the parent.
    View root = inflater.inflate(R.layout.item_manage_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManageFavoritesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      // Reached only when img_displayPicture exists, so a missing img_is_favorite is reported even
      // if the text views are also absent.
      id = R.id.img_is_favorite;
      AppCompatImageView imgIsFavorite = rootView.findViewById(id);
      if (imgIsFavorite == null) {
        break missingId;
      }

      id = R.id.txt_subTitle;
      AppCompatTextView txtSubTitle = rootView.findViewById(id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups pass; a root that is not a LinearLayout then
      // throws ClassCastException.
      return new ItemManageFavoritesBinding((LinearLayout) rootView, imgDisplayPicture,
          imgIsFavorite, txtSubTitle, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
