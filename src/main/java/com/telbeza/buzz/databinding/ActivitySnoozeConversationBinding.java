/*
 * Holds typed references to the views of the activity_snooze_conversation layout, so callers do
 * not need to look the views up themselves. Both inflate overloads create the layout and pass the
 * new root to bind. bind finds each required child under that root by id and returns a binding
 * only when every one is present. Otherwise it throws an exception naming the first id it could
 * not find. The binding keeps no state beyond the final view references it stores, and getRoot
 * returns the root LinearLayout that an activity or parent displays.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Instances come only from bind, because the constructor is private. Every field is set once there
 * and never changes.
 */
public final class ActivitySnoozeConversationBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts it to LinearLayout, so a layout with a
   * different root type fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field points at the child found by the id of the same name in bind. Each is
   * non-null by construction, because bind throws before building a binding if any view is
   * missing.
   */
  @NonNull
  public final AppCompatButton btnResetReminder;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final AppCompatEditText edtCaption;

  @NonNull
  public final AppCompatEditText edtNotes;

  @NonNull
  public final AppCompatImageView imgAddReminder;

  @NonNull
  public final AppCompatImageView imgCannedMessage;

  @NonNull
  public final AppCompatImageView imgClearEndDate;

  @NonNull
  public final AppCompatImageView imgClearStartDate;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LinearLayout lytCannedMessage;

  @NonNull
  public final AppCompatTextView txtCannedMessage;

  @NonNull
  public final AppCompatTextView txtEndDateTime;

  @NonNull
  public final AppCompatTextView txtReminders;

  @NonNull
  public final AppCompatTextView txtRemindersLabel;

  @NonNull
  public final AppCompatTextView txtSet;

  @NonNull
  public final AppCompatTextView txtSet15;

  @NonNull
  public final AppCompatTextView txtSet30;

  @NonNull
  public final AppCompatTextView txtSet45;

  @NonNull
  public final AppCompatTextView txtSet60;

  @NonNull
  public final AppCompatTextView txtSnoozeInstructions;

  @NonNull
  public final AppCompatTextView txtStartDateTime;

  /**
   * Receives views that bind has already checked. The argument order must match the call in bind,
   * because many parameters share a type and swapping two of them would still compile.
   */
  private ActivitySnoozeConversationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnResetReminder, @NonNull AppCompatButton btnSubmit,
      @NonNull AppCompatEditText edtCaption, @NonNull AppCompatEditText edtNotes,
      @NonNull AppCompatImageView imgAddReminder, @NonNull AppCompatImageView imgCannedMessage,
      @NonNull AppCompatImageView imgClearEndDate, @NonNull AppCompatImageView imgClearStartDate,
      @NonNull AppCompatImageView imgClose, @NonNull LinearLayout lytCannedMessage,
      @NonNull AppCompatTextView txtCannedMessage, @NonNull AppCompatTextView txtEndDateTime,
      @NonNull AppCompatTextView txtReminders, @NonNull AppCompatTextView txtRemindersLabel,
      @NonNull AppCompatTextView txtSet, @NonNull AppCompatTextView txtSet15,
      @NonNull AppCompatTextView txtSet30, @NonNull AppCompatTextView txtSet45,
      @NonNull AppCompatTextView txtSet60, @NonNull AppCompatTextView txtSnoozeInstructions,
      @NonNull AppCompatTextView txtStartDateTime) {
    this.rootView = rootView;
    this.btnResetReminder = btnResetReminder;
    this.btnSubmit = btnSubmit;
    this.edtCaption = edtCaption;
    this.edtNotes = edtNotes;
    this.imgAddReminder = imgAddReminder;
    this.imgCannedMessage = imgCannedMessage;
    this.imgClearEndDate = imgClearEndDate;
    this.imgClearStartDate = imgClearStartDate;
    this.imgClose = imgClose;
    this.lytCannedMessage = lytCannedMessage;
    this.txtCannedMessage = txtCannedMessage;
    this.txtEndDateTime = txtEndDateTime;
    this.txtReminders = txtReminders;
    this.txtRemindersLabel = txtRemindersLabel;
    this.txtSet = txtSet;
    this.txtSet15 = txtSet15;
    this.txtSet30 = txtSet30;
    this.txtSet45 = txtSet45;
    this.txtSet60 = txtSet60;
    this.txtSnoozeInstructions = txtSnoozeInstructions;
    this.txtStartDateTime = txtStartDateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root instance on every call, not a new inflation.
    return rootView;
  }

  @NonNull
  public static ActivitySnoozeConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout parameters are applied and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySnoozeConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater resolves layout parameters against parent without
    // attaching the view. With true, the inflater would return parent instead of the layout's own
    // root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_snooze_conversation, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing the root has already been added to
    // parent before the exception is thrown.
    return bind(root);
  }

  /**
   * Searches each id with findViewById, from rootView down through its descendants, in field
   * order. For example, if btnResetReminder and btnSubmit are found but edtCaption is not, id
   * holds R.id.edtCaption when the block is left, and that name appears in the exception.
   */
  @NonNull
  public static ActivitySnoozeConversationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnResetReminder;
      AppCompatButton btnResetReminder = rootView.findViewById(id);
      if (btnResetReminder == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      AppCompatButton btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edtCaption;
      AppCompatEditText edtCaption = rootView.findViewById(id);
      if (edtCaption == null) {
        break missingId;
      }

      id = R.id.edtNotes;
      AppCompatEditText edtNotes = rootView.findViewById(id);
      if (edtNotes == null) {
        break missingId;
      }

      id = R.id.imgAddReminder;
      AppCompatImageView imgAddReminder = rootView.findViewById(id);
      if (imgAddReminder == null) {
        break missingId;
      }

      id = R.id.imgCannedMessage;
      AppCompatImageView imgCannedMessage = rootView.findViewById(id);
      if (imgCannedMessage == null) {
        break missingId;
      }

      id = R.id.imgClearEndDate;
      AppCompatImageView imgClearEndDate = rootView.findViewById(id);
      if (imgClearEndDate == null) {
        break missingId;
      }

      id = R.id.imgClearStartDate;
      AppCompatImageView imgClearStartDate = rootView.findViewById(id);
      if (imgClearStartDate == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.lytCannedMessage;
      LinearLayout lytCannedMessage = rootView.findViewById(id);
      if (lytCannedMessage == null) {
        break missingId;
      }

      id = R.id.txtCannedMessage;
      AppCompatTextView txtCannedMessage = rootView.findViewById(id);
      if (txtCannedMessage == null) {
        break missingId;
      }

      id = R.id.txtEndDateTime;
      AppCompatTextView txtEndDateTime = rootView.findViewById(id);
      if (txtEndDateTime == null) {
        break missingId;
      }

      id = R.id.txtReminders;
      AppCompatTextView txtReminders = rootView.findViewById(id);
      if (txtReminders == null) {
        break missingId;
      }

      id = R.id.txtRemindersLabel;
      AppCompatTextView txtRemindersLabel = rootView.findViewById(id);
      if (txtRemindersLabel == null) {
        break missingId;
      }

      id = R.id.txtSet;
      AppCompatTextView txtSet = rootView.findViewById(id);
      if (txtSet == null) {
        break missingId;
      }

      id = R.id.txtSet15;
      AppCompatTextView txtSet15 = rootView.findViewById(id);
      if (txtSet15 == null) {
        break missingId;
      }

      id = R.id.txtSet30;
      AppCompatTextView txtSet30 = rootView.findViewById(id);
      if (txtSet30 == null) {
        break missingId;
      }

      id = R.id.txtSet45;
      AppCompatTextView txtSet45 = rootView.findViewById(id);
      if (txtSet45 == null) {
        break missingId;
      }

      id = R.id.txtSet60;
      AppCompatTextView txtSet60 = rootView.findViewById(id);
      if (txtSet60 == null) {
        break missingId;
      }

      id = R.id.txtSnoozeInstructions;
      AppCompatTextView txtSnoozeInstructions = rootView.findViewById(id);
      if (txtSnoozeInstructions == null) {
        break missingId;
      }

      id = R.id.txtStartDateTime;
      AppCompatTextView txtStartDateTime = rootView.findViewById(id);
      if (txtStartDateTime == null) {
        break missingId;
      }

      // Reached only after all 21 lookups succeed. The cast requires rootView itself to be a
      // LinearLayout.
      return new ActivitySnoozeConversationBinding((LinearLayout) rootView, btnResetReminder,
          btnSubmit, edtCaption, edtNotes, imgAddReminder, imgCannedMessage, imgClearEndDate,
          imgClearStartDate, imgClose, lytCannedMessage, txtCannedMessage, txtEndDateTime,
          txtReminders, txtRemindersLabel, txtSet, txtSet15, txtSet30, txtSet45, txtSet60,
          txtSnoozeInstructions, txtStartDateTime);
    }
    // Turns the numeric id into its resource name through the view's Resources, so the message
    // names the view in package:type/entry form instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
