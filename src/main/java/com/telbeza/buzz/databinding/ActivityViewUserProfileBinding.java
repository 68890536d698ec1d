/*
 * Binds the activity_view_user_profile layout to 33 typed public fields plus a FrameLayout root.
 * Callers get an instance from one of the inflate methods or from bind; bind resolves every id,
 * and the private constructor only stores the results. The toolbar_buzz include is exposed as a
 * nested ToolbarBuzzBinding rather than a View. Building is all or nothing: the first id with no
 * view ends bind with a NullPointerException naming that id, and no instance is created.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityViewUserProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; set from the view passed to bind after a cast to FrameLayout, so bind
   * rejects roots of other types with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is final and assigned once by the constructor, which only bind calls and
   * only after checking each value for null. None of these fields is null on an instance.
   */
  @NonNull
  public final AppCompatButton btnManage;

  @NonNull
  public final AppCompatButton btnResetSnooze;

  @NonNull
  public final AppCompatImageView imgBackUser;

  @NonNull
  public final AppCompatImageView imgTrustVerification;

  @NonNull
  public final AppCompatImageView imgUserImage;

  @NonNull
  public final AppCompatImageView ivCurrentNotificationSound;

  @NonNull
  public final AppCompatImageView ivSnooze;

  @NonNull
  public final LinearLayout lytCommonGroups;

  @NonNull
  public final LinearLayout lytDisableBuzzCalls;

  @NonNull
  public final LinearLayout lytDisablePushNotifications;

  @NonNull
  public final LinearLayout lytMarkAsFavourite;

  @NonNull
  public final LinearLayout lytNotificationSound;

  @NonNull
  public final LinearLayout lytSnooze;

  @NonNull
  public final LinearLayout lytSpecialtyInterests;

  @NonNull
  public final LinearLayout lytUnsubscribe;

  @NonNull
  public final LinearLayout lytUserInCircle;

  /**
   * Only the widget is bound here; bind attaches no adapter or layout manager, so the caller has
   * to supply both before the list shows items.
   */
  @NonNull
  public final RecyclerView rcvCommonGroups;

  @NonNull
  public final AppCompatTextView specialtyInterests;

  /**
   * bind sets no checked state or listener on the four switches, so they show what the layout
   * declares until the caller changes them.
   */
  @NonNull
  public final SwitchCompat switchDisableBuzzCalls;

  @NonNull
  public final SwitchCompat switchDisablePushNotifications;

  @NonNull
  public final SwitchCompat switchMarkAsFavourite;

  @NonNull
  public final SwitchCompat switchUnsubscribe;

  /**
   * Wraps the included toolbar; its child views are reached through this nested binding, not as
   * fields of this class.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvCommonGroups;

  @NonNull
  public final AppCompatTextView tvCurrentNotificationSound;

  @NonNull
  public final AppCompatTextView tvNotificationSound;

  @NonNull
  public final AppCompatTextView tvOrganisation;

  @NonNull
  public final AppCompatTextView tvSnooze;

  @NonNull
  public final AppCompatTextView tvSnoozeStatus;

  @NonNull
  public final AppCompatTextView tvUserEmail;

  @NonNull
  public final AppCompatTextView tvUserName;

  @NonNull
  public final AppCompatTextView tvUserStatus;

  @NonNull
  public final AppCompatTextView txtIsUserInCircle;

  /**
   * Private so that instances come only from bind, which has already null-checked each argument.
   * It stores the 34 references without checks of its own.
   */
  private ActivityViewUserProfileBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnManage, @NonNull AppCompatButton btnResetSnooze,
      @NonNull AppCompatImageView imgBackUser, @NonNull AppCompatImageView imgTrustVerification,
      @NonNull AppCompatImageView imgUserImage,
      @NonNull AppCompatImageView ivCurrentNotificationSound,
      @NonNull AppCompatImageView ivSnooze, @NonNull LinearLayout lytCommonGroups,
      @NonNull LinearLayout lytDisableBuzzCalls,
      @NonNull LinearLayout lytDisablePushNotifications,
      @NonNull LinearLayout lytMarkAsFavourite,
      @NonNull LinearLayout lytNotificationSound, @NonNull LinearLayout lytSnooze,
      @NonNull LinearLayout lytSpecialtyInterests, @NonNull LinearLayout lytUnsubscribe,
      @NonNull LinearLayout lytUserInCircle, @NonNull RecyclerView rcvCommonGroups,
      @NonNull AppCompatTextView specialtyInterests,
      @NonNull SwitchCompat switchDisableBuzzCalls,
      @NonNull SwitchCompat switchDisablePushNotifications,
      @NonNull SwitchCompat switchMarkAsFavourite, @NonNull SwitchCompat switchUnsubscribe,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvCommonGroups,
      @NonNull AppCompatTextView tvCurrentNotificationSound,
      @NonNull AppCompatTextView tvNotificationSound, @NonNull AppCompatTextView tvOrganisation,
      @NonNull AppCompatTextView tvSnooze, @NonNull AppCompatTextView tvSnoozeStatus,
      @NonNull AppCompatTextView tvUserEmail, @NonNull AppCompatTextView tvUserName,
      @NonNull AppCompatTextView tvUserStatus, @NonNull AppCompatTextView txtIsUserInCircle) {
    this.rootView = rootView;
    this.btnManage = btnManage;
    this.btnResetSnooze = btnResetSnooze;
    this.imgBackUser = imgBackUser;
    this.imgTrustVerification = imgTrustVerification;
    this.imgUserImage = imgUserImage;
    this.ivCurrentNotificationSound = ivCurrentNotificationSound;
    this.ivSnooze = ivSnooze;
    this.lytCommonGroups = lytCommonGroups;
    this.lytDisableBuzzCalls = lytDisableBuzzCalls;
    this.lytDisablePushNotifications = lytDisablePushNotifications;
    this.lytMarkAsFavourite = lytMarkAsFavourite;
    this.lytNotificationSound = lytNotificationSound;
    this.lytSnooze = lytSnooze;
    this.lytSpecialtyInterests = lytSpecialtyInterests;
    this.lytUnsubscribe = lytUnsubscribe;
    this.lytUserInCircle = lytUserInCircle;
    this.rcvCommonGroups = rcvCommonGroups;
    this.specialtyInterests = specialtyInterests;
    this.switchDisableBuzzCalls = switchDisableBuzzCalls;
    this.switchDisablePushNotifications = switchDisablePushNotifications;
    this.switchMarkAsFavourite = switchMarkAsFavourite;
    this.switchUnsubscribe = switchUnsubscribe;
    this.toolbarBuzz = toolbarBuzz;
    this.tvCommonGroups = tvCommonGroups;
    this.tvCurrentNotificationSound = tvCurrentNotificationSound;
    this.tvNotificationSound = tvNotificationSound;
    this.tvOrganisation = tvOrganisation;
    this.tvSnooze = tvSnooze;
    this.tvSnoozeStatus = tvSnoozeStatus;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
    this.tvUserStatus = tvUserStatus;
    this.txtIsUserInCircle = txtIsUserInCircle;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_* attributes have no parent to build
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but attach false. This builds layout params from parent while
    // returning the inflated root, whereas attach true would return parent. Attaching is done by
    // hand below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_view_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so the root is already in parent when the lookups happen.
    return bind(root);
  }

  @NonNull
  public static ActivityViewUserProfileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_manage;
      // findViewById searches rootView and its descendants. If the id sits on a view of another
      // type, the implicit cast throws ClassCastException instead of taking the null path.
      AppCompatButton btnManage = rootView.findViewById(id);
      if (btnManage == null) {
        break missingId;
      }

      id = R.id.btn_reset_snooze;
      AppCompatButton btnResetSnooze = rootView.findViewById(id);
      if (btnResetSnooze == null) {
        break missingId;
      }

      id = R.id.img_back_user;
      AppCompatImageView imgBackUser = rootView.findViewById(id);
      if (imgBackUser == null) {
        break missingId;
      }

      id = R.id.img_trust_verification;
      AppCompatImageView imgTrustVerification = rootView.findViewById(id);
      if (imgTrustVerification == null) {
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

      id = R.id.iv_snooze;
      AppCompatImageView ivSnooze = rootView.findViewById(id);
      if (ivSnooze == null) {
        break missingId;
      }

      // Lookups run in the alphabetical order of the field names. That order decides which id is
      // reported when several are missing: with both lyt_snooze and tv_snooze absent, lyt_snooze
      // is named because it is checked first.
      id = R.id.lyt_commonGroups;
      LinearLayout lytCommonGroups = rootView.findViewById(id);
      if (lytCommonGroups == null) {
        break missingId;
      }

      id = R.id.lyt_disable_buzz_calls;
      LinearLayout lytDisableBuzzCalls = rootView.findViewById(id);
      if (lytDisableBuzzCalls == null) {
        break missingId;
      }

      id = R.id.lyt_disable_push_notifications;
      LinearLayout lytDisablePushNotifications = rootView.findViewById(id);
      if (lytDisablePushNotifications == null) {
        break missingId;
      }

      id = R.id.lyt_mark_as_favourite;
      LinearLayout lytMarkAsFavourite = rootView.findViewById(id);
      if (lytMarkAsFavourite == null) {
        break missingId;
      }

      id = R.id.lyt_notification_sound;
      LinearLayout lytNotificationSound = rootView.findViewById(id);
      if (lytNotificationSound == null) {
        break missingId;
      }

      id = R.id.lyt_snooze;
      LinearLayout lytSnooze = rootView.findViewById(id);
      if (lytSnooze == null) {
        break missingId;
      }

      id = R.id.lyt_specialty_interests;
      LinearLayout lytSpecialtyInterests = rootView.findViewById(id);
      if (lytSpecialtyInterests == null) {
        break missingId;
      }

      id = R.id.lyt_unsubscribe;
      LinearLayout lytUnsubscribe = rootView.findViewById(id);
      if (lytUnsubscribe == null) {
        break missingId;
      }

      id = R.id.lyt_user_in_circle;
      LinearLayout lytUserInCircle = rootView.findViewById(id);
      if (lytUserInCircle == null) {
        break missingId;
      }

      id = R.id.rcv_commonGroups;
      RecyclerView rcvCommonGroups = rootView.findViewById(id);
      if (rcvCommonGroups == null) {
        break missingId;
      }

      id = R.id.specialty_interests;
      AppCompatTextView specialtyInterests = rootView.findViewById(id);
      if (specialtyInterests == null) {
        break missingId;
      }

      id = R.id.switch_disable_buzz_calls;
      SwitchCompat switchDisableBuzzCalls = rootView.findViewById(id);
      if (switchDisableBuzzCalls == null) {
        break missingId;
      }

      id = R.id.switch_disable_push_notifications;
      SwitchCompat switchDisablePushNotifications = rootView.findViewById(id);
      if (switchDisablePushNotifications == null) {
        break missingId;
      }

      id = R.id.switch_mark_as_favourite;
      SwitchCompat switchMarkAsFavourite = rootView.findViewById(id);
      if (switchMarkAsFavourite == null) {
        break missingId;
      }

      id = R.id.switch_unsubscribe;
      SwitchCompat switchUnsubscribe = rootView.findViewById(id);
      if (switchUnsubscribe == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      // Looked up as a plain View because the include is bound through ToolbarBuzzBinding, not as
      // a widget type.
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The nested binding is built only after the include was found, and before the lookups that
      // follow it.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_commonGroups;
      AppCompatTextView tvCommonGroups = rootView.findViewById(id);
      if (tvCommonGroups == null) {
        break missingId;
      }

      id = R.id.tv_current_notification_sound;
      AppCompatTextView tvCurrentNotificationSound = rootView.findViewById(id);
      if (tvCurrentNotificationSound == null) {
        break missingId;
      }

      id = R.id.tv_notification_sound;
      AppCompatTextView tvNotificationSound = rootView.findViewById(id);
      if (tvNotificationSound == null) {
        break missingId;
      }

      id = R.id.tv_organisation;
      AppCompatTextView tvOrganisation = rootView.findViewById(id);
      if (tvOrganisation == null) {
        break missingId;
      }

      id = R.id.tv_snooze;
      AppCompatTextView tvSnooze = rootView.findViewById(id);
      if (tvSnooze == null) {
        break missingId;
      }

      id = R.id.tv_snooze_status;
      AppCompatTextView tvSnoozeStatus = rootView.findViewById(id);
      if (tvSnoozeStatus == null) {
        break missingId;
      }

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

      id = R.id.tv_user_status;
      AppCompatTextView tvUserStatus = rootView.findViewById(id);
      if (tvUserStatus == null) {
        break missingId;
      }

      id = R.id.txt_is_user_in_circle;
      AppCompatTextView txtIsUserInCircle = rootView.findViewById(id);
      if (txtIsUserInCircle == null) {
        break missingId;
      }

      // Reached only when all 33 lookups succeeded. Many arguments share a type (nine
      // AppCompatTextViews, for example), so swapping two still compiles but puts views in the
      // wrong fields; the order must match the constructor.
      return new ActivityViewUserProfileBinding((FrameLayout) rootView, btnManage, btnResetSnooze,
          imgBackUser, imgTrustVerification, imgUserImage, ivCurrentNotificationSound, ivSnooze,
          lytCommonGroups, lytDisableBuzzCalls, lytDisablePushNotifications, lytMarkAsFavourite,
          lytNotificationSound, lytSnooze, lytSpecialtyInterests, lytUnsubscribe, lytUserInCircle,
          rcvCommonGroups, specialtyInterests, switchDisableBuzzCalls,
          switchDisablePushNotifications, switchMarkAsFavourite, switchUnsubscribe,
          binding_toolbarBuzz, tvCommonGroups, tvCurrentNotificationSound, tvNotificationSound,
          tvOrganisation, tvSnooze, tvSnoozeStatus, tvUserEmail, tvUserName, tvUserStatus,
          txtIsUserInCircle);
    }
    // id still holds the lookup that failed when break left the block. Views found before it are
    // discarded, and getResourceName turns the id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
