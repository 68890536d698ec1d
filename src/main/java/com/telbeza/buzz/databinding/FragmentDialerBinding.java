/*
 * Holds typed references to the views of the fragment_dialer layout, so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree and passes it to bind. bind finds
 * each required view by ID, builds the nested dialpad binding from the dialpad subtree, and only
 * then calls the private constructor. The first absent view stops the lookups and raises a
 * NullPointerException naming that ID. Once built, an instance does not change, and getRoot
 * returns the FrameLayout that bind received.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.buzz.R;
import com.telbeza.buzz.widget.AutoResizeTextView;

/**
 * Every field is final and assigned only in the private constructor. A binding therefore reflects
 * the view tree as it stood when bind ran, and does not follow views added or removed later.
 */
public final class FragmentDialerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as FrameLayout rather than
   * the plain View the interface declares.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnGetBuzzPhoneNow;

  @NonNull
  public final ImageButton buttonBackspace;

  @NonNull
  public final FloatingActionButton buttonCall;

  @NonNull
  public final AutoResizeTextView calleridCallerName;

  @NonNull
  public final ImageView calleridClose;

  @NonNull
  public final ImageView calleridContactSelect;

  @NonNull
  public final Space calleridFloatingActionButtonMarginBottom;

  @NonNull
  public final LinearLayout calleridGrid;

  @NonNull
  public final ImageView calleridHelp;

  @NonNull
  public final ImageView calleridInfo;

  @NonNull
  public final AutoResizeTextView calleridLabel;

  @NonNull
  public final ImageView calleridList;

  @NonNull
  public final TextView calleridPhoneNumber;

  @NonNull
  public final ImageView calleridPhoneSettings;

  @NonNull
  public final LinearLayout calleridRow;

  @NonNull
  public final TextView calleridVoicemail;

  /**
   * A nested binding rather than a view: its getRoot gives the dialpad's TableLayout, and its key
   * fields were looked up only inside that subtree.
   */
  @NonNull
  public final FragmentDialpadBinding dialpad;

  @NonNull
  public final EditText editTextNumber;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final LinearLayout lytDialpad;

  @NonNull
  public final LinearLayout lytEditNumber;

  @NonNull
  public final RelativeLayout lytNoBuzzPhone;

  @NonNull
  public final RelativeLayout lytTop;

  @NonNull
  public final TextView tvCallOnlyBuzzUser;

  @NonNull
  public final TextView tvCalleeContactName;

  /**
   * Private, so bind is the only way to get an instance; it relies on bind having passed non-null
   * views and does no checks of its own.
   */
  private FragmentDialerBinding(@NonNull FrameLayout rootView, @NonNull Button btnGetBuzzPhoneNow,
      @NonNull ImageButton buttonBackspace, @NonNull FloatingActionButton buttonCall,
      @NonNull AutoResizeTextView calleridCallerName, @NonNull ImageView calleridClose,
      @NonNull ImageView calleridContactSelect, @NonNull Space calleridFloatingActionButtonMarginBottom,
      @NonNull LinearLayout calleridGrid, @NonNull ImageView calleridHelp,
      @NonNull ImageView calleridInfo, @NonNull AutoResizeTextView calleridLabel,
      @NonNull ImageView calleridList, @NonNull TextView calleridPhoneNumber,
      @NonNull ImageView calleridPhoneSettings, @NonNull LinearLayout calleridRow,
      @NonNull TextView calleridVoicemail, @NonNull FragmentDialpadBinding dialpad,
      @NonNull EditText editTextNumber, @NonNull ImageView imgPhone,
      @NonNull LinearLayout lytDialpad, @NonNull LinearLayout lytEditNumber,
      @NonNull RelativeLayout lytNoBuzzPhone, @NonNull RelativeLayout lytTop,
      @NonNull TextView tvCallOnlyBuzzUser, @NonNull TextView tvCalleeContactName) {
    this.rootView = rootView;
    this.btnGetBuzzPhoneNow = btnGetBuzzPhoneNow;
    this.buttonBackspace = buttonBackspace;
    this.buttonCall = buttonCall;
    this.calleridCallerName = calleridCallerName;
    this.calleridClose = calleridClose;
    this.calleridContactSelect = calleridContactSelect;
    this.calleridFloatingActionButtonMarginBottom = calleridFloatingActionButtonMarginBottom;
    this.calleridGrid = calleridGrid;
    this.calleridHelp = calleridHelp;
    this.calleridInfo = calleridInfo;
    this.calleridLabel = calleridLabel;
    this.calleridList = calleridList;
    this.calleridPhoneNumber = calleridPhoneNumber;
    this.calleridPhoneSettings = calleridPhoneSettings;
    this.calleridRow = calleridRow;
    this.calleridVoicemail = calleridVoicemail;
    this.dialpad = dialpad;
    this.editTextNumber = editTextNumber;
    this.imgPhone = imgPhone;
    this.lytDialpad = lytDialpad;
    this.lytEditNumber = lytEditNumber;
    this.lytNoBuzzPhone = lytNoBuzzPhone;
    this.lytTop = lytTop;
    this.tvCallOnlyBuzzUser = tvCallOnlyBuzzUser;
    this.tvCalleeContactName = tvCalleeContactName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is inflated without parent layout params and left detached, so the
   * caller must add it to a container itself.
   */
  @NonNull
  public static FragmentDialerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout's own root instead of the
    // parent; a given parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_dialer, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true the parent must be
    // non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception comes when the root is
    // already inside the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required IDs; findViewById searches the view itself
   * and all its descendants, so the views may sit at any depth.
   */
  @NonNull
  public static FragmentDialerBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup so that, when one fails, it still holds the ID of the
    // missing view for the error path.
    int id;
    // Labeled block: each break jumps to the error path after the block, and the return inside it
    // is reached only if every lookup succeeds.
    missingId: {
      id = R.id.btn_get_buzz_phone_now;
      Button btnGetBuzzPhoneNow = rootView.findViewById(id);
      // Lookups stop at the first missing view and later ones are not checked, so the error names
      // one ID even when several are absent.
      if (btnGetBuzzPhoneNow == null) {
        break missingId;
      }

      id = R.id.buttonBackspace;
      ImageButton buttonBackspace = rootView.findViewById(id);
      if (buttonBackspace == null) {
        break missingId;
      }

      id = R.id.buttonCall;
      FloatingActionButton buttonCall = rootView.findViewById(id);
      if (buttonCall == null) {
        break missingId;
      }

      id = R.id.callerid_caller_name;
      AutoResizeTextView calleridCallerName = rootView.findViewById(id);
      if (calleridCallerName == null) {
        break missingId;
      }

      id = R.id.callerid_close;
      ImageView calleridClose = rootView.findViewById(id);
      if (calleridClose == null) {
        break missingId;
      }

      id = R.id.callerid_contact_select;
      ImageView calleridContactSelect = rootView.findViewById(id);
      if (calleridContactSelect == null) {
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

      id = R.id.callerid_help;
      ImageView calleridHelp = rootView.findViewById(id);
      if (calleridHelp == null) {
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

      id = R.id.callerid_phone_settings;
      ImageView calleridPhoneSettings = rootView.findViewById(id);
      if (calleridPhoneSettings == null) {
        break missingId;
      }

      id = R.id.callerid_row;
      LinearLayout calleridRow = rootView.findViewById(id);
      if (calleridRow == null) {
        break missingId;
      }

      id = R.id.callerid_voicemail;
      TextView calleridVoicemail = rootView.findViewById(id);
      if (calleridVoicemail == null) {
        break missingId;
      }

      id = R.id.dialpad;
      // Looked up as a plain View because only its subtree matters here; its concrete type is
      // checked by the dialpad binding's own cast.
      View dialpad = rootView.findViewById(id);
      if (dialpad == null) {
        break missingId;
      }
      // The nested bind casts this view to TableLayout and looks up twelve keys beneath it. If one
      // is missing, it throws its own NullPointerException naming that key, before the remaining
      // dialer views are checked.
      FragmentDialpadBinding binddialpad = FragmentDialpadBinding.bind(dialpad);

      id = R.id.editTextNumber;
      EditText editTextNumber = rootView.findViewById(id);
      if (editTextNumber == null) {
        break missingId;
      }

      id = R.id.img_phone;
      ImageView imgPhone = rootView.findViewById(id);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.lyt_dialpad;
      LinearLayout lytDialpad = rootView.findViewById(id);
      if (lytDialpad == null) {
        break missingId;
      }

      id = R.id.lyt_edit_number;
      LinearLayout lytEditNumber = rootView.findViewById(id);
      if (lytEditNumber == null) {
        break missingId;
      }

      id = R.id.lyt_noBuzzPhone;
      RelativeLayout lytNoBuzzPhone = rootView.findViewById(id);
      if (lytNoBuzzPhone == null) {
        break missingId;
      }

      id = R.id.lyt_top;
      RelativeLayout lytTop = rootView.findViewById(id);
      if (lytTop == null) {
        break missingId;
      }

      id = R.id.tv_call_only_buzz_user;
      TextView tvCallOnlyBuzzUser = rootView.findViewById(id);
      if (tvCallOnlyBuzzUser == null) {
        break missingId;
      }

      id = R.id.tv_calleeContactName;
      TextView tvCalleeContactName = rootView.findViewById(id);
      if (tvCalleeContactName == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout; any other type throws
      // ClassCastException here, after every lookup has passed.
      return new FragmentDialerBinding((FrameLayout) rootView, btnGetBuzzPhoneNow, buttonBackspace,
          buttonCall, calleridCallerName, calleridClose, calleridContactSelect,
          calleridFloatingActionButtonMarginBottom, calleridGrid, calleridHelp, calleridInfo,
          calleridLabel, calleridList, calleridPhoneNumber, calleridPhoneSettings, calleridRow,
          calleridVoicemail, binddialpad, editTextNumber, imgPhone, lytDialpad, lytEditNumber,
          lytNoBuzzPhone, lytTop, tvCallOnlyBuzzUser, tvCalleeContactName);
    }
    // getResourceName turns the numeric ID into its package:type/entry form. For example, if
    // editTextNumber is absent, id still holds R.id.editTextNumber and the message ends with
    // <package>:id/editTextNumber.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
