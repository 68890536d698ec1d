/*
 * Drives the communication preferences screen under Robolectric. setUp registers and signs in one
 * user, and the test seeds an e-mail category with two settings plus a stored opt-out for one of
 * them. It then opens the screen from the home screen's navigation drawer. switchOf lays out both
 * nested lists so rows exist and finds a switch by its row title. Clicks are checked against the
 * database through optOut and read, which always address the e-mail channel of mUid.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The catalogue of e-mail and SMS messages, each switch on unless the user opted out; turning
 * one off records the opt-out under User/&lt;uid&gt;/communicationDisabled, turning it on drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationPreferencesActivityTest {
    /**
     * Application context whose shadow records started activities; the test drains that queue and
     * reads the drawer's start from it.
     */
    private Application mApp;
    /**
     * Uid registered in setUp; optOut builds every opt-out path from it.
     */
    private String mUid;

    @Before
    public void setUp() throws Exception {
        // Starts from empty users and data, so no opt-out left by an earlier test shows up in the
        // assertions.
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("olive");
        mUid = TestUsers.register("Olive Optout", email);
        // Sign-in takes the e-mail, so the user must be registered first.
        TestUsers.signIn(email);
    }

    /**
     * Builds one dictionary setting as a map of title and subtitle; for example setting("Offers",
     * "Deals from partners") gives {title=Offers, subtitle=Deals from partners}.
     */
    private static Map<String, Object> setting(String title, String subtitle) {
        Map<String, Object> setting = new HashMap<>();
        setting.put("title", title);
        setting.put("subtitle", subtitle);
        return setting;
    }

    /**
     * Reference to this user's opt-out flag for one setting, always under the email channel.
     */
    private DatabaseReference optOut(String setting) {
        return FirebaseDatabaseHelper.getUserCommunicationPreferences(mUid, "email", setting);
    }

    /**
     * Reads the value synchronously; null means no flag is stored, which the screen shows as
     * switched on.
     */
    private static Object read(DatabaseReference reference) {
        return TestUsers.read(reference).getValue();
    }

    /**
     * A RecyclerView binds no rows before a layout pass, so without this
     * findViewHolderForAdapterPosition would return null; it is sized 1080 px wide and at most
     * 1920 px tall.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The switch of the e-mail setting row titled title. */
    private static CompoundButton switchOf(CommunicationPreferencesActivity screen, String title) {
        // Idles first so pending database callbacks reach the adapters, and looks every view up
        // again on each call, so a rebind after a click leaves no stale switch.
        TestUsers.idle();
        RecyclerView categories = screen.findViewById(R.id.rcvPreferences);
        layOut(categories);
        // Only one category is seeded, so position 0 must be the E-mail header, as the next
        // assertion checks.
        View category = categories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("E-mail", ((TextView) category.findViewById(R.id.txtHeader)).getText().toString());
        // Each category row holds its own nested settings list, which needs its own layout pass
        // after the outer list has bound that row.
        RecyclerView settings = category.findViewById(R.id.rcvPreferenceSettings);
        layOut(settings);
        // The settings come from a HashMap with no fixed order, so rows are matched by title
        // rather than by position.
        for (int i = 0; i < settings.getAdapter().getItemCount(); i++) {
            View row = settings.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                return row.findViewById(R.id.switchStatus);
            }
        }
        throw new AssertionError("no setting " + title);
    }

    @Test
    public void switchingAMessageOffAndOnRecordsAndDropsTheOptOut() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("newsletter", setting("Newsletter", "Monthly news"));
        settings.put("offers", setting("Offers", "Deals from partners"));
        Map<String, Object> category = new HashMap<>();
        category.put("title", "E-mail");
        category.put("categories", settings);
        // Writes the category under the email key with its title and a categories map; the screen
        // builds its header and rows from this.
        FirebaseDatabaseHelper.getCommunicationPreferencesDictionaryReference().child("email").setValue(category);
        // Stores an opt-out only for offers, so Offers should start off and Newsletter on.
        optOut("offers").setValue(true);
        TestUsers.idle();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drains whatever the home screen started on its own, so the next recorded start is the
        // one the drawer item makes.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_communication_preferences, 0);
        // Robolectric records starts instead of running them, so the screen is built by hand from
        // this intent.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        CommunicationPreferencesActivity screen =
                Robolectric.buildActivity(CommunicationPreferencesActivity.class, opened).setup().get();

        assertTrue(switchOf(screen, "Newsletter").isChecked());
        assertFalse(switchOf(screen, "Offers").isChecked());

        // Switching on to off writes true under the newsletter key.
        switchOf(screen, "Newsletter").performClick();
        assertEquals(Boolean.TRUE, read(optOut("newsletter")));
        assertFalse(switchOf(screen, "Newsletter").isChecked());

        // Switching off to on removes the flag, so the read gives null rather than false.
        switchOf(screen, "Offers").performClick();
        assertNull(read(optOut("offers")));
        assertTrue(switchOf(screen, "Offers").isChecked());
    }
}
