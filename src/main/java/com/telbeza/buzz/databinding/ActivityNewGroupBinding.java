/*
 * Exposes the views of the activity_new_group layout, whose root is a RelativeLayout, as final
 * fields. These are a button, a filter include, lytNoSelection, two RecyclerViews, the toolbar
 * include, two text views and an upper LinearLayout. bind searches the root for all nine ids in
 * order, wrapping the filter and toolbar includes in FilterBinding and ToolbarBuzzBinding. Only
 * when every lookup succeeds does it call the private constructor. The inflate methods inflate
 * activity_new_group and pass the result to bind.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityNewGroupBinding implements ViewBinding {
  /**
   * Typed RelativeLayout, unlike the LinearLayout roots of most sibling bindings, so getRoot's
   * return type differs as well.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnClone;

  @NonNull
  public final FilterBinding filter;

  @NonNull
  public final LinearLayout lytNoSelection;

  /**
   * The two RecyclerViews share a type; bind tells them apart only by id, rcv_selected versus
   * rcv_users.
   */
  @NonNull
  public final RecyclerView rcvSelected;

  @NonNull
  public final RecyclerView rcvUsers;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtNoSearchResultAvailable;

  @NonNull
  public final AppCompatTextView txtNoSelection;

  @NonNull
  public final LinearLayout upperLayout;

  /**
   * Ten parameters are stored unchanged; the constructor is private so only bind, after its null
   * checks, can create an instance.
   */
  private ActivityNewGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnClone, @NonNull FilterBinding filter,
      @NonNull LinearLayout lytNoSelection, @NonNull RecyclerView rcvSelected,
      @NonNull RecyclerView rcvUsers, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtNoSearchResultAvailable,
      @NonNull AppCompatTextView txtNoSelection, @NonNull LinearLayout upperLayout) {
    this.rootView = rootView;
    this.btnClone = btnClone;
    this.filter = filter;
    this.lytNoSelection = lytNoSelection;
    this.rcvSelected = rcvSelected;
    this.rcvUsers = rcvUsers;
    this.toolbarBuzz = toolbarBuzz;
    this.txtNoSearchResultAvailable = txtNoSearchResultAvailable;
    this.txtNoSelection = txtNoSelection;
    this.upperLayout = upperLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the flag says, so the parent only supplies layout params
    // and the explicit addView does the attaching; a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_new_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnClone;
      AppCompatButton btnClone = rootView.findViewById(id);
      if (btnClone == null) {
        break missingId;
      }

      // The include is first found as a plain View and then wrapped, so a missing include breaks
      // out before FilterBinding.bind is reached.
      id = R.id.filter;
      View filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }
      FilterBinding binding_filter = FilterBinding.bind(filter);

      id = R.id.lyt_noSelection;
      LinearLayout lytNoSelection = rootView.findViewById(id);
      if (lytNoSelection == null) {
        break missingId;
      }

      id = R.id.rcv_selected;
      RecyclerView rcvSelected = rootView.findViewById(id);
      if (rcvSelected == null) {
        break missingId;
      }

      id = R.id.rcv_users;
      RecyclerView rcvUsers = rootView.findViewById(id);
      if (rcvUsers == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // Two text views follow the toolbar; if both are absent, the message names
      // txt_noSearchResultAvailable, the earlier one.
      id = R.id.txt_noSearchResultAvailable;
      AppCompatTextView txtNoSearchResultAvailable = rootView.findViewById(id);
      if (txtNoSearchResultAvailable == null) {
        break missingId;
      }

      id = R.id.txt_noSelection;
      AppCompatTextView txtNoSelection = rootView.findViewById(id);
      if (txtNoSelection == null) {
        break missingId;
      }

      id = R.id.upperLayout;
      LinearLayout upperLayout = rootView.findViewById(id);
      if (upperLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast ties this binding to a layout whose top element is a
      // RelativeLayout.
      return new ActivityNewGroupBinding((RelativeLayout) rootView, btnClone, binding_filter,
          lytNoSelection, rcvSelected, rcvUsers, binding_toolbarBuzz, txtNoSearchResultAvailable,
          txtNoSelection, upperLayout);
    }
    // For a missing upperLayout, every earlier lookup has passed and id is R.id.upperLayout when
    // this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
