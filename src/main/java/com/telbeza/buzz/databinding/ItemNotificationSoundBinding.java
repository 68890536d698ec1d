/*
 * Binds the item_notification_sound layout, a RelativeLayout row, to typed fields for two images
 * and a name label. inflate builds the tree from the layout and then calls bind, which verifies
 * each child ID, throws a NullPointerException naming the first absent one, and otherwise returns
 * a binding that holds the root and the three views.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemNotificationSoundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * imgNotificationSound and imgSetNotificationSound are found under separate IDs,
   * img_notification_sound and img_set_notification_sound; the layout needs both.
   */
  @NonNull
  public final AppCompatImageView imgNotificationSound;

  @NonNull
  public final AppCompatImageView imgSetNotificationSound;

  @NonNull
  public final AppCompatTextView txtName;

  private ItemNotificationSoundBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgNotificationSound,
      @NonNull AppCompatImageView imgSetNotificationSound, @NonNull AppCompatTextView txtName) {
    this.rootView = rootView;
    this.imgNotificationSound = imgNotificationSound;
    this.imgSetNotificationSound = imgSetNotificationSound;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off returns the row root itself; it is attached afterward only if
    // asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_notification_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationSoundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup exits the block with id naming that view, so only one missing ID is ever
    // reported, the first in lookup order.
    missingId: {
      id = R.id.img_notification_sound;
      AppCompatImageView imgNotificationSound = rootView.findViewById(id);
      if (imgNotificationSound == null) {
        break missingId;
      }

      id = R.id.img_set_notification_sound;
      AppCompatImageView imgSetNotificationSound = rootView.findViewById(id);
      if (imgSetNotificationSound == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // Runs only after all three views are found; the root is cast here, so a non-RelativeLayout
      // root fails with ClassCastException.
      return new ItemNotificationSoundBinding((RelativeLayout) rootView, imgNotificationSound,
          imgSetNotificationSound, txtName);
    }
    // For a missing txt_name the message ends in :id/txt_name; nothing in bind catches the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
