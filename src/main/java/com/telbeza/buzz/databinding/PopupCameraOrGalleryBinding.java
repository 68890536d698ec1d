/*
 * Binds the popup_camera_or_gallery layout, a CardView holding two required LinearLayout choices.
 * inflate builds the layout and passes its root to bind. bind looks up both ids and returns a
 * binding only if both exist, otherwise it throws naming the missing one.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class PopupCameraOrGalleryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout llChooseCamera;

  @NonNull
  public final LinearLayout llChooseGallery;

  private PopupCameraOrGalleryBinding(@NonNull CardView rootView,
      @NonNull LinearLayout llChooseCamera, @NonNull LinearLayout llChooseGallery) {
    this.rootView = rootView;
    this.llChooseCamera = llChooseCamera;
    this.llChooseGallery = llChooseGallery;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCameraOrGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCameraOrGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is what bind receives. A true
    // attachToParent then adds it through parent.addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.popup_camera_or_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCameraOrGalleryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run camera first, then gallery. If both are missing, only ll_choose_camera is
    // reported, because the first break ends the search.
    missingId: {
      id = R.id.ll_choose_camera;
      LinearLayout llChooseCamera = rootView.findViewById(id);
      if (llChooseCamera == null) {
        break missingId;
      }

      id = R.id.ll_choose_gallery;
      LinearLayout llChooseGallery = rootView.findViewById(id);
      if (llChooseGallery == null) {
        break missingId;
      }

      // The CardView cast fails if the given view is not the layout's root card.
      return new PopupCameraOrGalleryBinding((CardView) rootView, llChooseCamera, llChooseGallery);
    }
    // Builds the message from the resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
