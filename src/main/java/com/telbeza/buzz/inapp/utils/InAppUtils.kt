/*
 * Holds a single process-wide in-app purchase configuration and builds sorted plan lists and SKU
 * lookups from it. setInAppConfig must run first; until then the plan lists come back empty and
 * the lookups return null. checkForFeature gates a feature: if the current user's subscription
 * covers it, the check callback gets true. Otherwise it shows a confirm dialog whose positive
 * button gathers that feature's plans. One plan goes straight to the purchase callback, and
 * several go through a bottom sheet whose selection reaches the same callback. Each returned plan
 * is a fresh InAppPlan whose options are flattened into a list ordered by displayOrder.
 */
package com.telbeza.buzz.inapp.utils

import android.app.Activity
import android.view.View
import com.telbeza.buzz.R
import com.telbeza.buzz.inapp.component.PurchasePlansBottomSheet
import com.telbeza.buzz.inapp.models.InAppConfig
import com.telbeza.buzz.inapp.models.InAppPlan
import com.telbeza.buzz.inapp.models.InAppPlanOption
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.UiHelper
import java.util.Comparator
import java.util.Locale

object InAppUtils {

    /**
     * Shared by every member of this object and replaced wholesale by setInAppConfig, which stores
     * the reference it is given.
     */
    private var mInAppConfig: InAppConfig? = null

    fun setInAppConfig(inAppConfig: InAppConfig) {
        mInAppConfig = inAppConfig
    }

    fun getInAppConfig(): InAppConfig? {
        return mInAppConfig
    }

    /**
     * Reads the plan keys listed under the feature and resolves each one in the config's plan map.
     * If the feature is absent or lists no plans, the result is an empty list.
     */
    private fun getPlansForFeature(feature: String): ArrayList<InAppPlan> {
        val supportedPlans = ArrayList<InAppPlan>()
        val plansforFeature = mInAppConfig?.features?.get(feature)?.plans
        if (plansforFeature != null && plansforFeature.size > 0) {
            for (plan in plansforFeature) {
                val featurePlan = mInAppConfig?.plans?.get(plan)

                val options = featurePlan?.options
                // Collects the option map's values into a list so they can be ordered; null values
                // are skipped.
                val availableOptions = ArrayList<InAppPlanOption>()
                for (optionKey in options!!.keys) {
                    val value = options[optionKey]
                    if (null != value) {
                        availableOptions.add(value)
                    }
                }


                // Sorts options by ascending displayOrder, so options with orders 3, 1 and 2 end
                // up as 1, 2, 3.
                availableOptions.sortWith(Comparator { lhs, rhs -> lhs.displayOrder!!.compareTo(rhs.displayOrder!!) })

                // Builds a new plan that keeps the original options map and carries the sorted
                // list as its last argument, leaving the config's own plan object as it was.
                supportedPlans.add(
                    InAppPlan(
                        featurePlan.bestValue,
                        featurePlan.displayOrder,
                        featurePlan.featureDescription,
                        featurePlan.features,
                        options,
                        featurePlan.androidTermsAndConditions,
                        featurePlan.title,
                        availableOptions
                    )
                )
            }
            // Runs once after all plans are added: plans listed with displayOrder 2 then 1 are
            // returned as [1, 2].
            supportedPlans.sortWith(Comparator { lhs, rhs -> lhs.displayOrder!!.compareTo(rhs.displayOrder!!) })
        }
        return supportedPlans
    }

    /**
     * Does the same work as getPlansForFeature, but for every plan in the config whatever feature
     * it covers, and rebuilds the list on each read.
     */
    val availablePlans: ArrayList<InAppPlan>
        get() {
            val supportedPlans = ArrayList<InAppPlan>()
            val plans = mInAppConfig?.plans
            if (plans != null) {

                for (plan in plans.keys) {
                    val featurePlan = mInAppConfig?.plans?.get(plan)

                    val options = featurePlan?.options
                    val availableOptions = ArrayList<InAppPlanOption>()
                    for (optionKey in options!!.keys) {
                        val value = options[optionKey]
                        if (null != value) {
                            availableOptions.add(value)
                        }
                    }

                    availableOptions.sortWith(Comparator { lhs, rhs -> lhs.displayOrder!!.compareTo(rhs.displayOrder!!) })

                    supportedPlans.add(
                        InAppPlan(
                            featurePlan.bestValue,
                            featurePlan.displayOrder,
                            featurePlan.featureDescription,
                            featurePlan.features,
                            options,
                            featurePlan.androidTermsAndConditions,
                            featurePlan.title,
                            availableOptions
                        )
                    )
                }

                supportedPlans.sortWith(Comparator { lhs, rhs -> lhs.displayOrder!!.compareTo(rhs.displayOrder!!) })
            }
            return supportedPlans
        }

    /**
     * Checks if the given feature is supported in the current user's subscription.
     * Invokes [featureCheckCallback] with true if supported.
     * Otherwise shows a subscribe dialog; on confirmation the single plan for the feature, or the plan
     * selected from a bottom sheet when more than one is available, is passed to [showPurchaseCallback].
     */
    @JvmStatic
    fun checkForFeature(
        context: Activity,
        feature: String,
        featureCheckCallback: ((Boolean) -> Unit),
        showPurchaseCallback: ((InAppPlan) -> Unit),
    ) {
        // The subscription flag is looked up by the feature string on the current user's profile.
        if (ProfileManager.getUser().getValueOfCurrentSubscription(feature)) {
            featureCheckCallback.invoke(true)
        } else {
            // On this path featureCheckCallback is never called with false; the only further
            // outcome is showPurchaseCallback, and only if the user confirms.
            showSubscribeDialog(context, feature, showPurchaseCallback)
        }
    }

    @JvmStatic
    fun showSubscribeDialog(
        context: Activity,
        feature: String,
        showPurchaseCallback: (InAppPlan) -> Unit,
    ) {
        val title: String = context.getString(R.string.premium_feature)

        val positiveButtonText: String = context.getString(R.string.yes).toUpperCase(
            Locale.getDefault()
        )
        val negativeButtonText: String = context.getString(R.string.no).toUpperCase(
            Locale.getDefault()
        )

        val description = context.getString(R.string.msg_not_subscribed_to_feature)

        val size = context.resources.getDimensionPixelSize(R.dimen.size_48)
        // Plans are resolved when the button is clicked, so the config current at that moment is
        // used; with zero plans the click does nothing further.
        val positiveButtonClickListener = View.OnClickListener {
            val availablePlans = getPlansForFeature(feature)
            if (availablePlans.size == 1) {
                showPurchaseScreenForPlan(availablePlans[0], showPurchaseCallback)
            } else if (availablePlans.size > 1) {
                showSelectPlansBottomSheet(context, availablePlans, showPurchaseCallback)
            }
        }
        UiHelper.showMessageDialog(
            context,
            R.drawable.ic_key_round,
            size,
            size,
            R.color.group_foreground,
            StringHelper.htmlText(title),
            R.color.blue_400,
            StringHelper.htmlText(description),
            R.color.gray_400,
            positiveButtonText,
            positiveButtonClickListener,
            negativeButtonText,
            null,
            false
        )
    }

    /**
     * Passes the chosen [plan] to [showPurchaseCallback].
     */
    private fun showPurchaseScreenForPlan(
        plan: InAppPlan,
        showPurchaseCallback: (InAppPlan) -> Unit,
    ) {
        showPurchaseCallback.invoke(plan)
    }

    private fun showSelectPlansBottomSheet(
        context: Activity,
        availablePlans: java.util.ArrayList<InAppPlan>,
        showPurchaseCallback: (InAppPlan) -> Unit
    ) {

        // An anonymous subclass of the bottom sheet routes the user's choice back to the caller's
        // purchase callback.
        val dialog = object : PurchasePlansBottomSheet(context, availablePlans) {
            override fun onPlanSelected(inAppPlan: InAppPlan) {
                // The base handling runs before the selection is forwarded.
                super.onPlanSelected(inAppPlan)
                showPurchaseScreenForPlan(inAppPlan, showPurchaseCallback)
            }
        }

        dialog.show()
    }

    fun getInAppServerUrl(): String? {
        // Uses only the production entry of the server info and gives null while no config is set.
        return getInAppConfig()?.serverInfo?.production
    }

    /**
     * Scans every option of every plan in map iteration order, and the first option whose
     * androidInappId equals the sku wins. It returns that plan's title rather than its map key.
     */
    fun getPlanIdForSku(sku: String): String? {
        if (getInAppConfig() != null && getInAppConfig()?.plans != null) {
            for (plan in getInAppConfig()?.plans!!.values) {
                for (option in plan.options?.values!!) {
                    // Kotlin's equals on a nullable receiver yields false when androidInappId is
                    // null, because sku is never null.
                    if (option.androidInappId.equals(sku)) {
                        return plan.title
                    }
                }
            }
        }
        return null
    }

    /**
     * Runs the same scan as getPlanIdForSku but returns the matching option's title.
     */
    fun getPlanDurationForSku(sku: String): String? {
        if (getInAppConfig() != null && getInAppConfig()?.plans != null) {
            for (plan in getInAppConfig()?.plans!!.values) {
                for (option in plan.options?.values!!) {
                    if (option.androidInappId.equals(sku)) {
                        return option.title
                    }
                }
            }
        }
        return null
    }
}
