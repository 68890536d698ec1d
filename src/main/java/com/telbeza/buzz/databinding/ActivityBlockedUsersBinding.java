/*
 * Binds the blocked users screen's layout, resolving only the shared toolbar. inflate builds
 * R.layout.activity_blocked_users and passes its root to bind, which wraps the toolbar in a
 * ToolbarBuzzBinding or throws if the toolbar id is absent.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityBlockedUsersBinding implements ViewBinding {
  /**
   * getRoot returns this as a ConstraintLayout, and bind's cast requires the layout root to be
   * one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityBlockedUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned. It is added to parent only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_blocked_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockedUsersBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      return new ActivityBlockedUsersBinding((ConstraintLayout) rootView, binding_toolbarBuzz);
    }
    // With a single lookup, reaching here always means the toolbar_buzz id was not found under
    // rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
