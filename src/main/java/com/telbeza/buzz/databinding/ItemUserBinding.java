/*
 * Binds the item_user layout, whose root is a SwipeRevealLayout, and exposes each required child
 * as a final, non-null field. The inflate methods create the view tree and then call bind; bind
 * can also wrap a view tree built elsewhere. bind looks up the children by id in a fixed order and
 * throws with the resource name of the first one that is missing. Otherwise it hands them all to
 * the private constructor. lytSwipe is the root itself, the same object getRoot returns.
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

public final class ItemUserBinding implements ViewBinding {
  /**
   * Same instance as lytSwipe, because bind passes the cast root for both.
   */
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final LinearLayout lytBuzz;

  /**
   * Assigned from the root view, not from an id lookup, so it is not a nested child of the layout.
   */
  @NonNull
  public final SwipeRevealLayout lytSwipe;

  @NonNull
  public final LinearLayout lytWave;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final AppCompatTextView txtBuzz;

  @NonNull
  public final AppCompatTextView txtBuzzIcon;

  @NonNull
  public final AppCompatTextView txtManage;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtWave;

  @NonNull
  public final AppCompatTextView txtWaveIcon;

  @NonNull
  public final LinearLayout viewForeground;

  /**
   * Private, so bind is the only way to create an instance, and it first ensures no argument is
   * null.
   */
  private ItemUserBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull AppCompatImageView imgDisplayPicture, @NonNull LinearLayout lytBuzz,
      @NonNull SwipeRevealLayout lytSwipe, @NonNull LinearLayout lytWave,
      @NonNull LinearLayout right, @NonNull AppCompatTextView txtBuzz,
      @NonNull AppCompatTextView txtBuzzIcon, @NonNull AppCompatTextView txtManage,
      @NonNull AppCompatTextView txtSubTitle, @NonNull AppCompatTextView txtTitle,
      @NonNull AppCompatTextView txtWave, @NonNull AppCompatTextView txtWaveIcon,
      @NonNull LinearLayout viewForeground) {
    this.rootView = rootView;
    this.imgDisplayPicture = imgDisplayPicture;
    this.lytBuzz = lytBuzz;
    this.lytSwipe = lytSwipe;
    this.lytWave = lytWave;
    this.right = right;
    this.txtBuzz = txtBuzz;
    this.txtBuzzIcon = txtBuzzIcon;
    this.txtManage = txtManage;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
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
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the true case calls
   * parent.addView.
   */
  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so the result is the layout root, which bind needs for the
    // SwipeRevealLayout cast; attaching through the inflater would return parent instead.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree with these ids; the root must be a SwipeRevealLayout, or the casts
   * throw ClassCastException.
   */
  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup, so when a check breaks out, id holds the missing view.
    // If both right and txt_title are absent, only right is reported, because it comes first.
    missingId: {
      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      id = R.id.lyt_buzz;
      LinearLayout lytBuzz = rootView.findViewById(id);
      if (lytBuzz == null) {
        break missingId;
      }

      // Cast after two successful lookups but before the others, so a root of the wrong type
      // throws ClassCastException here before any later missing view can be reported.
      SwipeRevealLayout lytSwipe = (SwipeRevealLayout) rootView;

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

      id = R.id.txt_manage;
      AppCompatTextView txtManage = rootView.findViewById(id);
      if (txtManage == null) {
        break missingId;
      }

      id = R.id.txt_subTitle;
      AppCompatTextView txtSubTitle = rootView.findViewById(id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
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

      id = R.id.view_foreground;
      LinearLayout viewForeground = rootView.findViewById(id);
      if (viewForeground == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; the root fills both the rootView and
      // lytSwipe arguments.
      return new ItemUserBinding((SwipeRevealLayout) rootView, imgDisplayPicture, lytBuzz, lytSwipe,
          lytWave, right, txtBuzz, txtBuzzIcon, txtManage, txtSubTitle, txtTitle, txtWave,
          txtWaveIcon, viewForeground);
    }
    // Reached only through a break. The id becomes its package:type/entry name, for example
    // com.telbeza.buzz:id/txt_manage, so the error names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any of the twelve ids fails here with a NullPointerException as soon as
    // bind runs, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
