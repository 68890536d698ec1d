/*
 * Gives typed access to the fragment_calllist layout: an info image button, a title LinearLayout,
 * a BaseEmptyRecyclerView, an empty-state text and a title text under a LinearLayout root. Callers
 * get an instance from either inflate overload or by calling bind on a view that is already
 * inflated. bind finds the five children by ID in a fixed order and throws a NullPointerException
 * naming the first one that is absent, so every field of a built instance is set. getRoot returns
 * the root for use as the fragment's view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.BaseEmptyRecyclerView;
import com.telbeza.buzz.R;

public final class FragmentCalllistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton imgBtnInfo;

  /**
   * Found by ID as a child, unlike the root, so it is a separate view from rootView even though
   * both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout lytTitle;

  @NonNull
  public final BaseEmptyRecyclerView rcvMain;

  @NonNull
  public final AppCompatTextView tvEmpty;

  @NonNull
  public final AppCompatTextView tvTitle;

  private FragmentCalllistBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton imgBtnInfo, @NonNull LinearLayout lytTitle,
      @NonNull BaseEmptyRecyclerView rcvMain, @NonNull AppCompatTextView tvEmpty,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.imgBtnInfo = imgBtnInfo;
    this.lytTitle = lytTitle;
    this.rcvMain = rcvMain;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalllistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalllistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, as a fragment usually needs, the returned view stays detached and
    // the caller or framework adds it later.
    View root = inflater.inflate(R.layout.fragment_calllist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalllistBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // These IDs are camelCase, unlike the snake_case IDs of the other layouts, and must match the
    // layout's android:id values exactly for each lookup to succeed.
    missingId: {
      id = R.id.imgBtnInfo;
      AppCompatImageButton imgBtnInfo = rootView.findViewById(id);
      if (imgBtnInfo == null) {
        break missingId;
      }

      id = R.id.lytTitle;
      LinearLayout lytTitle = rootView.findViewById(id);
      if (lytTitle == null) {
        break missingId;
      }

      id = R.id.rcvMain;
      // The lookup assigns to the project's own BaseEmptyRecyclerView type, so the layout must
      // declare that class for this view or the assignment fails with ClassCastException.
      BaseEmptyRecyclerView rcvMain = rootView.findViewById(id);
      if (rcvMain == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      AppCompatTextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a layout whose top element has another type fails here
      // after all five lookups succeed.
      return new FragmentCalllistBinding((LinearLayout) rootView, imgBtnInfo, lytTitle, rcvMain,
          tvEmpty, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
