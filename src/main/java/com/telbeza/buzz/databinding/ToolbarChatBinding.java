/*
 * Binds the toolbar_chat layout, whose Toolbar root holds a display picture image and title and
 * subtitle text views, to final fields. The inflate overloads create the root and pass it to bind.
 * bind checks the three children in turn and stops at the first one it cannot find. The root is
 * exposed twice, through getRoot and as the toolbar field.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ToolbarChatBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView txtToolbarSubTitle;

  @NonNull
  public final AppCompatTextView txtToolbarTitle;

  private ToolbarChatBinding(@NonNull Toolbar rootView,
      @NonNull AppCompatImageView imgDisplayPicture, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView txtToolbarSubTitle, @NonNull AppCompatTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.imgDisplayPicture = imgDisplayPicture;
    this.toolbar = toolbar;
    this.txtToolbarSubTitle = txtToolbarSubTitle;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the Toolbar root, not the parent, comes back for bind to cast.
    // Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarChatBinding bind(@NonNull View rootView) {
    // Tracks the ID of the most recent lookup; it is the only state the throw below uses.
    int id;
    missingId: {
      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      // The root is reused as the toolbar field without any lookup, and this cast throws
      // ClassCastException for any other root type.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.txt_toolbarSubTitle;
      AppCompatTextView txtToolbarSubTitle = rootView.findViewById(id);
      if (txtToolbarSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_toolbarTitle;
      AppCompatTextView txtToolbarTitle = rootView.findViewById(id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      return new ToolbarChatBinding((Toolbar) rootView, imgDisplayPicture, toolbar,
          txtToolbarSubTitle, txtToolbarTitle);
    }
    // If img_displayPicture and txt_toolbarSubTitle resolve but txt_toolbarTitle does not, the
    // break leaves id equal to R.id.txt_toolbarTitle, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
