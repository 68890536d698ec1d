/*
 * Checks the organization list's new-organization action under Robolectric, for a user with and
 * without the adminOrganization flag in buzzSubscriptions. Each test registers Ben and Ann, sets
 * Ann's flag if asked, signs her in to the home screen, puts Ben in her circle and opens the list.
 * With the flag, the action opens CreateOrganizationActivity showing her circle. Without it, a
 * dialog shows and no screen starts.
 */
package com.telbeza.buzz.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.main.OrganizationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * Creating an organization, offered by the organization list's "new organization" action to users
 * whose buzzSubscriptions carry adminOrganization.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrganizationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
    }

    @After
    public void tearDown() {
        // Closes whatever StartFixture opened, so the next test starts without this test's
        // screens.
        StartFixture.close();
    }

    @Test
    public void adminOfOrganizationsOpensItFromTheListWithTheirCircle() throws Exception {
        OrganizationListActivity list = organizations(true);
        shadowOf(list).clickMenuItem(R.id.action_new_org);

        CreateOrganizationActivity create = StartFixture.open(CreateOrganizationActivity.class);
        idle();
        assertEquals("New Organization", ((TextView) create.findViewById(R.id.txt_toolbarTitle)).getText().toString());
        RecyclerView users = create.findViewById(R.id.rcv_users);
        // Ben is the only circle member added, so he is the only row expected in the user picker.
        assertEquals(Collections.singletonList("Ben Fox"), StartFixture.texts(users, R.id.txt_title));
    }

    @Test
    public void withoutTheEntitlementTheActionOnlyExplains() throws Exception {
        OrganizationListActivity list = organizations(false);
        shadowOf(list).clickMenuItem(R.id.action_new_org);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing was started, so the dialog is the action's whole response.
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    }

    /** Ann, with Ben in her circle, on the organization list. */
    private static OrganizationListActivity organizations(boolean adminOrganization) throws Exception {
        String ben = TestUsers.register("Ben Fox", TestUsers.email("Ben"));
        String email = TestUsers.email("Ann");
        String ann = TestUsers.register("Ann Lee", email);
        if (adminOrganization) {
            // Writes the flag under Ann's user record before she signs in, so her first load
            // already carries it.
            FirebaseDatabaseHelper.getUserDatabaseReferenceOf(ann).child("buzzSubscriptions")
                    .child("adminOrganization").setValue(true);
        }
        MainActivity main = StartFixture.home(email);
        // The circle is changed after sign-in; idling lets that write and its reload finish before
        // the list opens.
        UserRepository.getInstance().addUserToCircle(ben, "Ben Fox", false, null);
        idle();
        OrganizationListActivity.start(main);
        return StartFixture.open(OrganizationListActivity.class);
    }

    private static void idle() {
        // Moves the main looper's clock on by one second, so posted and delayed work up to that
        // point runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
