/*
 * Robolectric tests for the signed-in home screen, with data held in the Firebase Realtime
 * Database. Each test writes database paths directly, signs Ann in, launches MainActivity through
 * openHome, and then checks both the views and what the app wrote back. setUp idles the main
 * looper for a second before registering Ann, so work still pending from an earlier test's
 * start-up runs before this test's data exists. The first test stages an unread message, branding,
 * in-app ids and a verified phone. The second adds referral redemptions one batch at a time to
 * cross the five and ten thresholds.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen for a signed-in user: the unread conversations, branding, the in-app config,
 * the primary phone and caller id, and the referral rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Ann's uid as returned by TestUsers.register; the tests build every User/<uid> path from it.
     */
    private String mAnn;
    private String mAnnEmail;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // What the previous test's signed-in start-up left pending settles before this test's user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mAnnEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", mAnnEmail);
    }

    /**
     * A reference under the database root; tests write through it straight to the data, without
     * going through app screens.
     */
    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The value at path, read once. */
    static Object read(String path) {
        return TestUsers.read(path).getValue();
    }

    /**
     * Signs in before the activity is built, so MainActivity starts with a user. setup() drives
     * the activity to resumed, and the three-second idle lets posted and delayed start-up work run
     * before the caller asserts.
     */
    private MainActivity openHome(String email) {
        TestUsers.signIn(email);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home.get();
    }

    @Test
    public void homeShowsUnreadChatsBrandingAndConfigAndStoresThePrimaryPhone() throws Exception {
        String bobEmail = TestUsers.email("bob");
        TestUsers.register("Bob Ray", bobEmail);
        // Bob is signed in only to send Ann a message, which then waits as unread for her. He logs
        // out before Ann's data is written and she signs in.
        TestUsers.signIn(bobEmail);
        MessageProvider.sendMessage(mAnn, "Hello Ann", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProfileManager.logOut();

        // An active Branding/acme entry with a home icon, plus Ann's branding field pointing at
        // acme, is what should make lyt_brandHomeIcon visible.
        Map<String, Object> branding = new HashMap<>();
        branding.put("active", true);
        branding.put("homeIcon", "https://brand.example/icon.png");
        db("Branding/acme").setValue(branding);
        db("Config/InApp/inappIds/android/0").setValue("buzz.monthly");
        db("User/" + mAnn + "/branding").setValue("acme");
        Map<String, Object> phone = new HashMap<>();
        phone.put("phone", "+12025550143");
        phone.put("via", "sms");
        // A verified phone at index 0 and no primary phone. Home is expected to copy it to
        // User/<uid>/phone and add an entry under buzzCallerIds.
        db("User/" + mAnn + "/buzzVerifiedPhones/0").setValue(phone);

        MainActivity home = openHome(mAnnEmail);

        RecyclerView unread = home.findViewById(R.id.rcv_newMessages);
        assertEquals(1, unread.getAdapter().getItemCount());
        // The btn_register view on home shows the signed-in user's name.
        assertEquals("Ann Lee", ((android.widget.TextView) home.findViewById(R.id.btn_register)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_brandHomeIcon).getVisibility());
        assertEquals("buzz.monthly", InAppUtils.INSTANCE.getInAppConfig().getInappIds().get("android").get(0));
        assertEquals("+12025550143", read("User/" + mAnn + "/phone"));
        assertNotNull(read("User/" + mAnn + "/buzzCallerIds/0"));

        // The store's prices tell the store's country.
        SkuDetails monthly = new SkuDetails("{\"productId\":\"buzz.monthly\",\"price_currency_code\":\"JPY\"}");
        // Setting the billing lifecycle's SKU map with one product priced in JPY should lead the
        // app to store a country. The expected value goes through the same NumberUtils.getLocale,
        // so the test does not hard-code it.
        App.getInstance().getBillingClientLifecycle().getSkusWithSkuDetails()
                .setValue(Collections.singletonMap("buzz.monthly", monthly));
        TestUsers.idle();
        assertEquals(NumberUtils.getLocale("JPY").getCountry(), read("User/" + mAnn + "/storeLocale"));
    }

    @Test
    public void fiveReferralsAllowCallingAndTenAllowABuzzNumber() {
        // Four redemptions, r0 to r3, are referred by Ann and one by another user. Four is below
        // five, so no buzzSubscriptions node should exist at all after home opens.
        for (int i = 0; i < 4; i++) {
            db("Redemptions/r" + i + "/referredBy").setValue(mAnn);
        }
        db("Redemptions/other/referredBy").setValue("someone-else");
        openHome(mAnnEmail);
        assertNull(read("User/" + mAnn + "/buzzSubscriptions"));

        // r4 makes Ann's count five, which should grant allowCallingWithoutBuzzPhone but not yet
        // buzzNumberAllowed.
        db("Redemptions/r4/referredBy").setValue(mAnn);
        TestUsers.idle();
        assertEquals(Boolean.TRUE, read("User/" + mAnn + "/buzzSubscriptions/allowCallingWithoutBuzzPhone"));
        assertNull(read("User/" + mAnn + "/buzzSubscriptions/buzzNumberAllowed"));

        // r5 to r9 bring Ann's total to ten, which should grant buzzNumberAllowed. The redemption
        // referred by "someone-else" must never count toward her total.
        for (int i = 5; i < 10; i++) {
            db("Redemptions/r" + i + "/referredBy").setValue(mAnn);
        }
        TestUsers.idle();
        assertEquals(Boolean.TRUE, read("User/" + mAnn + "/buzzSubscriptions/buzzNumberAllowed"));
    }
}
