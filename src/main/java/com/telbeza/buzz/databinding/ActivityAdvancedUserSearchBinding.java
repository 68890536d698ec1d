/*
 * Binds the advanced user search screen's layout to typed fields. Unlike the other screens here,
 * it has no toolbar; its ids are camel-case names that match the field names. inflate creates the
 * tree from R.layout.activity_advanced_user_search and passes the root to bind. bind requires all
 * eleven views, returning the binding only when every lookup succeeds and otherwise throwing with
 * the first missing id. Fields are final and public, so callers read views directly but cannot
 * swap them.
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
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityAdvancedUserSearchBinding implements ViewBinding {
  /**
   * Root of the layout, private and returned by getRoot as a FrameLayout. bind casts to this type,
   * so the layout root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnFindUser;

  @NonNull
  public final AppCompatEditText edtUserEmailPhone;

  @NonNull
  public final AppCompatEditText edtUserName;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgSearchUser;

  @NonNull
  public final AppCompatImageView ivBackground;

  @NonNull
  public final LinearLayout lytUseEmailMobile;

  @NonNull
  public final AppCompatTextView txtAdvancedUserSearchDetails;

  @NonNull
  public final AppCompatTextView txtAdvancedUserSearchHeader;

  @NonNull
  public final AppCompatTextView txtUseEmail;

  @NonNull
  public final AppCompatTextView txtUsePhone;

  private ActivityAdvancedUserSearchBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnFindUser, @NonNull AppCompatEditText edtUserEmailPhone,
      @NonNull AppCompatEditText edtUserName, @NonNull AppCompatImageView imgClose,
      @NonNull AppCompatImageView imgSearchUser, @NonNull AppCompatImageView ivBackground,
      @NonNull LinearLayout lytUseEmailMobile, @NonNull AppCompatTextView txtAdvancedUserSearchDetails,
      @NonNull AppCompatTextView txtAdvancedUserSearchHeader,
      @NonNull AppCompatTextView txtUseEmail, @NonNull AppCompatTextView txtUsePhone) {
    this.rootView = rootView;
    this.btnFindUser = btnFindUser;
    this.edtUserEmailPhone = edtUserEmailPhone;
    this.edtUserName = edtUserName;
    this.imgClose = imgClose;
    this.imgSearchUser = imgSearchUser;
    this.ivBackground = ivBackground;
    this.lytUseEmailMobile = lytUseEmailMobile;
    this.txtAdvancedUserSearchDetails = txtAdvancedUserSearchDetails;
    this.txtAdvancedUserSearchHeader = txtAdvancedUserSearchHeader;
    this.txtUseEmail = txtUseEmail;
    this.txtUsePhone = txtUsePhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvancedUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller places getRoot() in the view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvancedUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the inflater returns this layout's root. A non-null parent
    // still provides layout params for that root.
    View root = inflater.inflate(R.layout.activity_advanced_user_search, parent, false);
    // Adding happens here only on request. A true flag with a null parent throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvancedUserSearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups start from rootView. findViewById also matches the root itself, then searches its
      // descendants.
      id = R.id.btnFindUser;
      AppCompatButton btnFindUser = rootView.findViewById(id);
      if (btnFindUser == null) {
        break missingId;
      }

      id = R.id.edtUserEmailPhone;
      AppCompatEditText edtUserEmailPhone = rootView.findViewById(id);
      if (edtUserEmailPhone == null) {
        break missingId;
      }

      id = R.id.edtUserName;
      AppCompatEditText edtUserName = rootView.findViewById(id);
      if (edtUserName == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgSearchUser;
      AppCompatImageView imgSearchUser = rootView.findViewById(id);
      if (imgSearchUser == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      AppCompatImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.lytUseEmailMobile;
      LinearLayout lytUseEmailMobile = rootView.findViewById(id);
      if (lytUseEmailMobile == null) {
        break missingId;
      }

      id = R.id.txtAdvancedUserSearchDetails;
      AppCompatTextView txtAdvancedUserSearchDetails = rootView.findViewById(id);
      if (txtAdvancedUserSearchDetails == null) {
        break missingId;
      }

      id = R.id.txtAdvancedUserSearchHeader;
      AppCompatTextView txtAdvancedUserSearchHeader = rootView.findViewById(id);
      if (txtAdvancedUserSearchHeader == null) {
        break missingId;
      }

      id = R.id.txtUseEmail;
      AppCompatTextView txtUseEmail = rootView.findViewById(id);
      if (txtUseEmail == null) {
        break missingId;
      }

      id = R.id.txtUsePhone;
      AppCompatTextView txtUsePhone = rootView.findViewById(id);
      if (txtUsePhone == null) {
        break missingId;
      }

      // Reached only when all eleven lookups return non-null, which matches the NonNull marks on
      // the constructor's parameters.
      return new ActivityAdvancedUserSearchBinding((FrameLayout) rootView, btnFindUser,
          edtUserEmailPhone, edtUserName, imgClose, imgSearchUser, ivBackground, lytUseEmailMobile,
          txtAdvancedUserSearchDetails, txtAdvancedUserSearchHeader, txtUseEmail, txtUsePhone);
    }
    // id holds the failed lookup. For example, if every view but txtUsePhone exists, the ten
    // earlier checks pass, txtUsePhone is the eleventh, and the message names that id.
    // getResourceName throws its own exception if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
