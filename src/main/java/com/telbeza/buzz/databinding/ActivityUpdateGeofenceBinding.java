/*
 * Gives typed access to the views of the activity_update_geofence layout, whose root is a
 * FrameLayout. inflate creates the layout, optionally adds it to a parent, and hands the root to
 * bind. bind looks up each required child by id and builds the binding only when all of them are
 * found; otherwise it throws with the name of the first missing id. The root is exposed twice,
 * through getRoot and through lytRoot, and both refer to the same object.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityUpdateGeofenceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnEntry;

  @NonNull
  public final AppCompatButton btnExit;

  @NonNull
  public final AppCompatEditText edtAddress;

  @NonNull
  public final AppCompatEditText edtName;

  @NonNull
  public final AppCompatEditText edtRadius;

  @NonNull
  public final AppCompatImageView imgSearch;

  /**
   * Same object as rootView. bind takes it from the root itself instead of searching by id, so it
   * has no missing-view check.
   */
  @NonNull
  public final FrameLayout lytRoot;

  /**
   * Holds only the container view, not any fragment placed inside it.
   */
  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final AppCompatImageView marker;

  @NonNull
  public final AppCompatTextView txtAddress;

  @NonNull
  public final AppCompatTextView txtCancel;

  @NonNull
  public final AppCompatTextView txtHeader;

  @NonNull
  public final AppCompatTextView txtUpdate;

  private ActivityUpdateGeofenceBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnEntry, @NonNull AppCompatButton btnExit,
      @NonNull AppCompatEditText edtAddress, @NonNull AppCompatEditText edtName,
      @NonNull AppCompatEditText edtRadius, @NonNull AppCompatImageView imgSearch,
      @NonNull FrameLayout lytRoot, @NonNull FragmentContainerView map,
      @NonNull AppCompatImageView marker, @NonNull AppCompatTextView txtAddress,
      @NonNull AppCompatTextView txtCancel, @NonNull AppCompatTextView txtHeader,
      @NonNull AppCompatTextView txtUpdate) {
    this.rootView = rootView;
    this.btnEntry = btnEntry;
    this.btnExit = btnExit;
    this.edtAddress = edtAddress;
    this.edtName = edtName;
    this.edtRadius = edtRadius;
    this.imgSearch = imgSearch;
    this.lytRoot = lytRoot;
    this.map = map;
    this.marker = marker;
    this.txtAddress = txtAddress;
    this.txtCancel = txtCancel;
    this.txtHeader = txtHeader;
    this.txtUpdate = txtUpdate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateGeofenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateGeofenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own FrameLayout is returned, not parent,
    // while layout parameters are still resolved against parent.
    View root = inflater.inflate(R.layout.activity_update_geofence, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateGeofenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and stop at the first null. For example, if edtName is absent,
    // the block is left with id equal to R.id.edtName, and edtRadius and the later ids are never
    // searched.
    missingId: {
      id = R.id.btnEntry;
      AppCompatButton btnEntry = rootView.findViewById(id);
      if (btnEntry == null) {
        break missingId;
      }

      id = R.id.btnExit;
      AppCompatButton btnExit = rootView.findViewById(id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.edtAddress;
      AppCompatEditText edtAddress = rootView.findViewById(id);
      if (edtAddress == null) {
        break missingId;
      }

      id = R.id.edtName;
      AppCompatEditText edtName = rootView.findViewById(id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtRadius;
      AppCompatEditText edtRadius = rootView.findViewById(id);
      if (edtRadius == null) {
        break missingId;
      }

      id = R.id.imgSearch;
      AppCompatImageView imgSearch = rootView.findViewById(id);
      if (imgSearch == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of an id lookup, so it cannot be missing. A root
      // that is not a FrameLayout throws ClassCastException here, before map is searched.
      FrameLayout lytRoot = (FrameLayout) rootView;

      id = R.id.map;
      FragmentContainerView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.marker;
      AppCompatImageView marker = rootView.findViewById(id);
      if (marker == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      AppCompatTextView txtAddress = rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txtCancel;
      AppCompatTextView txtCancel = rootView.findViewById(id);
      if (txtCancel == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      AppCompatTextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtUpdate;
      AppCompatTextView txtUpdate = rootView.findViewById(id);
      if (txtUpdate == null) {
        break missingId;
      }

      // Reached only when all twelve id lookups succeed. The root is passed again as rootView
      // alongside lytRoot.
      return new ActivityUpdateGeofenceBinding((FrameLayout) rootView, btnEntry, btnExit,
          edtAddress, edtName, edtRadius, imgSearch, lytRoot, map, marker, txtAddress, txtCancel,
          txtHeader, txtUpdate);
    }
    // Converts the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
