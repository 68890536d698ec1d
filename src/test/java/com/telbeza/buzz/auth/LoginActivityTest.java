/*
 * Tests LoginActivity opened as the splash screen would open it, with the registered user's e-mail
 * as an extra. A correct password signs in, stores the credentials in ProfileManager, publishes
 * presence and moves on to MainActivity. Malformed input and a wrong password show a toast and the
 * screen stays. Two tests sign in, turn biometrics on and run the main looper past the session
 * timeout. After that, a successful fingerprint prompt opens home; when biometrics can't
 * authenticate, the password does instead.
 */
package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.databinding.ActivityLoginBinding;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Sign-in with e-mail and password, and the fingerprint unlock that LoginActivity offers
 * once the session has timed out. ProfileManager reads the test's clock, as it reads the device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telbeza.buzz.utils.ProfileManager")
public class LoginActivityTest {
    private App mApp;
    private String mEmail;
    /**
     * The uid returned by register. Sign-in must end with FirebaseAuthHelper reporting this same
     * id.
     */
    private String mUid;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mEmail = TestUsers.email("Ann");
        mUid = TestUsers.register("Ann Lee", mEmail);
    }

    @Test
    public void registeredUserSignsInAndReachesHome() {
        LoginActivity activity = open();
        ActivityLoginBinding views = views(activity);
        // The extra fills in the e-mail field.
        assertEquals(mEmail, views.edtEmailId.getText().toString());
        logIn(views, mEmail, TestUsers.PASSWORD);

        // A device with a fingerprint reader offers it once; "Not now" goes on home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_now).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(mUid, FirebaseAuthHelper.getUserId());
        // Sign-in stores the password and e-mail in ProfileManager and sets its loaded-once flag.
        assertEquals(TestUsers.PASSWORD, ProfileManager.getPassword());
        assertEquals(mEmail, ProfileManager.getUserEmailId());
        assertTrue(ProfileManager.isLoadedOnce());
        // The session's start publishes the user's presence.
        assertTrue(RegistrationActivityTest.read("User/" + mUid + "/lastonline").exists());
        assertTrue(RegistrationActivityTest.read("User/" + mUid + "/devices").exists());
    }

    @Test
    public void badEntriesAndAWrongPasswordShowTheirMessageAndStay() {
        LoginActivity activity = open();
        ActivityLoginBinding views = views(activity);

        // Each bad entry is submitted in turn, and the latest toast shows which check stopped it.
        logIn(views, "ann-at-example", TestUsers.PASSWORD);
        assertEquals(mApp.getString(R.string.validation_email), ShadowToast.getTextOfLatestToast());
        logIn(views, mEmail, "");
        // An empty password gets the minimum-length message, formatted with 6.
        assertEquals(mApp.getString(R.string.validation_password, "6"), ShadowToast.getTextOfLatestToast());
        logIn(views, mEmail, "not-the-password");
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith("The password is invalid"));

        assertFalse(FirebaseAuthHelper.isLoggedIn());
        assertFalse(activity.isFinishing());
        // Nothing was started, so no attempt reached home.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void afterTheSessionTimesOutAFingerprintUnlocksHome() {
        // Ann is signed in and has opted into biometrics before the session lapses.
        TestUsers.signIn(mEmail);
        ProfileManager.setUseBiometric(true);
        endSession();

        LoginActivity activity = open();
        // With the session ended and biometrics on, opening the screen shows the prompt right
        // away.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Robolectric marks the current prompt as authenticated, which triggers the app's success
        // callback.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestUsers.idle();

        assertEquals(mApp.getString(R.string.success_login), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The unlock starts a new session, so it no longer counts as ended.
        assertFalse(ProfileManager.isSessionEnded());
    }

    @Test
    public void withoutUsableBiometricsTheEndedSessionSignsInAgainByPassword() {
        TestUsers.signIn(mEmail);
        ProfileManager.setUseBiometric(true);
        endSession();
        // The shadow of the system BiometricManager is told that nothing can authenticate.
        BiometricManager biometrics = mApp.getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(false);

        LoginActivity activity = open();
        // No prompt is shown when biometrics can't be used, even though the user opted in.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());

        // Still signed in, so the password re-authenticates this user and goes straight home.
        logIn(views(activity), mEmail, TestUsers.PASSWORD);
        assertEquals(mApp.getString(R.string.success_login), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ProfileManager.isSessionEnded());
    }

    /** The session outlives its timeout (one day unless chosen otherwise) and is checked. */
    private static void endSession() {
        // idleFor moves the looper's clock forward 24 h 1 min. The extra minute puts it past the
        // timeout rather than exactly on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1).plusMinutes(1));
        // timeoutSession must report that it ended the session, which the callers later see
        // through isSessionEnded.
        assertTrue(ProfileManager.timeoutSession());
    }

    /** The login screen as Splash opens it for a user who has signed in on this device before. */
    private LoginActivity open() {
        Intent intent = new Intent(mApp, LoginActivity.class).putExtra("EXTRA_KEY_EMAIL", mEmail);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Idles so work posted during creation has run before the caller inspects the screen.
        TestUsers.idle();
        return activity;
    }

    private static ActivityLoginBinding views(LoginActivity activity) {
        return ActivityLoginBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Fills both fields and taps log in. The idle lets the sign-in callback finish, so each call's
     * outcome is visible when it returns.
     */
    private static void logIn(ActivityLoginBinding views, String email, String password) {
        views.edtEmailId.setText(email);
        views.edtPassword.setText(password);
        views.txtLogIn.performClick();
        TestUsers.idle();
    }
}
