/*
 * Binds the smartshorcut_popup layout, a LinearLayout root holding one required ImageView, to
 * typed fields. Both inflate overloads end in bind, and bind can also take a view that already
 * exists; bind fails unless the image is present.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class SmartshorcutPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageSmartShortcutAdd;

  private SmartshorcutPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageSmartShortcutAdd) {
    this.rootView = rootView;
    this.imageSmartShortcutAdd = imageSmartShortcutAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartshorcutPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartshorcutPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the inflater return the layout's own root rather than the
    // parent, so bind can cast it, while a given parent still supplies the layout params.
    View root = inflater.inflate(R.layout.smartshorcut_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartshorcutPopupBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the ID that was not found.
    missingId: {
      id = R.id.imageSmartShortcutAdd;
      ImageView imageSmartShortcutAdd = rootView.findViewById(id);
      if (imageSmartShortcutAdd == null) {
        break missingId;
      }

      return new SmartshorcutPopupBinding((LinearLayout) rootView, imageSmartShortcutAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name from getResourceName, which has the form
    // package:type/entry, for example one ending in id/imageSmartShortcutAdd.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
