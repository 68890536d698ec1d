/*
 * Binds the manage-favorites screen under a FrameLayout root: two toggle buttons, two containers
 * each paired with a RecyclerView, and the included toolbar. The inflate overloads build
 * R.layout.activity_manage_favorites and delegate to bind. bind resolves seven ids in a fixed
 * order. It either returns a fully populated binding or throws, naming the first absent id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityManageFavoritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnToggleBuzzCircle;

  @NonNull
  public final AppCompatButton btnToggleGroup;

  @NonNull
  public final LinearLayout lytBuzzCircle;

  @NonNull
  public final LinearLayout lytGroups;

  @NonNull
  public final RecyclerView rcvBuzzCircle;

  @NonNull
  public final RecyclerView rcvGroups;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  /**
   * Stores the views bind already found. Being private, it is reachable only through bind, which
   * guarantees every argument is non-null.
   */
  private ActivityManageFavoritesBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnToggleBuzzCircle, @NonNull AppCompatButton btnToggleGroup,
      @NonNull LinearLayout lytBuzzCircle, @NonNull LinearLayout lytGroups,
      @NonNull RecyclerView rcvBuzzCircle, @NonNull RecyclerView rcvGroups,
      @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.btnToggleBuzzCircle = btnToggleBuzzCircle;
    this.btnToggleGroup = btnToggleGroup;
    this.lytBuzzCircle = lytBuzzCircle;
    this.lytGroups = lytGroups;
    this.rcvBuzzCircle = rcvBuzzCircle;
    this.rcvGroups = rcvGroups;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent is honoured by addView below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_manage_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageFavoritesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // Each id is written to the shared variable before its lookup, so a break leaves it pointing
      // at the view that was not found.
      id = R.id.btnToggleBuzzCircle;
      AppCompatButton btnToggleBuzzCircle = rootView.findViewById(id);
      if (btnToggleBuzzCircle == null) {
        break missingId;
      }

      id = R.id.btnToggleGroup;
      AppCompatButton btnToggleGroup = rootView.findViewById(id);
      if (btnToggleGroup == null) {
        break missingId;
      }

      id = R.id.lyt_buzzCircle;
      LinearLayout lytBuzzCircle = rootView.findViewById(id);
      if (lytBuzzCircle == null) {
        break missingId;
      }

      id = R.id.lyt_groups;
      LinearLayout lytGroups = rootView.findViewById(id);
      if (lytGroups == null) {
        break missingId;
      }

      id = R.id.rcvBuzzCircle;
      RecyclerView rcvBuzzCircle = rootView.findViewById(id);
      if (rcvBuzzCircle == null) {
        break missingId;
      }

      id = R.id.rcvGroups;
      RecyclerView rcvGroups = rootView.findViewById(id);
      if (rcvGroups == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar view is wrapped immediately after its null check, as the final step before
      // construction.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // Reached only after all seven checks pass; the FrameLayout cast throws ClassCastException
      // for any other root type.
      return new ActivityManageFavoritesBinding((FrameLayout) rootView, btnToggleBuzzCircle,
          btnToggleGroup, lytBuzzCircle, lytGroups, rcvBuzzCircle, rcvGroups, binding_toolbarBuzz);
    }
    // Example: with btnToggleGroup absent, id equals R.id.btnToggleGroup here, and the message
    // ends with that id's resource name, in the form package:id/btnToggleGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
