/*
 * Binds the activity_group_membership layout, which has a FrameLayout root rather than a
 * LinearLayout. It exposes a logo, a RecyclerView for group names, a LinearLayout with a text view
 * for the no-membership case, and the included toolbar. inflate creates the layout and calls bind.
 * bind checks each child by id in order and throws naming the first one missing.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityGroupMembershipBinding implements ViewBinding {
  /**
   * Typed as FrameLayout to match the cast in bind; passing a root of another class to bind fails
   * with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  /**
   * Both this layout and rcvGroupNames are required by bind, so the layout must contain both ids
   * or binding fails.
   */
  @NonNull
  public final LinearLayout lytNoGroupMembership;

  @NonNull
  public final RecyclerView rcvGroupNames;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtNoGroupMembership;

  private ActivityGroupMembershipBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView logo, @NonNull LinearLayout lytNoGroupMembership,
      @NonNull RecyclerView rcvGroupNames, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtNoGroupMembership) {
    this.rootView = rootView;
    this.logo = logo;
    this.lytNoGroupMembership = lytNoGroupMembership;
    this.rcvGroupNames = rcvGroupNames;
    this.toolbarBuzz = toolbarBuzz;
    this.txtNoGroupMembership = txtNoGroupMembership;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, not the parent; the parent,
    // when given, only supplies layout params until the addView below attaches the root.
    View root = inflater.inflate(R.layout.activity_group_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupMembershipBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // id is updated before each lookup and the block is left on the first null; if only
    // rcv_groupNames is missing, logo and lyt_no_group_membership are found and the message names
    // rcv_groupNames.
    missingId: {
      id = R.id.logo;
      AppCompatImageView logo = (AppCompatImageView) rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.lyt_no_group_membership;
      LinearLayout lytNoGroupMembership = (LinearLayout) rootView.findViewById(id);
      if (lytNoGroupMembership == null) {
        break missingId;
      }

      id = R.id.rcv_groupNames;
      RecyclerView rcvGroupNames = (RecyclerView) rootView.findViewById(id);
      if (rcvGroupNames == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_no_group_membership;
      AppCompatTextView txtNoGroupMembership = (AppCompatTextView) rootView.findViewById(id);
      if (txtNoGroupMembership == null) {
        break missingId;
      }

      return new ActivityGroupMembershipBinding((FrameLayout) rootView, logo,
          lytNoGroupMembership, rcvGroupNames, binding_toolbarBuzz, txtNoGroupMembership);
    }
    // Resolves the id left from the failed lookup into a name of the form package:id/entry for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
