/*
 * Wraps the activity_getphonenumber layout: a request button, a name edit text, three buttons with
 * edt_ ids, two text views and the included toolbar under a LinearLayout root. inflate creates the
 * layout and calls bind. bind finds each view under the root in declaration order. It returns a
 * binding holding all of them, or throws naming the first id it could not resolve.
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

public final class ActivityGetphonenumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGetPhoneNumber;

  /**
   * Held as an AppCompatButton, the type bind casts the edt_city view to; the field type and the
   * cast below must change together with the view class in the layout.
   */
  @NonNull
  public final AppCompatButton edtCity;

  @NonNull
  public final AppCompatEditText edtName;

  /**
   * Also an AppCompatButton, like edtCity and edtState; bind casts edt_number to this type.
   */
  @NonNull
  public final AppCompatButton edtNumber;

  @NonNull
  public final AppCompatButton edtState;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvBuzzNumber;

  @NonNull
  public final AppCompatTextView tvMessage;

  private ActivityGetphonenumberBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGetPhoneNumber, @NonNull AppCompatButton edtCity,
      @NonNull AppCompatEditText edtName, @NonNull AppCompatButton edtNumber,
      @NonNull AppCompatButton edtState, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView tvBuzzNumber, @NonNull AppCompatTextView tvMessage) {
    this.rootView = rootView;
    this.btnGetPhoneNumber = btnGetPhoneNumber;
    this.edtCity = edtCity;
    this.edtName = edtName;
    this.edtNumber = edtNumber;
    this.edtState = edtState;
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
  public static ActivityGetphonenumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetphonenumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_getphonenumber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGetphonenumberBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, so when several views are absent only the earliest in this
    // order is named; if both edt_name and tv_message are missing, the message names edt_name.
    missingId: {
      id = R.id.btn_get_phone_number;
      AppCompatButton btnGetPhoneNumber = (AppCompatButton) rootView.findViewById(id);
      if (btnGetPhoneNumber == null) {
        break missingId;
      }

      id = R.id.edt_city;
      AppCompatButton edtCity = (AppCompatButton) rootView.findViewById(id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.edt_name;
      AppCompatEditText edtName = (AppCompatEditText) rootView.findViewById(id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edt_number;
      AppCompatButton edtNumber = (AppCompatButton) rootView.findViewById(id);
      if (edtNumber == null) {
        break missingId;
      }

      id = R.id.edt_state;
      AppCompatButton edtState = (AppCompatButton) rootView.findViewById(id);
      if (edtState == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own nested binding before the two text views that
      // follow are looked up.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_buzz_number;
      AppCompatTextView tvBuzzNumber = (AppCompatTextView) rootView.findViewById(id);
      if (tvBuzzNumber == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AppCompatTextView tvMessage = (AppCompatTextView) rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; four of them share the type
      // AppCompatButton, so swapping any two would still compile but put views in the wrong
      // fields.
      return new ActivityGetphonenumberBinding((LinearLayout) rootView, btnGetPhoneNumber, edtCity,
          edtName, edtNumber, edtState, binding_toolbarBuzz, tvBuzzNumber, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
