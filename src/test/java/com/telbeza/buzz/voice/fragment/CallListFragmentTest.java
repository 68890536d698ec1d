package com.telbeza.buzz.voice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.voice.PhoneActivity;
import com.telbeza.buzz.voice.VoiceFixture;
import com.telbeza.buzz.voice.calllog.CallDBHelper;

import example.vendor.server.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Call history and voicemail: the phone screen's History tab lists the calls logged
 * on this device, and the dial pad's voicemail key calls the user's own Buzz id.
 */
@RunWith(RobolectricTestRunner.class)
public class CallListFragmentTest {

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    @Test
    public void historyListsTheLoggedCallsAndTheVoicemailKeyCallsTheUsersOwnBuzzId() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        // Writes one row to Ann's call log dated a minute ago, so History starts with exactly one
        // entry.
        new CallDBHelper(VoiceFixture.app(), ann).insertData(3, "Dr. Who", null, "+13105550100", false,
                System.currentTimeMillis() - 60000, 0.0);
        PhoneActivity phone = VoiceFixture.dialPad(email);
        RecyclerView history = phone.findViewById(R.id.rcvMain);
        assertEquals(1, history.getAdapter().getItemCount());
        // Recording starts after the dial pad is open, so only broadcasts caused by the voicemail
        // tap are captured.
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");

        phone.findViewById(R.id.callerid_voicemail).performClick();
        VoiceFixture.waitFor(() -> !states.isEmpty());
        // The voicemail key dials Ann's own uid rather than a phone number, and the state
        // broadcast flags the call type as true.
        assertEquals(ann, states.get(0).getStringExtra("buzz_call_remote_user_phone_number"));
        assertTrue(states.get(0).getBooleanExtra("buzz_call_type", false));
        // The caller id set on the server for Ann is her uid, the same id the voicemail call
        // targets.
        assertEquals(ann, LocalWebServices.getCallerId(ann));
        assertEquals(phone.getString(R.string.voicemail), DialerFragmentTest.text(phone, R.id.textViewCalleeContactName));
        VoiceFixture.pass(5);
        phone.findViewById(R.id.buttonEndCall).performClick();
        VoiceFixture.settle();

        // Ending the call logs it, so History grows from 1 to 2 rows and the new call is listed
        // first at position 0.
        assertEquals(2, history.getAdapter().getItemCount());
        RecyclerView.ViewHolder newest = history.findViewHolderForAdapterPosition(0);
        assertEquals("Voicemail", ((TextView) newest.itemView.findViewById(R.id.tvContactName)).getText().toString());
        // The voicemail row shows "BUZZ USER" where a phone number would be.
        assertEquals("BUZZ USER", ((TextView) newest.itemView.findViewById(R.id.tvPhoneNumber)).getText().toString());
    }
}
