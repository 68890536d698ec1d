/*
 * Binds the activity_verifyphonenumber layout: two verify buttons, the code and phone fields, a
 * SwitchMultiButton, a message text and the binding of the included toolbar_buzz layout. inflate
 * builds the tree and passes the root to bind. bind looks up all seven entries by id and wraps the
 * toolbar in ToolbarBuzzBinding before constructing the holder. If any id is absent, it throws a
 * NullPointerException carrying that id's resource name.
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
import com.telbeza.buzz.widget.SwitchMultiButton;

public final class ActivityVerifyphonenumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnVerify;

  @NonNull
  public final AppCompatButton btnVerifyMyPhone;

  @NonNull
  public final AppCompatEditText edtVerificationCode;

  @NonNull
  public final AppCompatEditText edtVerifyPhoneNumber;

  /**
   * The lookup assigns straight to this widget type, so the view with id segmented_btn_via must be
   * a SwitchMultiButton or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final SwitchMultiButton segmentedBtnVia;

  /**
   * Holds the binding of the included toolbar, not a view; it is built from the view with id
   * toolbar_buzz.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvMessage;

  /**
   * Private, so instances exist only through bind, after every argument has passed its null check.
   */
  private ActivityVerifyphonenumberBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnVerify, @NonNull AppCompatButton btnVerifyMyPhone,
      @NonNull AppCompatEditText edtVerificationCode,
      @NonNull AppCompatEditText edtVerifyPhoneNumber,
      @NonNull SwitchMultiButton segmentedBtnVia, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView tvMessage) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.btnVerifyMyPhone = btnVerifyMyPhone;
    this.edtVerificationCode = edtVerificationCode;
    this.edtVerifyPhoneNumber = edtVerifyPhoneNumber;
    this.segmentedBtnVia = segmentedBtnVia;
    this.toolbarBuzz = toolbarBuzz;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyphonenumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyphonenumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the layout root is returned, then adds it to parent by hand;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_verifyphonenumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyphonenumberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break leaves it pointing at the missing view. For
    // example, if both buttons exist but edt_verification_code does not, id is
    // R.id.edt_verification_code.
    missingId: {
      id = R.id.btn_verify;
      AppCompatButton btnVerify = rootView.findViewById(id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.btn_verify_my_phone;
      AppCompatButton btnVerifyMyPhone = rootView.findViewById(id);
      if (btnVerifyMyPhone == null) {
        break missingId;
      }

      id = R.id.edt_verification_code;
      AppCompatEditText edtVerificationCode = rootView.findViewById(id);
      if (edtVerificationCode == null) {
        break missingId;
      }

      id = R.id.edt_verify_phone_number;
      AppCompatEditText edtVerifyPhoneNumber = rootView.findViewById(id);
      if (edtVerifyPhoneNumber == null) {
        break missingId;
      }

      id = R.id.segmented_btn_via;
      SwitchMultiButton segmentedBtnVia = rootView.findViewById(id);
      if (segmentedBtnVia == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so ToolbarBuzzBinding.bind never receives
      // null.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_message;
      AppCompatTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root cast then requires the layout root
      // to be a LinearLayout.
      return new ActivityVerifyphonenumberBinding((LinearLayout) rootView, btnVerify,
          btnVerifyMyPhone, edtVerificationCode, edtVerifyPhoneNumber, segmentedBtnVia,
          binding_toolbarBuzz, tvMessage);
    }
    // Converts the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
