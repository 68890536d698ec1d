/*
 * Binds the two buttons of the dialog_location_access layout, txtNegative and txtPositive, under a
 * LinearLayout root. bind finds txt_negative first and txt_positive second. If either is missing
 * it throws, naming the first one absent, so a successful result always holds both. Though the
 * fields are named txt, they are typed as AppCompatButton, and a view of an unrelated type under
 * those ids fails at the assignment with ClassCastException.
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

public final class DialogLocationAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton txtNegative;

  @NonNull
  public final AppCompatButton txtPositive;

  private DialogLocationAccessBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton txtNegative, @NonNull AppCompatButton txtPositive) {
    this.rootView = rootView;
    this.txtNegative = txtNegative;
    this.txtPositive = txtPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens just below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_location_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationAccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.txt_negative;
      AppCompatButton txtNegative = rootView.findViewById(id);
      if (txtNegative == null) {
        break missingId;
      }

      id = R.id.txt_positive;
      AppCompatButton txtPositive = rootView.findViewById(id);
      if (txtPositive == null) {
        break missingId;
      }

      // Both buttons are non-null by this point; the cast still fails if the root is not a
      // LinearLayout.
      return new DialogLocationAccessBinding((LinearLayout) rootView, txtNegative, txtPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
