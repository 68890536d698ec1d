/*
 * Binds the change-admin screen's layout: an action button, an expandable list of groups and the
 * shared toolbar. inflate builds R.layout.activity_change_admin and hands the root to bind. bind
 * looks up the three ids in order and returns the binding only when all are present; otherwise it
 * throws, naming the first missing id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityChangeAdminBinding implements ViewBinding {
  /**
   * Private root returned by getRoot as a ConstraintLayout. bind casts to this type, so the layout
   * root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAction;

  @NonNull
  public final ExpandableListView elvGroups;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityChangeAdminBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnAction, @NonNull ExpandableListView elvGroups,
      @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.elvGroups = elvGroups;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root. Attaching, if requested, follows as
    // a separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_change_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeAdminBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnAction;
      AppCompatButton btnAction = rootView.findViewById(id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.elvGroups;
      ExpandableListView elvGroups = rootView.findViewById(id);
      if (elvGroups == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Toolbar children are resolved by ToolbarBuzzBinding from the found view.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      return new ActivityChangeAdminBinding((ConstraintLayout) rootView, btnAction, elvGroups,
          binding_toolbarBuzz);
    }
    // For example, if btnAction exists but elvGroups does not, the break leaves id at elvGroups
    // and the toolbar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
