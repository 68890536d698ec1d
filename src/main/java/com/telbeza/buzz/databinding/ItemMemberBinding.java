/*
 * Binds the item_member layout, whose root is a SwipeRevealLayout, to typed fields so a row can
 * reach its front and back layers and its text views directly. inflate builds the tree and passes
 * its root to bind. bind looks up each required child by ID, throws a NullPointerException naming
 * the first absent one, and otherwise hands all the views to the private constructor, which only
 * stores them.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telbeza.buzz.R;

/**
 * Created only through bind, since the constructor is private; the fields are final, so an
 * instance stays bound to one tree.
 */
public final class ItemMemberBinding implements ViewBinding {
  /**
   * Also exposed as swipeLayout; both fields hold the same object.
   */
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final RelativeLayout frontLayout;

  @NonNull
  public final LinearLayout main;

  /**
   * Same object as rootView, obtained by casting the root and not by an ID lookup, so it cannot
   * cause the missing-ID error.
   */
  @NonNull
  public final SwipeRevealLayout swipeLayout;

  @NonNull
  public final AppCompatTextView tvAdmin;

  @NonNull
  public final AppCompatTextView tvOther;

  @NonNull
  public final AppCompatTextView tvRemove;

  @NonNull
  public final AppCompatTextView txtIcon;

  @NonNull
  public final AppCompatTextView txtShareMessages;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ItemMemberBinding(@NonNull SwipeRevealLayout rootView, @NonNull RelativeLayout backLayout,
      @NonNull RelativeLayout frontLayout, @NonNull LinearLayout main,
      @NonNull SwipeRevealLayout swipeLayout, @NonNull AppCompatTextView tvAdmin,
      @NonNull AppCompatTextView tvOther, @NonNull AppCompatTextView tvRemove,
      @NonNull AppCompatTextView txtIcon, @NonNull AppCompatTextView txtShareMessages,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.frontLayout = frontLayout;
    this.main = main;
    this.swipeLayout = swipeLayout;
    this.tvAdmin = tvAdmin;
    this.tvOther = tvOther;
    this.tvRemove = tvRemove;
    this.txtIcon = txtIcon;
    this.txtShareMessages = txtShareMessages;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attachment is deferred, so bind gets the row's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.item_member, parent, false);
    // parent must be non-null here, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemberBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id still holds the ID whose lookup returned null, and the code below turns it
    // into the error message.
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

      id = R.id.main;
      LinearLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }

      // If the root is not a SwipeRevealLayout, this cast throws ClassCastException, but only
      // after back_layout, front_layout and main have been found.
      SwipeRevealLayout swipeLayout = (SwipeRevealLayout) rootView;

      id = R.id.tv_admin;
      AppCompatTextView tvAdmin = rootView.findViewById(id);
      if (tvAdmin == null) {
        break missingId;
      }

      id = R.id.tv_other;
      AppCompatTextView tvOther = rootView.findViewById(id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_remove;
      AppCompatTextView tvRemove = rootView.findViewById(id);
      if (tvRemove == null) {
        break missingId;
      }

      id = R.id.txt_icon;
      AppCompatTextView txtIcon = rootView.findViewById(id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txt_shareMessages;
      AppCompatTextView txtShareMessages = rootView.findViewById(id);
      if (txtShareMessages == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the root is cast a second time for the
      // rootView parameter.
      return new ItemMemberBinding((SwipeRevealLayout) rootView, backLayout, frontLayout, main,
          swipeLayout, tvAdmin, tvOther, tvRemove, txtIcon, txtShareMessages, txtTitle);
    }
    // The message gives the full resource name, for example one ending in :id/tv_remove when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
