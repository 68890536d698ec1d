/*
 * Checks that MainActivity publishes a device entry, a connection entry and a last-online value
 * under the signed-in user's record, and that logging out removes them. Each test builds the home
 * screen, then gives the main looper a second so start-up work runs. It then finds the single
 * device key with deviceToken and reads paths under User/<uid>. The first test stops the activity
 * and expects only the connection to go. The second picks the drawer's logout entry and expects
 * the session, the device, the connection and a media file to be gone, and LoginActivity to be
 * started.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * While the app is in the foreground the user's device, connection and last-seen time are
 * published; going to the background drops the connection. Logging out from the drawer
 * forgets the device, the media and the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPresenceTest {
    /**
     * Ann's user key, as returned by TestUsers.register; every path the tests read is built from
     * it.
     */
    private String mUid;
    private String mEmail;

    /**
     * Resetting the shared test users first means each test starts with only Ann registered and
     * signed in, and the activity built afterwards sees that session.
     */
    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mEmail = TestUsers.email("Ann");
        mUid = TestUsers.register("Ann Lee", mEmail);
        TestUsers.signIn(mEmail);
    }

    @Test
    public void foregroundPublishesPresenceAndBackgroundDropsTheConnection() {
        // The host's part: Android creates the manifest's providers at start, Robolectric on demand.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // One second of main-looper time so the start-up writes land before the reads below.
        idleFor(Duration.ofSeconds(1));
        String token = deviceToken();
        assertTrue(TestUsers.read("User/" + mUid + "/devices/" + token).exists());
        assertTrue(TestUsers.read("User/" + mUid + "/connections/" + token).exists());
        // Only the presence of a value is checked, not a particular time.
        assertNotNull(TestUsers.read("User/" + mUid + "/lastonline").getValue());

        // Pausing and then stopping, in the order the lifecycle requires, sends the app to the
        // background. The connection must go while the device entry stays.
        home.pause().stop();
        idleFor(Duration.ofSeconds(1));
        assertFalse(TestUsers.read("User/" + mUid + "/connections/" + token).exists());
        assertTrue(TestUsers.read("User/" + mUid + "/devices/" + token).exists());
    }

    @Test
    public void logOutFromTheDrawerForgetsTheDeviceMediaAndSession() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        String token = deviceToken();
        // A file in the app's media folder that logout is expected to delete. mkdirs covers a
        // folder that does not exist yet, and asserting createNewFile makes sure the file really
        // exists before logout.
        File media = new File(Constants.MEDIA_DIR_PATH, "photo.jpg");
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile());

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_logout, 0);
        // Gives the logout's removals and the switch to the login screen a second of looper time
        // before anything is checked.
        idleFor(Duration.ofSeconds(1));

        assertFalse(FirebaseAuthHelper.isLoggedIn());
        assertFalse(TestUsers.read("User/" + mUid + "/devices/" + token).exists());
        assertFalse(TestUsers.read("User/" + mUid + "/connections/" + token).exists());
        assertFalse(media.exists());
        Intent next = shadowOf((App) home.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** The push token of the one device the user's record lists. */
    private String deviceToken() {
        DataSnapshot devices = TestUsers.read("User/" + mUid + "/devices");
        // Fails if start-up wrote no device or more than one, so the first child's key returned
        // below is the only one.
        assertEquals(1, devices.getChildrenCount());
        return devices.getChildren().iterator().next().getKey();
    }

    private static void idleFor(Duration duration) {
        // Runs the main-looper tasks that fall due within the duration, moving the paused looper's
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
