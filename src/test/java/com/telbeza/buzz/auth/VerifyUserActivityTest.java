/*
 * Checks the first-run verification screen under Robolectric. setUp builds a fresh
 * VerifyUserActivity and binds the generated view binding to its content root. Tests type into its
 * fields through okay or proceed, then read the next started activity and its extras, or the
 * latest toast. Invitations are written straight into the database by invite, and TestUsers.idle()
 * after every write and click lets the asynchronous lookups finish before asserting.
 */
package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.databinding.ActivityVerifyUserBinding;
import com.telbeza.buzz.models.Invitation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The first-run check of an invite code, e-mail or phone, from VerifyUserActivity's fields
 * and buttons through VerifyUserViewModel to the next screen or the code's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyUserActivityTest {
    private App mApp;
    private VerifyUserActivity mActivity;
    private ActivityVerifyUserBinding mViews;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mActivity = Robolectric.buildActivity(VerifyUserActivity.class).setup().get();
        // The content view's first child is the layout the activity inflated, so binding it gives
        // typed access to the same views the activity uses.
        mViews = ActivityVerifyUserBinding.bind(
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void knownEmailGoesToLoginAndNewInviteCodeToRegistration() throws Exception {
        String email = TestUsers.email("Ann");
        TestUsers.register("Ann Lee", email);
        invite("ABC12", "Bob", "bob@example.com", null);

        // The padding spaces are dropped: the Login intent carries the email without them.
        okay("  " + email + " ");
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(email, login.getStringExtra("EXTRA_KEY_EMAIL"));

        // The lower-case entry still finds the invite stored as ABC12, and the Invitation passed
        // on keeps the stored code and email.
        okay("abc12");
        Intent registration = shadowOf(mApp).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        Invitation invitation = (Invitation) registration.getSerializableExtra("EXTRA_KEY_INVITATION");
        assertEquals("ABC12", invitation.getInviteCode());
        assertEquals("bob@example.com", invitation.getEmail());
    }

    @Test
    public void emptyMalformedOrUnknownEntriesShowTheCodesMessageAndStay() {
        String invalid = mApp.getString(R.string.invalid_email_or_invite_code);
        // A blank entry, one containing '#', and an unknown code all get the same message. The
        // toast shadow is reset each time so the latest toast belongs to this entry, and the entry
        // labels a failing assertion.
        for (String entry : new String[]{"   ", "ab#12", "NOSUCH"}) {
            ShadowToast.reset();
            okay(entry);
            assertEquals(entry, invalid, ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void unregisteredEmailWithoutInviteAsksForThePhoneWhoseInviteLeadsToRegistration() {
        invite("PH001", "Cy", null, null).child("phone").setValue("2015550123");
        TestUsers.idle();

        // No user and no invite has Cy's email, so the screen shows its message and swaps the
        // email field for the phone field.
        okay(TestUsers.email("Cy"));
        assertEquals(mApp.getString(R.string.failure_email_id_is_registered),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mViews.phoneOrInviteCode.getVisibility());
        assertEquals(View.GONE, mViews.emailOrInviteCode.getVisibility());

        // A phone with no invite falls back to the app's own code, which this database lacks.
        proceed("2015550199");
        assertEquals(mApp.getString(R.string.invalid_phone_or_invite_code),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // This number matches the phone child written under PH001, so registration opens with that
        // invite.
        proceed("2015550123");
        Intent registration = shadowOf(mApp).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("PH001", ((Invitation) registration.getSerializableExtra("EXTRA_KEY_INVITATION"))
                .getInviteCode());
    }

    @Test
    public void redeemedInviteGoesToItsRedeemersLoginAndExpiredPromoStays() {
        // An invite with a redeemerEmail sends Login that address, not the invite's own email.
        invite("USED1", "Di", "di@example.com", "di.redeemed@example.com");
        okay("USED1");
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("di.redeemed@example.com", login.getStringExtra("EXTRA_KEY_EMAIL"));

        // With promo/active set to false, the lower-case code is found but refused, and no screen
        // opens.
        invite("PROMO1", "Ed", null, null).child("promo").child("active").setValue(false);
        TestUsers.idle();
        okay("promo1");
        assertEquals(mApp.getString(R.string.promo_expired), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    private void proceed(String text) {
        mViews.edtInviteCodeOrPhone.setText(text);
        mViews.btnContinue.performClick();
        TestUsers.idle();
    }

    private void okay(String text) {
        mViews.edtInviteCodeOrEmail.setText(text);
        mViews.btnOkay.performClick();
        TestUsers.idle();
    }

    /**
     * Writes an invite under code with a fixed referredBy uid, adding redeemerEmail only when
     * given. It idles so the write lands before the test goes on, and the returned reference lets
     * callers add children such as phone or promo.
     */
    private static DatabaseReference invite(String code, String firstName, String email,
                                            String redeemerEmail) {
        Map<String, Object> invite = new HashMap<>();
        invite.put("firstName", firstName);
        invite.put("email", email);
        invite.put("referredBy", "uid-referrer");
        if (redeemerEmail != null) invite.put("redeemerEmail", redeemerEmail);
        DatabaseReference ref = FirebaseDatabaseHelper.getInvitesDatabaseReference(code);
        ref.setValue(invite);
        TestUsers.idle();
        return ref;
    }
}
