/*
 * Gives typed access to the item_guest_invitee layout, whose RelativeLayout root holds four
 * required text views. Unlike the other children, itemRow is not looked up: bind takes the root
 * itself as itemRow, so itemRow and getRoot() return the same object. bind then resolves txtIcon,
 * txtIconLast, txtSubTitle and txtTitle in order, throwing with the name of the first one absent.
 * The inflate overloads only build the tree and feed it to bind.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemGuestInviteeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, set from the cast root in bind.
   */
  @NonNull
  public final RelativeLayout itemRow;

  @NonNull
  public final AppCompatTextView txtIcon;

  @NonNull
  public final AppCompatTextView txtIconLast;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  private ItemGuestInviteeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemRow, @NonNull AppCompatTextView txtIcon,
      @NonNull AppCompatTextView txtIconLast, @NonNull AppCompatTextView txtSubTitle,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.itemRow = itemRow;
    this.txtIcon = txtIcon;
    this.txtIconLast = txtIconLast;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuestInviteeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuestInviteeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_guest_invitee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuestInviteeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a RelativeLayout throws ClassCastException
      // before any child is checked.
      RelativeLayout itemRow = (RelativeLayout) rootView;

      id = R.id.txtIcon;
      AppCompatTextView txtIcon = rootView.findViewById(id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txtIconLast;
      AppCompatTextView txtIconLast = rootView.findViewById(id);
      if (txtIconLast == null) {
        break missingId;
      }

      // Ids here are camel-case without underscores, e.g. txtSubTitle, unlike the txt_subTitle id
      // that the group item layouts use.
      id = R.id.txtSubTitle;
      AppCompatTextView txtSubTitle = rootView.findViewById(id);
      if (txtSubTitle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemGuestInviteeBinding((RelativeLayout) rootView, itemRow, txtIcon, txtIconLast,
          txtSubTitle, txtTitle);
    }
    // With txtIcon and txtIconLast found but txtSubTitle missing, id is R.id.txtSubTitle here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
