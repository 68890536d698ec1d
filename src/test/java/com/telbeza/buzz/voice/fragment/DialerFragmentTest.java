/*
 * Robolectric tests for the dial pad. Each test registers a caller through VoiceFixture, with or
 * without a Buzz phone, opens PhoneActivity from the home screen, presses digit keys and the call
 * button. It then checks the CALL_STATE broadcasts, the caller id on the server, the fragment in
 * phone_root_frame, the local call log and the message filed with the calls account. press, text
 * and showsInCall are package-private so the other fragment tests share them. Recording starts
 * only after the dial pad is open, so an empty list means the tap produced no call state.
 */
package com.telbeza.buzz.voice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.ManagePhoneSettingsActivity;
import com.telbeza.buzz.voice.PhoneActivity;
import com.telbeza.buzz.voice.VoiceFixture;
import com.telbeza.buzz.voice.calllog.CallDBHelper;

import example.vendor.server.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A phone (PSTN) call from the dial pad: the home screen's Phone tile, the dial pad,
 * the caller id set on the server, CallService placing the call through the softphone, the in-call
 * screen following the call's states, the call log and the call message; and the dial pad's gates.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {

    /**
     * Key ids spelling 2125550178 in press order; this number differs from Ann's Buzz phone
     * +12125550142, which serves as caller id.
     */
    private static final int[] KEYS_2125550178 = {R.id.button2, R.id.button1, R.id.button2, R.id.button5,
            R.id.button5, R.id.button5, R.id.button0, R.id.button1, R.id.button7, R.id.button8};

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    /**
     * Clicks the keys in the given order; the order matters because each click appends one digit
     * to the dialled number.
     */
    static void press(PhoneActivity phone, int... keys) {
        for (int key : keys) {
            phone.findViewById(key).performClick();
        }
    }

    static String text(PhoneActivity phone, int id) {
        return ((TextView) phone.findViewById(id)).getText().toString();
    }

    static boolean showsInCall(PhoneActivity phone) {
        // The phone screen swaps fragments in phone_root_frame, so an InCallFragment there means
        // the in-call screen is showing.
        return phone.getSupportFragmentManager().findFragmentById(R.id.phone_root_frame) instanceof InCallFragment;
    }

    @Test
    public void aNumberDialledOnTheDialPadIsCalledLoggedAndFiled() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        // The calls account must exist for the finished call to be filed in its conversation with
        // Ann, read at the end.
        VoiceFixture.callsAccount();
        PhoneActivity phone = VoiceFixture.dialPad(email);
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");

        press(phone, KEYS_2125550178);
        phone.findViewById(R.id.buttonCall).performClick();
        VoiceFixture.waitFor(() -> !states.isEmpty());
        // By the first state broadcast, the server's caller id for Ann is already her Buzz phone.
        assertEquals("+12125550142", LocalWebServices.getCallerId(ann));
        assertTrue(showsInCall(phone));
        // The ten pressed digits are shown as +12125550178 on the in-call screen.
        assertEquals("+12125550178", text(phone, R.id.textViewCalleeNumber));
        VoiceFixture.pass(5);
        // Five simulated seconds carry the call from Trying through Ringing to Established, in
        // that order and with nothing else broadcast.
        assertEquals(Arrays.asList("CALL_STATE=Trying", "CALL_STATE=Ringing", "CALL_STATE=Established"),
                VoiceFixture.values(states));

        phone.findViewById(R.id.buttonEndCall).performClick();
        VoiceFixture.settle();
        assertEquals("CALL_STATE=Terminated", VoiceFixture.values(states).get(3));
        // After termination the root frame shows the dial pad again.
        assertTrue(phone.getSupportFragmentManager().findFragmentById(R.id.phone_root_frame) instanceof DialerFragment);
        // The log is kept per user, so CallDBHelper is built with Ann's uid to read her rows.
        Cursor log = new CallDBHelper(phone, ann).getAllData();
        assertTrue(log.moveToFirst());
        assertEquals(1, log.getInt(log.getColumnIndex(CallDBHelper.COL_2)));
        assertEquals("+12125550178", log.getString(log.getColumnIndex(CallDBHelper.COL_5)));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> filed = (Map<String, Map<String, Object>>) VoiceFixture.read(
                "Messages/data/" + MessageProvider.getConversationId(ann, VoiceFixture.CALLS_ACCOUNT));
        Map<?, ?> callState = (Map<?, ?>) filed.values().iterator().next().get("callState");
        assertEquals("Call to +12125550178 - Finished", callState.get("title"));
    }

    @Test
    public void withoutBuzzPhoneOrCallerIdTheDialPadLeadsToPhoneSettingsAndPlacesNoCall() throws Exception {
        String email = TestUsers.email("bob");
        // With a null Buzz phone, Bob gets no buzzPhone and no caller ids, which is what both
        // gates below react to.
        String bob = VoiceFixture.caller("Bob Ray", email, null);
        PhoneActivity phone = VoiceFixture.dialPad(email);
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");

        View noBuzzPhone = phone.findViewById(R.id.lyt_noBuzzPhone);
        assertEquals(View.VISIBLE, noBuzzPhone.getVisibility());
        noBuzzPhone.performClick();
        assertEquals(phone.getString(R.string.buzz_phone_not_enabled_info), VoiceFixture.dialogMessage());
        VoiceFixture.tapDialog(R.id.btn_ok);
        // OK only asks to start phone settings; the test checks that intent without opening the
        // screen.
        assertEquals(ManagePhoneSettingsActivity.class.getName(),
                shadowOf(phone).getNextStartedActivity().getComponent().getClassName());

        press(phone, KEYS_2125550178);
        phone.findViewById(R.id.buttonCall).performClick();
        VoiceFixture.settle();
        // A valid number still isn't called without a caller id: the dialog appears, no caller id
        // is set on the server and no state is broadcast.
        assertEquals(phone.getString(R.string.no_caller_id_phone_button_clicked), VoiceFixture.dialogMessage());
        assertNull(LocalWebServices.getCallerId(bob));
        assertTrue(states.isEmpty());
    }

    @Test
    public void anInvalidNumberIsClearedAndNotCalled() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        PhoneActivity phone = VoiceFixture.dialPad(email);
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");
        // Ann has a Buzz phone, so the no-Buzz-phone banner is hidden.
        assertEquals(View.GONE, phone.findViewById(R.id.lyt_noBuzzPhone).getVisibility());

        // 12345 is too short to be a phone number.
        press(phone, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5);
        phone.findViewById(R.id.buttonCall).performClick();
        VoiceFixture.settle();

        // The invalid number is cleared, and with an empty field the call button is disabled.
        assertEquals("", text(phone, R.id.editTextNumber));
        assertFalse(phone.findViewById(R.id.buttonCall).isEnabled());
        assertFalse(showsInCall(phone));
        assertNull(LocalWebServices.getCallerId(ann));
        assertTrue(states.isEmpty());
    }
}
