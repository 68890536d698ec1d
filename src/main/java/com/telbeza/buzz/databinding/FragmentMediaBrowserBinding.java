/*
 * Binds the fragment_media_browser layout, whose root is a FrameLayout. The five child views are
 * fetched by ID and kept as final fields. inflate creates the layout and calls bind. bind checks
 * each view in field order and builds the instance only when all are present. Otherwise it throws
 * a NullPointerException naming the first missing ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class FragmentMediaBrowserBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot. bind casts the given view to FrameLayout to fill it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final LinearLayout lytNoMedia;

  @NonNull
  public final RecyclerView rcvMedia;

  @NonNull
  public final AppCompatTextView txtCheckMoreItems;

  @NonNull
  public final AppCompatTextView txtNoGroupMembership;

  /**
   * Private, so every instance passes through the null checks in bind.
   */
  private FragmentMediaBrowserBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView logo, @NonNull LinearLayout lytNoMedia,
      @NonNull RecyclerView rcvMedia, @NonNull AppCompatTextView txtCheckMoreItems,
      @NonNull AppCompatTextView txtNoGroupMembership) {
    this.rootView = rootView;
    this.logo = logo;
    this.lytNoMedia = lytNoMedia;
    this.rcvMedia = rcvMedia;
    this.txtCheckMoreItems = txtCheckMoreItems;
    this.txtNoGroupMembership = txtNoGroupMembership;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root. The parent only supplies
    // layout params, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_media_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so breaking out on a null leaves the ID of the first missing
    // view for the error.
    missingId: {
      id = R.id.logo;
      AppCompatImageView logo = rootView.findViewById(R.id.logo);
      if (logo == null) {
        break missingId;
      }

      id = R.id.lytNoMedia;
      LinearLayout lytNoMedia = rootView.findViewById(R.id.lytNoMedia);
      if (lytNoMedia == null) {
        break missingId;
      }

      id = R.id.rcvMedia;
      RecyclerView rcvMedia = rootView.findViewById(R.id.rcvMedia);
      if (rcvMedia == null) {
        break missingId;
      }

      id = R.id.txtCheckMoreItems;
      AppCompatTextView txtCheckMoreItems = rootView.findViewById(R.id.txtCheckMoreItems);
      if (txtCheckMoreItems == null) {
        break missingId;
      }

      id = R.id.txt_no_group_membership;
      AppCompatTextView txtNoGroupMembership = rootView.findViewById(R.id.txt_no_group_membership);
      if (txtNoGroupMembership == null) {
        break missingId;
      }

      // A root that is not a FrameLayout causes a ClassCastException here.
      return new FragmentMediaBrowserBinding((FrameLayout) rootView, logo, lytNoMedia, rcvMedia,
          txtCheckMoreItems, txtNoGroupMembership);
    }
    // Reached only via a break. The numeric ID becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
