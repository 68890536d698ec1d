/*
 * Gives typed, non-null access to the views of the activity_schedule_video_conference layout.
 * Either inflate overload builds the view tree and hands its root to bind. bind looks up each
 * required child by id, stops at the first one that is absent, and otherwise passes every
 * reference to the private constructor. The resulting object only stores those references and
 * exposes the LinearLayout root through getRoot. Because the constructor is private, inflate and
 * bind are the only ways to get an instance.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

public final class ActivityScheduleVideoConferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnAddAnotherGuest;

  @NonNull
  public final AppCompatImageButton btnAddAnotherGuestFromContacts;

  @NonNull
  public final AppCompatButton btnSchedule;

  @NonNull
  public final AppCompatEditText edtName;

  @NonNull
  public final AppCompatEditText edtPassword;

  @NonNull
  public final AppCompatImageView imgClearEndDate;

  @NonNull
  public final AppCompatImageView imgClearStartDate;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LinearLayout lytAddGuest;

  @NonNull
  public final LinearLayout lytGuestList;

  @NonNull
  public final TextInputLayout lytPassword;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout lytScheduleVideoConference;

  @NonNull
  public final RecyclerView rcvGuestList;

  @NonNull
  public final AppCompatTextView txtAddAnotherGuest;

  @NonNull
  public final AppCompatTextView txtCustom;

  @NonNull
  public final AppCompatTextView txtEndDateTime;

  @NonNull
  public final AppCompatTextView txtSessionStart;

  @NonNull
  public final AppCompatTextView txtSet15;

  @NonNull
  public final AppCompatTextView txtSet30;

  @NonNull
  public final AppCompatTextView txtSet45;

  @NonNull
  public final AppCompatTextView txtSet60;

  @NonNull
  public final AppCompatTextView txtStartDateTime;

  private ActivityScheduleVideoConferenceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton btnAddAnotherGuest,
      @NonNull AppCompatImageButton btnAddAnotherGuestFromContacts,
      @NonNull AppCompatButton btnSchedule, @NonNull AppCompatEditText edtName,
      @NonNull AppCompatEditText edtPassword, @NonNull AppCompatImageView imgClearEndDate,
      @NonNull AppCompatImageView imgClearStartDate, @NonNull AppCompatImageView imgClose,
      @NonNull LinearLayout lytAddGuest, @NonNull LinearLayout lytGuestList,
      @NonNull TextInputLayout lytPassword, @NonNull LinearLayout lytScheduleVideoConference,
      @NonNull RecyclerView rcvGuestList, @NonNull AppCompatTextView txtAddAnotherGuest,
      @NonNull AppCompatTextView txtCustom, @NonNull AppCompatTextView txtEndDateTime,
      @NonNull AppCompatTextView txtSessionStart, @NonNull AppCompatTextView txtSet15,
      @NonNull AppCompatTextView txtSet30, @NonNull AppCompatTextView txtSet45,
      @NonNull AppCompatTextView txtSet60, @NonNull AppCompatTextView txtStartDateTime) {
    this.rootView = rootView;
    this.btnAddAnotherGuest = btnAddAnotherGuest;
    this.btnAddAnotherGuestFromContacts = btnAddAnotherGuestFromContacts;
    this.btnSchedule = btnSchedule;
    this.edtName = edtName;
    this.edtPassword = edtPassword;
    this.imgClearEndDate = imgClearEndDate;
    this.imgClearStartDate = imgClearStartDate;
    this.imgClose = imgClose;
    this.lytAddGuest = lytAddGuest;
    this.lytGuestList = lytGuestList;
    this.lytPassword = lytPassword;
    this.lytScheduleVideoConference = lytScheduleVideoConference;
    this.rcvGuestList = rcvGuestList;
    this.txtAddAnotherGuest = txtAddAnotherGuest;
    this.txtCustom = txtCustom;
    this.txtEndDateTime = txtEndDateTime;
    this.txtSessionStart = txtSessionStart;
    this.txtSet15 = txtSet15;
    this.txtSet30 = txtSet30;
    this.txtSet45 = txtSet45;
    this.txtSet60 = txtSet60;
    this.txtStartDateTime = txtStartDateTime;
  }

  /**
   * Returns the root with its concrete LinearLayout type, narrowing the View return type that
   * ViewBinding declares.
   */
  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater cannot build layout params for the root, so the root's
   * layout_ attributes are dropped and the caller must place the view itself.
   */
  @NonNull
  public static ActivityScheduleVideoConferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleVideoConferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the inflater returns the layout root rather than the
    // parent; a given parent still supplies matching LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_schedule_video_conference, parent, false);
    // Attaching happens here instead, after inflation; a true flag with a null parent fails at
    // addView, so attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if it throws, the inflated tree stays attached to the parent.
    return bind(root);
  }

  /**
   * Resolves the children by id inside rootView, in the order written, and builds the binding only
   * when all twenty-one lookups succeed; rootView must also be a LinearLayout.
   */
  @NonNull
  public static ActivityScheduleVideoConferenceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnAddAnotherGuest;
      // findViewById takes its result type from this variable, so a view that exists under this id
      // but is not an AppCompatImageButton throws ClassCastException here rather than giving the
      // missing-view message.
      AppCompatImageButton btnAddAnotherGuest = rootView.findViewById(id);
      if (btnAddAnotherGuest == null) {
        break missingId;
      }

      id = R.id.btnAddAnotherGuestFromContacts;
      AppCompatImageButton btnAddAnotherGuestFromContacts = rootView.findViewById(id);
      if (btnAddAnotherGuestFromContacts == null) {
        break missingId;
      }

      id = R.id.btnSchedule;
      AppCompatButton btnSchedule = rootView.findViewById(id);
      if (btnSchedule == null) {
        break missingId;
      }

      id = R.id.edtName;
      AppCompatEditText edtName = rootView.findViewById(id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      AppCompatEditText edtPassword = rootView.findViewById(id);
      if (edtPassword == null) {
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

      // This id and lyt_guest_list are spelled with underscores, unlike most ids here; each R.id
      // constant must match the layout exactly or this class stops compiling.
      id = R.id.lyt_add_guest;
      LinearLayout lytAddGuest = rootView.findViewById(id);
      if (lytAddGuest == null) {
        break missingId;
      }

      id = R.id.lyt_guest_list;
      LinearLayout lytGuestList = rootView.findViewById(id);
      if (lytGuestList == null) {
        break missingId;
      }

      id = R.id.lytPassword;
      TextInputLayout lytPassword = rootView.findViewById(id);
      if (lytPassword == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as this view and id is left unchanged, so a root
      // that is not a LinearLayout ends in ClassCastException, not the missing-view message.
      LinearLayout lytScheduleVideoConference = (LinearLayout) rootView;

      id = R.id.rcvGuestList;
      RecyclerView rcvGuestList = rootView.findViewById(id);
      if (rcvGuestList == null) {
        break missingId;
      }

      id = R.id.txtAddAnotherGuest;
      AppCompatTextView txtAddAnotherGuest = rootView.findViewById(id);
      if (txtAddAnotherGuest == null) {
        break missingId;
      }

      id = R.id.txtCustom;
      AppCompatTextView txtCustom = rootView.findViewById(id);
      if (txtCustom == null) {
        break missingId;
      }

      id = R.id.txtEndDateTime;
      AppCompatTextView txtEndDateTime = rootView.findViewById(id);
      if (txtEndDateTime == null) {
        break missingId;
      }

      id = R.id.txtSessionStart;
      AppCompatTextView txtSessionStart = rootView.findViewById(id);
      if (txtSessionStart == null) {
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

      id = R.id.txtStartDateTime;
      AppCompatTextView txtStartDateTime = rootView.findViewById(id);
      if (txtStartDateTime == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block; the root is cast again and passed both
      // as rootView and as lytScheduleVideoConference.
      return new ActivityScheduleVideoConferenceBinding((LinearLayout) rootView,
          btnAddAnotherGuest, btnAddAnotherGuestFromContacts, btnSchedule, edtName, edtPassword,
          imgClearEndDate, imgClearStartDate, imgClose, lytAddGuest, lytGuestList, lytPassword,
          lytScheduleVideoConference, rcvGuestList, txtAddAnotherGuest, txtCustom, txtEndDateTime,
          txtSessionStart, txtSet15, txtSet30, txtSet45, txtSet60, txtStartDateTime);
    }
    // Turns the numeric id into its full resource name; for example, if btnSchedule were absent,
    // id still holds R.id.btnSchedule and the message ends with the package name followed by
    // :id/btnSchedule.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned when a required view is absent; this exception is the only other way out
    // of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
