/*
 * Binds the activity_verify_user layout. inflate creates the tree and passes its root to bind,
 * which looks up the two buttons, two edit fields and two LinearLayout containers by id in that
 * order. Only then does it build the immutable holder. A missing id aborts with a
 * NullPointerException naming it, and the root must be a LinearLayout for the final cast to
 * succeed.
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
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityVerifyUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatButton btnOkay;

  @NonNull
  public final AppCompatEditText edtInviteCodeOrEmail;

  @NonNull
  public final AppCompatEditText edtInviteCodeOrPhone;

  @NonNull
  public final LinearLayout emailOrInviteCode;

  @NonNull
  public final LinearLayout phoneOrInviteCode;

  /**
   * Private; bind is its only caller. The two AppCompatEditText and two LinearLayout parameters
   * sit side by side, so their order must match the call at the end of bind.
   */
  private ActivityVerifyUserBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull AppCompatButton btnOkay,
      @NonNull AppCompatEditText edtInviteCodeOrEmail,
      @NonNull AppCompatEditText edtInviteCodeOrPhone, @NonNull LinearLayout emailOrInviteCode,
      @NonNull LinearLayout phoneOrInviteCode) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnOkay = btnOkay;
    this.edtInviteCodeOrEmail = edtInviteCodeOrEmail;
    this.edtInviteCodeOrPhone = edtInviteCodeOrPhone;
    this.emailOrInviteCode = emailOrInviteCode;
    this.phoneOrInviteCode = phoneOrInviteCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, so the returned view is the layout root. It
    // is added to parent afterwards, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_verify_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id first, so leaving the block early keeps the id of the view not
    // found. For example, if btn_continue exists but btn_okay does not, id is R.id.btn_okay.
    missingId: {
      id = R.id.btn_continue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_okay;
      AppCompatButton btnOkay = rootView.findViewById(id);
      if (btnOkay == null) {
        break missingId;
      }

      id = R.id.edt_inviteCodeOrEmail;
      AppCompatEditText edtInviteCodeOrEmail = rootView.findViewById(id);
      if (edtInviteCodeOrEmail == null) {
        break missingId;
      }

      id = R.id.edt_inviteCodeOrPhone;
      AppCompatEditText edtInviteCodeOrPhone = rootView.findViewById(id);
      if (edtInviteCodeOrPhone == null) {
        break missingId;
      }

      id = R.id.emailOrInviteCode;
      LinearLayout emailOrInviteCode = rootView.findViewById(id);
      if (emailOrInviteCode == null) {
        break missingId;
      }

      id = R.id.phoneOrInviteCode;
      LinearLayout phoneOrInviteCode = rootView.findViewById(id);
      if (phoneOrInviteCode == null) {
        break missingId;
      }

      return new ActivityVerifyUserBinding((LinearLayout) rootView, btnContinue, btnOkay,
          edtInviteCodeOrEmail, edtInviteCodeOrPhone, emailOrInviteCode, phoneOrInviteCode);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message shows
    // a readable entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
