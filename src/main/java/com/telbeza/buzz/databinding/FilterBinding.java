/*
 * Gives typed access to the filter layout: an edit text, a clear image and a lens image inside a
 * LinearLayout root that is also exposed as lytFilter. Both inflate overloads produce the root and
 * hand it to bind, attaching it to the parent only after inflation when asked. bind looks up the
 * three children by ID in order and throws a NullPointerException naming the first one it cannot
 * find. The root is cast twice, once for getRoot and once for lytFilter, so both refer to one
 * view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class FilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText edtFilter;

  @NonNull
  public final AppCompatImageView imgClearSearchQuery;

  @NonNull
  public final AppCompatImageView imgLens;

  /**
   * The same LinearLayout object as rootView, exposed publicly so callers can reach the root
   * without calling getRoot.
   */
  @NonNull
  public final LinearLayout lytFilter;

  private FilterBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText edtFilter,
      @NonNull AppCompatImageView imgClearSearchQuery, @NonNull AppCompatImageView imgLens,
      @NonNull LinearLayout lytFilter) {
    this.rootView = rootView;
    this.edtFilter = edtFilter;
    this.imgClearSearchQuery = imgClearSearchQuery;
    this.imgLens = imgLens;
    this.lytFilter = lytFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own LinearLayout root, which bind
    // requires for its casts.
    View root = inflater.inflate(R.layout.filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.edt_filter;
      AppCompatEditText edtFilter = rootView.findViewById(id);
      if (edtFilter == null) {
        break missingId;
      }

      // The mixed-case ID must match the layout's android:id exactly, or this lookup returns null
      // and the error names it.
      id = R.id.img_clearSearchQuery;
      AppCompatImageView imgClearSearchQuery = rootView.findViewById(id);
      if (imgClearSearchQuery == null) {
        break missingId;
      }

      id = R.id.img_lens;
      AppCompatImageView imgLens = rootView.findViewById(id);
      if (imgLens == null) {
        break missingId;
      }

      // Not found by ID: the root itself serves as lytFilter, so this step cannot trigger the
      // missing-view exception and fails only if the root is not a LinearLayout.
      LinearLayout lytFilter = (LinearLayout) rootView;

      return new FilterBinding((LinearLayout) rootView, edtFilter, imgClearSearchQuery, imgLens,
          lytFilter);
    }
    // Reached only after a break, so id still holds the ID of the first child lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
