/*
 * Binds the dialog_contact layout: a LinearLayout root holding email and SMS LinearLayouts, each
 * paired with a text view and an icon text view. Both inflate overloads end in bind, which finds
 * all six children by id and stores them in final fields. Any missing child aborts with an
 * exception naming it, so a returned binding never has a null field.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogContactBinding implements ViewBinding {
  /**
   * Same object that was passed to bind; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytEmail;

  @NonNull
  public final LinearLayout lytSms;

  @NonNull
  public final AppCompatTextView txtEmail;

  @NonNull
  public final AppCompatTextView txtEmailIcon;

  @NonNull
  public final AppCompatTextView txtSms;

  @NonNull
  public final AppCompatTextView txtSmsIcon;

  /**
   * Only bind calls this, after each view has been found.
   */
  private DialogContactBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytEmail,
      @NonNull LinearLayout lytSms, @NonNull AppCompatTextView txtEmail,
      @NonNull AppCompatTextView txtEmailIcon, @NonNull AppCompatTextView txtSms,
      @NonNull AppCompatTextView txtSmsIcon) {
    this.rootView = rootView;
    this.lytEmail = lytEmail;
    this.lytSms = lytSms;
    this.txtEmail = txtEmail;
    this.txtEmailIcon = txtEmailIcon;
    this.txtSms = txtSms;
    this.txtSmsIcon = txtSmsIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false), so the result is detached and no parent supplies
   * layout parameters for the root.
   */
  @NonNull
  public static DialogContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so it returns the layout root rather than parent, and
   * bind always receives that root; attaching is done by addView, which needs a non-null parent.
   */
  @NonNull
  public static DialogContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Field order decides which id is reported: if both txtEmail and txtSms are absent, only
   * txtEmail appears in the message.
   */
  @NonNull
  public static DialogContactBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.lytEmail;
      LinearLayout lytEmail = (LinearLayout) rootView.findViewById(id);
      if (lytEmail == null) {
        break missingId;
      }

      id = R.id.lytSms;
      LinearLayout lytSms = (LinearLayout) rootView.findViewById(id);
      if (lytSms == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      AppCompatTextView txtEmail = (AppCompatTextView) rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtEmailIcon;
      AppCompatTextView txtEmailIcon = (AppCompatTextView) rootView.findViewById(id);
      if (txtEmailIcon == null) {
        break missingId;
      }

      id = R.id.txtSms;
      AppCompatTextView txtSms = (AppCompatTextView) rootView.findViewById(id);
      if (txtSms == null) {
        break missingId;
      }

      id = R.id.txtSmsIcon;
      AppCompatTextView txtSmsIcon = (AppCompatTextView) rootView.findViewById(id);
      if (txtSmsIcon == null) {
        break missingId;
      }

      return new DialogContactBinding((LinearLayout) rootView, lytEmail, lytSms, txtEmail,
          txtEmailIcon, txtSms, txtSmsIcon);
    }
    // Reached only when the labeled block is left by break; id still holds the value of the failed
    // lookup and is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
