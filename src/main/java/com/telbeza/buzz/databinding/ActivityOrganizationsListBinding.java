/*
 * Gives typed access to the widgets of the organizations list layout. inflate builds the tree from
 * R.layout.activity_organizations_list and passes its root to bind. bind resolves six child views
 * by ID, wraps the included toolbar in ToolbarBuzzBinding, and has the private constructor store
 * them. bind either returns a binding with every field set or throws, naming the first missing ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityOrganizationsListBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts it to FrameLayout, which lets getRoot return that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnAddOrg;

  @NonNull
  public final AppCompatImageView buzzLogo;

  @NonNull
  public final RecyclerView rcvOrgNames;

  @NonNull
  public final RelativeLayout rlyNoOrgPresent;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvNoOrgMsg;

  private ActivityOrganizationsListBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnAddOrg, @NonNull AppCompatImageView buzzLogo,
      @NonNull RecyclerView rcvOrgNames, @NonNull RelativeLayout rlyNoOrgPresent,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvNoOrgMsg) {
    this.rootView = rootView;
    this.btnAddOrg = btnAddOrg;
    this.buzzLogo = buzzLogo;
    this.rcvOrgNames = rcvOrgNames;
    this.rlyNoOrgPresent = rlyNoOrgPresent;
    this.toolbarBuzz = toolbarBuzz;
    this.tvNoOrgMsg = tvNoOrgMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizationsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the call returns the new root rather than parent, which is
    // what bind expects. A parent, if given, still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_organizations_list, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationsListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null. For example, if buzz_logo is absent, btn_add_org is found,
    // the buzz_logo lookup breaks out, and rcv_orgNames and the later IDs are never searched.
    missingId: {
      id = R.id.btn_add_org;
      AppCompatButton btnAddOrg = (AppCompatButton) rootView.findViewById(id);
      if (btnAddOrg == null) {
        break missingId;
      }

      id = R.id.buzz_logo;
      AppCompatImageView buzzLogo = (AppCompatImageView) rootView.findViewById(id);
      if (buzzLogo == null) {
        break missingId;
      }

      id = R.id.rcv_orgNames;
      RecyclerView rcvOrgNames = (RecyclerView) rootView.findViewById(id);
      if (rcvOrgNames == null) {
        break missingId;
      }

      id = R.id.rly_noOrgPresent;
      RelativeLayout rlyNoOrgPresent = (RelativeLayout) rootView.findViewById(id);
      if (rlyNoOrgPresent == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      // Found as a plain View; ToolbarBuzzBinding.bind then resolves the toolbar's inner views
      // from it.
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_no_org_msg;
      AppCompatTextView tvNoOrgMsg = (AppCompatTextView) rootView.findViewById(id);
      if (tvNoOrgMsg == null) {
        break missingId;
      }

      // The root cast happens only after all six lookups pass. A root that is not a FrameLayout
      // throws ClassCastException here.
      return new ActivityOrganizationsListBinding((FrameLayout) rootView, btnAddOrg, buzzLogo,
          rcvOrgNames, rlyNoOrgPresent, binding_toolbarBuzz, tvNoOrgMsg);
    }
    // id is the resource ID whose view was missing, e.g. "com.telbeza.buzz:id/buzz_logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
