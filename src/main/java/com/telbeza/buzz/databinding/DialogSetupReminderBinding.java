/*
 * Binds the dialog_setup_reminder layout's list and title under a LinearLayout root. Inflate
 * builds the tree and passes the root to bind, which finds both views and builds the instance;
 * callers then attach an adapter to rcvMain and set tvTitle.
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

/**
 * A view binding class for the layout resource {@code dialog_setup_reminder}.
 */
public final class DialogSetupReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final TextView tvTitle;

  private DialogSetupReminderBinding(@NonNull LinearLayout rootView,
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
  public static DialogSetupReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetupReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, when given, is used for layout params only. Attaching is done by the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_setup_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetupReminderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The camelCase ids rcvMain and tvTitle are the same constants DialogSetupRepeatBinding uses.
    // Each lookup is scoped to the given root, so the two layouts do not clash.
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogSetupReminderBinding((LinearLayout) rootView, rcvMain, tvTitle);
    }
    // If rcvMain is missing, tvTitle is not looked up, and the message names rcvMain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
