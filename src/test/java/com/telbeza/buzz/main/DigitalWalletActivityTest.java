/*
 * Follows the route from the perks chat into the wallet and back. setUp copies a registered user
 * record under the fixed PERKS id, which the chat is opened with, and gives the signed-in user one
 * valid voucher and one expired points entry. The test clicks the chat's wallet banner and builds
 * the wallet from the recorded intent. It then checks each row's type label, texts and click
 * result, and follows the toolbar button back to the chat. tearDown destroys the chat so its
 * listeners do not hear the next test's database.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The banner of the Skyscape Perks chat opens the user's wallet; its entries show by type, a
 * valid one offers to redeem on its web page, an expired one says so, and the toolbar leads back
 * to the perks chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalWalletActivityTest {
    /**
     * Fixed user id the chat is opened with and the wallet leads back to.
     */
    private static final String PERKS = "02AV1nTvw6ZyiWTUpnlWAeGNC3t1";
    private Application mApp;
    /**
     * Held only so tearDown can destroy the chat; stays null if the test fails before building it.
     */
    private ActivityController<UserChatActivity> mPerksChat;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // The perks account, kept under its fixed id as the backend keeps it.
        String perks = TestUsers.register("Skyscape Perks", TestUsers.email("perks"));
        @SuppressWarnings("unchecked")
        Map<String, Object> copy = new HashMap<>((Map<String, Object>)
                TestUsers.read(FirebaseDatabaseHelper.getUserDatabaseReferenceOf(perks)).getValue());
        copy.put("id", PERKS);
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(PERKS).setValue(copy);

        String email = TestUsers.email("walt");
        String me = TestUsers.register("Walt Wallet", email);
        Map<String, Object> wallet = new HashMap<>();
        // w1 is valid and w2 expired; the keys only name the entries, and rows are found by title
        // later.
        wallet.put("w1", entry("voucher", "Free coffee", "One coffee at any branch", false));
        wallet.put("w2", entry("points", "Spring points", "200 points", true));
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(me).child("wallet").setValue(wallet);
        TestUsers.signIn(email);
    }

    /** The chat screen's listeners would otherwise hear the next test's database. */
    @After
    public void tearDown() {
        if (mPerksChat != null) {
            // Runs the lifecycle down to destroy in order, then idles so the teardown is processed
            // before the next test resets the data.
            mPerksChat.pause().stop().destroy();
            TestUsers.idle();
        }
    }

    /**
     * The redeem link is derived from type, so the voucher's ends in /voucher; expires is nested
     * under validity.
     */
    private static Map<String, Object> entry(String type, String title, String details, boolean expired) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("type", type);
        entry.put("title", title);
        entry.put("details", details);
        entry.put("webUrl", "https://perks.example/" + type);
        entry.put("validity", Collections.singletonMap("expires", expired));
        return entry;
    }

    /**
     * Ten 100 ms steps, one second in all, give chained callbacks each a turn rather than one
     * single idle.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Lays the list out so its rows are bound, then finds a row by its title, since HashMap
     * entries have no fixed order.
     */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void thePerksBannerOpensTheWalletAndItsEntries() {
        // The chat is opened for the PERKS user; the test asserts the wallet banner is shown in
        // this conversation.
        Intent chat = new Intent(mApp, UserChatActivity.class).putExtra("EXTRA_KEY_USER_ID", PERKS);
        mPerksChat = Robolectric.buildActivity(UserChatActivity.class, chat).setup();
        UserChatActivity perksChat = mPerksChat.get();
        settle();
        View banner = perksChat.findViewById(R.id.lyt_digitalWallet);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Clicking the banner finishes the chat while starting the wallet, which is why the
        // toolbar later has to start the chat again.
        assertTrue(perksChat.isFinishing());
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DigitalWalletActivity.class.getName(), opened.getComponent().getClassName());

        DigitalWalletActivity wallet = Robolectric.buildActivity(DigitalWalletActivity.class, opened).setup().get();
        settle();
        RecyclerView entries = wallet.findViewById(R.id.rcv_wallet_items);
        // One row for each seeded entry.
        assertEquals(2, entries.getAdapter().getItemCount());
        View coffee = row(entries, "Free coffee");
        // The stored type is shown as a label: voucher as Voucher, and points as Reward Points
        // below.
        assertEquals("Voucher", ((TextView) coffee.findViewById(R.id.txtType)).getText().toString());
        assertEquals("One coffee at any branch", ((TextView) coffee.findViewById(R.id.txtSubTitle)).getText().toString());
        assertEquals("Reward Points", ((TextView) row(entries, "Spring points").findViewById(R.id.txtType)).getText().toString());

        // The expired entry only shows a toast.
        row(entries, "Spring points").performClick();
        assertEquals("This Voucher has expired!", ShadowToast.getTextOfLatestToast());
        // The valid entry opens a dialog; its OK button starts a view intent on the entry's
        // webUrl.
        row(entries, "Free coffee").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent redeem = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redeem.getAction());
        assertEquals("https://perks.example/voucher", redeem.getData().toString());

        // The toolbar's end button finishes the wallet and starts the chat again with the PERKS id
        // as its user extra.
        wallet.findViewById(R.id.img_toolbarEnd).performClick();
        assertTrue(wallet.isFinishing());
        Intent back = shadowOf(mApp).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PERKS, back.getStringExtra("EXTRA_KEY_USER_ID"));
    }
}
