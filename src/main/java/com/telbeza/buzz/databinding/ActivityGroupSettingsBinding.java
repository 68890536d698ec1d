/*
 * Binds the group settings screen's layout to typed view references. inflate builds the view tree
 * from activity_group_settings and hands it to bind, which looks up each required child by
 * resource id and passes them all to the private constructor. Two included sub-layouts, the
 * add-member section and the toolbar, are wrapped in their own binding objects instead of being
 * held as raw views. Every field is final and set once, so a binding reflects only the tree it was
 * bound to. A missing id makes bind throw a NullPointerException naming that id, so callers get a
 * complete binding or none.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityGroupSettingsBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind casts the view it is given to FrameLayout only after all lookups
   * succeed, so a root of another type ends in ClassCastException rather than a binding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnDeleteGroup;

  @NonNull
  public final AppCompatButton btnResetSnooze;

  @NonNull
  public final AppCompatEditText edtGroupInformation;

  @NonNull
  public final AppCompatImageView imgBkgGroup;

  @NonNull
  public final AppCompatImageView imgEditGroupImage;

  @NonNull
  public final AppCompatImageView imgEditGroupName;

  @NonNull
  public final AppCompatImageView imgGroupImage;

  @NonNull
  public final AppCompatImageView imgGroupOrgInfo;

  @NonNull
  public final AppCompatImageView ivCurrentNotificationSound;

  @NonNull
  public final AppCompatImageView ivSnooze;

  /**
   * Holds a binding for the included add-member layout rather than the view itself, so that
   * layout's children are reached through that binding.
   */
  @NonNull
  public final LayoutAddMemberBinding layoutAddMember;

  @NonNull
  public final LinearLayout lytBroadcastgroup;

  @NonNull
  public final LinearLayout lytGroupOrgInfo;

  @NonNull
  public final LinearLayout lytGroupRoleInfo;

  @NonNull
  public final LinearLayout lytSnooze;

  @NonNull
  public final RecyclerView rcvGroupMembers;

  @NonNull
  public final View sectionEndSeparator;

  @NonNull
  public final SwitchCompat switchBroadcastgroup;

  @NonNull
  public final SwitchCompat switchFavorite;

  @NonNull
  public final SwitchCompat switchGroupNotification;

  /**
   * Like layoutAddMember, this is a nested binding, here for the included toolbar layout, created
   * from the view found under R.id.toolbar_buzz.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvCurrentNotificationSound;

  @NonNull
  public final AppCompatTextView tvGroupInformation;

  @NonNull
  public final AppCompatTextView tvGroupLinkedOrgName;

  @NonNull
  public final AppCompatTextView tvGroupMembersCount;

  @NonNull
  public final AppCompatTextView tvGroupName;

  @NonNull
  public final AppCompatTextView tvGroupOrgInfo;

  @NonNull
  public final AppCompatTextView tvInviteUsers;

  @NonNull
  public final AppCompatTextView tvNotificationSound;

  @NonNull
  public final AppCompatTextView tvRoleLabel;

  @NonNull
  public final AppCompatTextView tvSnooze;

  @NonNull
  public final AppCompatTextView tvSnoozeStatus;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   * The constructor does no checks of its own and only stores the references.
   */
  private ActivityGroupSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnDeleteGroup, @NonNull AppCompatButton btnResetSnooze,
      @NonNull AppCompatEditText edtGroupInformation, @NonNull AppCompatImageView imgBkgGroup,
      @NonNull AppCompatImageView imgEditGroupImage, @NonNull AppCompatImageView imgEditGroupName,
      @NonNull AppCompatImageView imgGroupImage, @NonNull AppCompatImageView imgGroupOrgInfo,
      @NonNull AppCompatImageView ivCurrentNotificationSound, @NonNull AppCompatImageView ivSnooze,
      @NonNull LayoutAddMemberBinding layoutAddMember, @NonNull LinearLayout lytBroadcastgroup,
      @NonNull LinearLayout lytGroupOrgInfo, @NonNull LinearLayout lytGroupRoleInfo,
      @NonNull LinearLayout lytSnooze, @NonNull RecyclerView rcvGroupMembers,
      @NonNull View sectionEndSeparator, @NonNull SwitchCompat switchBroadcastgroup,
      @NonNull SwitchCompat switchFavorite, @NonNull SwitchCompat switchGroupNotification,
      @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView tvCurrentNotificationSound,
      @NonNull AppCompatTextView tvGroupInformation,
      @NonNull AppCompatTextView tvGroupLinkedOrgName,
      @NonNull AppCompatTextView tvGroupMembersCount, @NonNull AppCompatTextView tvGroupName,
      @NonNull AppCompatTextView tvGroupOrgInfo, @NonNull AppCompatTextView tvInviteUsers,
      @NonNull AppCompatTextView tvNotificationSound, @NonNull AppCompatTextView tvRoleLabel,
      @NonNull AppCompatTextView tvSnooze, @NonNull AppCompatTextView tvSnoozeStatus) {
    this.rootView = rootView;
    this.btnDeleteGroup = btnDeleteGroup;
    this.btnResetSnooze = btnResetSnooze;
    this.edtGroupInformation = edtGroupInformation;
    this.imgBkgGroup = imgBkgGroup;
    this.imgEditGroupImage = imgEditGroupImage;
    this.imgEditGroupName = imgEditGroupName;
    this.imgGroupImage = imgGroupImage;
    this.imgGroupOrgInfo = imgGroupOrgInfo;
    this.ivCurrentNotificationSound = ivCurrentNotificationSound;
    this.ivSnooze = ivSnooze;
    this.layoutAddMember = layoutAddMember;
    this.lytBroadcastgroup = lytBroadcastgroup;
    this.lytGroupOrgInfo = lytGroupOrgInfo;
    this.lytGroupRoleInfo = lytGroupRoleInfo;
    this.lytSnooze = lytSnooze;
    this.rcvGroupMembers = rcvGroupMembers;
    this.sectionEndSeparator = sectionEndSeparator;
    this.switchBroadcastgroup = switchBroadcastgroup;
    this.switchFavorite = switchFavorite;
    this.switchGroupNotification = switchGroupNotification;
    this.toolbarBuzz = toolbarBuzz;
    this.tvCurrentNotificationSound = tvCurrentNotificationSound;
    this.tvGroupInformation = tvGroupInformation;
    this.tvGroupLinkedOrgName = tvGroupLinkedOrgName;
    this.tvGroupMembersCount = tvGroupMembersCount;
    this.tvGroupName = tvGroupName;
    this.tvGroupOrgInfo = tvGroupOrgInfo;
    this.tvInviteUsers = tvInviteUsers;
    this.tvNotificationSound = tvNotificationSound;
    this.tvRoleLabel = tvRoleLabel;
    this.tvSnooze = tvSnooze;
    this.tvSnoozeStatus = tvSnoozeStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view originally passed to bind, already narrowed to FrameLayout so callers need
    // no cast.
    return rootView;
  }

  @NonNull
  public static ActivityGroupSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. The inflater then has no container to take layout
    // parameters from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies layout parameters.
    // Attaching is done separately below so that bind receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_group_settings, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a lookup fails the view has already been added to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // Labeled block: any break jumps past the return straight to the throw below. At that point id
    // still holds the resource id whose lookup failed.
    missingId: {
      // id is assigned before each lookup so that, on failure, it names the exact missing view.
      // For example, if btn_reset_snooze is absent, this lookup succeeds, id becomes
      // R.id.btn_reset_snooze, the next lookup returns null, and the message names that id.
      id = R.id.btn_delete_group;
      // findViewById searches rootView and all its descendants, so each view may sit at any depth.
      // Being generic, it needs no cast to the field type.
      AppCompatButton btnDeleteGroup = rootView.findViewById(id);
      if (btnDeleteGroup == null) {
        break missingId;
      }

      id = R.id.btn_reset_snooze;
      AppCompatButton btnResetSnooze = rootView.findViewById(id);
      if (btnResetSnooze == null) {
        break missingId;
      }

      id = R.id.edt_group_information;
      AppCompatEditText edtGroupInformation = rootView.findViewById(id);
      if (edtGroupInformation == null) {
        break missingId;
      }

      id = R.id.img_bkg_group;
      AppCompatImageView imgBkgGroup = rootView.findViewById(id);
      if (imgBkgGroup == null) {
        break missingId;
      }

      id = R.id.img_edit_group_image;
      AppCompatImageView imgEditGroupImage = rootView.findViewById(id);
      if (imgEditGroupImage == null) {
        break missingId;
      }

      id = R.id.img_edit_group_name;
      AppCompatImageView imgEditGroupName = rootView.findViewById(id);
      if (imgEditGroupName == null) {
        break missingId;
      }

      id = R.id.img_group_image;
      AppCompatImageView imgGroupImage = rootView.findViewById(id);
      if (imgGroupImage == null) {
        break missingId;
      }

      id = R.id.img_group_org_info;
      AppCompatImageView imgGroupOrgInfo = rootView.findViewById(id);
      if (imgGroupOrgInfo == null) {
        break missingId;
      }

      id = R.id.iv_current_notification_sound;
      AppCompatImageView ivCurrentNotificationSound = rootView.findViewById(id);
      if (ivCurrentNotificationSound == null) {
        break missingId;
      }

      id = R.id.iv_snooze;
      AppCompatImageView ivSnooze = rootView.findViewById(id);
      if (ivSnooze == null) {
        break missingId;
      }

      id = R.id.layout_add_member;
      // Found as a plain View because only its presence is checked here; its contents are resolved
      // by the nested binding.
      View layoutAddMember = rootView.findViewById(id);
      if (layoutAddMember == null) {
        break missingId;
      }
      // Delegates to the included layout's own bind, so lookups inside that layout are handled by
      // that class rather than by this method's missingId path.
      LayoutAddMemberBinding binding_layoutAddMember = LayoutAddMemberBinding.bind(layoutAddMember);

      id = R.id.lyt_broadcastgroup;
      LinearLayout lytBroadcastgroup = rootView.findViewById(id);
      if (lytBroadcastgroup == null) {
        break missingId;
      }

      id = R.id.lyt_group_org_info;
      LinearLayout lytGroupOrgInfo = rootView.findViewById(id);
      if (lytGroupOrgInfo == null) {
        break missingId;
      }

      id = R.id.lyt_group_role_info;
      LinearLayout lytGroupRoleInfo = rootView.findViewById(id);
      if (lytGroupRoleInfo == null) {
        break missingId;
      }

      id = R.id.lyt_snooze;
      LinearLayout lytSnooze = rootView.findViewById(id);
      if (lytSnooze == null) {
        break missingId;
      }

      id = R.id.rcv_groupMembers;
      RecyclerView rcvGroupMembers = rootView.findViewById(id);
      if (rcvGroupMembers == null) {
        break missingId;
      }

      id = R.id.section_end_separator;
      View sectionEndSeparator = rootView.findViewById(id);
      if (sectionEndSeparator == null) {
        break missingId;
      }

      id = R.id.switch_broadcastgroup;
      SwitchCompat switchBroadcastgroup = rootView.findViewById(id);
      if (switchBroadcastgroup == null) {
        break missingId;
      }

      id = R.id.switch_favorite;
      SwitchCompat switchFavorite = rootView.findViewById(id);
      if (switchFavorite == null) {
        break missingId;
      }

      id = R.id.switch_group_notification;
      SwitchCompat switchGroupNotification = rootView.findViewById(id);
      if (switchGroupNotification == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Same pattern as the add-member section: presence is checked here, and the toolbar's own
      // binding class binds its contents.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_current_notification_sound;
      AppCompatTextView tvCurrentNotificationSound = rootView.findViewById(id);
      if (tvCurrentNotificationSound == null) {
        break missingId;
      }

      id = R.id.tv_group_information;
      AppCompatTextView tvGroupInformation = rootView.findViewById(id);
      if (tvGroupInformation == null) {
        break missingId;
      }

      id = R.id.tv_group_linked_org_name;
      AppCompatTextView tvGroupLinkedOrgName = rootView.findViewById(id);
      if (tvGroupLinkedOrgName == null) {
        break missingId;
      }

      id = R.id.tv_group_members_count;
      AppCompatTextView tvGroupMembersCount = rootView.findViewById(id);
      if (tvGroupMembersCount == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      AppCompatTextView tvGroupName = rootView.findViewById(id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_group_org_info;
      AppCompatTextView tvGroupOrgInfo = rootView.findViewById(id);
      if (tvGroupOrgInfo == null) {
        break missingId;
      }

      id = R.id.tv_invite_users;
      AppCompatTextView tvInviteUsers = rootView.findViewById(id);
      if (tvInviteUsers == null) {
        break missingId;
      }

      id = R.id.tv_notification_sound;
      AppCompatTextView tvNotificationSound = rootView.findViewById(id);
      if (tvNotificationSound == null) {
        break missingId;
      }

      id = R.id.tv_role_label;
      AppCompatTextView tvRoleLabel = rootView.findViewById(id);
      if (tvRoleLabel == null) {
        break missingId;
      }

      id = R.id.tv_snooze;
      AppCompatTextView tvSnooze = rootView.findViewById(id);
      if (tvSnooze == null) {
        break missingId;
      }

      // Last check. Reaching the return below means every lookup above returned non-null.
      id = R.id.tv_snooze_status;
      AppCompatTextView tvSnoozeStatus = rootView.findViewById(id);
      if (tvSnoozeStatus == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups pass. The arguments must follow the
      // constructor's parameter order; many neighbours share a type, so a swapped pair would still
      // compile and silently point fields at the wrong views.
      return new ActivityGroupSettingsBinding((FrameLayout) rootView, btnDeleteGroup,
          btnResetSnooze, edtGroupInformation, imgBkgGroup, imgEditGroupImage, imgEditGroupName,
          imgGroupImage, imgGroupOrgInfo, ivCurrentNotificationSound, ivSnooze,
          binding_layoutAddMember, lytBroadcastgroup, lytGroupOrgInfo, lytGroupRoleInfo, lytSnooze,
          rcvGroupMembers, sectionEndSeparator, switchBroadcastgroup, switchFavorite,
          switchGroupNotification, binding_toolbarBuzz, tvCurrentNotificationSound,
          tvGroupInformation, tvGroupLinkedOrgName, tvGroupMembersCount, tvGroupName, tvGroupOrgInfo,
          tvInviteUsers, tvNotificationSound, tvRoleLabel, tvSnooze, tvSnoozeStatus);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches this unchecked exception, so it propagates to whoever called
    // inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
