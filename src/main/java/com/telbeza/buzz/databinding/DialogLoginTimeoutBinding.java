/*
 * Binds the dialog_login_timeout layout, whose only required child is the list rcv_main. With a
 * single view to check, bind needs no labelled block. It looks the list up once and either throws,
 * naming the missing id, or wraps the root and list in a new binding.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogLoginTimeoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcvMain;

  /**
   * Private, so a binding is only made by bind after the list has been found.
   */
  private DialogLoginTimeoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcvMain) {
    this.rootView = rootView;
    this.rcvMain = rcvMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginTimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginTimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login_timeout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginTimeoutBinding bind(@NonNull View rootView) {
    int id = R.id.rcv_main;
    RecyclerView rcvMain = rootView.findViewById(id);
    if (rcvMain == null) {
      // Gives e.g. "com.telbeza.buzz:id/rcv_main" in the exception message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new DialogLoginTimeoutBinding((LinearLayout) rootView, rcvMain);
  }
}
