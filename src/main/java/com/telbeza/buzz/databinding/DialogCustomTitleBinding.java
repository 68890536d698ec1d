/*
 * Binds the dialog_custom_title layout, whose LinearLayout root contains a title text view and an
 * icon image. bind checks the two children by id and exposes the root twice, as getRoot() and as
 * customTitleTemplate. The inflate overloads only inflate the layout and delegate to bind.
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

public final class DialogCustomTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView customAlertTitle;

  /**
   * Same instance as rootView, so changes made through either reference affect the one view.
   */
  @NonNull
  public final LinearLayout customTitleTemplate;

  @NonNull
  public final AppCompatImageView dlgIcon;

  private DialogCustomTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView customAlertTitle, @NonNull LinearLayout customTitleTemplate,
      @NonNull AppCompatImageView dlgIcon) {
    this.rootView = rootView;
    this.customAlertTitle = customAlertTitle;
    this.customTitleTemplate = customTitleTemplate;
    this.dlgIcon = dlgIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout parameters.
   */
  @NonNull
  public static DialogCustomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added with addView after
   * inflation.
   */
  @NonNull
  public static DialogCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * customTitleTemplate needs no id lookup, so only customAlertTitle and dlgIcon can cause the
   * missing-view exception.
   */
  @NonNull
  public static DialogCustomTitleBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.customAlertTitle;
      AppCompatTextView customAlertTitle = (AppCompatTextView) rootView.findViewById(id);
      if (customAlertTitle == null) {
        break missingId;
      }

      // The root view itself is the title template.
      LinearLayout customTitleTemplate = (LinearLayout) rootView;

      // The root cast above runs before this lookup, so a root that is not a LinearLayout throws
      // ClassCastException even if dlgIcon is also missing.
      id = R.id.dlgIcon;
      AppCompatImageView dlgIcon = (AppCompatImageView) rootView.findViewById(id);
      if (dlgIcon == null) {
        break missingId;
      }

      return new DialogCustomTitleBinding((LinearLayout) rootView, customAlertTitle,
          customTitleTemplate, dlgIcon);
    }
    // Example: with dlgIcon absent, the NullPointerException message ends in id/dlgIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
