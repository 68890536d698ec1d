/*
 * Holds direct references to the invite screen's views under a FrameLayout root: buttons, text
 * fields, a switch, layout containers and an included toolbar, so callers need no lookups of their
 * own. Both inflate overloads build the view tree from R.layout.activity_invite and pass it to
 * bind. bind looks up every required id under the root and either builds the binding or throws.
 * The private constructor only stores what bind found, so every public field is non-null and never
 * reassigned.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

public final class ActivityInviteBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnScheduleVideoConference;

  @NonNull
  public final AppCompatButton btnSendInvitation;

  @NonNull
  public final AppCompatEditText edtEmailOrPhone;

  @NonNull
  public final AppCompatEditText edtFirstNameAndLastName;

  @NonNull
  public final AppCompatEditText edtRawText;

  @NonNull
  public final AppCompatEditText edtYourName;

  @NonNull
  public final AppCompatImageView imgContacts;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final LinearLayout lytAdvancedFeatures;

  @NonNull
  public final LinearLayout lytBuzzLink;

  @NonNull
  public final SwitchCompat switchSendRawText;

  /**
   * Holds the result of ToolbarBuzzBinding.bind for the view with id toolbar_buzz, not that view
   * itself.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvAdvancedFeatures;

  @NonNull
  public final AppCompatTextView tvInviteToBuzz;

  @NonNull
  public final AppCompatTextView tvInviteToBuzzMessage;

  @NonNull
  public final AppCompatTextView tvSessionStart;

  @NonNull
  public final TextInputLayout txtiplytRawText;

  @NonNull
  public final TextInputLayout txtiplytYourName;

  /**
   * Private, so instances come only from bind, which has already null-checked each argument; the
   * constructor itself checks nothing.
   */
  private ActivityInviteBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnScheduleVideoConference,
      @NonNull AppCompatButton btnSendInvitation, @NonNull AppCompatEditText edtEmailOrPhone,
      @NonNull AppCompatEditText edtFirstNameAndLastName, @NonNull AppCompatEditText edtRawText,
      @NonNull AppCompatEditText edtYourName, @NonNull AppCompatImageView imgContacts,
      @NonNull AppCompatImageView imgIcon, @NonNull LinearLayout lytAdvancedFeatures,
      @NonNull LinearLayout lytBuzzLink, @NonNull SwitchCompat switchSendRawText,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvAdvancedFeatures,
      @NonNull AppCompatTextView tvInviteToBuzz,
      @NonNull AppCompatTextView tvInviteToBuzzMessage,
      @NonNull AppCompatTextView tvSessionStart, @NonNull TextInputLayout txtiplytRawText,
      @NonNull TextInputLayout txtiplytYourName) {
    this.rootView = rootView;
    this.btnScheduleVideoConference = btnScheduleVideoConference;
    this.btnSendInvitation = btnSendInvitation;
    this.edtEmailOrPhone = edtEmailOrPhone;
    this.edtFirstNameAndLastName = edtFirstNameAndLastName;
    this.edtRawText = edtRawText;
    this.edtYourName = edtYourName;
    this.imgContacts = imgContacts;
    this.imgIcon = imgIcon;
    this.lytAdvancedFeatures = lytAdvancedFeatures;
    this.lytBuzzLink = lytBuzzLink;
    this.switchSendRawText = switchSendRawText;
    this.toolbarBuzz = toolbarBuzz;
    this.tvAdvancedFeatures = tvAdvancedFeatures;
    this.tvInviteToBuzz = tvInviteToBuzz;
    this.tvInviteToBuzzMessage = tvInviteToBuzzMessage;
    this.tvSessionStart = tvSessionStart;
    this.txtiplytRawText = txtiplytRawText;
    this.txtiplytYourName = txtiplytYourName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the layout root itself; a non-null
   * parent is still used to create the root's layout params. When attachToParent is true the root
   * is added afterwards by hand, and a null parent then throws NullPointerException.
   */
  @NonNull
  public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in a fixed order; findViewById searches rootView and its descendants. Example: if
   * both edtRawText and edtYourName are absent, the exception names edtRawText's id, because it is
   * checked first and the block exits there.
   */
  @NonNull
  public static ActivityInviteBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // id is assigned before every lookup so that, after a break, it still holds the id that
      // failed.
      id = R.id.btn_schedule_video_conference;
      AppCompatButton btnScheduleVideoConference = rootView.findViewById(id);
      if (btnScheduleVideoConference == null) {
        break missingId;
      }

      id = R.id.btn_sendInvitation;
      AppCompatButton btnSendInvitation = rootView.findViewById(id);
      if (btnSendInvitation == null) {
        break missingId;
      }

      id = R.id.edtEmailOrPhone;
      AppCompatEditText edtEmailOrPhone = rootView.findViewById(id);
      if (edtEmailOrPhone == null) {
        break missingId;
      }

      id = R.id.edt_firstName_and_lastName;
      AppCompatEditText edtFirstNameAndLastName = rootView.findViewById(id);
      if (edtFirstNameAndLastName == null) {
        break missingId;
      }

      id = R.id.edtRawText;
      AppCompatEditText edtRawText = rootView.findViewById(id);
      if (edtRawText == null) {
        break missingId;
      }

      id = R.id.edtYourName;
      AppCompatEditText edtYourName = rootView.findViewById(id);
      if (edtYourName == null) {
        break missingId;
      }

      id = R.id.imgContacts;
      AppCompatImageView imgContacts = rootView.findViewById(id);
      if (imgContacts == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.lyt_advanced_features;
      LinearLayout lytAdvancedFeatures = rootView.findViewById(id);
      if (lytAdvancedFeatures == null) {
        break missingId;
      }

      id = R.id.lytBuzzLink;
      LinearLayout lytBuzzLink = rootView.findViewById(id);
      if (lytBuzzLink == null) {
        break missingId;
      }

      id = R.id.switchSendRawText;
      SwitchCompat switchSendRawText = rootView.findViewById(id);
      if (switchSendRawText == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      // The included toolbar is fetched as a plain View. It is converted by
      // ToolbarBuzzBinding.bind right after its null check, before the remaining five lookups run.
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_advanced_features;
      AppCompatTextView tvAdvancedFeatures = rootView.findViewById(id);
      if (tvAdvancedFeatures == null) {
        break missingId;
      }

      id = R.id.tv_invite_to_buzz;
      AppCompatTextView tvInviteToBuzz = rootView.findViewById(id);
      if (tvInviteToBuzz == null) {
        break missingId;
      }

      id = R.id.tv_invite_to_buzz_message;
      AppCompatTextView tvInviteToBuzzMessage = rootView.findViewById(id);
      if (tvInviteToBuzzMessage == null) {
        break missingId;
      }

      id = R.id.tv_session_start;
      AppCompatTextView tvSessionStart = rootView.findViewById(id);
      if (tvSessionStart == null) {
        break missingId;
      }

      id = R.id.txtiplytRawText;
      TextInputLayout txtiplytRawText = rootView.findViewById(id);
      if (txtiplytRawText == null) {
        break missingId;
      }

      id = R.id.txtiplytYourName;
      TextInputLayout txtiplytYourName = rootView.findViewById(id);
      if (txtiplytYourName == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast to FrameLayout throws
      // ClassCastException if the root passed in is another view type.
      return new ActivityInviteBinding((FrameLayout) rootView, btnScheduleVideoConference,
          btnSendInvitation, edtEmailOrPhone, edtFirstNameAndLastName, edtRawText, edtYourName,
          imgContacts, imgIcon, lytAdvancedFeatures, lytBuzzLink, switchSendRawText,
          binding_toolbarBuzz, tvAdvancedFeatures, tvInviteToBuzz, tvInviteToBuzzMessage,
          tvSessionStart, txtiplytRawText, txtiplytYourName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for a readable
    // message. The exception thrown is a NullPointerException, although nothing null was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
