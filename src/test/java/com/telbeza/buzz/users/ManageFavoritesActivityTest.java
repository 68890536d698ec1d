/*
 * Drives manage favorites from the home screen's drawer, with Ann signed in and Bob in her circle.
 * After each tap it checks the stored favorite flag and the row's star, then the show and hide
 * toggle of the circle list. The repository works favorites out off the main thread, so bob polls
 * until the row shows the expected state rather than idling once.
 */
package com.telbeza.buzz.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Manage favorites from the drawer: a tap on a circle member marks or unmarks the favorite
 * (User/&lt;uid&gt;/favorites/users), and each list can be hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageFavoritesActivityTest {
    /**
     * The application context, for started intents and strings, and Ann's and Bob's uids as
     * register returns them, which make up the favorite path read back.
     */
    private Application mApp;
    private String mAnn;
    private String mBob;

    @Before
    public void setUp() throws Exception {
        People.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", email);
        mBob = TestUsers.register("Bob Ray", TestUsers.email("bob"));
        TestUsers.signIn(email);
        People.circle(mAnn, mBob, "Bob Ray");
        // Gives the circle write and the sign-in a few seconds of main-looper time before any
        // screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Bob's row, once the repository's favorites (worked out off the main thread) show him as
     * favorite or not.
     */
    private static View bob(ManageFavoritesActivity manage, boolean favorite) throws InterruptedException {
        // Up to 100 rounds that stop once a row exists and its star is present exactly when
        // favorite is true; each round advances the main looper 100 ms and sleeps 10 ms of real
        // time, so background work can post its result.
        View row = null;
        for (int i = 0; i < 100 && (row == null || favorite != (star(row) != null)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            RecyclerView circle = manage.findViewById(R.id.rcvBuzzCircle);
            // Only Bob is in Ann's circle, so the first row, if there is one, is his.
            row = circle.getAdapter().getItemCount() > 0 ? ContactsActivityTest.row(circle, 0) : null;
        }
        // Confirms that the row polled is Bob's; a state that never settled shows up as a failed
        // assertion here or in the caller's star check.
        assertEquals("Bob Ray", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        return row;
    }

    /**
     * The favorite marker is the drawable of the row's star image, and null means not favorite.
     */
    private static Drawable star(View row) {
        return ((ImageView) row.findViewById(R.id.img_is_favorite)).getDrawable();
    }

    @Test
    public void aCircleMemberIsMarkedAndUnmarkedAndTheListHidden() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each getNextStartedActivity call takes one intent off the queue, so the empty loop drops
        // what the home screen started itself and the next intent read is the one the drawer
        // started.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_manage_favorites, 0);
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        ManageFavoritesActivity manage = Robolectric.buildActivity(ManageFavoritesActivity.class, opened).setup().get();

        assertNull(star(bob(manage, false)));
        bob(manage, false).performClick();
        TestUsers.idle();
        // A favorite is stored as true under the member's uid; unmarking removes the key instead
        // of writing false.
        assertEquals(Boolean.TRUE, People.read("User/" + mAnn + "/favorites/users/" + mBob));
        assertNotNull(star(bob(manage, true)));
        bob(manage, true).performClick();
        TestUsers.idle();
        assertNull(People.read("User/" + mAnn + "/favorites/users/" + mBob));
        assertNull(star(bob(manage, false)));

        // The toggle's label names the next action: hide while the list shows, show once it is
        // gone.
        TextView toggle = manage.findViewById(R.id.btnToggleBuzzCircle);
        assertEquals(mApp.getString(R.string.hide), toggle.getText().toString());
        toggle.performClick();
        TestUsers.idle();
        assertEquals(View.GONE, manage.findViewById(R.id.rcvBuzzCircle).getVisibility());
        assertEquals(mApp.getString(R.string.show), toggle.getText().toString());
        toggle.performClick();
        TestUsers.idle();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rcvBuzzCircle).getVisibility());
    }
}
