/*
 * Binds the dialog_canned_message layout, exposing its root LinearLayout, a RecyclerView and a
 * title TextView so callers can configure the list and title. inflate builds the tree and passes
 * it to bind, which resolves both children or throws, naming the first missing ID.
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

public final class DialogCannedMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding only holds the reference; no adapter or layout manager is set here, so the caller
   * must supply them before the list shows items.
   */
  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final TextView tvTitle;

  private DialogCannedMessageBinding(@NonNull LinearLayout rootView,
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
  public static DialogCannedMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCannedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the inflated result; attachToParent true with a
    // null parent throws NullPointerException below.
    View root = inflater.inflate(R.layout.dialog_canned_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCannedMessageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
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

      // Reached only when both lookups succeeded, in the order rcvMain then tvTitle, so a failure
      // message names rcvMain whenever it is absent.
      return new DialogCannedMessageBinding((LinearLayout) rootView, rcvMain, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
