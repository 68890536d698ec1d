/*
 * Gives typed access to the views of the item_callerid layout, whose root is a SwipeRevealLayout.
 * Both inflate overloads build the view tree from R.layout.item_callerid and pass its root to
 * bind. bind looks up each required child by id, stops at the first one that is missing, and
 * otherwise stores every view in a final field. Callers keep the returned object and reach views
 * through its fields instead of repeating findViewById calls, and getRoot hands back the inflated
 * root.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telbeza.buzz.R;

public final class ItemCalleridBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final RelativeLayout frontLayout;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final AppCompatTextView makeCurrent;

  @NonNull
  public final AppCompatTextView remove;

  /**
   * Same object as the root. bind gets it by casting rootView, not by an id lookup, so it always
   * equals getRoot().
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   */
  private ItemCalleridBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull RelativeLayout backLayout, @NonNull RelativeLayout frontLayout,
      @NonNull AppCompatImageView imgIcon, @NonNull LinearLayout main,
      @NonNull AppCompatTextView makeCurrent, @NonNull AppCompatTextView remove,
      @NonNull SwipeRevealLayout swipeLayout, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.frontLayout = frontLayout;
    this.imgIcon = imgIcon;
    this.main = main;
    this.makeCurrent = makeCurrent;
    this.remove = remove;
    this.swipeLayout = swipeLayout;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalleridBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalleridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the item root rather than the parent, and bind
    // receives that root; parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.item_callerid, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; a null parent here throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalleridBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.back_layout;
      RelativeLayout backLayout = rootView.findViewById(id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.front_layout;
      RelativeLayout frontLayout = rootView.findViewById(id);
      if (frontLayout == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.main;
      LinearLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }

      id = R.id.makeCurrent;
      AppCompatTextView makeCurrent = rootView.findViewById(id);
      if (makeCurrent == null) {
        break missingId;
      }

      id = R.id.remove;
      AppCompatTextView remove = rootView.findViewById(id);
      if (remove == null) {
        break missingId;
      }

      // The root itself is the swipe layout, so no lookup is needed; this cast throws
      // ClassCastException if bind gets a root of another type.
      SwipeRevealLayout swipeLayout = (SwipeRevealLayout) rootView;

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemCalleridBinding((SwipeRevealLayout) rootView, backLayout, frontLayout,
          imgIcon, main, makeCurrent, remove, swipeLayout, txtTitle);
    }
    // Converts the id of the first missing view in lookup order into a name of the form
    // package:id/entry. For example, if back_layout through makeCurrent were found but remove was
    // not, the message names remove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
