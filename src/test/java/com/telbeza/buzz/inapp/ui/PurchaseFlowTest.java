/*
 * Exercises the feature gate with plan configs written to Config/InApp. openHomeWithPlans builds a
 * dictation plan (monthly and a best-value yearly) and an office plan, lists only the named plan
 * ids under buzzDictation, opens MainActivity and drains whatever it started. tapDictateAndSayYes
 * taps Dictate and confirms the premium dialog. With one plan the home screen starts
 * PurchaseActivity directly, with several it shows a sheet ordered by displayOrder, and with none
 * nothing follows. Store answers are pushed into the App's BillingClientLifecycle LiveData by
 * hand, and settle runs between steps so asynchronous work lands before each assertion.
 */
package com.telbeza.buzz.inapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.inapp.models.InAppPlan;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The purchase gate (InAppUtils.checkForFeature): a feature the user's plans lack
 * offers its plans; PurchaseActivity (request 1023) buys the chosen option through the store and
 * has the receipt server verify it before the gated action runs. Billing here is unpaid, and the
 * receipt server verifies nothing. (PurchaseActivityTest has the unpaid store and the paid answer.)
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    /**
     * The same SKU is used for the offered SkuDetails and the reported Purchase, so the two match.
     */
    private static final String YEARLY = "buzz.dictation.yearly";
    private Application mApp;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Starts from no stored users, then registers and signs in the one buyer the tests use.
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("paula");
        TestUsers.register("Paula Pays", email);
        TestUsers.signIn(email);
    }

    @After
    public void tearDown() {
        // InAppUtils.INSTANCE is shared, so the config loaded from Config/InApp is replaced with
        // an empty one.
        InAppUtils.INSTANCE.setInAppConfig(new InAppConfig());
    }

    /**
     * Builds one plan option; duration repeats the title, and price is empty.
     */
    private static Map<String, Object> option(String sku, String title, int order, boolean best) {
        Map<String, Object> option = new HashMap<>();
        option.put("androidInappId", sku);
        option.put("title", title);
        option.put("duration", title);
        option.put("displayOrder", order);
        option.put("bestValue", best);
        option.put("price", "");
        return option;
    }

    private static Map<String, Object> plan(String title, int order, Map<String, Object> options) {
        Map<String, Object> plan = new HashMap<>();
        plan.put("title", title);
        plan.put("displayOrder", order);
        plan.put("options", options);
        plan.put("featureDescription", Collections.singletonList("Record dictations"));
        return plan;
    }

    /** Config/InApp with the given plans, all offered for buzzDictation; the home screen open. */
    private void openHomeWithPlans(String... planIds) {
        // Dictation has displayOrder 2 and office 1, so office sorts first wherever plans are
        // listed.
        Map<String, Object> plans = new HashMap<>();
        Map<String, Object> dictation = new HashMap<>();
        dictation.put("monthly", option("buzz.dictation.monthly", "Monthly", 1, false));
        dictation.put("yearly", option(YEARLY, "Yearly", 2, true));
        plans.put("dictation", plan("Dictation", 2, dictation));
        plans.put("office", plan("Office", 1, Collections.singletonMap("monthly",
                option("buzz.office.monthly", "Monthly", 1, false))));
        Map<String, Object> config = new HashMap<>();
        config.put("plans", plans);
        config.put("features", Collections.singletonMap("buzzDictation",
                Collections.singletonMap("plans", Arrays.asList(planIds))));
        // The only receipt-server entry; the first test expects verification against it to fail.
        config.put("serverInfo", Collections.singletonMap("production", "https://receipts.vendor.example/"));
        FirebaseDatabaseHelper.getInAppConfigDatabaseReference().setValue(config);
        // Lets the config write apply before MainActivity reads it.
        TestUsers.idle();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Empties the started-activity queue, so later reads see only what the test triggered.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
    }

    /** Taps Dictate and answers the subscribe dialog with its positive button (YES). */
    private void tapDictateAndSayYes() {
        mMain.findViewById(R.id.lyt_dictate).performClick();
        // The latest dialog must be the premium-feature offer before its YES is pressed.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.premium_feature),
                ((TextView) offer.findViewById(R.id.tv_dialog_title_text)).getText().toString());
        offer.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /**
     * Twenty rounds of 50 ms looper time, with a 10 ms real sleep each: one virtual second and
     * about 200 ms of wall time, so work on other threads can post back to the main thread. An
     * interrupt is re-flagged rather than swallowed.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void aStorePurchaseUnlocksNothingUntilTheReceiptIsVerified() throws Exception {
        openHomeWithPlans("dictation");
        tapDictateAndSayYes();
        // One plan: straight to the purchase screen.
        ShadowActivity.IntentForResult request = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(1023, request.requestCode);
        assertEquals(PurchaseActivity.class.getName(), request.intent.getComponent().getClassName());
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, request.intent).setup().get();
        settle();
        assertEquals("Dictation Plan", ((TextView) purchase.findViewById(R.id.title)).getText().toString());

        // The store (this test) offers the best-value option and reports it bought.
        BillingClientLifecycle billing = ((App) mApp).getBillingClientLifecycle();
        // The yearly option is the one marked bestValue, and only its SkuDetails are supplied.
        billing.getSkusWithSkuDetails().setValue(Collections.singletonMap(YEARLY,
                new SkuDetails(new JSONObject().put("productId", YEARLY).toString())));
        purchase.findViewById(R.id.btn_upgrade_now).performClick();
        settle();
        // No toast yet, so the purchase started without an unavailable message.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Reports the yearly SKU bought with a purchase token, which the screen then sends for
        // verification.
        billing.getPurchases().setValue(Collections.singletonList(new Purchase(new JSONObject()
                .put("productId", YEARLY).put("purchaseToken", "token-1").toString(), "signature")));
        // Verification is asynchronous, so this waits up to 20 settle rounds (about 20 virtual
        // seconds) for a toast.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        // The receipt server doesn't verify it: the screen stays, unpaid.
        assertEquals("The purchase could not be verified", ShadowToast.getTextOfLatestToast());
        assertFalse(purchase.isFinishing());

        purchase.findViewById(R.id.imgClose).performClick();
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        // The cancel is delivered to the home screen, as the real result would be.
        shadowOf(mMain).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        settle();
        // The gated action (opening the dictations) doesn't run.
        for (Intent started; (started = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("DictationsActivity"));
        }
    }

    @Test
    public void severalPlansArePickedFromASheetAndNoPlanOffersNothing() {
        openHomeWithPlans("dictation", "office");
        tapDictateAndSayYes();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup buttons = sheet.findViewById(R.id.lytButtons);
        // Ordered by displayOrder.
        assertEquals(2, buttons.getChildCount());
        assertEquals("Office Plan", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("Dictation Plan", ((TextView) buttons.getChildAt(1)).getText().toString());
        // Picking the second button, dictation, closes the sheet and starts the purchase with that
        // plan serialized in EXTRA_KEY_PLAN.
        buttons.getChildAt(1).performClick();
        assertFalse(sheet.isShowing());
        Intent request = shadowOf(mMain).getNextStartedActivityForResult().intent;
        InAppPlan chosen = (InAppPlan) request.getSerializableExtra("EXTRA_KEY_PLAN");
        assertEquals("Dictation", chosen.getTitle());
        // Its options in displayOrder.
        assertEquals("Monthly", chosen.getSortedOptionsList().get(0).getTitle());
        assertEquals("Yearly", chosen.getSortedOptionsList().get(1).getTitle());

        // NO closes the offer; a feature without plans offers nothing on YES.
        mMain.findViewById(R.id.lyt_dictate).performClick();
        // btn_cancel is the offer's NO button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertNull(shadowOf(mMain).getNextStartedActivityForResult());
        // Removing features leaves buzzDictation with no plans to offer.
        FirebaseDatabaseHelper.getInAppConfigDatabaseReference().child("features").removeValue();
        settle();
        tapDictateAndSayYes();
        // The sheet isn't shown again, and no purchase is started.
        assertTrue(ShadowDialog.getLatestDialog() != sheet);
        assertNull(shadowOf(mMain).getNextStartedActivityForResult());
    }

    /** The drawer's Manage subscriptions lists every plan and links to the store's page. */
    @Test
    public void manageSubscriptionsOffersEveryPlanAndTheStorePage() {
        openHomeWithPlans("dictation");
        ((com.google.android.material.navigation.NavigationView) mMain.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_manage_subscriptions, 0);
        // The drawer item starts the manage screen as a plain start, so it is read from the
        // application's queue.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        ManageSubscriptionsActivity manage =
                Robolectric.buildActivity(ManageSubscriptionsActivity.class, opened).setup().get();
        ViewGroup buttons = manage.findViewById(R.id.lytButtons);
        // Every plan, the office one too, which no feature offers.
        assertEquals(2, buttons.getChildCount());
        assertEquals("Office Plan", ((TextView) buttons.getChildAt(0)).getText().toString());
        // The second button is the dictation plan; it starts the purchase screen with request code
        // 1023.
        buttons.getChildAt(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(1023, request.requestCode);
        assertEquals("Dictation", ((InAppPlan) request.intent.getSerializableExtra("EXTRA_KEY_PLAN")).getTitle());
        // Discards one pending started intent, so the next read returns the store page's intent.
        shadowOf(mApp).getNextStartedActivity();

        // Opens the store's subscriptions page for this package with ACTION_VIEW.
        manage.findViewById(R.id.btn_subscriptions_on_store).performClick();
        Intent store = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.telbeza.buzz",
                store.getData().toString());
    }
}
