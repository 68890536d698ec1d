/*
 * Gives typed access to the dialog_welcome layout, whose CardView root holds a sign-up button and
 * an intro text view. Inflation creates the tree unattached, adds it to the parent only when
 * attachToParent is true, and then binds it. bind looks up the button first and then the text,
 * throwing with the name of the first one that is absent, so a built instance always has both
 * views. getRoot returns the CardView for use as the dialog's content.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogWelcomeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnSignMeUp;

  @NonNull
  public final AppCompatTextView txtIntro;

  private DialogWelcomeBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnSignMeUp,
      @NonNull AppCompatTextView txtIntro) {
    this.rootView = rootView;
    this.btnSignMeUp = btnSignMeUp;
    this.txtIntro = txtIntro;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; passing false keeps the returned view as the
    // CardView root that bind casts.
    View root = inflater.inflate(R.layout.dialog_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWelcomeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // The ID name uses mixed case, so it must match the layout's android:id exactly for the
      // lookup to succeed.
      id = R.id.btn_signMeUp;
      AppCompatButton btnSignMeUp = rootView.findViewById(id);
      if (btnSignMeUp == null) {
        break missingId;
      }

      id = R.id.txt_intro;
      AppCompatTextView txtIntro = rootView.findViewById(id);
      if (txtIntro == null) {
        break missingId;
      }

      // Casting to CardView fails with ClassCastException if the layout's top element is changed
      // to another type.
      return new DialogWelcomeBinding((CardView) rootView, btnSignMeUp, txtIntro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
