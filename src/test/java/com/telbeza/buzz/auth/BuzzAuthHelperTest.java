package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Approving a login on another device. The other device shows a buzz://buzzmein link (as a
 * QR code); opened here it reaches the home screen, which hands it to BuzzAuthHelper; confirming
 * writes BuzzAuth/&lt;session&gt; for the other device to sign in with.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAuthHelperTest {
    private App mApp;
    private String mEmail;
    private String mUid;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mEmail = TestUsers.email("Ann");
        // The uid is kept because the session's k field is encrypted under e-mail + uid, which the
        // first test checks at its end.
        mUid = TestUsers.register("Ann Lee", mEmail);
        TestUsers.signIn(mEmail);
    }

    @Test
    public void confirmingALoginLinkHandsTheOtherDeviceTheSession() throws Exception {
        // The reads below expect this id to give session SESSION7 with pin 4321.
        Intent link = link("v12899SESSION72899" + "4321", "login");
        // Resolving through the package manager checks that the manifest sends the link to
        // MainActivity, not only that the test can start it.
        ResolveInfo handler = mApp.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

        open(link);
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView message = confirm.findViewById(R.id.tv_message_text);
        // The dialog names the signed-in account's e-mail, the one the other device would receive.
        assertEquals(mApp.getString(R.string.confirm_transfer_login, mEmail), message.getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        // Runs the queued database write before the test reads it back.
        TestUsers.idle();

        DataSnapshot session = RegistrationActivityTest.read("BuzzAuth/SESSION7");
        assertEquals(true, session.child("authorize").getValue());
        assertEquals("authorize", session.child("type").getValue());
        assertEquals("4321", session.child("pin").getValue());
        assertEquals(mEmail, session.child("e").getValue());
        assertEquals(TestUsers.PASSWORD, session.child("p").getValue());
        // The private key travels encrypted under e-mail + uid, and decrypting it must give back
        // this device's key.
        assertEquals(ProfileManager.getPrivateKey(null), EncryptionHelper.importPrivateKey(
                (String) session.child("k").getValue(), mEmail + mUid));
    }

    @Test
    public void declinedOrMalformedLinksWriteNothing() throws Exception {
        // Cancelling must leave the whole BuzzAuth node absent, not just this one session.
        ActivityController<MainActivity> home = open(link("v12899SESSION82899" + "1111", "login"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        TestUsers.idle();
        assertFalse(RegistrationActivityTest.read("BuzzAuth").exists());

        // Links that reach the running home screen: a session id without its pin, another type.
        Dialog before = ShadowDialog.getLatestDialog();
        // newIntent delivers each link to the activity that is already running.
        home.newIntent(link("v12899SESSION9", "login"));
        home.newIntent(link("v12899SESSION92899" + "2222", "authorize"));
        TestUsers.idle();
        // The latest dialog is still the cancelled one, so neither link opened a new confirmation.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(RegistrationActivityTest.read("BuzzAuth").exists());
    }

    /**
     * setPackage limits resolution to this app's own activities.
     */
    private static Intent link(String id, String type) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("buzz://buzzmein?id=" + id + "&type=" + type))
                .setPackage("com.telbeza.buzz");
    }

    /** Opens the home screen with the link and waits until it has loaded the signed-in user. */
    private ActivityController<MainActivity> open(Intent link) throws InterruptedException {
        ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class, link).setup();
        // Polls at most 300 times, sleeping 10 ms and idling each round, until the self user is
        // loaded. If it never loads, the loop just ends and the later assertions fail.
        for (int i = 0; i < 300 && UserRepository.getInstance().getSelf().getValue() == null; i++) {
            Thread.sleep(10);
            TestUsers.idle();
        }
        // A last idle runs anything the load posted before the caller inspects dialogs.
        TestUsers.idle();
        return home;
    }
}
