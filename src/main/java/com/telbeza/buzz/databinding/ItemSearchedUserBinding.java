/*
 * Gives typed, non-null references to each view of the item_searched_user layout, whose root is a
 * CardView. The two inflate methods inflate the layout and then call bind, which also works on a
 * view tree created elsewhere. bind fetches each required child by id, and on the first one that
 * is missing it stops and throws with that id's resource name. When all are present, it passes
 * them to the private constructor, which stores them in final fields. The creatureCard field is
 * not a separate child but the root itself, so it and getRoot return the same object.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ItemSearchedUserBinding implements ViewBinding {
  /**
   * Same instance as creatureCard, since bind uses the cast root view for both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnAction;

  @NonNull
  public final LinearLayout cardDetailsContainer;

  @NonNull
  public final LinearLayout cardHeaderContainer;

  /**
   * Filled from the root view, not from an id lookup, so code that changes this card changes the
   * whole item.
   */
  @NonNull
  public final CardView creatureCard;

  @NonNull
  public final View dividerDetails;

  @NonNull
  public final View dividerHeader;

  @NonNull
  public final AppCompatImageView imgBadgeDetails;

  @NonNull
  public final AppCompatImageView imgBadgeHeader;

  @NonNull
  public final AppCompatImageView imgCircle;

  @NonNull
  public final AppCompatImageView imgDisplayPictureDetails;

  @NonNull
  public final AppCompatImageView imgDisplayPictureHeader;

  @NonNull
  public final AppCompatImageView imgDotsHeader;

  @NonNull
  public final AppCompatImageView imgEmailMatchView;

  @NonNull
  public final AppCompatImageView imgPhoneMatchView;

  @NonNull
  public final AppCompatTextView txtInformation;

  @NonNull
  public final AppCompatTextView txtOrganization;

  @NonNull
  public final AppCompatTextView txtRegistrationStatus;

  @NonNull
  public final AppCompatTextView txtStatus;

  @NonNull
  public final AppCompatTextView txtTitleDetails;

  @NonNull
  public final AppCompatTextView txtTitleHeader;

  @NonNull
  public final AppCompatTextView txtVerificationStatus;

  /**
   * Called only by bind once every lookup has returned a view, which is what keeps each field
   * non-null.
   */
  private ItemSearchedUserBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnAction,
      @NonNull LinearLayout cardDetailsContainer, @NonNull LinearLayout cardHeaderContainer,
      @NonNull CardView creatureCard, @NonNull View dividerDetails, @NonNull View dividerHeader,
      @NonNull AppCompatImageView imgBadgeDetails, @NonNull AppCompatImageView imgBadgeHeader,
      @NonNull AppCompatImageView imgCircle, @NonNull AppCompatImageView imgDisplayPictureDetails,
      @NonNull AppCompatImageView imgDisplayPictureHeader, @NonNull AppCompatImageView imgDotsHeader,
      @NonNull AppCompatImageView imgEmailMatchView, @NonNull AppCompatImageView imgPhoneMatchView,
      @NonNull AppCompatTextView txtInformation, @NonNull AppCompatTextView txtOrganization,
      @NonNull AppCompatTextView txtRegistrationStatus, @NonNull AppCompatTextView txtStatus,
      @NonNull AppCompatTextView txtTitleDetails, @NonNull AppCompatTextView txtTitleHeader,
      @NonNull AppCompatTextView txtVerificationStatus) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.cardDetailsContainer = cardDetailsContainer;
    this.cardHeaderContainer = cardHeaderContainer;
    this.creatureCard = creatureCard;
    this.dividerDetails = dividerDetails;
    this.dividerHeader = dividerHeader;
    this.imgBadgeDetails = imgBadgeDetails;
    this.imgBadgeHeader = imgBadgeHeader;
    this.imgCircle = imgCircle;
    this.imgDisplayPictureDetails = imgDisplayPictureDetails;
    this.imgDisplayPictureHeader = imgDisplayPictureHeader;
    this.imgDotsHeader = imgDotsHeader;
    this.imgEmailMatchView = imgEmailMatchView;
    this.imgPhoneMatchView = imgPhoneMatchView;
    this.txtInformation = txtInformation;
    this.txtOrganization = txtOrganization;
    this.txtRegistrationStatus = txtRegistrationStatus;
    this.txtStatus = txtStatus;
    this.txtTitleDetails = txtTitleDetails;
    this.txtTitleHeader = txtTitleHeader;
    this.txtVerificationStatus = txtVerificationStatus;
  }

  /**
   * Returns the card at the top of the layout; this is the view a caller places into its own
   * hierarchy.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container, so a caller placing it inside
   * one should prefer the three-argument form.
   */
  @NonNull
  public static ItemSearchedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise the call to addView
   * dereferences it.
   */
  @NonNull
  public static ItemSearchedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the returned view is the layout root. Attaching through the
    // inflater would return parent, and bind would then cast the parent to CardView.
    View root = inflater.inflate(R.layout.item_searched_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds any view tree that has these ids; the root must be a CardView, or the casts throw
   * ClassCastException.
   */
  @NonNull
  public static ItemSearchedUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was not found.
    // If btn_action is absent, it is reported even when every later view is missing too.
    missingId: {
      id = R.id.btn_action;
      AppCompatButton btnAction = rootView.findViewById(id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.card_details_container;
      LinearLayout cardDetailsContainer = rootView.findViewById(id);
      if (cardDetailsContainer == null) {
        break missingId;
      }

      id = R.id.card_header_container;
      LinearLayout cardHeaderContainer = rootView.findViewById(id);
      if (cardHeaderContainer == null) {
        break missingId;
      }

      // This cast runs after three successful lookups but before the rest, so a root that is not a
      // CardView fails here with ClassCastException instead of reporting a missing view further
      // down.
      CardView creatureCard = (CardView) rootView;

      id = R.id.divider_details;
      View dividerDetails = rootView.findViewById(id);
      if (dividerDetails == null) {
        break missingId;
      }

      id = R.id.divider_header;
      View dividerHeader = rootView.findViewById(id);
      if (dividerHeader == null) {
        break missingId;
      }

      id = R.id.img_badge_details;
      AppCompatImageView imgBadgeDetails = rootView.findViewById(id);
      if (imgBadgeDetails == null) {
        break missingId;
      }

      id = R.id.img_badge_header;
      AppCompatImageView imgBadgeHeader = rootView.findViewById(id);
      if (imgBadgeHeader == null) {
        break missingId;
      }

      id = R.id.img_circle;
      AppCompatImageView imgCircle = rootView.findViewById(id);
      if (imgCircle == null) {
        break missingId;
      }

      id = R.id.img_displayPicture_details;
      AppCompatImageView imgDisplayPictureDetails = rootView.findViewById(id);
      if (imgDisplayPictureDetails == null) {
        break missingId;
      }

      id = R.id.img_displayPicture_header;
      AppCompatImageView imgDisplayPictureHeader = rootView.findViewById(id);
      if (imgDisplayPictureHeader == null) {
        break missingId;
      }

      id = R.id.img_dots_header;
      AppCompatImageView imgDotsHeader = rootView.findViewById(id);
      if (imgDotsHeader == null) {
        break missingId;
      }

      id = R.id.img_email_match_view;
      AppCompatImageView imgEmailMatchView = rootView.findViewById(id);
      if (imgEmailMatchView == null) {
        break missingId;
      }

      id = R.id.img_phone_match_view;
      AppCompatImageView imgPhoneMatchView = rootView.findViewById(id);
      if (imgPhoneMatchView == null) {
        break missingId;
      }

      id = R.id.txt_information;
      AppCompatTextView txtInformation = rootView.findViewById(id);
      if (txtInformation == null) {
        break missingId;
      }

      id = R.id.txt_organization;
      AppCompatTextView txtOrganization = rootView.findViewById(id);
      if (txtOrganization == null) {
        break missingId;
      }

      id = R.id.txt_registration_status;
      AppCompatTextView txtRegistrationStatus = rootView.findViewById(id);
      if (txtRegistrationStatus == null) {
        break missingId;
      }

      id = R.id.txt_status;
      AppCompatTextView txtStatus = rootView.findViewById(id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_title_details;
      AppCompatTextView txtTitleDetails = rootView.findViewById(id);
      if (txtTitleDetails == null) {
        break missingId;
      }

      id = R.id.txt_title_header;
      AppCompatTextView txtTitleHeader = rootView.findViewById(id);
      if (txtTitleHeader == null) {
        break missingId;
      }

      id = R.id.txt_verification_status;
      AppCompatTextView txtVerificationStatus = rootView.findViewById(id);
      if (txtVerificationStatus == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the root is passed twice, once as
      // rootView and once as creatureCard.
      return new ItemSearchedUserBinding((CardView) rootView, btnAction, cardDetailsContainer,
          cardHeaderContainer, creatureCard, dividerDetails, dividerHeader, imgBadgeDetails,
          imgBadgeHeader, imgCircle, imgDisplayPictureDetails, imgDisplayPictureHeader,
          imgDotsHeader, imgEmailMatchView, imgPhoneMatchView, txtInformation, txtOrganization,
          txtRegistrationStatus, txtStatus, txtTitleDetails, txtTitleHeader, txtVerificationStatus);
    }
    // Reached only by a break from the block. The resource name has the form package:type/entry,
    // for example com.telbeza.buzz:id/btn_action, which is readable in a crash log where a raw id
    // would not be.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces as a NullPointerException, so a layout that lacks a required id fails at bind time
    // rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
