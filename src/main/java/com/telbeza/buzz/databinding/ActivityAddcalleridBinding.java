/*
 * Binds the add-caller-id screen's layout: two buttons, two edit texts, two text views and the
 * shared toolbar. inflate creates the tree from R.layout.activity_addcallerid and hands the root
 * to bind. bind checks each id in turn and builds the immutable binding only when all seven are
 * present; otherwise it throws.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityAddcalleridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAddCallerId;

  @NonNull
  public final AppCompatButton btnSelectVerifiedNo;

  @NonNull
  public final AppCompatEditText edtCallerId;

  @NonNull
  public final AppCompatEditText edtCallerName;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvBuzzNumber;

  @NonNull
  public final AppCompatTextView tvMessage;

  private ActivityAddcalleridBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAddCallerId, @NonNull AppCompatButton btnSelectVerifiedNo,
      @NonNull AppCompatEditText edtCallerId, @NonNull AppCompatEditText edtCallerName,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvBuzzNumber,
      @NonNull AppCompatTextView tvMessage) {
    this.rootView = rootView;
    this.btnAddCallerId = btnAddCallerId;
    this.btnSelectVerifiedNo = btnSelectVerifiedNo;
    this.edtCallerId = edtCallerId;
    this.edtCallerName = edtCallerName;
    this.toolbarBuzz = toolbarBuzz;
    this.tvBuzzNumber = tvBuzzNumber;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddcalleridBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout params are not set from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddcalleridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching, when requested, is done
    // separately so bind always receives that root.
    View root = inflater.inflate(R.layout.activity_addcallerid, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddcalleridBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_add_caller_id;
      AppCompatButton btnAddCallerId = rootView.findViewById(id);
      if (btnAddCallerId == null) {
        break missingId;
      }

      id = R.id.btn_select_verified_no;
      AppCompatButton btnSelectVerifiedNo = rootView.findViewById(id);
      if (btnSelectVerifiedNo == null) {
        break missingId;
      }

      id = R.id.edt_caller_id;
      AppCompatEditText edtCallerId = rootView.findViewById(id);
      if (edtCallerId == null) {
        break missingId;
      }

      id = R.id.edt_caller_name;
      AppCompatEditText edtCallerName = rootView.findViewById(id);
      if (edtCallerName == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar's children are bound by ToolbarBuzzBinding, so this binding holds that object
      // rather than the raw view.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_buzz_number;
      AppCompatTextView tvBuzzNumber = rootView.findViewById(id);
      if (tvBuzzNumber == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AppCompatTextView tvMessage = rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ActivityAddcalleridBinding((LinearLayout) rootView, btnAddCallerId,
          btnSelectVerifiedNo, edtCallerId, edtCallerName, binding_toolbarBuzz, tvBuzzNumber,
          tvMessage);
    }
    // Lookups run in field order, so only the first gap is reported. For example, if both edit
    // texts are missing, the message names edt_caller_id because it is checked before
    // edt_caller_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
