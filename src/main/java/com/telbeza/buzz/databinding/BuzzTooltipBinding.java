/*
 * Binds the buzz_tooltip layout to typed fields. Its root is a RelativeLayout, and lytRoot refers
 * to that same root. inflate builds the view tree and hands it to bind. bind looks up the close
 * image and the text view by ID, casts the root, and returns an instance or throws when a child is
 * missing.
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

public final class BuzzTooltipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgToolTipClose;

  /**
   * Holds the same object as rootView, so anything done to lytRoot also applies to what getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout lytRoot;

  @NonNull
  public final AppCompatTextView txtToolTipText;

  private BuzzTooltipBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgToolTipClose, @NonNull RelativeLayout lytRoot,
      @NonNull AppCompatTextView txtToolTipText) {
    this.rootView = rootView;
    this.imgToolTipClose = imgToolTipClose;
    this.lytRoot = lytRoot;
    this.txtToolTipText = txtToolTipText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller places getRoot wherever the view
    // should appear.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuzzTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. The flag is handled by the explicit addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.buzz_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzTooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // First required child. A null here breaks out immediately and reports imgToolTipClose.
      id = R.id.imgToolTipClose;
      AppCompatImageView imgToolTipClose = rootView.findViewById(id);
      if (imgToolTipClose == null) {
        break missingId;
      }

      // The root layout doubles as lytRoot
      RelativeLayout lytRoot = (RelativeLayout) rootView;

      // Because lytRoot was never looked up, id goes straight from imgToolTipClose to
      // txtToolTipText, and only these two IDs can appear in the error.
      id = R.id.txtToolTipText;
      AppCompatTextView txtToolTipText = rootView.findViewById(id);
      if (txtToolTipText == null) {
        break missingId;
      }

      // rootView and lytRoot are passed as the same object.
      return new BuzzTooltipBinding((RelativeLayout) rootView, imgToolTipClose, lytRoot,
          txtToolTipText);
    }
    // Only the two ID lookups above can lead here. A root that is not a RelativeLayout fails
    // earlier with a ClassCastException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
