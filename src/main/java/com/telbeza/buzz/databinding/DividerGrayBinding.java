/*
 * Wraps the divider_gray layout, whose only bound view is its CoordinatorLayout root. Unlike the
 * other bindings, bind performs no child lookups, so it cannot fail on a missing ID, only on a
 * null or wrongly typed root. Both the private root and the public coordinator field end up
 * pointing at the same view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DividerGrayBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  private DividerGrayBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator) {
    this.rootView = rootView;
    this.coordinator = coordinator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerGrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DividerGrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; attachment, when requested,
    // happens afterwards.
    View root = inflater.inflate(R.layout.divider_gray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerGrayBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null succeeds, and yield
    // a binding with null fields despite the annotations.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The coordinator is the root itself, not a child found by ID, so changing the root's type
    // breaks this cast.
    CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

    return new DividerGrayBinding((CoordinatorLayout) rootView, coordinator);
  }
}
