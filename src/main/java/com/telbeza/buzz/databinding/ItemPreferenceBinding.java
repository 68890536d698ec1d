/*
 * Wraps an inflated preference section: a LinearLayout root holding a header text view and a
 * RecyclerView for the section's settings. inflate creates the layout and passes its root to bind.
 * bind looks both children up by id in a fixed order and builds the binding only when both exist,
 * otherwise throwing with the name of the first missing id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvPreferenceSettings;

  @NonNull
  public final AppCompatTextView txtHeader;

  private ItemPreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcvPreferenceSettings, @NonNull AppCompatTextView txtHeader) {
    this.rootView = rootView;
    this.rcvPreferenceSettings = rcvPreferenceSettings;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the section root and not the parent; the parent only
    // contributes layout params, and attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The RecyclerView is looked up before the header, so if both are absent only
      // rcvPreferenceSettings is named in the exception.
      id = R.id.rcvPreferenceSettings;
      RecyclerView rcvPreferenceSettings = rootView.findViewById(id);
      if (rcvPreferenceSettings == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      AppCompatTextView txtHeader = rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      // Both children were found; the root must still be a LinearLayout for this cast to succeed.
      return new ItemPreferenceBinding((LinearLayout) rootView, rcvPreferenceSettings, txtHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
