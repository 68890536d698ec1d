/*
 * Gives typed access to the login screen's views under a FrameLayout root: email and password
 * fields, a visibility icon, a sign-up container, a remember switch, two text views and the
 * included toolbar. inflate builds R.layout.activity_login and passes the root to bind. bind finds
 * the eight views in order and stops at the first one that is absent. Only then does it call the
 * private constructor, so all fields are non-null.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText edtEmailId;

  @NonNull
  public final AppCompatEditText edtPassword;

  @NonNull
  public final AppCompatImageView imgPasswordVisibility;

  @NonNull
  public final LinearLayout lytSignUp;

  @NonNull
  public final SwitchCompat switchRemember;

  /**
   * Holds the result of ToolbarBuzzBinding.bind for the toolbar_buzz view.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final TextView txtForgotLogIn;

  @NonNull
  public final TextView txtLogIn;

  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText edtEmailId, @NonNull AppCompatEditText edtPassword,
      @NonNull AppCompatImageView imgPasswordVisibility, @NonNull LinearLayout lytSignUp,
      @NonNull SwitchCompat switchRemember, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull TextView txtForgotLogIn, @NonNull TextView txtLogIn) {
    this.rootView = rootView;
    this.edtEmailId = edtEmailId;
    this.edtPassword = edtPassword;
    this.imgPasswordVisibility = imgPasswordVisibility;
    this.lytSignUp = lytSignUp;
    this.switchRemember = switchRemember;
    this.toolbarBuzz = toolbarBuzz;
    this.txtForgotLogIn = txtForgotLogIn;
    this.txtLogIn = txtLogIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the returned root is not yet part of any
   * view hierarchy.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attachment, if requested, is done
    // by the explicit addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several views are absent;
      // edt_emailId is checked first.
      id = R.id.edt_emailId;
      AppCompatEditText edtEmailId = rootView.findViewById(id);
      if (edtEmailId == null) {
        break missingId;
      }

      id = R.id.edt_password;
      AppCompatEditText edtPassword = rootView.findViewById(id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.img_passwordVisibility;
      AppCompatImageView imgPasswordVisibility = rootView.findViewById(id);
      if (imgPasswordVisibility == null) {
        break missingId;
      }

      id = R.id.lyt_signUp;
      LinearLayout lytSignUp = rootView.findViewById(id);
      if (lytSignUp == null) {
        break missingId;
      }

      id = R.id.switch_remember;
      SwitchCompat switchRemember = rootView.findViewById(id);
      if (switchRemember == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // ToolbarBuzzBinding.bind runs as soon as the toolbar view is found, so anything it throws
      // surfaces before txt_forgotLogIn and txt_logIn are checked.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_forgotLogIn;
      TextView txtForgotLogIn = rootView.findViewById(id);
      if (txtForgotLogIn == null) {
        break missingId;
      }

      id = R.id.txt_logIn;
      TextView txtLogIn = rootView.findViewById(id);
      if (txtLogIn == null) {
        break missingId;
      }

      // The FrameLayout cast is deferred until every lookup has passed; other root types throw
      // ClassCastException.
      return new ActivityLoginBinding((FrameLayout) rootView, edtEmailId, edtPassword,
          imgPasswordVisibility, lytSignUp, switchRemember, binding_toolbarBuzz, txtForgotLogIn,
          txtLogIn);
    }
    // Turns the failing id into its package:type/entry name, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
