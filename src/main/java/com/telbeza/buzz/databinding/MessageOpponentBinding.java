/*
 * Wraps the message_opponent layout as final typed fields: a LinearLayout root, eight image views,
 * one text view, four container layouts and two nested bindings for included sub-layouts. The
 * inflate overloads build the view tree and delegate to bind. bind looks up every required child
 * by id, wraps the two included views in their own binding objects, and only then calls the
 * private constructor, so no instance exists with a view missing. Callers read the public fields
 * and getRoot, and nothing is reassigned after construction.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class MessageOpponentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final AppCompatImageView imgFavorite;

  @NonNull
  public final AppCompatImageView imgMessageActionForward;

  @NonNull
  public final AppCompatImageView imgReadStatus;

  @NonNull
  public final AppCompatImageView imgRootMsgIndicator;

  @NonNull
  public final AppCompatImageView imgSms;

  @NonNull
  public final AppCompatImageView imgTag;

  @NonNull
  public final AppCompatImageView imgUpdatedIndicator;

  /**
   * Held as the binding built by DateMessageBinding.bind on the view with id ll_date_message
   * rather than as a raw view, so that subtree's children are reached through this object.
   */
  @NonNull
  public final DateMessageBinding llDateMessage;

  @NonNull
  public final FrameLayout llMessage;

  @NonNull
  public final LinearLayout llMessageContent;

  /**
   * Same object as rootView; bind takes it by casting the root, not by id lookup.
   */
  @NonNull
  public final LinearLayout llMessageOpponent;

  @NonNull
  public final LinearLayout lytMessageActionIndicator;

  @NonNull
  public final RelativeLayout lytReadStatus;

  /**
   * Nested binding built by MessageBinding.bind from the child with id message.
   */
  @NonNull
  public final MessageBinding message;

  @NonNull
  public final AppCompatTextView txtName;

  private MessageOpponentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgDisplayPicture, @NonNull AppCompatImageView imgFavorite,
      @NonNull AppCompatImageView imgMessageActionForward,
      @NonNull AppCompatImageView imgReadStatus,
      @NonNull AppCompatImageView imgRootMsgIndicator, @NonNull AppCompatImageView imgSms,
      @NonNull AppCompatImageView imgTag, @NonNull AppCompatImageView imgUpdatedIndicator,
      @NonNull DateMessageBinding llDateMessage, @NonNull FrameLayout llMessage,
      @NonNull LinearLayout llMessageContent, @NonNull LinearLayout llMessageOpponent,
      @NonNull LinearLayout lytMessageActionIndicator, @NonNull RelativeLayout lytReadStatus,
      @NonNull MessageBinding message, @NonNull AppCompatTextView txtName) {
    this.rootView = rootView;
    this.imgDisplayPicture = imgDisplayPicture;
    this.imgFavorite = imgFavorite;
    this.imgMessageActionForward = imgMessageActionForward;
    this.imgReadStatus = imgReadStatus;
    this.imgRootMsgIndicator = imgRootMsgIndicator;
    this.imgSms = imgSms;
    this.imgTag = imgTag;
    this.imgUpdatedIndicator = imgUpdatedIndicator;
    this.llDateMessage = llDateMessage;
    this.llMessage = llMessage;
    this.llMessageContent = llMessageContent;
    this.llMessageOpponent = llMessageOpponent;
    this.lytMessageActionIndicator = lytMessageActionIndicator;
    this.lytReadStatus = lytReadStatus;
    this.message = message;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageOpponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageOpponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent but not attached, so the parent's layout params
    // apply and the returned view is still the layout root. A true attachToParent requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.message_opponent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageOpponentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null the break leaves id
    // naming exactly that view. The checks run in a fixed order and stop at the first miss. For
    // example, if img_favorite is absent, id still holds R.id.img_favorite and no later view is
    // searched.
    missingId: {
      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      id = R.id.img_favorite;
      AppCompatImageView imgFavorite = rootView.findViewById(id);
      if (imgFavorite == null) {
        break missingId;
      }

      id = R.id.img_message_action_forward;
      AppCompatImageView imgMessageActionForward = rootView.findViewById(id);
      if (imgMessageActionForward == null) {
        break missingId;
      }

      id = R.id.img_readStatus;
      AppCompatImageView imgReadStatus = rootView.findViewById(id);
      if (imgReadStatus == null) {
        break missingId;
      }

      id = R.id.img_root_msg_indicator;
      AppCompatImageView imgRootMsgIndicator = rootView.findViewById(id);
      if (imgRootMsgIndicator == null) {
        break missingId;
      }

      id = R.id.imgSms;
      AppCompatImageView imgSms = rootView.findViewById(id);
      if (imgSms == null) {
        break missingId;
      }

      id = R.id.img_tag;
      AppCompatImageView imgTag = rootView.findViewById(id);
      if (imgTag == null) {
        break missingId;
      }

      id = R.id.img_updated_indicator;
      AppCompatImageView imgUpdatedIndicator = rootView.findViewById(id);
      if (imgUpdatedIndicator == null) {
        break missingId;
      }

      id = R.id.ll_date_message;
      View llDateMessage = rootView.findViewById(id);
      if (llDateMessage == null) {
        break missingId;
      }
      // Runs only after the null check passes, so the nested bind always receives the view that
      // was found.
      DateMessageBinding binding_llDateMessage = DateMessageBinding.bind(llDateMessage);

      id = R.id.ll_message;
      FrameLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.ll_message_content;
      LinearLayout llMessageContent = rootView.findViewById(id);
      if (llMessageContent == null) {
        break missingId;
      }

      // The root is used directly and no id is assigned here; id keeps its previous value, but no
      // break follows before the next assignment.
      LinearLayout llMessageOpponent = (LinearLayout) rootView;

      id = R.id.lyt_message_action_indicator;
      LinearLayout lytMessageActionIndicator = rootView.findViewById(id);
      if (lytMessageActionIndicator == null) {
        break missingId;
      }

      id = R.id.lyt_readStatus;
      RelativeLayout lytReadStatus = rootView.findViewById(id);
      if (lytReadStatus == null) {
        break missingId;
      }

      id = R.id.message;
      View message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }
      MessageBinding binding_message = MessageBinding.bind(message);

      id = R.id.txt_name;
      AppCompatTextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded, so every constructor argument is
      // non-null. The cast requires the layout root to be a LinearLayout.
      return new MessageOpponentBinding((LinearLayout) rootView, imgDisplayPicture, imgFavorite,
          imgMessageActionForward, imgReadStatus, imgRootMsgIndicator, imgSms, imgTag,
          imgUpdatedIndicator, binding_llDateMessage, llMessage, llMessageContent, llMessageOpponent,
          lytMessageActionIndicator, lytReadStatus, binding_message, txtName);
    }
    // getResourceName converts the stored id into a readable name. The method then throws instead
    // of returning a partially filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
