/*
 * Robolectric tests that reach NpiVerificationActivity the way a user does: from phone settings,
 * through the Buzz number button and its dialog, after which they drive the activity's WebView
 * client directly. navigate() passes a URL to the client's shouldOverrideUrlLoading and returns
 * its answer. False means the WebView loads the page itself. True means the app handled the URL,
 * either by starting another app or by finishing the screen.
 */
package com.telbeza.buzz.npi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.ManagePhoneSettingsActivity;
import com.telbeza.buzz.voice.VoiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NPI verification and the Buzz number page: phone settings open the account site
 * in NpiVerificationActivity's WebView, and the screen closes when the site hands back to the app
 * (a buzz:// link or the account home page); other links go to the apps that handle them.
 */
@RunWith(RobolectricTestRunner.class)
public class NpiVerificationActivityTest {

    /**
     * Uid of the caller created in setUp; the loaded page must carry it as its uid parameter.
     */
    private String mAnn;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        String email = TestUsers.email("ann");
        mAnn = VoiceFixture.caller("Ann Lee", email, null);
        TestUsers.signIn(email);
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    /** Phone settings' Buzz number field, "GET NOW": the NPI page, opened. */
    private NpiVerificationActivity npiPage() throws Exception {
        ManagePhoneSettingsActivity settings = VoiceFixture.open(ManagePhoneSettingsActivity.class,
                new Intent(VoiceFixture.app(), ManagePhoneSettingsActivity.class));
        settings.findViewById(R.id.btnBuzzPhoneNumber).performClick();
        // Confirms the dialog shown by the button, and only then does the NPI page open.
        VoiceFixture.tapDialog(R.id.btn_ok);
        // The next started activity is cast, so the test fails if any other screen opened.
        return (NpiVerificationActivity) VoiceFixture.openNext();
    }

    /** The site navigating to url, as the WebView asks its client. */
    private static boolean navigate(NpiVerificationActivity page, String url) {
        WebView web = page.findViewById(R.id.web_view);
        // Reads back the client that the activity installed on the view.
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void theNpiPageOpensForTheUserAndClosesWhenTheSiteReturnsToTheApp() throws Exception {
        NpiVerificationActivity page = npiPage();

        WebView web = page.findViewById(R.id.web_view);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("myaccount.company.example", loaded.getHost());
        assertEquals("/buzz", loaded.getPath());
        assertEquals(mAnn, loaded.getQueryParameter("uid"));
        // The firstname parameter is the first word of the registered full name.
        assertEquals("Ann", loaded.getQueryParameter("firstname"));
        // JavaScript must be enabled on the view.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Another page on the same site returns false, so the WebView loads it and the screen
        // stays open.
        assertFalse(navigate(page, "https://myaccount.company.example/buzz/step2?uid=" + mAnn));
        assertFalse(page.isFinishing());
        assertTrue(navigate(page, "buzz://npi?status=submitted&npi=1234567893"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void phoneAndMailLinksGoToOtherAppsAndTheAccountHomePageCloses() throws Exception {
        NpiVerificationActivity page = npiPage();

        // A tel: link returns true and starts a VIEW intent with the same URI.
        assertTrue(navigate(page, "tel:+18005550100"));
        // The dial intent is found on the application's shadow, while the mail intent below is
        // found on the activity's, so the two are started through different contexts.
        Intent dial = shadowOf(VoiceFixture.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+18005550100", dial.getDataString());

        // The mailto URI is split into a SEND intent: the address goes into EXTRA_EMAIL and the
        // decoded subject into EXTRA_SUBJECT.
        assertTrue(navigate(page, "mailto:npi@company.example?subject=NPI%20help"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"npi@company.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("NPI help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Handing links to other apps leaves the page open.
        assertFalse(page.isFinishing());

        // The account site's root page counts as a return to the app and closes the screen.
        assertTrue(navigate(page, "https://myaccount.company.example/"));
        assertTrue(page.isFinishing());
    }
}
