/*
 * Drives the softphone setup as a user would, through VoiceFixture, with reset before and after
 * around each test. A user is created with a SIP account (caller) or without one
 * (TestUsers.register), and broadcasts for the given actions are recorded. Then the home screen or
 * dial pad is opened as that user. Assertions read the started service from Robolectric's shadow,
 * and the SDK's account XML and registration state through Instance.Registration. They also check
 * the recorded broadcasts as "ACTION=value" strings.
 */
package com.telbeza.buzz.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.main.MainActivity;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.RegistrationState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The softphone account: the home screen starts the SDK and the call service, and
 * registers the signed-in user's SIP account from User/&lt;uid&gt;/telintaUser; and what CallService
 * does when there is no account or it can't register.
 */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    @Test
    public void signingInRegistersTheSipAccountAndBroadcastsItsState() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        List<Intent> registration = VoiceFixture.record("com.telbeza.buzz.REGISTRATION");

        VoiceFixture.home(email);

        assertTrue(App.isRunning());
        // getNextStartedService returns the earliest service start not yet read, so CallService
        // with START_ACTION must be the first one.
        assertEquals(CallService.ACTION.START_ACTION, shadowOf(VoiceFixture.app()).getNextStartedService().getAction());
        // The SDK keys accounts as domain:sipUser, for example SIP_DOMAIN + ":" + the SIP user of
        // Ann.
        String accountId = VoiceFixture.SIP_DOMAIN + ":" + VoiceFixture.sipUser(ann);
        Xml account = Instance.Registration.getAccount(accountId).getXml();
        assertEquals(VoiceFixture.sipUser(ann), account.getChildValue("username"));
        assertEquals("sip-secret", account.getChildValue("password"));
        // The host is the SIP domain with port 5070 appended.
        assertEquals(VoiceFixture.SIP_DOMAIN + ":5070", account.getChildValue("host"));
        assertEquals(RegistrationState.Registered, Instance.Registration.getRegistrationState(accountId));
        // Exactly one REGISTRATION broadcast is expected, carrying Registered.
        assertEquals(List.of("REGISTRATION=Registered"), VoiceFixture.values(registration));
    }

    @Test
    public void aUserWithoutSipAccountRegistersNothingAndCannotOpenThePhone() throws Exception {
        String email = TestUsers.email("bob");
        TestUsers.register("Bob Ray", email);
        List<Intent> registration = VoiceFixture.record("com.telbeza.buzz.REGISTRATION");

        MainActivity home = VoiceFixture.home(email);
        home.findViewById(R.id.lyt_phone).performClick();

        // Without a SIP account no broadcast is sent, no phone screen starts, and a coming_soon
        // toast shows instead.
        assertTrue(registration.isEmpty());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountThatCannotRegisterHasItsCallsRefused() throws Exception {
        String email = TestUsers.email("carl");
        String carl = VoiceFixture.caller("Carl Fox", email, "+12125550166");
        // Removing the username under telintaUser leaves an account that the test expects to end
        // NotRegistered.
        VoiceFixture.db("User/" + carl + "/telintaUser/username").removeValue();
        List<Intent> broadcasts = VoiceFixture.record("com.telbeza.buzz.REGISTRATION", "com.telbeza.buzz.CALL_STATE");

        PhoneActivity phone = VoiceFixture.dialPad(email);
        // The keys spell 2125550178 before Call is pressed.
        for (int key : new int[]{R.id.button2, R.id.button1, R.id.button2, R.id.button5, R.id.button5,
                R.id.button5, R.id.button0, R.id.button1, R.id.button7, R.id.button8}) {
            phone.findViewById(key).performClick();
        }
        phone.findViewById(R.id.buttonCall).performClick();
        VoiceFixture.waitFor(() -> "Call failed: 2".equals(ShadowToast.getTextOfLatestToast()));
        VoiceFixture.pass(5);

        assertEquals("Call failed: 2", ShadowToast.getTextOfLatestToast());
        // Both REGISTRATION and CALL_STATE were recorded, yet only one NotRegistered broadcast may
        // appear, so the refused call must broadcast no call state.
        assertEquals(List.of("REGISTRATION=NotRegistered"), VoiceFixture.values(broadcasts));
    }
}
