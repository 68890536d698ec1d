/*
 * Wraps an inflated single-choice poll row: a LinearLayout root holding one AppCompatRadioButton.
 * Both inflate overloads delegate to bind, which finds the radio button under the root by id. If
 * the radio button is found, bind returns the binding; if not, it throws with the resource name of
 * the id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemPollSingleChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatRadioButton radioChoice;

  private ItemPollSingleChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatRadioButton radioChoice) {
    this.rootView = rootView;
    this.radioChoice = radioChoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPollSingleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollSingleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the row the parent's layout params and
    // returns the row itself; with attachToParent true, a null parent would fail at addView.
    View root = inflater.inflate(R.layout.item_poll_single_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPollSingleChoiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.radioChoice;
      AppCompatRadioButton radioChoice = rootView.findViewById(id);
      if (radioChoice == null) {
        break missingId;
      }

      // Reached only when the radio button was found; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new ItemPollSingleChoiceBinding((LinearLayout) rootView, radioChoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
