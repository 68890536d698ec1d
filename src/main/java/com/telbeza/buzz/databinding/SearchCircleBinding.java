/*
 * Binds the search_circle layout, a RelativeLayout root with one required image view. inflate
 * creates the layout and passes the root to bind. bind returns the binding when the image is found
 * and otherwise throws with the image id's name.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class SearchCircleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgSearchCircle;

  private SearchCircleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgSearchCircle) {
    this.rootView = rootView;
    this.imgSearchCircle = imgSearchCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; attaching happens through addView
    // only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.search_circle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCircleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With only one lookup, the sole failure path reports imgSearchCircle.
    missingId: {
      id = R.id.imgSearchCircle;
      AppCompatImageView imgSearchCircle = rootView.findViewById(id);
      if (imgSearchCircle == null) {
        break missingId;
      }

      // The cast requires rootView to be a RelativeLayout, otherwise ClassCastException is thrown.
      return new SearchCircleBinding((RelativeLayout) rootView, imgSearchCircle);
    }
    // Converts the missing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
