/*
 * Tests for the phone settings screen, driven through VoiceFixture. setUp creates Ann as a caller,
 * writes two verified phones at indices 0 and 1, and signs her in; tearDown leaves cleanup to
 * VoiceFixture.after. The Buzz number button is exercised under different database states:
 * buzzNumberAllowed set, nothing set, npi/status 3, and an existing buzzPhone. nextPage then
 * checks where each path leads.
 */
package com.telbeza.buzz.main;

import static com.telbeza.buzz.voice.VoiceFixture.db;
import static com.telbeza.buzz.voice.VoiceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.npi.NpiVerificationActivity;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.voice.AddCallerIdActivity;
import com.telbeza.buzz.voice.VoiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone settings: the primary phone is picked from the verified phones, and the Buzz
 * number field leads, within its gates, to a Buzz number or to NPI verification.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePhoneSettingsActivityTest {

    private String mEmail;
    private String mAnn;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mEmail = TestUsers.email("ann");
        mAnn = VoiceFixture.caller("Ann Lee", mEmail, null);
        verified(0, "+12025550143");
        verified(1, "+12025550177");
        TestUsers.signIn(mEmail);
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    /**
     * Writes one verified-phone record, with the phone and "via" set to sms, at the given list
     * index. This is the shape the primary-phone picker lists.
     */
    private void verified(int index, String phone) {
        Map<String, Object> verified = new HashMap<>();
        verified.put("phone", phone);
        verified.put("via", "sms");
        db("User/" + mAnn + "/buzzVerifiedPhones/" + index).setValue(verified);
    }

    private ManagePhoneSettingsActivity open() {
        return VoiceFixture.open(ManagePhoneSettingsActivity.class,
                new Intent(VoiceFixture.app(), ManagePhoneSettingsActivity.class));
    }

    /** The page the app asked NpiVerificationActivity to open. */
    private static Uri nextPage(ManagePhoneSettingsActivity settings) {
        // getNextStartedActivity consumes the intent, so successive calls see successive launches.
        // If nothing was started, next is null and the assertion line throws.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NpiVerificationActivity.class.getName(), next.getComponent().getClassName());
        return Uri.parse(next.getStringExtra("EXTRA_KEY_URL"));
    }

    @Test
    public void thePrimaryPhoneIsPickedAndAnEligibleUserIsLedToABuzzNumber() throws Exception {
        // Set before open, so the screen already sees the flag when the Buzz number button is
        // tapped.
        db("User/" + mAnn + "/buzzSubscriptions/buzzNumberAllowed").setValue(true);
        ManagePhoneSettingsActivity settings = open();

        settings.findViewById(R.id.btnPrimaryPhoneNumber).performClick();
        // Row 1 of the picker is the second verified phone, +12025550177. settle lets the write
        // reach both the database and the text field before they are checked.
        VoiceFixture.dialogRow(1).itemView.performClick();
        VoiceFixture.settle();
        assertEquals("+12025550177", read("User/" + mAnn + "/phone"));
        assertEquals("+12025550177", ((TextView) settings.findViewById(R.id.tinedtPrimaryPhoneNumber)).getText().toString());

        settings.findViewById(R.id.btnBuzzPhoneNumber).performClick();
        // With buzzNumberAllowed, OK leads to the get-phone-number page, and the page carries the
        // user's uid as a query parameter.
        assertTrue(VoiceFixture.dialogMessage().startsWith("You are eligible for a free Buzz phone number."));
        VoiceFixture.tapDialog(R.id.btn_ok);
        Uri page = nextPage(settings);
        assertEquals("/buzz/get-phone-number", page.getPath());
        assertEquals(mAnn, page.getQueryParameter("uid"));
    }

    /** With logging turned on in Settings, the screen's log of the user leaves out the private key. */
    @Test
    public void theLoggedUserLeavesOutThePrivateKey() throws Exception {
        // The stored private key is read before the screen opens, so the log scan looks for the
        // exact stored value.
        String privateKey = (String) read("User/" + mAnn + "/privateKey");
        // FORCE_LOG is static, so the finally block resets it even if open throws; otherwise later
        // tests would keep logging.
        LogHelper.FORCE_LOG = true;
        try {
            open();
        } finally {
            LogHelper.FORCE_LOG = false;
        }
        // Every captured log line is checked, and the log tag is used as the assertion message so
        // a failure shows which source wrote the key.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag, item.msg.contains(privateKey));
        }
    }

    @Test
    public void theBuzzNumberGatesLeadToNpiVerificationARetryOrTheCallerIds() throws Exception {
        ManagePhoneSettingsActivity settings = open();
        settings.findViewById(R.id.btnBuzzPhoneNumber).performClick();
        // With no flag, status or buzzPhone, OK leads to the /buzz page, with "Ann Lee" split into
        // firstname and lastname parameters.
        assertTrue(VoiceFixture.dialogMessage().startsWith("You may be eligible for a free Buzz phone number."));
        VoiceFixture.tapDialog(R.id.btn_ok);
        Uri page = nextPage(settings);
        assertEquals("/buzz", page.getPath());
        assertEquals("Ann", page.getQueryParameter("firstname"));
        assertEquals("Lee", page.getQueryParameter("lastname"));

        // An NPI status of 3 changes the dialog to the retry wording, but OK still leads to the
        // /buzz page.
        db("User/" + mAnn + "/npi/status").setValue(3);
        VoiceFixture.settle();
        settings.findViewById(R.id.btnBuzzPhoneNumber).performClick();
        assertTrue(VoiceFixture.dialogMessage().startsWith("We had not been able to qualify you"));
        VoiceFixture.tapDialog(R.id.btn_ok);
        assertEquals("/buzz", nextPage(settings).getPath());

        // Once a buzzPhone exists, the dialog quotes the number in parentheses and OK opens
        // AddCallerIdActivity instead of NPI verification.
        db("User/" + mAnn + "/buzzPhone").setValue("+12125550142");
        VoiceFixture.settle();
        settings.findViewById(R.id.btnBuzzPhoneNumber).performClick();
        assertTrue(VoiceFixture.dialogMessage().contains("(+12125550142)"));
        VoiceFixture.tapDialog(R.id.btn_ok);
        assertEquals(AddCallerIdActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // In this state the add-premium-feature link only shows a toast.
        settings.findViewById(R.id.txt_add_premium_feature).performClick();
        assertEquals("Sorry, there are no more premium features", ShadowToast.getTextOfLatestToast());
    }
}
