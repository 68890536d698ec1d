/*
 * Binds the dialog_set_biometric layout, whose root is a LinearLayout holding three buttons: do
 * not ask again, not now and use touch id. Inflate builds the tree and passes its root to bind.
 * Bind requires all three buttons before the private constructor stores them, so the public fields
 * are set together or not at all.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogSetBiometricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDoNotAskAgain;

  @NonNull
  public final AppCompatButton btnNotNow;

  @NonNull
  public final AppCompatButton btnUseTouchId;

  private DialogSetBiometricBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDoNotAskAgain, @NonNull AppCompatButton btnNotNow,
      @NonNull AppCompatButton btnUseTouchId) {
    this.rootView = rootView;
    this.btnDoNotAskAgain = btnDoNotAskAgain;
    this.btnNotNow = btnNotNow;
    this.btnUseTouchId = btnUseTouchId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root stored at construction, the view to place as the dialog's
    // content.
    return rootView;
  }

  @NonNull
  public static DialogSetBiometricBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach. Sizing comes only from the layout's own
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetBiometricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attaching happens below, and then parent
    // has to be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_set_biometric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetBiometricBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checked in order: btn_do_not_ask_again, btn_not_now, btn_use_touch_id. The first failure
    // stops the search.
    missingId: {
      id = R.id.btn_do_not_ask_again;
      AppCompatButton btnDoNotAskAgain = rootView.findViewById(id);
      if (btnDoNotAskAgain == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      AppCompatButton btnNotNow = rootView.findViewById(id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.btn_use_touch_id;
      AppCompatButton btnUseTouchId = rootView.findViewById(id);
      if (btnUseTouchId == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a CardView or other root here throws
      // ClassCastException.
      return new DialogSetBiometricBinding((LinearLayout) rootView, btnDoNotAskAgain, btnNotNow,
          btnUseTouchId);
    }
    // Example: if only btn_use_touch_id is absent, the first two lookups pass and id ends as that
    // button's id, which the message then names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
