/*
 * Gives typed access to the info button, list and title of the dialog_list layout. The inflate
 * path ends in bind, which looks up btn_info, rcv_main and tv_title in that order. It builds the
 * binding only if all three exist under the root. A missing id stops the search at once and
 * becomes a NullPointerException naming it, for example "com.telbeza.buzz:id/rcv_main" when the
 * button is present but the list is not.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnInfo;

  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnInfo,
      @NonNull RecyclerView rcvMain, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnInfo = btnInfo;
    this.rcvMain = rcvMain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the returned root is free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; the inflater is told not to attach, so the root is
    // added once at most, by the check below.
    View root = inflater.inflate(R.layout.dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.btn_info;
      AppCompatButton btnInfo = rootView.findViewById(id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.rcv_main;
      RecyclerView rcvMain = rootView.findViewById(id);
      if (rcvMain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after all three lookups pass; a different root type
      // throws ClassCastException here.
      return new DialogListBinding((LinearLayout) rootView, btnInfo, rcvMain, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
