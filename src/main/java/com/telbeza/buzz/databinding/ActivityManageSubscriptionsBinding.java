/*
 * Holds typed references to the views of the activity_manage_subscriptions layout, so callers do
 * not have to look each view up again. Either inflate overload creates the view tree and hands it
 * to bind. bind resolves each required id under the root and wraps the included toolbar in its own
 * ToolbarBuzzBinding. Only then does it construct the instance, and every reference is final and
 * tied to that one tree.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityManageSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSubscriptionsOnStore;

  @NonNull
  public final LinearLayout lytButtons;

  /**
   * Built by ToolbarBuzzBinding.bind from the view found under R.id.toolbar_buzz, not stored as a
   * plain View.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityManageSubscriptionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSubscriptionsOnStore, @NonNull LinearLayout lytButtons,
      @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.btnSubscriptionsOnStore = btnSubscriptionsOnStore;
    this.lytButtons = lytButtons;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can take layout params from it, but attaching is left
    // false and done by hand below; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_manage_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageSubscriptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the first missing
    // view in the order button, lytButtons, toolbar.
    missingId: {
      id = R.id.btn_subscriptions_on_store;
      AppCompatButton btnSubscriptionsOnStore = rootView.findViewById(id);
      if (btnSubscriptionsOnStore == null) {
        break missingId;
      }

      id = R.id.lytButtons;
      LinearLayout lytButtons = rootView.findViewById(id);
      if (lytButtons == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityManageSubscriptionsBinding((LinearLayout) rootView,
          btnSubscriptionsOnStore, lytButtons, binding_toolbarBuzz);
    }
    // Turns the numeric id into its package:type/entry name, so a missing lytButtons yields a
    // message ending in id/lytButtons.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
