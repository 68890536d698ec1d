/*
 * Gives typed access to the item_feature_purchase_plan layout, a RelativeLayout root with a
 * required image and a required text view. The inflate overloads create the tree, optionally add
 * it to a parent themselves, and pass it to bind. bind resolves both children by id in a fixed
 * order and stops at the first one that is absent.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemFeaturePurchasePlanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgFeature;

  @NonNull
  public final AppCompatTextView txtFeature;

  private ItemFeaturePurchasePlanBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgFeature, @NonNull AppCompatTextView txtFeature) {
    this.rootView = rootView;
    this.imgFeature = imgFeature;
    this.txtFeature = txtFeature;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturePurchasePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturePurchasePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params and
    // root stays the item view rather than the parent. The add below is done by hand.
    View root = inflater.inflate(R.layout.item_feature_purchase_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturePurchasePlanBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.imgFeature;
      AppCompatImageView imgFeature = rootView.findViewById(id);
      if (imgFeature == null) {
        break missingId;
      }

      id = R.id.txtFeature;
      AppCompatTextView txtFeature = rootView.findViewById(id);
      if (txtFeature == null) {
        break missingId;
      }

      return new ItemFeaturePurchasePlanBinding((RelativeLayout) rootView, imgFeature, txtFeature);
    }
    // Here id holds the last id tried. With imgFeature found but txtFeature absent, it is
    // R.id.txtFeature, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
