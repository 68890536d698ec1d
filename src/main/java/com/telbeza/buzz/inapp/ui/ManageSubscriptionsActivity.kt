/*
 * Lists each available in-app plan as a button and offers a button that opens the store's
 * subscription management page for this app. onCreate inflates the view binding before initToolbar
 * and initViews, because both of them read it. Tapping a plan button stores an inherited purchase
 * action that opens the store page, then starts PurchaseActivity for that plan. The companion
 * start launches this screen.
 */
package com.telbeza.buzz.inapp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityManageSubscriptionsBinding
import com.telbeza.buzz.inapp.models.InAppPlan
import com.telbeza.buzz.inapp.utils.InAppUtils
import com.telbeza.buzz.utils.UiHelper

class ManageSubscriptionsActivity : BaseActivity() {
    private lateinit var binding: ActivityManageSubscriptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageSubscriptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        initViews()
    }

    private fun initToolbar() {
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
        setToolbarTitle(getString(R.string.label_manage_subscriptions), R.color.colorPrimary)
    }

    /**
     * Buttons are built in code, one per entry of InAppUtils.availablePlans in list order, and
     * appended to lytButtons; an empty list leaves only the store button.
     */
    private fun initViews() {
        //init plan buttons
        InAppUtils.availablePlans.forEach { inAppPlan ->
            //buttons
            val inAppPlanBtn = AppCompatButton(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                // x_plan is a format string that gets filled with the plan's title.
                text = java.lang.String.format(getString(R.string.x_plan), inAppPlan.title)
                setTextColor(ContextCompat.getColor(this@ManageSubscriptionsActivity, R.color.red_600))
                setBackgroundTintList(ContextCompat.getColorStateList(this@ManageSubscriptionsActivity, R.color.white))
                // The plan is kept on the button's tag and the click listener reads it back from
                // there, so each button acts on its own plan.
                tag = inAppPlan
                setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        val selectedPlan = tag as InAppPlan
                        onPlanSelected(selectedPlan)
                    }
                })
            }
            binding.lytButtons.addView(inAppPlanBtn)
        }

        //play store subscriptions button
        binding.btnSubscriptionsOnStore.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                openManageSubscriptionsOnPlayStore()
            }
        })
    }

    private fun openManageSubscriptionsOnPlayStore() {
        // Builds the store address from this app's package name and hands it to
        // UiHelper.openWebUrl.
        UiHelper.openWebUrl(this, java.lang.String.format("https://play.google.com/store/account/subscriptions?package=%s", applicationContext.packageName))
    }


    private fun onPlanSelected(inAppPlan: InAppPlan) {
        // mPurchaseAction comes from BaseActivity; it is set before PurchaseActivity starts, and
        // its run only opens the store subscriptions page.
        mPurchaseAction = object: PurchaseAction() {
            override fun run() {
                openManageSubscriptionsOnPlayStore()
            }
        }
        PurchaseActivity.startForResult(this@ManageSubscriptionsActivity, inAppPlan, 1023)
    }

    companion object {
        private val TAG = "ManageSubscriptionsActivity"

        @JvmStatic
        fun start(context: Activity) {
            val intent = Intent(context, ManageSubscriptionsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
