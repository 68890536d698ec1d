/*
 * Gives typed access to the seven required child views of the item_card_purchase_options layout,
 * whose root is a RelativeLayout. The inflate overloads create the tree from that layout and hand
 * its root to bind. bind resolves each child by id in a fixed order, builds the binding only when
 * all of them exist, and otherwise throws naming the first one it could not find.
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

public final class ItemCardPurchaseOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardViewPurchase;

  @NonNull
  public final AppCompatImageView imgInfo;

  @NonNull
  public final RelativeLayout lytCardContents;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtPrice;

  @NonNull
  public final AppCompatTextView txtPriceLabel;

  @NonNull
  public final AppCompatTextView txtSpecialOffer;

  /**
   * Private, so bind is the only path to an instance, and every field is non-null once it exists.
   */
  private ItemCardPurchaseOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardViewPurchase, @NonNull AppCompatImageView imgInfo,
      @NonNull RelativeLayout lytCardContents, @NonNull AppCompatTextView txtName,
      @NonNull AppCompatTextView txtPrice, @NonNull AppCompatTextView txtPriceLabel,
      @NonNull AppCompatTextView txtSpecialOffer) {
    this.rootView = rootView;
    this.cardViewPurchase = cardViewPurchase;
    this.imgInfo = imgInfo;
    this.lytCardContents = lytCardContents;
    this.txtName = txtName;
    this.txtPrice = txtPrice;
    this.txtPriceLabel = txtPriceLabel;
    this.txtSpecialOffer = txtSpecialOffer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardPurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the root gets no layout params from a
    // parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardPurchaseOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create the root's layout params
    // from parent while still returning the root itself for bind.
    View root = inflater.inflate(R.layout.item_card_purchase_options, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardPurchaseOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.cardViewPurchase;
      // findViewById searches rootView and all of its descendants, so these views may sit at any
      // depth under the root.
      CardView cardViewPurchase = rootView.findViewById(id);
      if (cardViewPurchase == null) {
        break missingId;
      }

      id = R.id.imgInfo;
      AppCompatImageView imgInfo = rootView.findViewById(id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.lytCardContents;
      RelativeLayout lytCardContents = rootView.findViewById(id);
      if (lytCardContents == null) {
        break missingId;
      }

      id = R.id.txtName;
      AppCompatTextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPrice;
      AppCompatTextView txtPrice = rootView.findViewById(id);
      if (txtPrice == null) {
        break missingId;
      }

      id = R.id.txtPriceLabel;
      AppCompatTextView txtPriceLabel = rootView.findViewById(id);
      if (txtPriceLabel == null) {
        break missingId;
      }

      id = R.id.txtSpecialOffer;
      AppCompatTextView txtSpecialOffer = rootView.findViewById(id);
      if (txtSpecialOffer == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if bind is given a view that is not a
      // RelativeLayout; all child lookups have already passed by this point.
      return new ItemCardPurchaseOptionsBinding((RelativeLayout) rootView, cardViewPurchase,
          imgInfo, lytCardContents, txtName, txtPrice, txtPriceLabel, txtSpecialOffer);
    }
    // id still holds the failing lookup, so the message names the first missing view in the order
    // above. For example, with imgInfo missing it reports imgInfo even if txtPrice is also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
