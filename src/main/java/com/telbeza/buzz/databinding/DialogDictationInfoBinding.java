/*
 * Binds the dialog_dictation_info layout: a CardView root with an OK button and title, subtitle
 * and message text views. Either inflate overload inflates the layout and passes its root to bind.
 * bind resolves the four children by id and fails on the first one missing; otherwise it returns a
 * binding whose fields all point into that root's tree.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogDictationInfoBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, typed as CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnOK;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView txtSubtitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Reached only from bind, so every argument is a view already found under rootView.
   */
  private DialogDictationInfoBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnOK,
      @NonNull AppCompatTextView txtMessage, @NonNull AppCompatTextView txtSubtitle,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnOK = btnOK;
    this.txtMessage = txtMessage;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDictationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters; the root is added to it only when attachToParent is true,
   * and then parent must be non-null.
   */
  @NonNull
  public static DialogDictationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_dictation_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so nesting depth in the layout does
   * not matter, only the id.
   */
  @NonNull
  public static DialogDictationInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnOK;
      AppCompatButton btnOK = (AppCompatButton) rootView.findViewById(id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      AppCompatTextView txtMessage = (AppCompatTextView) rootView.findViewById(id);
      if (txtMessage == null) {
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

      // The CardView cast is last, after all four lookups succeed.
      return new DialogDictationInfoBinding((CardView) rootView, btnOK, txtMessage, txtSubtitle,
          txtTitle);
    }
    // Example: if txtSubtitle is missing, the thrown text ends in id/txtSubtitle and txtTitle is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
