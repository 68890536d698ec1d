/*
 * Gives typed access to the views of the activity_secret_passphrase layout under a LinearLayout
 * root. inflate builds the tree and calls bind. bind checks six ids in turn and wraps the included
 * toolbar_buzz in a ToolbarBuzzBinding before it constructs this object. The first absent id ends
 * the process with an exception that names it.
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

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

public final class ActivitySecretPassphraseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final AppCompatEditText edtPassPhrase;

  @NonNull
  public final AppCompatEditText edtPassPhraseHint;

  @NonNull
  public final TextInputLayout tiplytHint;

  /**
   * Same ToolbarBuzzBinding type as in ActivitySearchUserBinding; each bind call creates a
   * separate instance for its own toolbar_buzz view.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtDescription;

  /**
   * Only stores references; bind, the only caller, has already checked that each one was found.
   */
  private ActivitySecretPassphraseBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull AppCompatEditText edtPassPhrase,
      @NonNull AppCompatEditText edtPassPhraseHint, @NonNull TextInputLayout tiplytHint,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtDescription) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.edtPassPhrase = edtPassPhrase;
    this.edtPassPhraseHint = edtPassPhraseHint;
    this.tiplytHint = tiplytHint;
    this.toolbarBuzz = toolbarBuzz;
    this.txtDescription = txtDescription;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecretPassphraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecretPassphraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_secret_passphrase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecretPassphraseBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btn_done;
      AppCompatButton btnDone = rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.edt_passPhrase;
      AppCompatEditText edtPassPhrase = rootView.findViewById(id);
      if (edtPassPhrase == null) {
        break missingId;
      }

      id = R.id.edt_passPhraseHint;
      AppCompatEditText edtPassPhraseHint = rootView.findViewById(id);
      if (edtPassPhraseHint == null) {
        break missingId;
      }

      id = R.id.tiplyt_hint;
      // A view that exists under this id but is not a TextInputLayout throws ClassCastException
      // here instead of producing the missing-view message.
      TextInputLayout tiplytHint = rootView.findViewById(id);
      if (tiplytHint == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Runs while id still names toolbar_buzz, right after the presence check; the nested
      // binding, not the raw view, is what reaches the constructor.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_description;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all six lookups have succeeded.
      return new ActivitySecretPassphraseBinding((LinearLayout) rootView, btnDone, edtPassPhrase,
          edtPassPhraseHint, tiplytHint, binding_toolbarBuzz, txtDescription);
    }
    // For example, if txt_description were absent, id holds R.id.txt_description when the block is
    // left, and the message ends with :id/txt_description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
