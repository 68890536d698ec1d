/*
 * Gives typed access to the activity_media_browser layout: a filter include, a ViewPager2, a
 * TabLayout and the toolbar include. bind looks up each id beneath the root in a fixed order,
 * passes the two included roots to FilterBinding.bind and ToolbarBuzzBinding.bind, and stores the
 * results. The first absent id aborts with a NullPointerException carrying its resource name. The
 * inflate overloads only create the tree and delegate to bind.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.telbeza.buzz.R;

public final class ActivityMediaBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a nested binding rather than a View, so callers reach the filter's children through
   * it.
   */
  @NonNull
  public final FilterBinding includedFilter;

  @NonNull
  public final ViewPager2 mediaBrowserViewPager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityMediaBrowserBinding(@NonNull LinearLayout rootView,
      @NonNull FilterBinding includedFilter, @NonNull ViewPager2 mediaBrowserViewPager,
      @NonNull TabLayout tabLayout, @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.includedFilter = includedFilter;
    this.mediaBrowserViewPager = mediaBrowserViewPager;
    this.tabLayout = tabLayout;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container; use the
    // three-argument form when it will be added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_media_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // includedFilter is checked first, so if both it and tabLayout are missing, only
      // includedFilter is reported.
      id = R.id.includedFilter;
      View includedFilter = rootView.findViewById(id);
      if (includedFilter == null) {
        break missingId;
      }
      FilterBinding binding_includedFilter = FilterBinding.bind(includedFilter);

      id = R.id.mediaBrowserViewPager;
      ViewPager2 mediaBrowserViewPager = rootView.findViewById(id);
      if (mediaBrowserViewPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // rootView is cast to LinearLayout, which holds only if the layout's top element is one.
      return new ActivityMediaBrowserBinding((LinearLayout) rootView, binding_includedFilter,
          mediaBrowserViewPager, tabLayout, binding_toolbarBuzz);
    }
    // Runs only after a break, when id is the last value assigned in the block, that is, the
    // lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
