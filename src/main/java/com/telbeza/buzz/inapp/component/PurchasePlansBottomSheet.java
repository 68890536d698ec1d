/*
 * Shows a bottom sheet with one button for each in-app plan and a separate "not now" button. The
 * constructor stores the plans, inflates and attaches the layout, then builds the buttons. Each
 * button carries its plan as its view tag and sends clicks to onPlanSelected. By default that hook
 * only dismisses, so picking a plan does nothing more unless a subclass overrides it.
 */
package com.telbeza.buzz.inapp.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.BottomPurchasePlansBinding;
import com.telbeza.buzz.inapp.models.InAppPlan;

import java.util.ArrayList;

public class PurchasePlansBottomSheet
extends BottomSheetDialog
{
  private static final String TAG = "PurchaseOptionsBottomSheet";
  private BottomPurchasePlansBinding binding;
  private ArrayList<InAppPlan> mInAppPlans;

  public PurchasePlansBottomSheet(Context context, ArrayList<InAppPlan> plans) {

    super(context);
    // The plans must be stored before init runs, because init loops over this field. A null list
    // throws NullPointerException in that for-each loop.
    mInAppPlans = plans;

    binding = BottomPurchasePlansBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    init(context);
  }

  private void init(Context context) {

    for (InAppPlan inAppPlan : mInAppPlans) {

      AppCompatButton btn = new AppCompatButton(context);
      btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
      // The plan title fills the x_plan format string, so that resource needs a placeholder that
      // accepts a string.
      btn.setText(String.format(context.getString(R.string.x_plan), inAppPlan.getTitle()));
      btn.setTextColor(ContextCompat.getColor(context, R.color.red_600));
      btn.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.white));
      // The listener reads the plan back from the tag instead of capturing the loop variable, so
      // the button and its plan stay paired.
      btn.setTag(inAppPlan);
      btn.setOnClickListener(view -> onPlanSelected((InAppPlan) btn.getTag()));
      binding.lytButtons.addView(btn);
    }

    binding.btnNotNow.setOnClickListener(view -> onNotNowClicked());
  }

  private void onNotNowClicked() {

    dismiss();
  }

  /**
   * Overriding this hook replaces the dismiss unless the override calls super.
   */
  protected void onPlanSelected(InAppPlan plan) {

    dismiss();
  }
}
