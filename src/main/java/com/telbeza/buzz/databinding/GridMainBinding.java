/*
 * Binds the grid_main layout, which can be inflated alone or bound from within
 * FragmentMainBinding.bind. Four child views are found by ID. A fifth field, lytGridMain, is the
 * root itself, so it needs no lookup. inflate builds the layout and calls bind. bind builds the
 * instance only when every lookup succeeds and otherwise throws a NullPointerException naming the
 * first missing ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class GridMainBinding implements ViewBinding {
  /**
   * Root returned by getRoot. It is the same object as lytGridMain.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytChats;

  @NonNull
  public final LinearLayout lytContacts;

  @NonNull
  public final LinearLayout lytDictate;

  @NonNull
  public final LinearLayout lytGridMain;

  @NonNull
  public final LinearLayout lytPhone;

  /**
   * Private, so instances exist only after bind has checked each child.
   */
  private GridMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytChats,
      @NonNull LinearLayout lytContacts, @NonNull LinearLayout lytDictate,
      @NonNull LinearLayout lytGridMain, @NonNull LinearLayout lytPhone) {
    this.rootView = rootView;
    this.lytChats = lytChats;
    this.lytContacts = lytContacts;
    this.lytDictate = lytDictate;
    this.lytGridMain = lytGridMain;
    this.lytPhone = lytPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root. A true flag needs a non-null parent,
    // or addView throws.
    View root = inflater.inflate(R.layout.grid_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a null result breaks out with the failing ID still in
    // it.
    missingId: {
      id = R.id.lyt_chats;
      LinearLayout lytChats = rootView.findViewById(R.id.lyt_chats);
      if (lytChats == null) {
        break missingId;
      }

      id = R.id.lyt_contacts;
      LinearLayout lytContacts = rootView.findViewById(R.id.lyt_contacts);
      if (lytContacts == null) {
        break missingId;
      }

      id = R.id.lyt_dictate;
      LinearLayout lytDictate = rootView.findViewById(R.id.lyt_dictate);
      if (lytDictate == null) {
        break missingId;
      }

      // Taken from the root without a lookup or a null check. The cast throws ClassCastException
      // if the root is not a LinearLayout, and id is left unchanged.
      LinearLayout lytGridMain = (LinearLayout) rootView;

      id = R.id.lyt_phone;
      LinearLayout lytPhone = rootView.findViewById(R.id.lyt_phone);
      if (lytPhone == null) {
        break missingId;
      }

      // rootView and lytGridMain are passed the same object.
      return new GridMainBinding((LinearLayout) rootView, lytChats, lytContacts, lytDictate,
          lytGridMain, lytPhone);
    }
    // Only reached by a break. The message uses the resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
