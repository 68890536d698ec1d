/*
 * Robolectric tests that drive VerifyPhoneNumberActivity against the local web services and
 * database. Each test signs Ann in on a fresh user store, types a number, and checks which texts
 * LocalWebServices recorded and what was written under her User node. requestCode and codeIn carry
 * the shared steps: type the number, tap Verify, wait for a new text and the code field, then pull
 * the digits out of that text. This lets a test enter either the real code or a different one.
 * setUp must run first because it resets users and the phone-number parser, and tearDown hands
 * cleanup to VoiceFixture.after.
 */
package com.telbeza.buzz.voice;

import static com.telbeza.buzz.voice.VoiceFixture.db;
import static com.telbeza.buzz.voice.VoiceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.ManagePhoneSettingsActivity;
import com.telbeza.buzz.utils.PhoneNumbers;

import example.vendor.server.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Verifying a phone number: phone settings' "verify another phone" opens
 * VerifyPhoneNumberActivity, which has the verification service text a code to the number and,
 * once the code is checked, keeps the number as a verified phone (User/&lt;uid&gt;/buzzVerifiedPhones,
 * credentials, the primary phone and the first caller id when missing).
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneNumberActivityTest {

    /**
     * Captures the run of digits after "code is" in a text's body; codeIn fails the test when the
     * phrase is absent.
     */
    private static final Pattern CODE = Pattern.compile("code is (\\d+)");

    private String mEmail;
    /**
     * The uid that caller() returns; every User/<uid>/ path read in the assertions is built from
     * it.
     */
    private String mAnn;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        PhoneNumbers.forgetParser();
        mEmail = TestUsers.email("ann");
        // Ann gets a SIP account but a null Buzz phone, so caller() writes neither buzzPhone nor
        // buzzCallerIds; the first test relies on that to see the verified number become her first
        // caller id.
        mAnn = VoiceFixture.caller("Ann Lee", mEmail, null);
        TestUsers.signIn(mEmail);
    }

    @After
    public void tearDown() {
        // Destroys the activities opened through VoiceFixture and unregisters the app from
        // App.mListeners, so the next test starts without this test's screens.
        VoiceFixture.after();
    }

    /**
     * Opens the screen directly, skipping phone settings, for tests that don't need that path.
     */
    private VerifyPhoneNumberActivity open() {
        return VoiceFixture.open(VerifyPhoneNumberActivity.class,
                new Intent(VoiceFixture.app(), VerifyPhoneNumberActivity.class));
    }

    /**
     * The generic return of findViewById is inferred as EditText, so an id naming another kind of
     * view fails with ClassCastException here.
     */
    private static EditText field(VerifyPhoneNumberActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** Types number and taps Verify; returns the texts the verification service was asked to send. */
    private static List<LocalWebServices.Sent> requestCode(VerifyPhoneNumberActivity screen, String number) {
        // Counts the texts recorded so far, so the returned sublist holds only texts caused by
        // this tap; the recorded list keeps texts from earlier requests in the same test.
        int before = LocalWebServices.sent().size();
        field(screen, R.id.edt_verify_phone_number).setText(number);
        screen.findViewById(R.id.btn_verify).performClick();
        // Waits for both a new text and a visible code field, so the UI state asserted next is
        // already updated; waitFor stops after 300 rounds of 10 ms, and callers then fail on their
        // assertions.
        VoiceFixture.waitFor(() -> LocalWebServices.sent().size() > before
                && field(screen, R.id.edt_verification_code).getVisibility() == View.VISIBLE);
        List<LocalWebServices.Sent> sent = LocalWebServices.sent();
        // Example: with 2 earlier texts and 1 new one, before is 2 and the sublist spans index 2
        // to 3, a single text.
        return sent.subList(before, sent.size());
    }

    private static String codeIn(LocalWebServices.Sent text) {
        Matcher code = CODE.matcher(text.getText());
        // Passes the text's body as the failure message, so a changed wording shows up in the
        // report.
        assertTrue(text.getText(), code.find());
        return code.group(1);
    }

    @Test
    public void aNumberIsVerifiedWithTheTextedCodeAndKeptAsPrimaryPhoneAndCallerId() throws Exception {
        // Enters through phone settings so the test covers the intent that txtVerifyAnotherPhone
        // starts; openNext opens whatever activity that click asked for, and the cast fails if it
        // was another one.
        ManagePhoneSettingsActivity settings = VoiceFixture.open(ManagePhoneSettingsActivity.class,
                new Intent(VoiceFixture.app(), ManagePhoneSettingsActivity.class));
        settings.findViewById(R.id.txtVerifyAnotherPhone).performClick();
        VerifyPhoneNumberActivity screen = (VerifyPhoneNumberActivity) VoiceFixture.openNext();

        // The number is typed in national format; the assertions show it normalized to
        // +12025550143 in the field, while the text is addressed to "+1 12025550143".
        List<LocalWebServices.Sent> sent = requestCode(screen, "(202) 555-0143");
        assertEquals(1, sent.size());
        assertEquals("sms", sent.get(0).getKind());
        assertEquals("+1 12025550143", sent.get(0).getTo());
        assertEquals("+12025550143", field(screen, R.id.edt_verify_phone_number).getText().toString());
        // Once a code is sent the number field is disabled and the confirm button enabled, so the
        // number can't change under a pending code.
        assertFalse(screen.findViewById(R.id.edt_verify_phone_number).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_verify_my_phone).isEnabled());

        field(screen, R.id.edt_verification_code).setText(codeIn(sent.get(0)));
        screen.findViewById(R.id.btn_verify_my_phone).performClick();
        // Waits on both lists because the verified phone and the caller id are separate writes;
        // waiting on one alone could read before the other lands.
        VoiceFixture.waitFor(() -> read("User/" + mAnn + "/buzzVerifiedPhones") != null
                && read("User/" + mAnn + "/buzzCallerIds") != null);

        assertTrue(screen.isFinishing());
        assertEquals("Verification code is correct.", ShadowToast.getTextOfLatestToast());
        // buzzVerifiedPhones is stored as an indexed list, so the read returns a List and entry 0
        // is the newly verified phone.
        Map<?, ?> verified = (Map<?, ?>) ((List<?>) read("User/" + mAnn + "/buzzVerifiedPhones")).get(0);
        assertEquals("+12025550143", verified.get("phone"));
        assertEquals("sms", verified.get("via"));
        assertEquals("+12025550143", read("User/" + mAnn + "/phone"));
        assertEquals(true, read("User/" + mAnn + "/credentials/phones/+12025550143/self"));
        // Ann had no caller ids, so the verified number becomes caller id 0, carrying her full
        // name.
        Map<?, ?> callerId = (Map<?, ?>) ((List<?>) read("User/" + mAnn + "/buzzCallerIds")).get(0);
        assertEquals("+12025550143", callerId.get("callerId"));
        assertEquals("Ann Lee", callerId.get("callerName"));
    }

    @Test
    public void aWrongCodeKeepsNothingAndTheNumberStaysLockedForAnotherTry() throws Exception {
        VerifyPhoneNumberActivity screen = open();
        // A bare 10-digit number is accepted like the formatted one in the first test.
        String code = codeIn(requestCode(screen, "2025550143").get(0));

        // Picks a code that is surely wrong: "1111" when the real code is "0000", otherwise
        // "0000".
        field(screen, R.id.edt_verification_code).setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.btn_verify_my_phone).performClick();
        // Waits on the general_failure toast rather than on the database, because a wrong code
        // writes nothing.
        VoiceFixture.waitFor(() -> screen.getString(R.string.general_failure).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(screen.getString(R.string.general_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The number stays disabled, so the retry below checks the same number without requesting
        // another text.
        assertFalse(screen.findViewById(R.id.edt_verify_phone_number).isEnabled());
        assertNull(read("User/" + mAnn + "/buzzVerifiedPhones"));
        assertNull(read("User/" + mAnn + "/phone"));

        // Entering the real code on the same screen now succeeds and finishes the activity.
        field(screen, R.id.edt_verification_code).setText(code);
        screen.findViewById(R.id.btn_verify_my_phone).performClick();
        VoiceFixture.waitFor(() -> read("User/" + mAnn + "/buzzVerifiedPhones") != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noCodeIsSentForAnInvalidNumberTheBuzzNumberOrAnAlreadyVerifiedNumber() throws Exception {
        // Seeds the three kinds of number the screen must not text: Ann's Buzz phone, an entry
        // already at index 0 of buzzVerifiedPhones, and a sign-up credential phone marked self.
        db("User/" + mAnn + "/buzzPhone").setValue("+12125550142");
        Map<String, Object> verified = new HashMap<>();
        verified.put("phone", "+12025550177");
        verified.put("via", "sms");
        db("User/" + mAnn + "/buzzVerifiedPhones/0").setValue(verified);
        Map<String, Object> signUpPhone = new HashMap<>();
        signUpPhone.put("self", true);
        db("User/" + mAnn + "/credentials/phones/+13105550100").setValue(signUpPhone);
        VerifyPhoneNumberActivity screen = open();
        // Compared at the end: none of the four attempts may make the service send a text.
        int sentBefore = LocalWebServices.sent().size();

        // Five digits don't parse as a phone number; the dialog is asserted straight after the
        // click, with no waiting.
        field(screen, R.id.edt_verify_phone_number).setText("12345");
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals(screen.getString(R.string.check_phone_number), VoiceFixture.dialogMessage());

        // The spaced national form of the Buzz phone +12125550142, so the match must happen after
        // normalization.
        field(screen, R.id.edt_verify_phone_number).setText("212 555 0142");
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals(screen.getString(R.string.check_buzz_phone_number), VoiceFixture.dialogMessage());

        field(screen, R.id.edt_verify_phone_number).setText("2025550177");
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals(screen.getString(R.string.phone_number_is_already_verified), VoiceFixture.dialogMessage());

        // a number the user signed up with counts as verified, and joins the verified phones
        field(screen, R.id.edt_verify_phone_number).setText("3105550100");
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals(screen.getString(R.string.phone_number_is_already_verified), VoiceFixture.dialogMessage());
        // Adding the credential number is asynchronous, so the test waits until the list grows
        // from 1 to 2 and then reads index 1.
        VoiceFixture.waitFor(() -> ((List<?>) read("User/" + mAnn + "/buzzVerifiedPhones")).size() == 2);
        Map<?, ?> added = (Map<?, ?>) ((List<?>) read("User/" + mAnn + "/buzzVerifiedPhones")).get(1);
        assertEquals("+13105550100", added.get("phone"));

        // Tapping OK on the already-verified dialog finishes the screen.
        VoiceFixture.tapDialog(R.id.btn_ok);
        assertTrue(screen.isFinishing());
        assertEquals(sentBefore, LocalWebServices.sent().size());
    }
}
