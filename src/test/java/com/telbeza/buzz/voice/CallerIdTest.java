/*
 * Each test starts from Ann, created by VoiceFixture.caller, whose one verified phone CLINIC is
 * stored at buzzVerifiedPhones/0 by setUp. The first test seeds a second caller id at index 1 and
 * picks it from the dial pad's caller id dialog. The second test adds CLINIC through
 * AddCallerIdActivity, then tries to add it again. Both tests wait until telintaUser/callerId in
 * the database becomes CLINIC. They then compare the database, the local web services' record for
 * Ann and the text on screen.
 */
package com.telbeza.buzz.voice;

import static com.telbeza.buzz.voice.VoiceFixture.db;
import static com.telbeza.buzz.voice.VoiceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;

import example.vendor.server.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caller ids: the dial pad's caller id list switches the caller id on the server, and
 * AddCallerIdActivity adds a verified phone as a caller id (User/&lt;uid&gt;/buzzCallerIds).
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    /**
     * A number distinct from Ann's own, used both as her verified phone and as the caller id being
     * set.
     */
    private static final String CLINIC = "+12025550143";

    private String mEmail;
    private String mAnn;

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
        mEmail = TestUsers.email("ann");
        mAnn = VoiceFixture.caller("Ann Lee", mEmail, "+12125550142");
        Map<String, Object> verified = new HashMap<>();
        verified.put("phone", CLINIC);
        verified.put("via", "sms");
        // This entry is row 0 of the verified-number list that AddCallerIdActivity opens in the
        // second test.
        db("User/" + mAnn + "/buzzVerifiedPhones/0").setValue(verified);
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    @Test
    public void theDialPadsCallerIdListSwitchesTheCallerId() throws Exception {
        Map<String, Object> clinic = new HashMap<>();
        clinic.put("callerId", CLINIC);
        clinic.put("callerName", "Ann's Clinic");
        clinic.put("number", "+12125550142");
        // Index 1 is used because Ann already holds an entry at index 0: after one add, the second
        // test reads back two entries.
        db("User/" + mAnn + "/buzzCallerIds/1").setValue(clinic);
        PhoneActivity phone = VoiceFixture.dialPad(mEmail);

        phone.findViewById(R.id.callerid_list).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallerIdListDialog);
        // Row 1 of the dialog is the seeded clinic entry, matching its index under buzzCallerIds.
        VoiceFixture.dialogRow(1).itemView.performClick();
        // The switch is asynchronous, so the test waits for the database value before checking the
        // server and the screen.
        VoiceFixture.waitFor(() -> CLINIC.equals(read("User/" + mAnn + "/telintaUser/callerId")));

        assertEquals(CLINIC, LocalWebServices.getCallerId(mAnn));
        assertEquals("Ann's Clinic", LocalWebServices.getCallerName(mAnn));
        assertEquals(CLINIC, ((TextView) phone.findViewById(R.id.callerid_phone_number)).getText().toString());
        assertEquals(CLINIC, read("User/" + mAnn + "/telintaUser/callerId"));
        assertEquals("Ann's Clinic", read("User/" + mAnn + "/telintaUser/callerName"));
    }

    @Test
    public void aVerifiedPhoneIsAddedAsCallerIdOnceFromTheDialPad() throws Exception {
        PhoneActivity phone = VoiceFixture.dialPad(mEmail);
        phone.findViewById(R.id.callerid_list).performClick();
        // With only her own caller id, the dialog shows the one_caller_id message, and OK leads on
        // to AddCallerIdActivity.
        assertEquals(phone.getString(R.string.one_caller_id), VoiceFixture.dialogMessage());
        VoiceFixture.tapDialog(R.id.btn_ok);
        AddCallerIdActivity add = (AddCallerIdActivity) VoiceFixture.openNext();

        // Submitting with an empty name must set an error on the name field instead of saving.
        add.findViewById(R.id.btn_add_caller_id).performClick();
        assertEquals("Please enter organization or caller's name",
                ((EditText) add.findViewById(R.id.edt_caller_name)).getError().toString());
        ((EditText) add.findViewById(R.id.edt_caller_name)).setText("Ann's Clinic");
        add.findViewById(R.id.btn_select_verified_no).performClick();
        VoiceFixture.dialogRow(0).itemView.performClick();
        assertEquals(CLINIC, ((EditText) add.findViewById(R.id.edt_caller_id)).getText().toString());
        add.findViewById(R.id.btn_add_caller_id).performClick();
        VoiceFixture.waitFor(() -> CLINIC.equals(read("User/" + mAnn + "/telintaUser/callerId")));

        assertTrue(add.isFinishing());
        assertEquals(CLINIC, LocalWebServices.getCallerId(mAnn));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> callerIds = (List<Map<String, Object>>) read("User/" + mAnn + "/buzzCallerIds");
        // The new entry is appended at index 1, after the existing one.
        assertEquals(2, callerIds.size());
        assertEquals(CLINIC, callerIds.get(1).get("callerId"));
        assertEquals("Ann's Clinic", callerIds.get(1).get("callerName"));

        // A second screen opened directly with the same name and number must refuse. It stays
        // open, shows the duplicate dialog, and the stored list keeps its two entries.
        AddCallerIdActivity again = VoiceFixture.open(AddCallerIdActivity.class,
                new android.content.Intent(phone, AddCallerIdActivity.class));
        ((EditText) again.findViewById(R.id.edt_caller_name)).setText("Ann's Clinic");
        ((EditText) again.findViewById(R.id.edt_caller_id)).setText(CLINIC);
        again.findViewById(R.id.btn_add_caller_id).performClick();
        assertFalse(again.isFinishing());
        assertEquals("This is a duplicate Caller Id please change the caller name or caller id number",
                VoiceFixture.dialogMessage());
        assertEquals(2, ((List<?>) read("User/" + mAnn + "/buzzCallerIds")).size());
    }
}
