/*
 * Binds the dialog_event_info layout, whose LinearLayout root holds an image, a calendar
 * LinearLayout with date and month text views, title, subtitle and description text, and a button
 * held in txtPositive. The inflate overloads inflate that layout and pass its root to bind. bind
 * resolves all eight children by id in field order and throws on the first absent one. A returned
 * binding therefore has every field non-null, all within the tree under getRoot().
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogEventInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgEventInfo;

  /**
   * txtEventDate and txtEventMonth are looked up from the root, not from this container, so bind
   * does not check that they sit inside it.
   */
  @NonNull
  public final LinearLayout lytCalendar;

  @NonNull
  public final AppCompatTextView txtDescription;

  @NonNull
  public final AppCompatTextView txtEventDate;

  @NonNull
  public final AppCompatTextView txtEventMonth;

  /**
   * Typed and cast as AppCompatButton, so the view with id txtPositive must be a button or a
   * subclass; any other type throws ClassCastException in bind.
   */
  @NonNull
  public final AppCompatButton txtPositive;

  @NonNull
  public final AppCompatTextView txtSubtitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Called only by bind; argument order follows the field declarations.
   */
  private DialogEventInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgEventInfo, @NonNull LinearLayout lytCalendar,
      @NonNull AppCompatTextView txtDescription, @NonNull AppCompatTextView txtEventDate,
      @NonNull AppCompatTextView txtEventMonth, @NonNull AppCompatButton txtPositive,
      @NonNull AppCompatTextView txtSubtitle, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.imgEventInfo = imgEventInfo;
    this.lytCalendar = lytCalendar;
    this.txtDescription = txtDescription;
    this.txtEventDate = txtEventDate;
    this.txtEventMonth = txtEventMonth;
    this.txtPositive = txtPositive;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, leaving the root detached.
   */
  @NonNull
  public static DialogEventInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it.
   */
  @NonNull
  public static DialogEventInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_event_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A missing view gives NullPointerException and a wrong view type gives ClassCastException;
   * neither returns a partial binding.
   */
  @NonNull
  public static DialogEventInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.imgEventInfo;
      AppCompatImageView imgEventInfo = (AppCompatImageView) rootView.findViewById(id);
      if (imgEventInfo == null) {
        break missingId;
      }

      id = R.id.lytCalendar;
      LinearLayout lytCalendar = (LinearLayout) rootView.findViewById(id);
      if (lytCalendar == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AppCompatTextView txtDescription = (AppCompatTextView) rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtEventDate;
      AppCompatTextView txtEventDate = (AppCompatTextView) rootView.findViewById(id);
      if (txtEventDate == null) {
        break missingId;
      }

      id = R.id.txtEventMonth;
      AppCompatTextView txtEventMonth = (AppCompatTextView) rootView.findViewById(id);
      if (txtEventMonth == null) {
        break missingId;
      }

      id = R.id.txtPositive;
      AppCompatButton txtPositive = (AppCompatButton) rootView.findViewById(id);
      if (txtPositive == null) {
        break missingId;
      }

      id = R.id.txtSubtitle;
      AppCompatTextView txtSubtitle = (AppCompatTextView) rootView.findViewById(id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = (AppCompatTextView) rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The LinearLayout cast on rootView runs only here, after all eight lookups.
      return new DialogEventInfoBinding((LinearLayout) rootView, imgEventInfo, lytCalendar,
          txtDescription, txtEventDate, txtEventMonth, txtPositive, txtSubtitle, txtTitle);
    }
    // Example: if lytCalendar is absent the message ends in id/lytCalendar, even when later ids
    // are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
