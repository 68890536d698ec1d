/*
 * Wraps the organization settings layout so callers reach its widgets through typed fields instead
 * of repeated lookups. inflate builds the view tree from R.layout.activity_organization_settings
 * and hands its root to bind. bind finds each required child by ID, casts it to its expected
 * widget type, wraps the two included sub-layouts in their own bindings and passes everything to
 * the private constructor. An instance can only come from bind, so every field of an existing
 * binding refers to a view found in that tree. If any ID is absent, bind throws instead of
 * returning a partial object.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityOrganizationSettingsBinding implements ViewBinding {
  /**
   * Top view of the inflated tree. bind casts the root to FrameLayout, so a root of any other type
   * fails with ClassCastException before this field is set.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnDeleteOrg;

  @NonNull
  public final AppCompatEditText edtOrgInformation;

  @NonNull
  public final AppCompatImageView imgBkgOrg;

  @NonNull
  public final AppCompatImageView imgEditOrgImage;

  @NonNull
  public final AppCompatImageView imgEditOrgName;

  @NonNull
  public final AppCompatImageView imgOrgImage;

  /**
   * A nested binding for the included add-member layout rather than a raw view, so its children
   * are reached as fields of this object. It is built from the view with ID layout_add_member.
   */
  @NonNull
  public final LayoutAddMemberBinding layoutAddMember;

  @NonNull
  public final LinearLayout lytGroupRoleInfo;

  @NonNull
  public final LinearLayout lytLinkedGroups;

  @NonNull
  public final LinearLayout lytNoLinkedGroups;

  @NonNull
  public final RecyclerView rcvLinkedGroups;

  @NonNull
  public final RecyclerView rcvOrgMembers;

  /**
   * A nested binding for the included toolbar, built the same way from the view with ID
   * toolbar_buzz.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvLinkedGroups;

  @NonNull
  public final AppCompatTextView tvNoLinkedGroupsIcon;

  @NonNull
  public final AppCompatTextView tvNoLinkedGroupsText;

  @NonNull
  public final AppCompatTextView tvOrgInformation;

  @NonNull
  public final AppCompatTextView tvOrgMembersCount;

  @NonNull
  public final AppCompatTextView tvOrgName;

  @NonNull
  public final AppCompatTextView tvRoleLabel;

  /**
   * Private so that bind is the only way to get an instance. It only stores references, so the
   * views stay part of the tree under rootView.
   */
  private ActivityOrganizationSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnDeleteOrg, @NonNull AppCompatEditText edtOrgInformation,
      @NonNull AppCompatImageView imgBkgOrg, @NonNull AppCompatImageView imgEditOrgImage,
      @NonNull AppCompatImageView imgEditOrgName, @NonNull AppCompatImageView imgOrgImage,
      @NonNull LayoutAddMemberBinding layoutAddMember, @NonNull LinearLayout lytGroupRoleInfo,
      @NonNull LinearLayout lytLinkedGroups, @NonNull LinearLayout lytNoLinkedGroups,
      @NonNull RecyclerView rcvLinkedGroups, @NonNull RecyclerView rcvOrgMembers,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvLinkedGroups,
      @NonNull AppCompatTextView tvNoLinkedGroupsIcon,
      @NonNull AppCompatTextView tvNoLinkedGroupsText,
      @NonNull AppCompatTextView tvOrgInformation, @NonNull AppCompatTextView tvOrgMembersCount,
      @NonNull AppCompatTextView tvOrgName, @NonNull AppCompatTextView tvRoleLabel) {
    this.rootView = rootView;
    this.btnDeleteOrg = btnDeleteOrg;
    this.edtOrgInformation = edtOrgInformation;
    this.imgBkgOrg = imgBkgOrg;
    this.imgEditOrgImage = imgEditOrgImage;
    this.imgEditOrgName = imgEditOrgName;
    this.imgOrgImage = imgOrgImage;
    this.layoutAddMember = layoutAddMember;
    this.lytGroupRoleInfo = lytGroupRoleInfo;
    this.lytLinkedGroups = lytLinkedGroups;
    this.lytNoLinkedGroups = lytNoLinkedGroups;
    this.rcvLinkedGroups = rcvLinkedGroups;
    this.rcvOrgMembers = rcvOrgMembers;
    this.toolbarBuzz = toolbarBuzz;
    this.tvLinkedGroups = tvLinkedGroups;
    this.tvNoLinkedGroupsIcon = tvNoLinkedGroupsIcon;
    this.tvNoLinkedGroupsText = tvNoLinkedGroupsText;
    this.tvOrgInformation = tvOrgInformation;
    this.tvOrgMembersCount = tvOrgMembersCount;
    this.tvOrgName = tvOrgName;
    this.tvRoleLabel = tvRoleLabel;
  }

  /**
   * Returns the same root on every call, typed as FrameLayout so callers can pass it to
   * setContentView or add it to a parent without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, as an activity would before calling
   * setContentView(binding.getRoot()). Without a parent, LayoutInflater builds no LayoutParams
   * from the root's layout_ attributes.
   */
  @NonNull
  public static ActivityOrganizationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the inflated root rather than parent,
    // and bind needs that root. A non-null parent still supplies LayoutParams for the root, and
    // the attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_organization_settings, parent, false);
    // attachToParent set to true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizationSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Labeled block: any lookup that returns null breaks out past the return, so the code after
    // the block runs only on failure. Lookups run in a fixed order, so when several views are
    // missing only the first one is reported (btn_delete_org before edt_org_information, and so
    // on).
    missingId: {
      id = R.id.btn_delete_org;
      // Each cast throws ClassCastException if the view with this ID has another type in the
      // layout. A null result passes the cast and is caught by the check that follows.
      AppCompatButton btnDeleteOrg = (AppCompatButton) rootView.findViewById(id);
      if (btnDeleteOrg == null) {
        break missingId;
      }

      id = R.id.edt_org_information;
      AppCompatEditText edtOrgInformation = (AppCompatEditText) rootView.findViewById(id);
      if (edtOrgInformation == null) {
        break missingId;
      }

      id = R.id.img_bkg_org;
      AppCompatImageView imgBkgOrg = (AppCompatImageView) rootView.findViewById(id);
      if (imgBkgOrg == null) {
        break missingId;
      }

      id = R.id.img_edit_org_image;
      AppCompatImageView imgEditOrgImage = (AppCompatImageView) rootView.findViewById(id);
      if (imgEditOrgImage == null) {
        break missingId;
      }

      id = R.id.img_edit_org_name;
      AppCompatImageView imgEditOrgName = (AppCompatImageView) rootView.findViewById(id);
      if (imgEditOrgName == null) {
        break missingId;
      }

      id = R.id.img_org_image;
      AppCompatImageView imgOrgImage = (AppCompatImageView) rootView.findViewById(id);
      if (imgOrgImage == null) {
        break missingId;
      }

      id = R.id.layout_add_member;
      // Looked up as a plain View because it is the root of an included layout. Its inner views
      // are resolved by LayoutAddMemberBinding.bind on the next step, not here.
      View layoutAddMember = rootView.findViewById(id);
      if (layoutAddMember == null) {
        break missingId;
      }
      LayoutAddMemberBinding binding_layoutAddMember = LayoutAddMemberBinding.bind(layoutAddMember);

      id = R.id.lyt_group_role_info;
      LinearLayout lytGroupRoleInfo = (LinearLayout) rootView.findViewById(id);
      if (lytGroupRoleInfo == null) {
        break missingId;
      }

      id = R.id.lyt_linkedGroups;
      LinearLayout lytLinkedGroups = (LinearLayout) rootView.findViewById(id);
      if (lytLinkedGroups == null) {
        break missingId;
      }

      id = R.id.lyt_noLinkedGroups;
      LinearLayout lytNoLinkedGroups = (LinearLayout) rootView.findViewById(id);
      if (lytNoLinkedGroups == null) {
        break missingId;
      }

      id = R.id.rcv_linkedGroups;
      RecyclerView rcvLinkedGroups = (RecyclerView) rootView.findViewById(id);
      if (rcvLinkedGroups == null) {
        break missingId;
      }

      id = R.id.rcv_orgMembers;
      RecyclerView rcvOrgMembers = (RecyclerView) rootView.findViewById(id);
      if (rcvOrgMembers == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_linkedGroups;
      AppCompatTextView tvLinkedGroups = (AppCompatTextView) rootView.findViewById(id);
      if (tvLinkedGroups == null) {
        break missingId;
      }

      id = R.id.tv_noLinkedGroupsIcon;
      AppCompatTextView tvNoLinkedGroupsIcon = (AppCompatTextView) rootView.findViewById(id);
      if (tvNoLinkedGroupsIcon == null) {
        break missingId;
      }

      id = R.id.tv_noLinkedGroupsText;
      AppCompatTextView tvNoLinkedGroupsText = (AppCompatTextView) rootView.findViewById(id);
      if (tvNoLinkedGroupsText == null) {
        break missingId;
      }

      id = R.id.tv_org_information;
      AppCompatTextView tvOrgInformation = (AppCompatTextView) rootView.findViewById(id);
      if (tvOrgInformation == null) {
        break missingId;
      }

      id = R.id.tv_org_members_count;
      AppCompatTextView tvOrgMembersCount = (AppCompatTextView) rootView.findViewById(id);
      if (tvOrgMembersCount == null) {
        break missingId;
      }

      id = R.id.tv_org_name;
      AppCompatTextView tvOrgName = (AppCompatTextView) rootView.findViewById(id);
      if (tvOrgName == null) {
        break missingId;
      }

      id = R.id.tv_role_label;
      AppCompatTextView tvRoleLabel = (AppCompatTextView) rootView.findViewById(id);
      if (tvRoleLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast to FrameLayout here, last, so a
      // wrong root type shows up only after all children were found.
      return new ActivityOrganizationSettingsBinding((FrameLayout) rootView, btnDeleteOrg,
          edtOrgInformation, imgBkgOrg, imgEditOrgImage, imgEditOrgName, imgOrgImage,
          binding_layoutAddMember, lytGroupRoleInfo, lytLinkedGroups, lytNoLinkedGroups,
          rcvLinkedGroups, rcvOrgMembers, binding_toolbarBuzz, tvLinkedGroups, tvNoLinkedGroupsIcon,
          tvNoLinkedGroupsText, tvOrgInformation, tvOrgMembersCount, tvOrgName, tvRoleLabel);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full name, e.g.
    // "com.telbeza.buzz:id/tv_org_name", for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never returned on this path; the caller gets a NullPointerException whose
    // message ends with the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
