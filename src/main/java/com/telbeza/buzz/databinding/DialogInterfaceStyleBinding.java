/*
 * Holds typed references to the list and title views of the dialog_interface_style layout. Either
 * inflate overload creates the tree and passes its root to bind. bind looks up rcvMain and then
 * tvTitle, and throws before building anything if either is absent. The title is typed as a plain
 * TextView, so any TextView subclass under tvTitle still binds.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogInterfaceStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final TextView tvTitle;

  private DialogInterfaceStyleBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcvMain, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rcvMain = rcvMain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInterfaceStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the XML are not applied and the view is
    // left unattached, so the caller must add it wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInterfaceStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_interface_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInterfaceStyleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.rcvMain;
      RecyclerView rcvMain = rootView.findViewById(id);
      if (rcvMain == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, even after
      // both children were found.
      return new DialogInterfaceStyleBinding((LinearLayout) rootView, rcvMain, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
