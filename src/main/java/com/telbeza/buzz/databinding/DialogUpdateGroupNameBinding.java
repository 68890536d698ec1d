/*
 * Gives typed access to the dialog_update_group_name layout: cancel and OK buttons, a close
 * button, two edit texts, a TextInputLayout and two text views under a CardView root. Both inflate
 * overloads produce the root view and pass it to bind, attaching it to a parent only after
 * inflation when the caller asks. bind finds every child by ID in a fixed order and stops at the
 * first missing one, throwing a NullPointerException that names it, so callers never have to
 * null-check a field. Each field is final and set once, so the binding reflects the views found at
 * bind time.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

public final class DialogUpdateGroupNameBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * A second editable field next to edtGroupName; both are distinct views and each is bound by its
   * own ID.
   */
  @NonNull
  public final AppCompatEditText edtGroupMarquee;

  @NonNull
  public final AppCompatEditText edtGroupName;

  @NonNull
  public final AppCompatImageButton imgClose;

  /**
   * The TextInputLayout is bound separately from the edit texts, so code that sets an error or
   * hint on it must use this field rather than the EditText.
   */
  @NonNull
  public final TextInputLayout tiplytGroupName;

  @NonNull
  public final AppCompatTextView tvDialogTitleText;

  @NonNull
  public final AppCompatTextView tvMessageText;

  private DialogUpdateGroupNameBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull AppCompatEditText edtGroupMarquee,
      @NonNull AppCompatEditText edtGroupName, @NonNull AppCompatImageButton imgClose,
      @NonNull TextInputLayout tiplytGroupName, @NonNull AppCompatTextView tvDialogTitleText,
      @NonNull AppCompatTextView tvMessageText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.edtGroupMarquee = edtGroupMarquee;
    this.edtGroupName = edtGroupName;
    this.imgClose = imgClose;
    this.tiplytGroupName = tiplytGroupName;
    this.tvDialogTitleText = tvDialogTitleText;
    this.tvMessageText = tvMessageText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateGroupNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateGroupNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachment happens in the next step so the value handed
    // to bind is always the CardView root and not the parent.
    View root = inflater.inflate(R.layout.dialog_update_group_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateGroupNameBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Eight lookups run in the order of the fields; if, for example, edt_group_name and
    // tv_message_text are both absent, the exception names edt_group_name because the block exits
    // at the first failure.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      AppCompatButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.edt_group_marquee;
      AppCompatEditText edtGroupMarquee = rootView.findViewById(id);
      if (edtGroupMarquee == null) {
        break missingId;
      }

      id = R.id.edt_group_name;
      AppCompatEditText edtGroupName = rootView.findViewById(id);
      if (edtGroupName == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageButton imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      // Found by its own ID rather than derived from edtGroupName, so the layout must give it an
      // ID of its own.
      id = R.id.tiplyt_group_name;
      TextInputLayout tiplytGroupName = rootView.findViewById(id);
      if (tiplytGroupName == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title_text;
      AppCompatTextView tvDialogTitleText = rootView.findViewById(id);
      if (tvDialogTitleText == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      AppCompatTextView tvMessageText = rootView.findViewById(id);
      if (tvMessageText == null) {
        break missingId;
      }

      // The root must be a CardView; a layout with a different top element passes all eight
      // lookups and then fails at this cast.
      return new DialogUpdateGroupNameBinding((CardView) rootView, btnCancel, btnOk, edtGroupMarquee,
          edtGroupName, imgClose, tiplytGroupName, tvDialogTitleText, tvMessageText);
    }
    // Reached only after a break, at which point id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
