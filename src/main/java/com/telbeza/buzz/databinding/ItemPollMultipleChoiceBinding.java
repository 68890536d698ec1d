/*
 * Wraps an inflated multiple-choice poll row: a LinearLayout root holding a single
 * AppCompatCheckBox. inflate builds the layout and hands it to bind, which looks up the checkbox
 * by id. bind then returns the binding or throws a NullPointerException naming the id, so a layout
 * without that checkbox fails at bind time rather than on first use.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemPollMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkboxChoice;

  private ItemPollMultipleChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkboxChoice) {
    this.rootView = rootView;
    this.checkboxChoice = checkboxChoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPollMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here so the returned view is the row root, while the parent still
    // supplies layout params; attaching is done by addView afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_poll_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPollMultipleChoiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkboxChoice;
      AppCompatCheckBox checkboxChoice = rootView.findViewById(id);
      if (checkboxChoice == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after the checkbox was found.
      return new ItemPollMultipleChoiceBinding((LinearLayout) rootView, checkboxChoice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
