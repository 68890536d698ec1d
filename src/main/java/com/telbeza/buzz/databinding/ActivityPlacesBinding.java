/*
 * Binds the activity_places layout's edit text, image, inner LinearLayout, FragmentContainerView,
 * RecyclerView and included toolbar to final fields under a LinearLayout root. inflate delegates
 * to bind, which checks the six ids in declaration order and throws a NullPointerException naming
 * the first one absent. The toolbar is wrapped in its own ToolbarBuzzBinding. Instances come only
 * from bind, and their references never change afterwards.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityPlacesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText edtFilterQuery;

  @NonNull
  public final AppCompatImageView imgRemoveFilter;

  @NonNull
  public final LinearLayout lytFilter;

  /**
   * Holds the container view itself; the fragment placed inside it is not part of this binding and
   * has to be obtained through a FragmentManager.
   */
  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final RecyclerView rcvPlaces;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityPlacesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText edtFilterQuery, @NonNull AppCompatImageView imgRemoveFilter,
      @NonNull LinearLayout lytFilter, @NonNull FragmentContainerView map,
      @NonNull RecyclerView rcvPlaces, @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.edtFilterQuery = edtFilterQuery;
    this.imgRemoveFilter = imgRemoveFilter;
    this.lytFilter = lytFilter;
    this.map = map;
    this.rcvPlaces = rcvPlaces;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, for layout params only, then adds the root itself
   * when asked; parent must be non-null in that case.
   */
  @NonNull
  public static ActivityPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Field names drop the underscores of ids such as edt_filterQuery and lyt_filter; a missing view
   * is reported by its id's resource name, for example one ending in id/lyt_filter, not by the
   * field name.
   */
  @NonNull
  public static ActivityPlacesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the exception below.
    int id;
    missingId: {
      id = R.id.edt_filterQuery;
      AppCompatEditText edtFilterQuery = rootView.findViewById(id);
      if (edtFilterQuery == null) {
        break missingId;
      }

      id = R.id.img_removeFilter;
      AppCompatImageView imgRemoveFilter = rootView.findViewById(id);
      if (imgRemoveFilter == null) {
        break missingId;
      }

      id = R.id.lyt_filter;
      LinearLayout lytFilter = rootView.findViewById(id);
      if (lytFilter == null) {
        break missingId;
      }

      id = R.id.map;
      FragmentContainerView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.rcv_places;
      RecyclerView rcvPlaces = rootView.findViewById(id);
      if (rcvPlaces == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbar_buzz = rootView.findViewById(id);
      if (toolbar_buzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbar_buzz);

      // Reached only after all six lookups succeed; the cast to LinearLayout throws
      // ClassCastException if rootView has another type.
      return new ActivityPlacesBinding((LinearLayout) rootView, edtFilterQuery, imgRemoveFilter,
          lytFilter, map, rcvPlaces, binding_toolbarBuzz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
