/*
 * Binds the progress_only layout, which exposes no child views, so the binding keeps only its
 * LinearLayout root. inflate produces the root and passes it to bind, which null-checks and wraps
 * it.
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

public final class ProgressOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ProgressOnlyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value; attaching, if requested, happens by
    // addView below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.progress_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressOnlyBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView for a null argument before any cast is
    // tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-LinearLayout view causes a ClassCastException here.
    return new ProgressOnlyBinding((LinearLayout) rootView);
  }
}
