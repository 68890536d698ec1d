/*
 * Gives typed access to the activity_fullscreen_image layout: a ZoomableImageView and the included
 * toolbar under a LinearLayout root. Instances come only from bind, because the constructor is
 * private. inflate creates the layout from its resource and calls bind.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;
import com.telbeza.buzz.utils.ZoomableImageView;

public final class ActivityFullscreenImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id img_fullScreen and cast to ZoomableImageView, so the layout must declare that
   * class or a subclass there, or bind fails with ClassCastException.
   */
  @NonNull
  public final ZoomableImageView imgFullScreen;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityFullscreenImageBinding(@NonNull LinearLayout rootView,
      @NonNull ZoomableImageView imgFullScreen, @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.imgFullScreen = imgFullScreen;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fullscreen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenImageBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups run image first, then toolbar; the first null breaks out with id still holding that
    // lookup's id, which the lines after the block turn into the error message.
    missingId: {
      id = R.id.img_fullScreen;
      ZoomableImageView imgFullScreen = (ZoomableImageView) rootView.findViewById(id);
      if (imgFullScreen == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      return new ActivityFullscreenImageBinding((LinearLayout) rootView, imgFullScreen,
          binding_toolbarBuzz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; the message
    // names the first required view that findViewById returned null for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
