/*
 * Binds the dialog_tags layout: an info image button, a RecyclerView and a title TextView under a
 * LinearLayout root. Inflate creates the tree and bind resolves all three views, so a returned
 * instance has every field set.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imgbtnInfo;

  @NonNull
  public final RecyclerView rcvMain;

  @NonNull
  public final TextView tvTitle;

  private DialogTagsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imgbtnInfo,
      @NonNull RecyclerView rcvMain, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgbtnInfo = imgbtnInfo;
    this.rcvMain = rcvMain;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent contributes layout params only. Attaching through addView requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTagsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checked in order: imgbtn_info, rcv_main, tv_title. rcv_main and tv_title are separate
    // constants from the rcvMain and tvTitle used by the setup reminder and repeat bindings, so
    // each name must match the layout's id spelling.
    missingId: {
      id = R.id.imgbtn_info;
      ImageButton imgbtnInfo = rootView.findViewById(id);
      if (imgbtnInfo == null) {
        break missingId;
      }

      id = R.id.rcv_main;
      RecyclerView rcvMain = rootView.findViewById(id);
      if (rcvMain == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root other than LinearLayout throws ClassCastException.
      return new DialogTagsBinding((LinearLayout) rootView, imgbtnInfo, rcvMain, tvTitle);
    }
    // Example: if imgbtn_info is missing, the block is left at once, and the message names it even
    // if the list and title are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
