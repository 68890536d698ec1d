/*
 * Binds the bottom_purchase_plans layout's root and three children (an AppCompatButton, a
 * LinearLayout and an AppCompatTextView) to typed fields. inflate builds the view tree and
 * delegates to bind. bind resolves the children by ID in order and returns a populated instance,
 * or throws a NullPointerException naming the first ID it could not find.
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

public final class BottomPurchasePlansBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnNotNow;

  /**
   * Held as a plain LinearLayout, so any views placed inside it must be reached through it.
   */
  @NonNull
  public final LinearLayout lytButtons;

  @NonNull
  public final AppCompatTextView txtDescription;

  private BottomPurchasePlansBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnNotNow, @NonNull LinearLayout lytButtons,
      @NonNull AppCompatTextView txtDescription) {
    this.rootView = rootView;
    this.btnNotNow = btnNotNow;
    this.lytButtons = lytButtons;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomPurchasePlansBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached root with no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomPurchasePlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent may be null when attachToParent is false. With true, the addView below
    // dereferences it.
    View root = inflater.inflate(R.layout.bottom_purchase_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomPurchasePlansBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is btn_not_now, while the field is btnNotNow. If the button is missing, the message
      // ends with the resource name btn_not_now.
      id = R.id.btn_not_now;
      AppCompatButton btnNotNow = rootView.findViewById(id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.lytButtons;
      LinearLayout lytButtons = rootView.findViewById(id);
      if (lytButtons == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout at the top of the layout. Another root type throws
      // ClassCastException here.
      return new BottomPurchasePlansBinding((LinearLayout) rootView, btnNotNow, lytButtons,
          txtDescription);
    }
    // id was set just before the failed lookup, so it names that view, e.g. lytButtons if the
    // button was found but lytButtons was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
