/*
 * Binds the dialog_templates layout: a RecyclerView plus two texts, a new-item text and a title,
 * under a LinearLayout root. Either inflate overload builds the tree and calls bind, which finds
 * all three views and constructs the instance or throws, naming the first absent view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogTemplatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final AppCompatTextView txtNew;

  @NonNull
  public final AppCompatTextView txtTitle;

  private DialogTemplatesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcvMain,
      @NonNull AppCompatTextView txtNew, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.rcvMain = rcvMain;
    this.txtNew = txtNew;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if given, shapes the root's layout params. The root is added only through addView
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemplatesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order: rcv_main, txt_new, txt_title. txt_title is the same id constant DialogTagBinding
    // looks up, which works because each search covers only the subtree of the root passed in.
    missingId: {
      id = R.id.rcv_main;
      RecyclerView rcvMain = rootView.findViewById(id);
      if (rcvMain == null) {
        break missingId;
      }

      id = R.id.txt_new;
      AppCompatTextView txtNew = rootView.findViewById(id);
      if (txtNew == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogTemplatesBinding((LinearLayout) rootView, rcvMain, txtNew, txtTitle);
    }
    // Example: with rcv_main found but txt_new missing, id is R.id.txt_new and txt_title is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
