/*
 * Holds typed references to the views of the activity_phone_settings layout, so callers read
 * fields instead of repeating id lookups. Both inflate overloads end in bind, which looks up each
 * required id under the root, wraps the included toolbar in its own ToolbarBuzzBinding and passes
 * everything to the private constructor, so bind is the only path to an instance. Every field is
 * final and set once, so an instance points at the same view objects for its whole life. A layout
 * missing any listed id fails at bind time with a NullPointerException rather than later, at first
 * use.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete layout type.
 */
public final class ActivityPhoneSettingsBinding implements ViewBinding {
  /**
   * Private and typed as FrameLayout because bind casts the root to that type; callers reach it
   * only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is non-null because bind returns only after every lookup succeeded;
   * the field names follow the layout ids, with underscored ids such as img_buzz_phone turned into
   * camel case.
   */
  @NonNull
  public final AppCompatButton btnBuzzPhoneNumber;

  @NonNull
  public final AppCompatButton btnPrimaryPhoneNumber;

  @NonNull
  public final AppCompatImageView imgBuzzPhone;

  @NonNull
  public final AppCompatImageView imgPhoneSettings;

  @NonNull
  public final RecyclerView rcvCallerIds;

  @NonNull
  public final RecyclerView rcvVerifiedPhones;

  @NonNull
  public final SwitchCompat switchDisableBuzzInboundCalls;

  @NonNull
  public final SwitchCompat switchDisableExternalInboundCalls;

  @NonNull
  public final TextInputLayout tinLytBuzzPhoneNumber;

  @NonNull
  public final TextInputLayout tinLytPrimaryPhoneNumber;

  @NonNull
  public final TextInputEditText tinedtBuzzPhoneNumber;

  @NonNull
  public final TextInputEditText tinedtPrimaryPhoneNumber;

  /**
   * Not a view but a nested binding built from the view with id toolbar_buzz, so the toolbar's own
   * children are reached through it.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtAddAnotherCallerId;

  @NonNull
  public final AppCompatTextView txtAddBuzzPremiumPhone;

  @NonNull
  public final AppCompatTextView txtAddPremiumFeature;

  @NonNull
  public final AppCompatTextView txtDefaultBuzzCallerId;

  @NonNull
  public final AppCompatTextView txtInviteUsers;

  @NonNull
  public final AppCompatTextView txtUserEmail;

  @NonNull
  public final AppCompatTextView txtUserName;

  @NonNull
  public final AppCompatTextView txtVerifyAnotherPhone;

  /**
   * Private so that instances only come from bind, which has already checked every argument
   * against null; it stores the references and does nothing else.
   */
  private ActivityPhoneSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnBuzzPhoneNumber, @NonNull AppCompatButton btnPrimaryPhoneNumber,
      @NonNull AppCompatImageView imgBuzzPhone, @NonNull AppCompatImageView imgPhoneSettings,
      @NonNull RecyclerView rcvCallerIds, @NonNull RecyclerView rcvVerifiedPhones,
      @NonNull SwitchCompat switchDisableBuzzInboundCalls,
      @NonNull SwitchCompat switchDisableExternalInboundCalls,
      @NonNull TextInputLayout tinLytBuzzPhoneNumber,
      @NonNull TextInputLayout tinLytPrimaryPhoneNumber,
      @NonNull TextInputEditText tinedtBuzzPhoneNumber,
      @NonNull TextInputEditText tinedtPrimaryPhoneNumber, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtAddAnotherCallerId,
      @NonNull AppCompatTextView txtAddBuzzPremiumPhone,
      @NonNull AppCompatTextView txtAddPremiumFeature,
      @NonNull AppCompatTextView txtDefaultBuzzCallerId,
      @NonNull AppCompatTextView txtInviteUsers, @NonNull AppCompatTextView txtUserEmail,
      @NonNull AppCompatTextView txtUserName, @NonNull AppCompatTextView txtVerifyAnotherPhone) {
    this.rootView = rootView;
    this.btnBuzzPhoneNumber = btnBuzzPhoneNumber;
    this.btnPrimaryPhoneNumber = btnPrimaryPhoneNumber;
    this.imgBuzzPhone = imgBuzzPhone;
    this.imgPhoneSettings = imgPhoneSettings;
    this.rcvCallerIds = rcvCallerIds;
    this.rcvVerifiedPhones = rcvVerifiedPhones;
    this.switchDisableBuzzInboundCalls = switchDisableBuzzInboundCalls;
    this.switchDisableExternalInboundCalls = switchDisableExternalInboundCalls;
    this.tinLytBuzzPhoneNumber = tinLytBuzzPhoneNumber;
    this.tinLytPrimaryPhoneNumber = tinLytPrimaryPhoneNumber;
    this.tinedtBuzzPhoneNumber = tinedtBuzzPhoneNumber;
    this.tinedtPrimaryPhoneNumber = tinedtPrimaryPhoneNumber;
    this.toolbarBuzz = toolbarBuzz;
    this.txtAddAnotherCallerId = txtAddAnotherCallerId;
    this.txtAddBuzzPremiumPhone = txtAddBuzzPremiumPhone;
    this.txtAddPremiumFeature = txtAddPremiumFeature;
    this.txtDefaultBuzzCallerId = txtDefaultBuzzCallerId;
    this.txtInviteUsers = txtInviteUsers;
    this.txtUserEmail = txtUserEmail;
    this.txtUserName = txtUserName;
    this.txtVerifyAnotherPhone = txtVerifyAnotherPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivityPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so parent only supplies layout params
   * for the root and the actual attaching is done by addView; parent must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static ActivityPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in a fixed order and stops at the first one not found under rootView, so when
   * two views are missing only the earlier one is reported. rootView must be a FrameLayout, or the
   * cast at the end throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static ActivityPhoneSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the exception below.
    int id;
    missingId: {
      // id is overwritten before each lookup, so at any break it still holds the id that failed,
      // and the code after the block turns that id into a name.
      id = R.id.btnBuzzPhoneNumber;
      AppCompatButton btnBuzzPhoneNumber = rootView.findViewById(id);
      if (btnBuzzPhoneNumber == null) {
        break missingId;
      }

      id = R.id.btnPrimaryPhoneNumber;
      AppCompatButton btnPrimaryPhoneNumber = rootView.findViewById(id);
      if (btnPrimaryPhoneNumber == null) {
        break missingId;
      }

      id = R.id.img_buzz_phone;
      AppCompatImageView imgBuzzPhone = rootView.findViewById(id);
      if (imgBuzzPhone == null) {
        break missingId;
      }

      id = R.id.img_phone_settings;
      AppCompatImageView imgPhoneSettings = rootView.findViewById(id);
      if (imgPhoneSettings == null) {
        break missingId;
      }

      id = R.id.rcvCallerIds;
      RecyclerView rcvCallerIds = rootView.findViewById(id);
      if (rcvCallerIds == null) {
        break missingId;
      }

      id = R.id.rcvVerifiedPhones;
      RecyclerView rcvVerifiedPhones = rootView.findViewById(id);
      if (rcvVerifiedPhones == null) {
        break missingId;
      }

      id = R.id.switchDisableBuzzInboundCalls;
      SwitchCompat switchDisableBuzzInboundCalls = rootView.findViewById(id);
      if (switchDisableBuzzInboundCalls == null) {
        break missingId;
      }

      id = R.id.switchDisableExternalInboundCalls;
      SwitchCompat switchDisableExternalInboundCalls = rootView.findViewById(id);
      if (switchDisableExternalInboundCalls == null) {
        break missingId;
      }

      id = R.id.tinLytBuzzPhoneNumber;
      TextInputLayout tinLytBuzzPhoneNumber = rootView.findViewById(id);
      if (tinLytBuzzPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tinLytPrimaryPhoneNumber;
      TextInputLayout tinLytPrimaryPhoneNumber = rootView.findViewById(id);
      if (tinLytPrimaryPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tinedtBuzzPhoneNumber;
      TextInputEditText tinedtBuzzPhoneNumber = rootView.findViewById(id);
      if (tinedtBuzzPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tinedtPrimaryPhoneNumber;
      TextInputEditText tinedtPrimaryPhoneNumber = rootView.findViewById(id);
      if (tinedtPrimaryPhoneNumber == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      // Fetched as a plain View because only its presence is checked here; its children are
      // resolved by ToolbarBuzzBinding.bind, and any exception thrown there leaves this method
      // directly, not through the missingId path.
      View toolbar_buzz = rootView.findViewById(id);
      if (toolbar_buzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbar_buzz);

      id = R.id.txtAddAnotherCallerId;
      AppCompatTextView txtAddAnotherCallerId = rootView.findViewById(id);
      if (txtAddAnotherCallerId == null) {
        break missingId;
      }

      id = R.id.txt_add_buzz_premium_phone;
      AppCompatTextView txtAddBuzzPremiumPhone = rootView.findViewById(id);
      if (txtAddBuzzPremiumPhone == null) {
        break missingId;
      }

      id = R.id.txt_add_premium_feature;
      AppCompatTextView txtAddPremiumFeature = rootView.findViewById(id);
      if (txtAddPremiumFeature == null) {
        break missingId;
      }

      id = R.id.txt_default_buzz_caller_id;
      AppCompatTextView txtDefaultBuzzCallerId = rootView.findViewById(id);
      if (txtDefaultBuzzCallerId == null) {
        break missingId;
      }

      id = R.id.txtInviteUsers;
      AppCompatTextView txtInviteUsers = rootView.findViewById(id);
      if (txtInviteUsers == null) {
        break missingId;
      }

      id = R.id.txt_user_email;
      AppCompatTextView txtUserEmail = rootView.findViewById(id);
      if (txtUserEmail == null) {
        break missingId;
      }

      id = R.id.txt_user_name;
      AppCompatTextView txtUserName = rootView.findViewById(id);
      if (txtUserName == null) {
        break missingId;
      }

      id = R.id.txtVerifyAnotherPhone;
      AppCompatTextView txtVerifyAnotherPhone = rootView.findViewById(id);
      if (txtVerifyAnotherPhone == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the argument order must match the
      // constructor's parameter order, because neighbouring parameters often share a type and a
      // swap would still compile.
      return new ActivityPhoneSettingsBinding((FrameLayout) rootView, btnBuzzPhoneNumber,
          btnPrimaryPhoneNumber, imgBuzzPhone, imgPhoneSettings, rcvCallerIds, rcvVerifiedPhones,
          switchDisableBuzzInboundCalls, switchDisableExternalInboundCalls, tinLytBuzzPhoneNumber,
          tinLytPrimaryPhoneNumber, tinedtBuzzPhoneNumber, tinedtPrimaryPhoneNumber,
          binding_toolbarBuzz, txtAddAnotherCallerId, txtAddBuzzPremiumPhone, txtAddPremiumFeature,
          txtDefaultBuzzCallerId, txtInviteUsers, txtUserEmail, txtUserName, txtVerifyAnotherPhone);
    }
    // Example: if rcvCallerIds is absent, id still equals R.id.rcvCallerIds, getResourceName gives
    // its full name in the form package:id/rcvCallerIds, and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
