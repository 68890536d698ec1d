/*
 * Binds the item_digital_wallet layout, whose root is a CardView, to typed view fields. Either
 * inflate method builds the tree and passes its root to bind. bind looks up each child by ID and
 * calls the private constructor only when all of them are found. The root itself fills two fields,
 * rootView and creatureCard. A missing child ends binding with a NullPointerException that names
 * its ID.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemDigitalWalletBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView: bind fills it from the root view itself, not from an ID lookup.
   */
  @NonNull
  public final CardView creatureCard;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout flytIcon;

  @NonNull
  public final AppCompatImageView imgDotsHeader;

  /**
   * Typed as AppCompatTextView although it is found under R.id.imgIcon. The element with this ID
   * must be an AppCompatTextView or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView imgIcon;

  @NonNull
  public final RelativeLayout rlytRoot;

  @NonNull
  public final AppCompatTextView txtSubTitle;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtType;

  private ItemDigitalWalletBinding(@NonNull CardView rootView, @NonNull CardView creatureCard,
      @NonNull View divider, @NonNull RelativeLayout flytIcon,
      @NonNull AppCompatImageView imgDotsHeader, @NonNull AppCompatTextView imgIcon,
      @NonNull RelativeLayout rlytRoot, @NonNull AppCompatTextView txtSubTitle,
      @NonNull AppCompatTextView txtTitle, @NonNull AppCompatTextView txtType) {
    this.rootView = rootView;
    this.creatureCard = creatureCard;
    this.divider = divider;
    this.flytIcon = flytIcon;
    this.imgDotsHeader = imgDotsHeader;
    this.imgIcon = imgIcon;
    this.rlytRoot = rlytRoot;
    this.txtSubTitle = txtSubTitle;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDigitalWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDigitalWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the CardView root itself. Passing
    // attachToParent as true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.item_digital_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDigitalWalletBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported by ID.
    CardView creatureCard = (CardView) rootView;

    int id;
    // The root is cast before this block, so a root that is not a CardView throws
    // ClassCastException before any child is looked up. Inside the block, id holds the ID being
    // searched whenever a break happens.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.flytIcon;
      RelativeLayout flytIcon = rootView.findViewById(id);
      if (flytIcon == null) {
        break missingId;
      }

      id = R.id.img_dots_header;
      AppCompatImageView imgDotsHeader = rootView.findViewById(id);
      if (imgDotsHeader == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      AppCompatTextView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.rlytRoot;
      RelativeLayout rlytRoot = rootView.findViewById(id);
      if (rlytRoot == null) {
        break missingId;
      }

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

      id = R.id.txtType;
      AppCompatTextView txtType = rootView.findViewById(id);
      if (txtType == null) {
        break missingId;
      }

      // Passes the same root twice, once as rootView and once as creatureCard.
      return new ItemDigitalWalletBinding((CardView) rootView, creatureCard, divider, flytIcon,
          imgDotsHeader, imgIcon, rlytRoot, txtSubTitle, txtTitle, txtType);
    }
    // Turns the numeric ID left by the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
