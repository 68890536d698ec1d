/*
 * Wraps the profile screen's inflated layout and exposes each of its named child views as a typed
 * final field. Callers get an instance through either inflate method, which inflates the layout
 * and hands its root to bind, or by calling bind directly on a root view they already hold. bind
 * looks up every expected view by id in a fixed order. If any lookup returns null it throws before
 * an object exists, so a returned binding always has every field set. The toolbar is not stored as
 * a bare view: its subtree is handed to ToolbarBuzzBinding.bind and kept as that nested binding.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

/**
 * Holds no state beyond the view references taken at bind time, so it lives only as long as the
 * view tree it was bound to; keeping it after that tree is discarded keeps those views reachable.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout there, so bind fails with a ClassCastException if
   * the layout's top-level element is a different view type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnSaveandclose;

  /**
   * The two edit texts are separate fields from the TextInputLayout wrappers below; text is read
   * and written here, while wrapper-level state such as hints or errors belongs on the txtInLyt
   * fields.
   */
  @NonNull
  public final AppCompatEditText edtOrganisation;

  @NonNull
  public final AppCompatEditText edtUserStatus;

  @NonNull
  public final AppCompatImageView imgBackUser;

  @NonNull
  public final AppCompatImageView imgEditUserImage;

  @NonNull
  public final AppCompatImageView imgSnooze;

  @NonNull
  public final AppCompatImageView imgUserImage;

  @NonNull
  public final AppCompatImageView ivCurrentNotificationSound;

  @NonNull
  public final LinearLayout lytAbout;

  @NonNull
  public final LinearLayout lytBlockedUsers;

  @NonNull
  public final LinearLayout lytFavorites;

  @NonNull
  public final LinearLayout lytGeofenceLocations;

  @NonNull
  public final LinearLayout lytGroupMembership;

  @NonNull
  public final LinearLayout lytManageBuzzPhone;

  @NonNull
  public final LinearLayout lytMoreCommunicationPreferences;

  @NonNull
  public final LinearLayout lytMyIdentity;

  @NonNull
  public final LinearLayout lytNotificationSound;

  @NonNull
  public final LinearLayout lytPassphrase;

  /**
   * Found by id like the other views; findViewById also checks the view it is called on, so this
   * can be the same object as rootView if the root itself carries this id.
   */
  @NonNull
  public final FrameLayout lytProfile;

  @NonNull
  public final LinearLayout lytScanQrCode;

  @NonNull
  public final LinearLayout lytSnooze;

  /**
   * Kept as a field so callers can scroll the profile content, for example to bring a particular
   * section into view.
   */
  @NonNull
  public final NestedScrollView nsvRoot;

  @NonNull
  public final SwitchCompat switchNonDiscoverable;

  @NonNull
  public final SwitchCompat switchOnlineIndicator;

  @NonNull
  public final SwitchCompat switchSendReadReceipt;

  @NonNull
  public final SwitchCompat switchShowPushNotifications;

  /**
   * Typed as the nested ToolbarBuzzBinding rather than a View, so the toolbar's own children are
   * reached through this object instead of further lookups.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvUserEmail;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView txtAbout;

  @NonNull
  public final AppCompatTextView txtBlockedUsers;

  @NonNull
  public final AppCompatTextView txtCurrentNotificationSound;

  @NonNull
  public final AppCompatTextView txtGeofenceLocations;

  @NonNull
  public final AppCompatTextView txtGroupMembership;

  @NonNull
  public final TextInputLayout txtInLytOrganisation;

  @NonNull
  public final TextInputLayout txtInLytUserStatus;

  @NonNull
  public final AppCompatTextView txtManageBuzzPhone;

  @NonNull
  public final AppCompatTextView txtManageFavorites;

  @NonNull
  public final AppCompatTextView txtManagePassphrase;

  @NonNull
  public final AppCompatTextView txtNotificationSound;

  @NonNull
  public final AppCompatTextView txtSignOut;

  @NonNull
  public final AppCompatTextView txtSnooze;

  /**
   * Private, so bind is the only way to build an instance; the long positional list must stay in
   * the same order as the argument list in bind's return statement, since several neighbouring
   * parameters share a type and a swap would still compile.
   */
  private ActivityProfileBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnSaveandclose, @NonNull AppCompatEditText edtOrganisation,
      @NonNull AppCompatEditText edtUserStatus, @NonNull AppCompatImageView imgBackUser,
      @NonNull AppCompatImageView imgEditUserImage, @NonNull AppCompatImageView imgSnooze,
      @NonNull AppCompatImageView imgUserImage,
      @NonNull AppCompatImageView ivCurrentNotificationSound, @NonNull LinearLayout lytAbout,
      @NonNull LinearLayout lytBlockedUsers, @NonNull LinearLayout lytFavorites,
      @NonNull LinearLayout lytGeofenceLocations, @NonNull LinearLayout lytGroupMembership,
      @NonNull LinearLayout lytManageBuzzPhone,
      @NonNull LinearLayout lytMoreCommunicationPreferences, @NonNull LinearLayout lytMyIdentity,
      @NonNull LinearLayout lytNotificationSound, @NonNull LinearLayout lytPassphrase,
      @NonNull FrameLayout lytProfile, @NonNull LinearLayout lytScanQrCode,
      @NonNull LinearLayout lytSnooze, @NonNull NestedScrollView nsvRoot,
      @NonNull SwitchCompat switchNonDiscoverable, @NonNull SwitchCompat switchOnlineIndicator,
      @NonNull SwitchCompat switchSendReadReceipt,
      @NonNull SwitchCompat switchShowPushNotifications, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView tvUserEmail, @NonNull AppCompatTextView tvUserName,
      @NonNull AppCompatTextView txtAbout, @NonNull AppCompatTextView txtBlockedUsers,
      @NonNull AppCompatTextView txtCurrentNotificationSound,
      @NonNull AppCompatTextView txtGeofenceLocations, @NonNull AppCompatTextView txtGroupMembership,
      @NonNull TextInputLayout txtInLytOrganisation, @NonNull TextInputLayout txtInLytUserStatus,
      @NonNull AppCompatTextView txtManageBuzzPhone, @NonNull AppCompatTextView txtManageFavorites,
      @NonNull AppCompatTextView txtManagePassphrase,
      @NonNull AppCompatTextView txtNotificationSound, @NonNull AppCompatTextView txtSignOut,
      @NonNull AppCompatTextView txtSnooze) {
    // Plain reference copies with no further checks; the null checks have already been done in
    // bind.
    this.rootView = rootView;
    this.btnSaveandclose = btnSaveandclose;
    this.edtOrganisation = edtOrganisation;
    this.edtUserStatus = edtUserStatus;
    this.imgBackUser = imgBackUser;
    this.imgEditUserImage = imgEditUserImage;
    this.imgSnooze = imgSnooze;
    this.imgUserImage = imgUserImage;
    this.ivCurrentNotificationSound = ivCurrentNotificationSound;
    this.lytAbout = lytAbout;
    this.lytBlockedUsers = lytBlockedUsers;
    this.lytFavorites = lytFavorites;
    this.lytGeofenceLocations = lytGeofenceLocations;
    this.lytGroupMembership = lytGroupMembership;
    this.lytManageBuzzPhone = lytManageBuzzPhone;
    this.lytMoreCommunicationPreferences = lytMoreCommunicationPreferences;
    this.lytMyIdentity = lytMyIdentity;
    this.lytNotificationSound = lytNotificationSound;
    this.lytPassphrase = lytPassphrase;
    this.lytProfile = lytProfile;
    this.lytScanQrCode = lytScanQrCode;
    this.lytSnooze = lytSnooze;
    this.nsvRoot = nsvRoot;
    this.switchNonDiscoverable = switchNonDiscoverable;
    this.switchOnlineIndicator = switchOnlineIndicator;
    this.switchSendReadReceipt = switchSendReadReceipt;
    this.switchShowPushNotifications = switchShowPushNotifications;
    this.toolbarBuzz = toolbarBuzz;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
    this.txtAbout = txtAbout;
    this.txtBlockedUsers = txtBlockedUsers;
    this.txtCurrentNotificationSound = txtCurrentNotificationSound;
    this.txtGeofenceLocations = txtGeofenceLocations;
    this.txtGroupMembership = txtGroupMembership;
    this.txtInLytOrganisation = txtInLytOrganisation;
    this.txtInLytUserStatus = txtInLytUserStatus;
    this.txtManageBuzzPhone = txtManageBuzzPhone;
    this.txtManageFavorites = txtManageFavorites;
    this.txtManagePassphrase = txtManagePassphrase;
    this.txtNotificationSound = txtNotificationSound;
    this.txtSignOut = txtSignOut;
    this.txtSnooze = txtSnooze;
  }

  /**
   * Returns the top-level view for an activity or parent to display; its type narrows
   * ViewBinding's View to FrameLayout because bind cast it.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, the usual form when the result is
   * passed straight to setContentView.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, and then binds it, so the returned binding
   * already holds every required view.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that match
    // parent without adding the view yet, so the result is always the layout's own root rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // With attachToParent true, parent must not be null, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a missing view throws only after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Performs every id lookup under rootView and either returns a complete binding or throws; it
   * never returns a partly filled object.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed and can be named in the exception.
    int id;
    // Every failed null check breaks out of this block and skips the return at its end, so the
    // code after the block runs only when some view is missing.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one missing id is
      // reported; if both img_snooze and txt_snooze were absent, the message would name img_snooze
      // because it is checked first.
      id = R.id.btn_saveandclose;
      AppCompatButton btnSaveandclose = rootView.findViewById(id);
      // The same three-step pattern repeats for every view: record the id, look up the view, and
      // break out on null.
      if (btnSaveandclose == null) {
        break missingId;
      }

      id = R.id.edt_organisation;
      AppCompatEditText edtOrganisation = rootView.findViewById(id);
      if (edtOrganisation == null) {
        break missingId;
      }

      id = R.id.edt_user_status;
      AppCompatEditText edtUserStatus = rootView.findViewById(id);
      if (edtUserStatus == null) {
        break missingId;
      }

      id = R.id.img_back_user;
      AppCompatImageView imgBackUser = rootView.findViewById(id);
      if (imgBackUser == null) {
        break missingId;
      }

      id = R.id.img_edit_user_image;
      AppCompatImageView imgEditUserImage = rootView.findViewById(id);
      if (imgEditUserImage == null) {
        break missingId;
      }

      id = R.id.img_snooze;
      AppCompatImageView imgSnooze = rootView.findViewById(id);
      if (imgSnooze == null) {
        break missingId;
      }

      id = R.id.img_user_image;
      AppCompatImageView imgUserImage = rootView.findViewById(id);
      if (imgUserImage == null) {
        break missingId;
      }

      id = R.id.iv_current_notification_sound;
      AppCompatImageView ivCurrentNotificationSound = rootView.findViewById(id);
      if (ivCurrentNotificationSound == null) {
        break missingId;
      }

      id = R.id.lyt_about;
      LinearLayout lytAbout = rootView.findViewById(id);
      if (lytAbout == null) {
        break missingId;
      }

      id = R.id.lyt_blocked_users;
      LinearLayout lytBlockedUsers = rootView.findViewById(id);
      if (lytBlockedUsers == null) {
        break missingId;
      }

      id = R.id.lyt_favorites;
      LinearLayout lytFavorites = rootView.findViewById(id);
      if (lytFavorites == null) {
        break missingId;
      }

      id = R.id.lyt_geofence_locations;
      LinearLayout lytGeofenceLocations = rootView.findViewById(id);
      if (lytGeofenceLocations == null) {
        break missingId;
      }

      id = R.id.lyt_groupMembership;
      LinearLayout lytGroupMembership = rootView.findViewById(id);
      if (lytGroupMembership == null) {
        break missingId;
      }

      id = R.id.lyt_manage_buzz_phone;
      LinearLayout lytManageBuzzPhone = rootView.findViewById(id);
      if (lytManageBuzzPhone == null) {
        break missingId;
      }

      id = R.id.lyt_moreCommunicationPreferences;
      LinearLayout lytMoreCommunicationPreferences = rootView.findViewById(id);
      if (lytMoreCommunicationPreferences == null) {
        break missingId;
      }

      id = R.id.lyt_myIdentity;
      LinearLayout lytMyIdentity = rootView.findViewById(id);
      if (lytMyIdentity == null) {
        break missingId;
      }

      id = R.id.lyt_notification_sound;
      LinearLayout lytNotificationSound = rootView.findViewById(id);
      if (lytNotificationSound == null) {
        break missingId;
      }

      id = R.id.lyt_passphrase;
      LinearLayout lytPassphrase = rootView.findViewById(id);
      if (lytPassphrase == null) {
        break missingId;
      }

      // A FrameLayout under the root, looked up separately from rootView itself.
      id = R.id.lyt_profile;
      FrameLayout lytProfile = rootView.findViewById(id);
      if (lytProfile == null) {
        break missingId;
      }

      id = R.id.lyt_scanQrCode;
      LinearLayout lytScanQrCode = rootView.findViewById(id);
      if (lytScanQrCode == null) {
        break missingId;
      }

      id = R.id.lyt_snooze;
      LinearLayout lytSnooze = rootView.findViewById(id);
      if (lytSnooze == null) {
        break missingId;
      }

      id = R.id.nsvRoot;
      NestedScrollView nsvRoot = rootView.findViewById(id);
      if (nsvRoot == null) {
        break missingId;
      }

      id = R.id.switch_non_discoverable;
      SwitchCompat switchNonDiscoverable = rootView.findViewById(id);
      if (switchNonDiscoverable == null) {
        break missingId;
      }

      id = R.id.switch_online_indicator;
      SwitchCompat switchOnlineIndicator = rootView.findViewById(id);
      if (switchOnlineIndicator == null) {
        break missingId;
      }

      id = R.id.switch_send_read_receipt;
      SwitchCompat switchSendReadReceipt = rootView.findViewById(id);
      if (switchSendReadReceipt == null) {
        break missingId;
      }

      id = R.id.switch_show_push_notifications;
      SwitchCompat switchShowPushNotifications = rootView.findViewById(id);
      if (switchShowPushNotifications == null) {
        break missingId;
      }

      // Fetched as a plain View because it is not stored directly; only its presence is checked
      // before its subtree is bound.
      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Runs only after the toolbar view is confirmed non-null, so the nested bind always gets a
      // real view; whatever it throws passes straight out of this bind.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_user_email;
      AppCompatTextView tvUserEmail = rootView.findViewById(id);
      if (tvUserEmail == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      AppCompatTextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.txt_about;
      AppCompatTextView txtAbout = rootView.findViewById(id);
      if (txtAbout == null) {
        break missingId;
      }

      id = R.id.txt_blocked_users;
      AppCompatTextView txtBlockedUsers = rootView.findViewById(id);
      if (txtBlockedUsers == null) {
        break missingId;
      }

      id = R.id.txt_current_notification_sound;
      AppCompatTextView txtCurrentNotificationSound = rootView.findViewById(id);
      if (txtCurrentNotificationSound == null) {
        break missingId;
      }

      id = R.id.txt_geofence_locations;
      AppCompatTextView txtGeofenceLocations = rootView.findViewById(id);
      if (txtGeofenceLocations == null) {
        break missingId;
      }

      id = R.id.txt_groupMembership;
      AppCompatTextView txtGroupMembership = rootView.findViewById(id);
      if (txtGroupMembership == null) {
        break missingId;
      }

      id = R.id.txtInLyt_organisation;
      TextInputLayout txtInLytOrganisation = rootView.findViewById(id);
      if (txtInLytOrganisation == null) {
        break missingId;
      }

      id = R.id.txtInLyt_user_status;
      TextInputLayout txtInLytUserStatus = rootView.findViewById(id);
      if (txtInLytUserStatus == null) {
        break missingId;
      }

      id = R.id.txt_manage_buzz_phone;
      AppCompatTextView txtManageBuzzPhone = rootView.findViewById(id);
      if (txtManageBuzzPhone == null) {
        break missingId;
      }

      id = R.id.txt_manageFavorites;
      AppCompatTextView txtManageFavorites = rootView.findViewById(id);
      if (txtManageFavorites == null) {
        break missingId;
      }

      id = R.id.txt_managePassphrase;
      AppCompatTextView txtManagePassphrase = rootView.findViewById(id);
      if (txtManagePassphrase == null) {
        break missingId;
      }

      id = R.id.txt_notification_sound;
      AppCompatTextView txtNotificationSound = rootView.findViewById(id);
      if (txtNotificationSound == null) {
        break missingId;
      }

      id = R.id.txt_signOut;
      AppCompatTextView txtSignOut = rootView.findViewById(id);
      if (txtSignOut == null) {
        break missingId;
      }

      id = R.id.txt_snooze;
      AppCompatTextView txtSnooze = rootView.findViewById(id);
      if (txtSnooze == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded, so a missing view is reported as
      // such even when the root type is also wrong.
      return new ActivityProfileBinding((FrameLayout) rootView, btnSaveandclose, edtOrganisation,
          edtUserStatus, imgBackUser, imgEditUserImage, imgSnooze, imgUserImage,
          ivCurrentNotificationSound, lytAbout, lytBlockedUsers, lytFavorites,
          lytGeofenceLocations, lytGroupMembership, lytManageBuzzPhone,
          lytMoreCommunicationPreferences, lytMyIdentity, lytNotificationSound, lytPassphrase,
          lytProfile, lytScanQrCode, lytSnooze, nsvRoot, switchNonDiscoverable, switchOnlineIndicator,
          switchSendReadReceipt, switchShowPushNotifications, binding_toolbarBuzz, tvUserEmail,
          tvUserName, txtAbout, txtBlockedUsers, txtCurrentNotificationSound, txtGeofenceLocations,
          txtGroupMembership, txtInLytOrganisation, txtInLytUserStatus, txtManageBuzzPhone,
          txtManageFavorites, txtManagePassphrase, txtNotificationSound, txtSignOut, txtSnooze);
    }
    // Reached only through a break, with id still set to the failing lookup; getResourceName turns
    // that integer into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name appended, so a layout that lacks a
    // required id fails at bind time instead of producing a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
