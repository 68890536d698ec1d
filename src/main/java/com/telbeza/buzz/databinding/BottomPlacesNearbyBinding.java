/*
 * Binds the bottom_places_nearby layout, whose only required child is a RecyclerView, to a typed
 * field. inflate creates the view tree and delegates to bind, which either returns an instance or
 * throws when the RecyclerView's ID cannot be found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class BottomPlacesNearbyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvPlaceCategories;

  private BottomPlacesNearbyBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcvPlaceCategories) {
    this.rootView = rootView;
    this.rcvPlaceCategories = rcvPlaceCategories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomPlacesNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomPlacesNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. A requested attach is done manually below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.bottom_places_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomPlacesNearbyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ID is rcv_placeCategories, while the field is rcvPlaceCategories. An error
      // message would show the resource name, not the field name.
      id = R.id.rcv_placeCategories;
      RecyclerView rcvPlaceCategories = rootView.findViewById(id);
      if (rcvPlaceCategories == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new BottomPlacesNearbyBinding((LinearLayout) rootView, rcvPlaceCategories);
    }
    // Reached only when the single lookup above returned null. id is then always
    // rcv_placeCategories.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
