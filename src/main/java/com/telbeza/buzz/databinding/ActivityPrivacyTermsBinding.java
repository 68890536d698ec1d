/*
 * Binds the activity_privacy_terms layout's two text views and included toolbar to final fields
 * under a LinearLayout root. inflate hands the inflated root to bind, which resolves the toolbar
 * first and then the two text views. It builds the instance only when all three exist, and
 * otherwise throws a NullPointerException naming the first missing id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityPrivacyTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvPrivacyTermsDetails;

  @NonNull
  public final AppCompatTextView tvPrivacyTermsHeader;

  private ActivityPrivacyTermsBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView tvPrivacyTermsDetails,
      @NonNull AppCompatTextView tvPrivacyTermsHeader) {
    this.rootView = rootView;
    this.toolbarBuzz = toolbarBuzz;
    this.tvPrivacyTermsDetails = tvPrivacyTermsDetails;
    this.tvPrivacyTermsHeader = tvPrivacyTermsHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation and must be non-null when attachToParent
   * is true; the root is added with addView after inflating.
   */
  @NonNull
  public static ActivityPrivacyTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The toolbar is wrapped before the text views are looked up, so an exception from
   * ToolbarBuzzBinding.bind leaves this method before a missing tv_privacy_terms_details or
   * tv_privacy_terms_header can be reported.
   */
  @NonNull
  public static ActivityPrivacyTermsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the exception below.
    int id;
    missingId: {
      id = R.id.toolbar_buzz;
      View toolbar_buzz = rootView.findViewById(id);
      if (toolbar_buzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbar_buzz);

      id = R.id.tv_privacy_terms_details;
      AppCompatTextView tvPrivacyTermsDetails = rootView.findViewById(id);
      if (tvPrivacyTermsDetails == null) {
        break missingId;
      }

      id = R.id.tv_privacy_terms_header;
      AppCompatTextView tvPrivacyTermsHeader = rootView.findViewById(id);
      if (tvPrivacyTermsHeader == null) {
        break missingId;
      }

      // Argument order matches the constructor: toolbar, then details, then header; both text
      // views share a type, so a swap would still compile.
      return new ActivityPrivacyTermsBinding((LinearLayout) rootView, binding_toolbarBuzz,
          tvPrivacyTermsDetails, tvPrivacyTermsHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
