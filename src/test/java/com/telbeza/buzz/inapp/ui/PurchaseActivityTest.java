/*
 * Checks the purchase gate from the home screen. It writes a one-plan Config/InApp through
 * FirebaseDatabaseHelper, opens MainActivity via StartFixture, taps Dictate, confirms the premium
 * dialog and follows the 1023 request into PurchaseActivity. With billing unpaid, Upgrade only
 * shows a toast, and closing returns RESULT_CANCELED, after which nothing is started. Only a
 * RESULT_OK fed back to the home screen starts DictationsActivity. setUp resets TestUsers and
 * tearDown closes StartFixture, so each run begins with no stored users or open screens.
 */
package com.telbeza.buzz.inapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.dictate.DictationsActivity;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The purchase screen, opened by a gated feature: the home screen's Dictate tile for a user
 * without buzzDictation. Billing is unpaid here.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
    }

    @After
    public void tearDown() {
        StartFixture.close();
    }

    @Test
    public void dictateTileWithoutTheFeatureOpensThePlanAndUnpaidItEndsWithoutTheAction() throws Exception {
        // Written before the home screen opens, so the gate sees the plan when Dictate is tapped.
        FirebaseDatabaseHelper.getInAppConfigDatabaseReference().setValue(dictationPlanConfig());
        MainActivity main = StartFixture.home("Ann Lee", TestUsers.email("Ann"));
        idle();

        StartFixture.click(main, R.id.lyt_dictate);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 1023 is the request code the purchase screen is started with; the answer must come back
        // to it.
        assertEquals(1023, started.requestCode);
        PurchaseActivity purchase = StartFixture.open(PurchaseActivity.class);
        idle();
        // The screen shows the plan title with " Plan" appended: "Dictation" becomes "Dictation
        // Plan".
        assertEquals("Dictation Plan", ((TextView) purchase.findViewById(R.id.title)).getText().toString());
        RecyclerView options = purchase.findViewById(R.id.purchase_options_list);
        // One row per plan option, named by the option's title.
        assertEquals(Collections.singletonList("Monthly"), StartFixture.texts(options, R.id.txtName));

        purchase.findViewById(R.id.btn_upgrade_now).performClick();
        idle();
        // Unpaid billing can't buy, so the screen only shows a toast and stays open.
        assertEquals(purchase.getString(R.string.purchase_not_available), ShadowToast.getTextOfLatestToast());
        purchase.findViewById(R.id.imgClose).performClick();
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        // The cancelled result goes back to the home screen, which must then start nothing.
        shadowOf(main).receiveResult(started.intent, shadowOf(purchase).getResultCode(), null);
        idle();
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());

        // A paid answer (set here, by the test) is what runs the waiting action.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(DictationsActivity.class.getName(), StartFixture.next().getComponent().getClassName());
    }

    /** Config/InApp with one plan, "Dictation", that buzzDictation asks for. */
    private static Map<String, Object> dictationPlanConfig() {
        // Keys of one plan option in the config; displayOrder places the option among its plan's
        // options.
        Map<String, Object> option = new HashMap<>();
        option.put("androidInappId", "buzz_dictation_monthly");
        option.put("displayOrder", 1);
        option.put("title", "Monthly");
        option.put("price", "$1.99");
        option.put("duration", "month");
        Map<String, Object> plan = new HashMap<>();
        plan.put("title", "Dictation");
        plan.put("displayOrder", 1);
        plan.put("featureDescription", Collections.singletonList("Dictate and send later"));
        plan.put("options", Collections.singletonMap("monthly", option));
        Map<String, Object> config = new HashMap<>();
        config.put("plans", Collections.singletonMap("dictation", plan));
        // buzzDictation names the plan key "dictation", which must match the key under which the
        // plan is put in plans.
        config.put("features", Collections.singletonMap("buzzDictation",
                Collections.singletonMap("plans", Collections.singletonList("dictation"))));
        return config;
    }

    private static void idle() {
        // Runs one second of the main looper's virtual time, so posted tasks and delayed loads
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
