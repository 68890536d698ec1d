/*
 * Wraps the purchase screen's inflated layout and exposes ten named child views, two of them
 * RecyclerViews, as typed final fields. The inflate methods inflate the layout and pass its root
 * to bind, or callers call bind themselves. bind checks each id in turn and throws on the first
 * missing one, so a returned binding always has every field filled.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Stores only references taken at bind time; the root is cast to RelativeLayout, so the layout's
 * top-level element must be that type.
 */
public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUpgradeNow;

  @NonNull
  public final RecyclerView featureList;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final RecyclerView purchaseOptionsList;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView txtConnector;

  @NonNull
  public final AppCompatTextView txtLicenseAgreement;

  @NonNull
  public final AppCompatTextView txtPrivacyPolicy;

  @NonNull
  public final AppCompatTextView txtRecurringBilling;

  @NonNull
  public final AppCompatTextView txtTermsConditions;

  /**
   * Only bind calls this, and the argument order there must match this parameter list, since most
   * parameters are AppCompatTextView and a swap would still compile.
   */
  private ActivityPurchaseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnUpgradeNow, @NonNull RecyclerView featureList,
      @NonNull AppCompatImageView imgClose, @NonNull RecyclerView purchaseOptionsList,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView txtConnector,
      @NonNull AppCompatTextView txtLicenseAgreement, @NonNull AppCompatTextView txtPrivacyPolicy,
      @NonNull AppCompatTextView txtRecurringBilling,
      @NonNull AppCompatTextView txtTermsConditions) {
    this.rootView = rootView;
    this.btnUpgradeNow = btnUpgradeNow;
    this.featureList = featureList;
    this.imgClose = imgClose;
    this.purchaseOptionsList = purchaseOptionsList;
    this.title = title;
    this.txtConnector = txtConnector;
    this.txtLicenseAgreement = txtLicenseAgreement;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtRecurringBilling = txtRecurringBilling;
    this.txtTermsConditions = txtTermsConditions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Needs a non-null parent when attachToParent is true, because addView is called on it directly.
   */
  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, which bind expects;
    // attachment, if asked for, is done by hand just after.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this block with id left set to the failing lookup; the return
    // at the end runs only when all ten views were found.
    missingId: {
      id = R.id.btn_upgrade_now;
      Button btnUpgradeNow = rootView.findViewById(id);
      if (btnUpgradeNow == null) {
        break missingId;
      }

      id = R.id.feature_list;
      RecyclerView featureList = rootView.findViewById(id);
      if (featureList == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.purchase_options_list;
      RecyclerView purchaseOptionsList = rootView.findViewById(id);
      if (purchaseOptionsList == null) {
        break missingId;
      }

      // A plain view id shared in form with other layouts is resolved only within rootView, so a
      // title elsewhere in the app does not satisfy this lookup.
      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_connector;
      AppCompatTextView txtConnector = rootView.findViewById(id);
      if (txtConnector == null) {
        break missingId;
      }

      id = R.id.txt_license_agreement;
      AppCompatTextView txtLicenseAgreement = rootView.findViewById(id);
      if (txtLicenseAgreement == null) {
        break missingId;
      }

      id = R.id.txt_privacy_policy;
      AppCompatTextView txtPrivacyPolicy = rootView.findViewById(id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txt_recurring_billing;
      AppCompatTextView txtRecurringBilling = rootView.findViewById(id);
      if (txtRecurringBilling == null) {
        break missingId;
      }

      id = R.id.txt_terms_conditions;
      AppCompatTextView txtTermsConditions = rootView.findViewById(id);
      if (txtTermsConditions == null) {
        break missingId;
      }

      // The root cast comes last, after every child lookup, so a missing child is reported before
      // any ClassCastException.
      return new ActivityPurchaseBinding((RelativeLayout) rootView, btnUpgradeNow, featureList,
          imgClose, purchaseOptionsList, title, txtConnector, txtLicenseAgreement,
          txtPrivacyPolicy, txtRecurringBilling, txtTermsConditions);
    }
    // Reached only through a break; the failing id's resource name goes into the
    // NullPointerException so the missing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
