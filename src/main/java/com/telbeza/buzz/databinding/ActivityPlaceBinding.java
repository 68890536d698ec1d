/*
 * Binds the activity_place layout, whose only required view is the included toolbar_buzz, to a
 * LinearLayout root and a nested ToolbarBuzzBinding. Both inflate overloads end in bind. A missing
 * toolbar id stops binding with a NullPointerException that names it, and a root that is not a
 * LinearLayout fails the cast.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; it must be non-null when attachToParent
   * is true.
   */
  @NonNull
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, the exception path can only report toolbar_buzz; the toolbar's own
   * children are resolved by ToolbarBuzzBinding.bind, and its exceptions are not caught here.
   */
  @NonNull
  public static ActivityPlaceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the exception below.
    int id;
    missingId: {
      id = R.id.toolbar_buzz;
      View toolbar_buzz = rootView.findViewById(id);
      if (toolbar_buzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbar_buzz);

      return new ActivityPlaceBinding((LinearLayout) rootView, binding_toolbarBuzz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
