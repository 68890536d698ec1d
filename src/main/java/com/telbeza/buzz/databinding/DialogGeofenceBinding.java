/*
 * Wraps the dialog_geofence layout so callers get its list and title views as typed fields instead
 * of looking them up. Both inflate overloads build the view tree and hand its root to bind. bind
 * finds each required child by id and stops at the first one that is absent, so an instance exists
 * only when the whole set is present. The fields are final and set once in the private
 * constructor, so a binding always points at the views of the single tree it was bound from.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogGeofenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final AppCompatTextView txtTitle;

  private DialogGeofenceBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcvMain,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.rcvMain = rcvMain;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGeofenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGeofenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from that container. The
    // false keeps the inflater from attaching the view; attaching is done just below, and only
    // when asked.
    View root = inflater.inflate(R.layout.dialog_geofence, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException, so
      // that case needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGeofenceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.rcvMain;
      RecyclerView rcvMain = rootView.findViewById(id);
      if (rcvMain == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DialogGeofenceBinding((LinearLayout) rootView, rcvMain, txtTitle);
    }
    // Gives the full name of the first missing view, e.g. "com.telbeza.buzz:id/txtTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
