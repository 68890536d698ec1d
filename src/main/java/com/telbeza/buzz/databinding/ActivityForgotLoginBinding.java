/*
 * Holds typed references to the views of the activity_forgot_login layout: a reset button, an
 * email edit text, a body text view and the included toolbar. inflate builds the layout from its
 * resource and hands the root to bind, which also accepts a root inflated elsewhere. bind resolves
 * each view under the root in a fixed order. It returns the filled binding, or throws naming the
 * first id it could not resolve.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityForgotLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnResetPassword;

  @NonNull
  public final AppCompatEditText edtEmailId;

  /**
   * A nested binding over the included toolbar's children, not the toolbar view itself.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtForgotPasswordBody;

  private ActivityForgotLoginBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnResetPassword, @NonNull AppCompatEditText edtEmailId,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtForgotPasswordBody) {
    this.rootView = rootView;
    this.btnResetPassword = btnResetPassword;
    this.edtEmailId = edtEmailId;
    this.toolbarBuzz = toolbarBuzz;
    this.txtForgotPasswordBody = txtForgotPasswordBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the inflated root, not the parent; the parent
    // still supplies layout params, and the addView below does the attaching, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forgot_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotLoginBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_resetPassword;
      AppCompatButton btnResetPassword = (AppCompatButton) rootView.findViewById(id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.edt_emailId;
      AppCompatEditText edtEmailId = (AppCompatEditText) rootView.findViewById(id);
      if (edtEmailId == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding as soon as it is found, before the last
      // lookup for the body text runs.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_forgotPasswordBody;
      AppCompatTextView txtForgotPasswordBody = (AppCompatTextView) rootView.findViewById(id);
      if (txtForgotPasswordBody == null) {
        break missingId;
      }

      return new ActivityForgotLoginBinding((LinearLayout) rootView, btnResetPassword, edtEmailId,
          binding_toolbarBuzz, txtForgotPasswordBody);
    }
    // getResourceName turns the int left in id into a readable name of the form package:id/entry;
    // if btn_resetPassword is missing, id still holds R.id.btn_resetPassword here and no later
    // lookup has run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
