/*
 * Drives the launcher route under Robolectric. Each test sets up users and the session through
 * TestUsers and ProfileManager, then StartFixture.launch() returns the intent for the next screen,
 * whose component class is checked. The first test also goes on into that screen, entering codes
 * through okay and counting toasts across a recreate.
 */
package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's route: SplashActivity, opened by the manifest's launcher intent, opens the next
 * screen once its delay has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so StartFixture is closed after every test.
        StartFixture.close();
    }

    /**
     * A first run opens the verification screen. Its message (a SingleLiveEvent) shows once per
     * entry; turning the device (the screen made again over the same view model) doesn't show it
     * again.
     */
    @Test
    public void firstRunOpensVerifyUserWhoseMessageShowsOncePerEntryNotAgainAfterRotation() {
        ProfileManager.setFirstTime(false);
        Intent next = StartFixture.launch();
        assertEquals(VerifyUserActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so the screen gets whatever extras the splash put on
        // it.
        ActivityController<VerifyUserActivity> verify =
                Robolectric.buildActivity(VerifyUserActivity.class, next).setup();
        String invalid = verify.get().getString(R.string.invalid_email_or_invite_code);
        okay(verify.get(), "NOSUCH");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // recreate keeps the view model. After idling, a count still at 1 shows the message wasn't
        // delivered again, while the new entry below raises it to 2.
        verify.recreate();
        TestUsers.idle();
        assertEquals(1, ShadowToast.shownToastCount());

        okay(verify.get(), "NOSUCH2");
        assertEquals(2, ShadowToast.shownToastCount());
        verify.pause().stop().destroy();
    }

    /**
     * Idling after the click lets the asynchronous lookup and its toast finish before the caller
     * asserts.
     */
    private static void okay(VerifyUserActivity verify, String entry) {
        ((TextView) verify.findViewById(R.id.edt_inviteCodeOrEmail)).setText(entry);
        verify.findViewById(R.id.btn_okay).performClick();
        TestUsers.idle();
    }

    @Test
    public void knownSignedOutUserOpensLoginWithTheRememberedEmail() throws Exception {
        String email = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        ProfileManager.logOut();

        LoginActivity login = StartFixture.open(LoginActivity.class, StartFixture.launch());
        assertEquals(email, ((TextView) login.findViewById(R.id.edt_emailId)).getText().toString());
    }

    @Test
    public void signedInUserWithPasswordOpensMain() throws Exception {
        String email = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        // Unlike the test above, no logOut follows signIn, so the session is still open and the
        // launch goes to Main.
        assertEquals(MainActivity.class.getName(), StartFixture.launch().getComponent().getClassName());
    }
}
