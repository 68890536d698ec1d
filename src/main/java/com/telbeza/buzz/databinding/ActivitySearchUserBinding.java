/*
 * Gives typed access to the views of the activity_search_user layout, whose root is a FrameLayout.
 * inflate creates the tree and calls bind. bind finds five plain views by id and wraps the two
 * included layouts, filter and toolbar_buzz, in their own binding classes, so those two fields
 * hold nested bindings rather than views. The lookup stops at the first absent view and reports
 * its resource name.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivitySearchUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnSearchGuide;

  /**
   * A nested binding, not a View; the views inside the included layout are reached through its own
   * fields.
   */
  @NonNull
  public final FilterBinding filter;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final LinearLayout lytBlankUnmatched;

  @NonNull
  public final RecyclerView rcvBuzzCircle;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtSearchGuide;

  private ActivitySearchUserBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnSearchGuide, @NonNull FilterBinding filter,
      @NonNull AppCompatImageView logo, @NonNull LinearLayout lytBlankUnmatched,
      @NonNull RecyclerView rcvBuzzCircle, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtSearchGuide) {
    this.rootView = rootView;
    this.btnSearchGuide = btnSearchGuide;
    this.filter = filter;
    this.logo = logo;
    this.lytBlankUnmatched = lytBlankUnmatched;
    this.rcvBuzzCircle = rcvBuzzCircle;
    this.toolbarBuzz = toolbarBuzz;
    this.txtSearchGuide = txtSearchGuide;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachToParent takes effect through the addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchUserBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btn_search_guide;
      AppCompatButton btnSearchGuide = rootView.findViewById(id);
      if (btnSearchGuide == null) {
        break missingId;
      }

      id = R.id.filter;
      // Looked up as a plain View because only its presence is checked here; the typed children
      // come from FilterBinding.bind in the next step.
      View filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }
      // Built as soon as the included view is found, before the later lookups; if a later view is
      // missing, this nested binding is discarded along with everything else.
      FilterBinding binding_filter = FilterBinding.bind(filter);

      id = R.id.logo;
      AppCompatImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.lyt_blank_unmatched;
      LinearLayout lytBlankUnmatched = rootView.findViewById(id);
      if (lytBlankUnmatched == null) {
        break missingId;
      }

      id = R.id.rcv_buzzCircle;
      RecyclerView rcvBuzzCircle = rootView.findViewById(id);
      if (rcvBuzzCircle == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      // Like filter, a bare View at this point; ToolbarBuzzBinding.bind turns it into the nested
      // binding that the toolbarBuzz field stores.
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_search_guide;
      AppCompatTextView txtSearchGuide = rootView.findViewById(id);
      if (txtSearchGuide == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ActivitySearchUserBinding((FrameLayout) rootView, btnSearchGuide,
          binding_filter, logo, lytBlankUnmatched, rcvBuzzCircle, binding_toolbarBuzz,
          txtSearchGuide);
    }
    // For example, if rcv_buzzCircle were absent, id holds R.id.rcv_buzzCircle and the message
    // ends with :id/rcv_buzzCircle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
