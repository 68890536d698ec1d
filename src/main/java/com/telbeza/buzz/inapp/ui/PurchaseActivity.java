/*
 * Lists the options of the plan passed in the intent and preselects the first best-value option.
 * On upgrade it records the chosen option as mPendingOption before asking BillingViewModel to buy
 * that option's sku. The shared purchases LiveData then delivers the flow's result, and the
 * observer matches it to the pending sku and hands it to SubscriptionViewModel. mVerifying blocks
 * a second verification until loading ends. mPendingOption is cleared when the launch fails or the
 * store's subscriptions page opens, so a later purchases update is not verified for an option that
 * was dropped.
 */
package com.telbeza.buzz.inapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ActivityPurchaseBinding;
import com.telbeza.buzz.inapp.billing.BillingUtilsKt;
import com.telbeza.buzz.inapp.models.InAppPlan;
import com.telbeza.buzz.inapp.models.InAppPlanOption;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.main.PrivacyAndTermsActivity;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Offers a plan's options and buys the chosen one through Play Billing: BillingViewModel.buy
 * turns the choice into a billing flow, BillingClientLifecycle runs it, and a purchase of that
 * option that comes back is verified on the server (SubscriptionViewModel). The screen ends with
 * RESULT_OK only once a purchase was made and verified; closing it any other way ends it with
 * RESULT_CANCELED, so the action waiting on the purchase (BaseActivity.mPurchaseAction, request
 * 1023) doesn't run.
 */
public class PurchaseActivity extends BaseActivity {

    /**
     * Carries the plan from startForResult to onCreate, where it is read back with
     * getSerializableExtra.
     */
    private static final String EXTRA_KEY_PLAN = "EXTRA_KEY_PLAN";

    private ActivityPurchaseBinding binding;
    private InAppPlan mPlan;
    private final ArrayList<InAppPlanOption> mOptions = new ArrayList<>();
    /**
     * Index into mOptions, kept up to date by the card adapter's selection callback.
     */
    private int mSelectedPosition;

    private BillingClientLifecycle mBillingClientLifecycle;
    private BillingViewModel mBillingViewModel;
    private SubscriptionViewModel mSubscriptionViewModel;

    /**
     * The option being bought, set when its billing flow launches.
     */
    private InAppPlanOption mPendingOption;
    /**
     * True from verify until the loading observer sees loading end.
     */
    private boolean mVerifying = false;

    public static void startForResult(Activity activity, InAppPlan plan, int requestCode) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(EXTRA_KEY_PLAN, plan);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPurchaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Unpaid unless a verified purchase says otherwise.
        setResult(RESULT_CANCELED);

        mPlan = (InAppPlan) getIntent().getSerializableExtra(EXTRA_KEY_PLAN);
        // Without a plan there is nothing to offer, so the screen closes with the RESULT_CANCELED
        // set above.
        if (mPlan == null) {
            finish();
            return;
        }
        initPlan();
        initBilling();
    }

    private void initPlan() {
        binding.title.setText(getString(R.string.x_plan, mPlan.getTitle()));

        List<String> features = mPlan.getFeatureDescription();
        binding.featureList.setAdapter(new PurchasePlanFeatureAdapter(
                features != null ? features : new ArrayList<>()));

        // A pre-sorted list from the plan wins. Otherwise the non-null values of the options map
        // are sorted by display order.
        if (mPlan.getSortedOptionsList() != null) {
            mOptions.addAll(mPlan.getSortedOptionsList());
        } else if (mPlan.getOptions() != null) {
            for (InAppPlanOption option : mPlan.getOptions().values()) {
                if (option != null) mOptions.add(option);
            }
            mOptions.sort((lhs, rhs) -> Integer.compare(displayOrder(lhs), displayOrder(rhs)));
        }
        // The best-value option is offered first, else the first one.
        mSelectedPosition = 0;
        for (int i = 0; i < mOptions.size(); i++) {
            // Boolean.TRUE.equals treats a null bestValue as false. For example, bestValue [null,
            // false, true] selects position 2, and with no true the index stays at 0.
            if (Boolean.TRUE.equals(mOptions.get(i).getBestValue())) {
                mSelectedPosition = i;
                break;
            }
        }
        binding.purchaseOptionsList.setAdapter(new PurchaseOptionsCardAdapter(this, mOptions, mSelectedPosition) {
            @Override
            public void onCardSelected(int selectedCardPosition) {
                mSelectedPosition = selectedCardPosition;
            }
        });

        final String terms = mPlan.getAndroidTermsAndConditions();
        if (StringHelper.isEmptyOrNull(terms)) {
            binding.txtTermsConditions.setVisibility(View.GONE);
        } else {
            binding.txtTermsConditions.setText(R.string.terms);
            binding.txtTermsConditions.setOnClickListener(v -> {
                // A web URL opens in the browser. Any other text is handed to
                // PrivacyAndTermsActivity under the terms title.
                if (ValidationHelper.isValidWebUrl(terms)) {
                    UiHelper.openWebUrl(this, terms);
                } else {
                    PrivacyAndTermsActivity.start(this, getString(R.string.terms), terms);
                }
            });
        }

        binding.imgClose.setOnClickListener(v -> finish());
        binding.btnUpgradeNow.setOnClickListener(v -> onUpgradeClicked());
    }

    /**
     * A null display order sorts as 0, so it ties with an explicit 0 and comes before positive
     * orders.
     */
    private static int displayOrder(InAppPlanOption option) {
        return option.getDisplayOrder() == null ? 0 : option.getDisplayOrder();
    }

    private void initBilling() {
        mBillingClientLifecycle = App.getInstance().getBillingClientLifecycle();
        // Registered during onCreate, the observer still receives this screen's ON_CREATE, which
        // connects billing. This screen's ON_DESTROY ends the connection.
        getLifecycle().addObserver(mBillingClientLifecycle);
        mBillingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        mSubscriptionViewModel = new ViewModelProvider(this).get(SubscriptionViewModel.class);

        mBillingViewModel.getBuyEvent().observe(this, params -> {
            if (params == null) return;
            // Any code other than OK, including -1 when billing is not connected, drops the
            // pending option so a later purchases value is not matched to it.
            int responseCode = mBillingClientLifecycle.launchBillingFlow(this, params);
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                mPendingOption = null;
                toast(R.string.purchase_not_available);
            }
        });
        // The user already pays for this option: its subscription is managed on the store.
        mBillingViewModel.getOpenPlayStoreSubscriptionsEvent().observe(this, sku -> {
            // Clearing the pending option keeps a later purchases value from being verified for
            // it.
            mPendingOption = null;
            UiHelper.openWebUrl(this, String.format(
                    "https://play.google.com/store/account/subscriptions?sku=%1$s&package=%2$s",
                    sku, getPackageName()));
        });
        // A purchase of the pending option, once its flow ran, is sent for verification.
        mBillingClientLifecycle.getPurchases().observe(this, purchases -> {
            // LiveData also delivers its current value when observation starts and after each
            // queryPurchases. Without a pending option those values are ignored, and during a
            // verification repeats are ignored too.
            if (mPendingOption == null || mVerifying) return;
            Purchase purchase = BillingUtilsKt.purchaseForSku(purchases, mPendingOption.getAndroidInappId());
            if (purchase != null) {
                verify(purchase);
            }
        });

        mSubscriptionViewModel.getLoading().observe(this, (BooleanSingleEvent.LoadingObserver) loading -> {
            if (loading) {
                showProgress(false);
            } else {
                hideProgress();
                // Loading ending, with or without success, allows another purchase to be verified.
                mVerifying = false;
            }
        });
        mSubscriptionViewModel.getPurchaseVerificationMessage().observe(this, message -> {
            if (!StringHelper.isEmptyOrNull(message)) toast(message);
        });
        mSubscriptionViewModel.getVerifiedPurchase().observe(this, purchase -> {
            if (purchase == null) return;
            // Finishing right after setResult delivers RESULT_OK to the caller's onActivityResult.
            setResult(RESULT_OK);
            finish();
        });
    }

    private void onUpgradeClicked() {
        // Guards an empty option list, where position 0 is out of range.
        if (mSelectedPosition < 0 || mSelectedPosition >= mOptions.size()) return;
        InAppPlanOption option = mOptions.get(mSelectedPosition);
        String sku = option.getAndroidInappId();
        // A missing sku or no connection returns without any message.
        if (StringHelper.isEmptyOrNull(sku) || !isInternetConnected()) return;

        // Buying needs the store's details of the option, unless it is already owned (then the
        // store's subscriptions page opens instead).
        boolean owned = BillingUtilsKt.userHasGooglePlaySubscription(
                mBillingClientLifecycle.getPurchases().getValue(), sku);
        Map<String, SkuDetails> details = mBillingClientLifecycle.getSkusWithSkuDetails().getValue();
        // An unowned sku with no loaded details, or with details not loaded yet, shows
        // purchase_not_available. An owned sku goes ahead even without details.
        if (!owned && (details == null || !details.containsKey(sku))) {
            toast(R.string.purchase_not_available);
            return;
        }
        // Set before buy so that the purchases observer can match whatever the flow returns.
        mPendingOption = option;
        mBillingViewModel.buy(sku);
    }

    private void verify(Purchase purchase) {
        mVerifying = true;
        String sku = purchase.getSku();
        // Plan id and duration come from the in-app config by sku. When there is no match, the
        // plan title and the pending option's duration are sent through String.valueOf, so a null
        // becomes the text "null".
        String planId = InAppUtils.INSTANCE.getPlanIdForSku(sku);
        String duration = InAppUtils.INSTANCE.getPlanDurationForSku(sku);
        mSubscriptionViewModel.verifyPurchase(purchase,
                planId != null ? planId : String.valueOf(mPlan.getTitle()),
                duration != null ? duration : String.valueOf(mPendingOption.getDuration()));
    }
}
