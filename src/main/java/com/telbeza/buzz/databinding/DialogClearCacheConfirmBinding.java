/*
 * Binds the dialog_clear_cache_confirm layout, a LinearLayout root with two AppCompatButton views
 * with IDs txt_cancel and txt_doIt, exposing them as fields. inflate builds the tree, and bind
 * resolves both buttons, throwing with the first missing ID's name if either is absent.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogClearCacheConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton txtCancel;

  @NonNull
  public final AppCompatButton txtDoIt;

  private DialogClearCacheConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton txtCancel, @NonNull AppCompatButton txtDoIt) {
    this.rootView = rootView;
    this.txtCancel = txtCancel;
    this.txtDoIt = txtDoIt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClearCacheConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root's layout_ attributes yield no layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClearCacheConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The result is always the layout root, because attaching is done by addView below; a true
    // attachToParent with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_clear_cache_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClearCacheConfirmBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.txt_cancel;
      AppCompatButton txtCancel = rootView.findViewById(id);
      if (txtCancel == null) {
        break missingId;
      }

      // The ID txt_doIt mixes cases and must match the layout spelling exactly; if txt_cancel was
      // already missing, this lookup is skipped.
      id = R.id.txt_doIt;
      AppCompatButton txtDoIt = rootView.findViewById(id);
      if (txtDoIt == null) {
        break missingId;
      }

      return new DialogClearCacheConfirmBinding((LinearLayout) rootView, txtCancel, txtDoIt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
