/*
 * Binds the dialog_call_info layout, a LinearLayout root with headline and description text views
 * and two buttons, into typed fields. inflate builds the tree, and bind resolves the four children
 * by ID. It constructs the object only when all of them exist and otherwise throws with the name
 * of the first missing ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogCallInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtDescription;

  @NonNull
  public final AppCompatTextView txtHeadline;

  /**
   * Declared as AppCompatButton despite the txt prefix; the view with ID txt_negative must be an
   * AppCompatButton or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton txtNegative;

  @NonNull
  public final AppCompatButton txtPositive;

  private DialogCallInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView txtDescription, @NonNull AppCompatTextView txtHeadline,
      @NonNull AppCompatButton txtNegative, @NonNull AppCompatButton txtPositive) {
    this.rootView = rootView;
    this.txtDescription = txtDescription;
    this.txtHeadline = txtHeadline;
    this.txtNegative = txtNegative;
    this.txtPositive = txtPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means layout parameters are not derived from the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled below so the returned and bound view is the layout root; attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_call_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // txtDescription and txtHeadline use camel-case IDs while the buttons use snake_case; each
      // R.id must match the layout's spelling.
      id = R.id.txtDescription;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtHeadline;
      AppCompatTextView txtHeadline = rootView.findViewById(id);
      if (txtHeadline == null) {
        break missingId;
      }

      id = R.id.txt_negative;
      AppCompatButton txtNegative = rootView.findViewById(id);
      if (txtNegative == null) {
        break missingId;
      }

      id = R.id.txt_positive;
      AppCompatButton txtPositive = rootView.findViewById(id);
      if (txtPositive == null) {
        break missingId;
      }

      return new DialogCallInfoBinding((LinearLayout) rootView, txtDescription, txtHeadline,
          txtNegative, txtPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
