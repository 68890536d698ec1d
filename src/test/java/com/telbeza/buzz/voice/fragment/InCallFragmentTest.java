package com.telbeza.buzz.voice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.voice.PhoneActivity;
import com.telbeza.buzz.voice.VoiceFixture;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call controls: mute, hold, speaker and earpiece, the DTMF pad and end of the
 * in-call screen, through the local broadcasts CallService turns into softphone commands (the
 * softphone stand-in logs the DTMF keys it is sent).
 */
@RunWith(RobolectricTestRunner.class)
public class InCallFragmentTest {

    /** What the softphone tells its observer about holds. */
    private final List<Call.HoldState> mHolds = new ArrayList<>();
    /**
     * Keeps only the local side of each hold change; the remote side is ignored.
     */
    private final Listeners.OnCallHoldStateChanged mHoldListener =
            (CallEvent event, Call.HoldStates states) -> mHolds.add(states.local);

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
        // Registered before any call, so the first hold change is seen.
        App.mListeners.register(mHoldListener);
    }

    @After
    public void tearDown() {
        App.mListeners.unregister(mHoldListener);
        VoiceFixture.after();
    }

    private static void touch(View key, int action) {
        // Builds a bare touch at (0, 0) with down time and event time both now; performClick alone
        // dispatches no touch events.
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    /** What the softphone logged. */
    private static List<String> softphoneLog() {
        List<String> lines = new ArrayList<>();
        // ShadowLog keeps every Log call; filtering on tag "Instance" leaves the softphone's
        // lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Instance")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void theControlsMuteHoldSwitchTheSpeakerSendDigitsAndEnd() throws Exception {
        String email = TestUsers.email("ann");
        VoiceFixture.caller("Ann Lee", email, "+12125550142");
        PhoneActivity phone = VoiceFixture.dialPad(email);
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");
        DialerFragmentTest.press(phone, R.id.button2, R.id.button1, R.id.button2, R.id.button5, R.id.button5,
                R.id.button5, R.id.button0, R.id.button1, R.id.button7, R.id.button8);
        phone.findViewById(R.id.buttonCall).performClick();
        VoiceFixture.waitFor(() -> !states.isEmpty());
        VoiceFixture.pass(5);
        // The third broadcast, index 2, confirms the call is established before any control is
        // used.
        assertEquals("CALL_STATE=Established", VoiceFixture.values(states).get(2));

        ToggleButton mute = phone.findViewById(R.id.buttonMute);
        mute.performClick();
        VoiceFixture.settle();
        assertTrue(Instance.Audio.isMuted());
        // While muted, the toggle's label reads unmute.
        assertEquals(phone.getString(R.string.unmute), mute.getText().toString());
        mute.performClick();
        VoiceFixture.settle();
        assertFalse(Instance.Audio.isMuted());

        ToggleButton hold = phone.findViewById(R.id.buttonHold);
        hold.performClick();
        VoiceFixture.settle();
        hold.performClick();
        VoiceFixture.settle();
        // Two taps produce exactly two events, Held then NotHeld.
        assertEquals(List.of(Call.HoldState.Held, Call.HoldState.NotHeld), mHolds);

        ToggleButton speaker = phone.findViewById(R.id.buttonSpeaker);
        speaker.performClick();
        VoiceFixture.settle();
        assertEquals(AudioRoute.Speaker, Instance.Audio.getCallAudioRoute());
        speaker.performClick();
        VoiceFixture.settle();
        assertEquals(AudioRoute.Receiver, Instance.Audio.getCallAudioRoute());
        speaker.performClick();
        VoiceFixture.settle();
        // A third tap shows the speaker toggle keeps alternating between Speaker and Receiver.
        assertEquals(AudioRoute.Speaker, Instance.Audio.getCallAudioRoute());

        View five = phone.findViewById(R.id.button5);
        // Down, up, then click, as a finger press gives; the pad sends DTMF 5 and appends 5 to the
        // shown number, making +121255501785.
        touch(five, MotionEvent.ACTION_DOWN);
        touch(five, MotionEvent.ACTION_UP);
        five.performClick();
        assertTrue(softphoneLog().contains("DTMF 5 on"));
        assertEquals("+121255501785", DialerFragmentTest.text(phone, R.id.textViewCalleeNumber));

        phone.findViewById(R.id.buttonEndCall).performClick();
        VoiceFixture.settle();
        assertEquals("CALL_STATE=Terminated", VoiceFixture.values(states).get(3));
        // The speaker was on when the call ended, and the route is back to Receiver afterwards.
        assertEquals(AudioRoute.Receiver, Instance.Audio.getCallAudioRoute());
    }
}
