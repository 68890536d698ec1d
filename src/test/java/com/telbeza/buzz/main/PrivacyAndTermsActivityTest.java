/*
 * Tests that the registration screen's terms link opens PrivacyAndTermsActivity, that the terms
 * screen shows the terms header and text, and that its Close menu item finishes it. setUp resets
 * the test users and creates the Picasso content provider before any activity is built.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.auth.RegistrationActivity;
import com.telbeza.buzz.models.Invitation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The terms link on the registration screen shows the terms, and Close leaves them. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsActivityTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // Picasso's start-up provider, as the device creates it.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void theTermsLinkShowsTheTerms() {
        // RegistrationActivity is started with an Invitation carrying an invite code in
        // EXTRA_KEY_INVITATION.
        Invitation invitation = new Invitation();
        invitation.setInviteCode("INV84");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class,
                new Intent(mApp, RegistrationActivity.class).putExtra("EXTRA_KEY_INVITATION", invitation))
                .setup().get();
        // The dialog the registration screen shows on start is dismissed, so the test can click
        // the terms link underneath.
        ShadowDialog.getLatestDialog().dismiss();
        registration.findViewById(R.id.txt_usage_terms).performClick();
        // The launch is read from the application's shadow, and the terms screen is then built
        // from that same intent.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PrivacyAndTermsActivity.class.getName(), opened.getComponent().getClassName());

        PrivacyAndTermsActivity terms = Robolectric.buildActivity(PrivacyAndTermsActivity.class, opened).setup().get();
        assertEquals(mApp.getString(R.string.terms),
                ((TextView) terms.findViewById(R.id.tv_privacy_terms_header)).getText().toString());
        String details = ((TextView) terms.findViewById(R.id.tv_privacy_terms_details)).getText().toString();
        // The full details text is the assertion message, so a failure shows what the screen
        // actually displayed.
        assertTrue(details, details.startsWith("Harborline Terms and Conditions"));
        shadowOf(terms).clickMenuItem(R.id.action_close);
        assertTrue(terms.isFinishing());
    }
}
