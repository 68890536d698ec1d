/*
 * Gives typed access to the item_conversation layout: a SwipeRevealLayout root with many child
 * layouts and text views, plus a nested binding for an included sub-layout. Both inflate overloads
 * create the tree from R.layout.item_conversation and pass its root to bind. bind looks up every
 * required child by id in a fixed order and, for the included layout, wraps the found view with
 * LayoutImageCounterBinding.bind. It builds the binding only when all lookups succeed and
 * otherwise throws naming the first missing id. The fields are set once in the private constructor
 * and are read directly by callers.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telbeza.buzz.R;

public final class ItemConversationBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final AppCompatImageView imgArrow;

  /**
   * A binding object rather than a view. Its own views are reached through it, and its root is the
   * view found under layout_image_counter.
   */
  @NonNull
  public final LayoutImageCounterBinding layoutImageCounter;

  @NonNull
  public final LinearLayout left;

  @NonNull
  public final LinearLayout lytBuzz;

  @NonNull
  public final LinearLayout lytFav;

  @NonNull
  public final LinearLayout lytHide;

  @NonNull
  public final LinearLayout lytList;

  @NonNull
  public final LinearLayout lytView;

  @NonNull
  public final LinearLayout lytWave;

  @NonNull
  public final LinearLayout right;

  /**
   * Refers to the root view itself, taken by casting rather than by id, so it is the same instance
   * that getRoot() returns.
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  @NonNull
  public final AppCompatTextView txtBuzz;

  @NonNull
  public final AppCompatTextView txtBuzzIcon;

  @NonNull
  public final AppCompatTextView txtFav;

  @NonNull
  public final AppCompatTextView txtFavIcon;

  @NonNull
  public final AppCompatTextView txtHide;

  @NonNull
  public final AppCompatTextView txtHideIcon;

  @NonNull
  public final AppCompatTextView txtList;

  @NonNull
  public final AppCompatTextView txtListIcon;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTime;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtView;

  @NonNull
  public final AppCompatTextView txtViewIcon;

  @NonNull
  public final AppCompatTextView txtWave;

  @NonNull
  public final AppCompatTextView txtWaveIcon;

  @NonNull
  public final LinearLayout viewForeground;

  /**
   * Every argument is positional, and many share a type such as LinearLayout or AppCompatTextView.
   * A swapped pair still compiles, so the call in bind must follow this exact parameter order.
   */
  private ItemConversationBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull AppCompatImageView imgArrow, @NonNull LayoutImageCounterBinding layoutImageCounter,
      @NonNull LinearLayout left, @NonNull LinearLayout lytBuzz, @NonNull LinearLayout lytFav,
      @NonNull LinearLayout lytHide, @NonNull LinearLayout lytList, @NonNull LinearLayout lytView,
      @NonNull LinearLayout lytWave, @NonNull LinearLayout right,
      @NonNull SwipeRevealLayout swipeLayout, @NonNull AppCompatTextView txtBuzz,
      @NonNull AppCompatTextView txtBuzzIcon, @NonNull AppCompatTextView txtFav,
      @NonNull AppCompatTextView txtFavIcon, @NonNull AppCompatTextView txtHide,
      @NonNull AppCompatTextView txtHideIcon, @NonNull AppCompatTextView txtList,
      @NonNull AppCompatTextView txtListIcon, @NonNull AppCompatTextView txtSubTitle,
      @NonNull AppCompatTextView txtTime, @NonNull AppCompatTextView txtTitle,
      @NonNull AppCompatTextView txtView, @NonNull AppCompatTextView txtViewIcon,
      @NonNull AppCompatTextView txtWave, @NonNull AppCompatTextView txtWaveIcon,
      @NonNull LinearLayout viewForeground) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.layoutImageCounter = layoutImageCounter;
    this.left = left;
    this.lytBuzz = lytBuzz;
    this.lytFav = lytFav;
    this.lytHide = lytHide;
    this.lytList = lytList;
    this.lytView = lytView;
    this.lytWave = lytWave;
    this.right = right;
    this.swipeLayout = swipeLayout;
    this.txtBuzz = txtBuzz;
    this.txtBuzzIcon = txtBuzzIcon;
    this.txtFav = txtFav;
    this.txtFavIcon = txtFavIcon;
    this.txtHide = txtHide;
    this.txtHideIcon = txtHideIcon;
    this.txtList = txtList;
    this.txtListIcon = txtListIcon;
    this.txtSubTitle = txtSubTitle;
    this.txtTime = txtTime;
    this.txtTitle = txtTitle;
    this.txtView = txtView;
    this.txtViewIcon = txtViewIcon;
    this.txtWave = txtWave;
    this.txtWaveIcon = txtWaveIcon;
    this.viewForeground = viewForeground;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating without a parent, so no parent-derived layout params are attached to
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the item root, not the parent, comes back and is passed to
    // bind; a given parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.img_arrow;
      AppCompatImageView imgArrow = rootView.findViewById(id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.layout_image_counter;
      // Kept as a plain View because it is only handed to the nested bind below, which takes a
      // View.
      View layoutImageCounter = rootView.findViewById(id);
      if (layoutImageCounter == null) {
        break missingId;
      }
      // Runs only after the null check, so an absent include is reported here under
      // layout_image_counter. Any failure inside the nested bind comes from that class, not from
      // this block.
      LayoutImageCounterBinding binding_layoutImageCounter = LayoutImageCounterBinding.bind(layoutImageCounter);

      id = R.id.left;
      LinearLayout left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.lyt_buzz;
      LinearLayout lytBuzz = rootView.findViewById(id);
      if (lytBuzz == null) {
        break missingId;
      }

      id = R.id.lyt_fav;
      LinearLayout lytFav = rootView.findViewById(id);
      if (lytFav == null) {
        break missingId;
      }

      id = R.id.lyt_hide;
      LinearLayout lytHide = rootView.findViewById(id);
      if (lytHide == null) {
        break missingId;
      }

      id = R.id.lyt_list;
      LinearLayout lytList = rootView.findViewById(id);
      if (lytList == null) {
        break missingId;
      }

      id = R.id.lyt_view;
      LinearLayout lytView = rootView.findViewById(id);
      if (lytView == null) {
        break missingId;
      }

      id = R.id.lyt_wave;
      LinearLayout lytWave = rootView.findViewById(id);
      if (lytWave == null) {
        break missingId;
      }

      id = R.id.right;
      LinearLayout right = rootView.findViewById(id);
      if (right == null) {
        break missingId;
      }

      // The cast sits partway through the lookups, so a root that is not a SwipeRevealLayout
      // throws ClassCastException here, before later missing views such as txt_buzz could be
      // reported.
      SwipeRevealLayout swipeLayout = (SwipeRevealLayout) rootView;

      // From here on, each text view is checked in the same order as the constructor's parameters,
      // which is also the order that decides which missing id gets reported.
      id = R.id.txt_buzz;
      AppCompatTextView txtBuzz = rootView.findViewById(id);
      if (txtBuzz == null) {
        break missingId;
      }

      id = R.id.txt_buzzIcon;
      AppCompatTextView txtBuzzIcon = rootView.findViewById(id);
      if (txtBuzzIcon == null) {
        break missingId;
      }

      id = R.id.txt_fav;
      AppCompatTextView txtFav = rootView.findViewById(id);
      if (txtFav == null) {
        break missingId;
      }

      id = R.id.txt_favIcon;
      AppCompatTextView txtFavIcon = rootView.findViewById(id);
      if (txtFavIcon == null) {
        break missingId;
      }

      id = R.id.txt_hide;
      AppCompatTextView txtHide = rootView.findViewById(id);
      if (txtHide == null) {
        break missingId;
      }

      id = R.id.txt_hideIcon;
      AppCompatTextView txtHideIcon = rootView.findViewById(id);
      if (txtHideIcon == null) {
        break missingId;
      }

      id = R.id.txt_list;
      AppCompatTextView txtList = rootView.findViewById(id);
      if (txtList == null) {
        break missingId;
      }

      id = R.id.txt_listIcon;
      AppCompatTextView txtListIcon = rootView.findViewById(id);
      if (txtListIcon == null) {
        break missingId;
      }

      id = R.id.txt_subTitle;
      AppCompatTextView txtSubTitle = rootView.findViewById(id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_time;
      AppCompatTextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_view;
      AppCompatTextView txtView = rootView.findViewById(id);
      if (txtView == null) {
        break missingId;
      }

      id = R.id.txt_viewIcon;
      AppCompatTextView txtViewIcon = rootView.findViewById(id);
      if (txtViewIcon == null) {
        break missingId;
      }

      id = R.id.txt_wave;
      AppCompatTextView txtWave = rootView.findViewById(id);
      if (txtWave == null) {
        break missingId;
      }

      id = R.id.txt_waveIcon;
      AppCompatTextView txtWaveIcon = rootView.findViewById(id);
      if (txtWaveIcon == null) {
        break missingId;
      }

      // Last lookup, so the constructor below is reached only when all required views, including
      // the included layout, were found.
      id = R.id.view_foreground;
      LinearLayout viewForeground = rootView.findViewById(id);
      if (viewForeground == null) {
        break missingId;
      }

      // The root is cast a second time; it is the same object as swipeLayout, so root and
      // swipeLayout fields share one instance.
      return new ItemConversationBinding((SwipeRevealLayout) rootView, imgArrow,
          binding_layoutImageCounter, left, lytBuzz, lytFav, lytHide, lytList, lytView, lytWave,
          right, swipeLayout, txtBuzz, txtBuzzIcon, txtFav, txtFavIcon, txtHide, txtHideIcon,
          txtList, txtListIcon, txtSubTitle, txtTime, txtTitle, txtView, txtViewIcon, txtWave,
          txtWaveIcon, viewForeground);
    }
    // Maps the failing id to a name of the form package:id/entry. For example, if the first twelve
    // lookups pass and txt_fav is absent, the message names txt_fav even when later views are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
