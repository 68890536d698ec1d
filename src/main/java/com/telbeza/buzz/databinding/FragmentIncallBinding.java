/*
 * Holds typed references to the views of the fragment_incall layout, whose root is a LinearLayout:
 * call controls, a Chronometer, caller-detail text views and an embedded dialpad. inflate builds
 * the tree and bind looks up each required ID in order. bind also builds the nested dialpad
 * binding, and only a complete set of views reaches the private constructor. The first missing ID
 * ends the search with a NullPointerException naming it, and a later absent view is not reported
 * in the same call.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.buzz.R;
import com.telbeza.buzz.widget.AutoResizeTextView;

/**
 * Several IDs, such as callerid_caller_name and dialpad, also appear in the dialer binding. Each
 * binding searches only the root it is given, so the same ID resolves separately in each layout.
 */
public final class FragmentIncallBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as LinearLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton buttonEndCall;

  /**
   * Hold, mute and speaker are ToggleButtons, so each keeps its own checked state in the view; the
   * binding stores only the references.
   */
  @NonNull
  public final ToggleButton buttonHold;

  @NonNull
  public final ToggleButton buttonMute;

  @NonNull
  public final ToggleButton buttonSpeaker;

  /**
   * What the Chronometer shows depends on the base set and the start called on it by its users;
   * the binding does neither.
   */
  @NonNull
  public final Chronometer callDurationTimer;

  @NonNull
  public final AutoResizeTextView calleridCallerName;

  @NonNull
  public final Space calleridFloatingActionButtonMarginBottom;

  @NonNull
  public final LinearLayout calleridGrid;

  @NonNull
  public final ImageView calleridInfo;

  @NonNull
  public final AutoResizeTextView calleridLabel;

  @NonNull
  public final ImageView calleridList;

  @NonNull
  public final TextView calleridPhoneNumber;

  @NonNull
  public final LinearLayout calleridRow;

  /**
   * Nested binding whose key fields were found only within the dialpad view's subtree, not across
   * the whole in-call layout.
   */
  @NonNull
  public final FragmentDialpadBinding dialpad;

  @NonNull
  public final TextView textViewCalleeBuzzId;

  @NonNull
  public final TextView textViewCalleeContactName;

  @NonNull
  public final TextView textViewCalleeNumber;

  /**
   * Private, so bind is the only source of instances, and it assigns the references without
   * checking them again.
   */
  private FragmentIncallBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton buttonEndCall, @NonNull ToggleButton buttonHold,
      @NonNull ToggleButton buttonMute, @NonNull ToggleButton buttonSpeaker,
      @NonNull Chronometer callDurationTimer, @NonNull AutoResizeTextView calleridCallerName,
      @NonNull Space calleridFloatingActionButtonMarginBottom, @NonNull LinearLayout calleridGrid,
      @NonNull ImageView calleridInfo, @NonNull AutoResizeTextView calleridLabel,
      @NonNull ImageView calleridList, @NonNull TextView calleridPhoneNumber,
      @NonNull LinearLayout calleridRow, @NonNull FragmentDialpadBinding dialpad,
      @NonNull TextView textViewCalleeBuzzId, @NonNull TextView textViewCalleeContactName,
      @NonNull TextView textViewCalleeNumber) {
    this.rootView = rootView;
    this.buttonEndCall = buttonEndCall;
    this.buttonHold = buttonHold;
    this.buttonMute = buttonMute;
    this.buttonSpeaker = buttonSpeaker;
    this.callDurationTimer = callDurationTimer;
    this.calleridCallerName = calleridCallerName;
    this.calleridFloatingActionButtonMarginBottom = calleridFloatingActionButtonMarginBottom;
    this.calleridGrid = calleridGrid;
    this.calleridInfo = calleridInfo;
    this.calleridLabel = calleridLabel;
    this.calleridList = calleridList;
    this.calleridPhoneNumber = calleridPhoneNumber;
    this.calleridRow = calleridRow;
    this.dialpad = dialpad;
    this.textViewCalleeBuzzId = textViewCalleeBuzzId;
    this.textViewCalleeContactName = textViewCalleeContactName;
    this.textViewCalleeNumber = textViewCalleeNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIncallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIncallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the inflater returns the LinearLayout root rather than the parent;
    // a given parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_incall, parent, false);
    // Attaching is manual, so attachToParent true with a null parent throws a NullPointerException
    // at addView, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view is reported when the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentIncallBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path after the labeled block knows which ID was not
    // found.
    int id;
    // Each break leaves the block at the first missing view; the constructor call at its end runs
    // only when all lookups pass.
    missingId: {
      id = R.id.buttonEndCall;
      FloatingActionButton buttonEndCall = rootView.findViewById(id);
      if (buttonEndCall == null) {
        break missingId;
      }

      id = R.id.buttonHold;
      ToggleButton buttonHold = rootView.findViewById(id);
      if (buttonHold == null) {
        break missingId;
      }

      id = R.id.buttonMute;
      ToggleButton buttonMute = rootView.findViewById(id);
      if (buttonMute == null) {
        break missingId;
      }

      id = R.id.buttonSpeaker;
      ToggleButton buttonSpeaker = rootView.findViewById(id);
      if (buttonSpeaker == null) {
        break missingId;
      }

      id = R.id.callDurationTimer;
      Chronometer callDurationTimer = rootView.findViewById(id);
      if (callDurationTimer == null) {
        break missingId;
      }

      id = R.id.callerid_caller_name;
      AutoResizeTextView calleridCallerName = rootView.findViewById(id);
      if (calleridCallerName == null) {
        break missingId;
      }

      id = R.id.callerid_floating_action_button_margin_bottom;
      Space calleridFloatingActionButtonMarginBottom = rootView.findViewById(id);
      if (calleridFloatingActionButtonMarginBottom == null) {
        break missingId;
      }

      id = R.id.callerid_grid;
      LinearLayout calleridGrid = rootView.findViewById(id);
      if (calleridGrid == null) {
        break missingId;
      }

      id = R.id.callerid_info;
      ImageView calleridInfo = rootView.findViewById(id);
      if (calleridInfo == null) {
        break missingId;
      }

      id = R.id.callerid_label;
      AutoResizeTextView calleridLabel = rootView.findViewById(id);
      if (calleridLabel == null) {
        break missingId;
      }

      id = R.id.callerid_list;
      ImageView calleridList = rootView.findViewById(id);
      if (calleridList == null) {
        break missingId;
      }

      id = R.id.callerid_phone_number;
      TextView calleridPhoneNumber = rootView.findViewById(id);
      if (calleridPhoneNumber == null) {
        break missingId;
      }

      id = R.id.callerid_row;
      LinearLayout calleridRow = rootView.findViewById(id);
      if (calleridRow == null) {
        break missingId;
      }

      id = R.id.dialpad;
      // Fetched as a plain View; its type and its twelve keys are checked by the dialpad binding,
      // not here.
      View dialpad = rootView.findViewById(id);
      if (dialpad == null) {
        break missingId;
      }
      // A missing key inside the dialpad makes this call throw a NullPointerException naming the
      // key's ID, not an in-call ID. The views looked up after it are then never checked.
      FragmentDialpadBinding binddialpad = FragmentDialpadBinding.bind(dialpad);

      id = R.id.textViewCalleeBuzzId;
      TextView textViewCalleeBuzzId = rootView.findViewById(id);
      if (textViewCalleeBuzzId == null) {
        break missingId;
      }

      id = R.id.textViewCalleeContactName;
      TextView textViewCalleeContactName = rootView.findViewById(id);
      if (textViewCalleeContactName == null) {
        break missingId;
      }

      id = R.id.textViewCalleeNumber;
      TextView textViewCalleeNumber = rootView.findViewById(id);
      if (textViewCalleeNumber == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, only
      // after every lookup has succeeded.
      return new FragmentIncallBinding((LinearLayout) rootView, buttonEndCall, buttonHold,
          buttonMute, buttonSpeaker, callDurationTimer, calleridCallerName,
          calleridFloatingActionButtonMarginBottom, calleridGrid, calleridInfo, calleridLabel,
          calleridList, calleridPhoneNumber, calleridRow, binddialpad, textViewCalleeBuzzId,
          textViewCalleeContactName, textViewCalleeNumber);
    }
    // For example, if callDurationTimer is absent, id still holds R.id.callDurationTimer and the
    // message ends with <package>:id/callDurationTimer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
