/*
 * Binds the item_call layout, a LinearLayout row with one icon and four text views. inflate
 * creates the row and passes its root to bind. bind fetches each child by ID in field order and
 * builds the instance only if all five are found. Otherwise it throws a NullPointerException
 * naming the first missing ID, and later lookups do not run.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemCallBinding implements ViewBinding {
  /**
   * Row root returned by getRoot. bind fills it by casting the given view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivCallTypeIcon;

  @NonNull
  public final AppCompatTextView tvContactName;

  @NonNull
  public final AppCompatTextView tvDays;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvPhoneNumber;

  /**
   * Private, so every instance comes from bind with all five views non-null.
   */
  private ItemCallBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivCallTypeIcon, @NonNull AppCompatTextView tvContactName,
      @NonNull AppCompatTextView tvDays, @NonNull AppCompatTextView tvDuration,
      @NonNull AppCompatTextView tvPhoneNumber) {
    this.rootView = rootView;
    this.ivCallTypeIcon = ivCallTypeIcon;
    this.tvContactName = tvContactName;
    this.tvDays = tvDays;
    this.tvDuration = tvDuration;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent lets the row root get matching layout params, while attachToRoot false keeps the
    // return value as the row root rather than the parent. A true flag with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.item_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup. For example, if tvDays is missing, id still holds
    // R.id.tvDays when the break runs, so the error names tvDays even though tvDuration and
    // tvPhoneNumber were never checked.
    missingId: {
      id = R.id.ivCallTypeIcon;
      AppCompatImageView ivCallTypeIcon = rootView.findViewById(R.id.ivCallTypeIcon);
      if (ivCallTypeIcon == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      AppCompatTextView tvContactName = rootView.findViewById(R.id.tvContactName);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvDays;
      AppCompatTextView tvDays = rootView.findViewById(R.id.tvDays);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      AppCompatTextView tvDuration = rootView.findViewById(R.id.tvDuration);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      AppCompatTextView tvPhoneNumber = rootView.findViewById(R.id.tvPhoneNumber);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a LinearLayout.
      return new ItemCallBinding((LinearLayout) rootView, ivCallTypeIcon, tvContactName, tvDays,
          tvDuration, tvPhoneNumber);
    }
    // Reached only via a break. getResourceName turns the numeric ID into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
