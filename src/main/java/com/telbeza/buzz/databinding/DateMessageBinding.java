/*
 * Exposes the single AppCompatTextView with ID txt_date inside the date_message layout's root
 * LinearLayout, resolving it once in bind so callers set the date text through a field.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DateMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtDate;

  /**
   * Private so that bind is the only way in, guaranteeing txtDate was checked for null.
   */
  private DateMessageBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView txtDate) {
    this.rootView = rootView;
    this.txtDate = txtDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the return value while still
    // taking layout parameters from the parent; adding to the parent happens separately.
    View root = inflater.inflate(R.layout.date_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateMessageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.txt_date;
      AppCompatTextView txtDate = rootView.findViewById(id);
      if (txtDate == null) {
        break missingId;
      }

      return new DateMessageBinding((LinearLayout) rootView, txtDate);
    }
    // Only reached when txt_date was not found, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
