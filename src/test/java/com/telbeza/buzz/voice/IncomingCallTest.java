/*
 * Each test records every call state the softphone reports as "caller: state" in mStates. It then
 * feeds call pushes to a newly built BuzzFirebaseMessagingService and starts CallService through
 * VoiceFixture. Acting as the user, it answers from the ringing notification's action, lets a call
 * go unanswered, or uses IncomingCallActivity while the app is in the foreground. It then checks
 * the recorded states, the CALL_STATE broadcasts, the first row of the user's call log from
 * CallDBHelper, and the call record filed under Messages/data.
 */
package com.telbeza.buzz.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.notification.BuzzFirebaseMessagingService;
import com.telbeza.buzz.voice.calllog.CallDBHelper;
import com.telbeza.buzz.voice.fragment.InCallFragment;

import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.support.Listeners;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An incoming call: a call push handed to the app's messaging service reaches the
 * softphone through App.handlePush, App.onNewCall starts CallService, and the incoming-call
 * notification or screen lets the user answer or decline.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Static, so the count keeps rising across every test in the class.
     */
    private static final AtomicInteger sPushes = new AtomicInteger();

    /** Every call state the softphone tells its observer, as "caller: state". */
    private final List<String> mStates = new ArrayList<>();
    /**
     * mStates belongs to one test instance, since JUnit builds a new object per test. The listener
     * is registered in setUp and removed in tearDown, so a previous test's listener never adds to
     * this list.
     */
    private final Listeners.OnCallStateChanged mStateListener = (CallEvent event, Call.State state) ->
            mStates.add(event.getRemoteUser().getTransportUri() + ": " + state);

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
        App.mListeners.register(mStateListener);
    }

    @After
    public void tearDown() {
        App.mListeners.unregister(mStateListener);
        VoiceFixture.after();
    }

    /** Hands a push to the app as Firebase Messaging does. */
    private static void push(Map<String, String> data) {
        // A new service is built and created for every push. settle follows so the assertions see
        // the push's effects.
        Robolectric.buildService(BuzzFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        VoiceFixture.settle();
    }

    /** The softphone server's push for a call from caller (a number or a Buzz id). */
    private static Map<String, String> callPush(String caller, String displayName) {
        Map<String, String> data = new HashMap<>();
        data.put("c", "call");
        // The caller goes under t and the push's state under s; displayName is only put when
        // given, which the unknown-number test relies on.
        data.put("t", caller);
        // The counter plus System.nanoTime gives each push a new id, even for repeated calls from
        // the same number.
        data.put("id", "push-" + sPushes.incrementAndGet() + "-" + System.nanoTime());
        if (displayName != null) {
            data.put("displayName", displayName);
        }
        data.put("s", "ringing");
        return data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCallPushRingsAndIsAnsweredFromTheNotification() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        // callsAccount is set up only here, the one test that reads the call record filed in the
        // conversation with CALLS_ACCOUNT.
        VoiceFixture.callsAccount();
        TestUsers.signIn(email);
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");

        push(callPush("+13105550100", "Dr. Who"));
        VoiceFixture.startCallService(null);

        NotificationManager notifications = VoiceFixture.app().getSystemService(NotificationManager.class);
        // The ringing notification is read under id 1 from the shadow NotificationManager.
        Notification ringing = shadowOf(notifications).getNotification(1);
        assertNotNull(ringing);
        assertEquals("Dr. Who", ringing.extras.getString(Notification.EXTRA_TITLE));
        // Answer sits at index 1 of the actions. Opening InCallActivity with its saved intent does
        // what tapping the action would.
        Notification.Action answer = ringing.actions[1];
        assertEquals("Answer", answer.title.toString());
        InCallActivity inCall = VoiceFixture.open(InCallActivity.class, shadowOf(answer.actionIntent).getSavedIntent());
        VoiceFixture.settle();

        // Answering yields exactly one state, Established, and the last CALL_STATE broadcast must
        // match it.
        assertEquals(List.of("+13105550100: Established"), mStates);
        assertEquals("CALL_STATE=Established", VoiceFixture.values(states).get(states.size() - 1));
        assertTrue(inCall.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InCallFragment);
        assertEquals("Dr. Who", text(inCall, R.id.textViewCalleeContactName));
        assertEquals("+13105550100", text(inCall, R.id.textViewCalleeNumber));

        inCall.findViewById(R.id.buttonEndCall).performClick();
        VoiceFixture.settle();
        assertTrue(inCall.isFinishing());
        Cursor log = new CallDBHelper(inCall, ann).getAllData();
        assertTrue(log.moveToFirst());
        // After hanging up, the first log row holds 2 in COL_2 and the push's display name in
        // COL_3.
        assertEquals(2, log.getInt(log.getColumnIndex(CallDBHelper.COL_2)));
        assertEquals("Dr. Who", log.getString(log.getColumnIndex(CallDBHelper.COL_3)));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> filed = (Map<String, Map<String, Object>>) VoiceFixture.read(
                "Messages/data/" + MessageProvider.getConversationId(VoiceFixture.CALLS_ACCOUNT, ann));
        // Only the first filed message is read; its callState title names the caller's number and
        // Finished.
        Map<?, ?> callState = (Map<?, ?>) filed.values().iterator().next().get("callState");
        assertEquals("Call from +13105550100 - Finished", callState.get("title"));
    }

    @Test
    public void aMissedCallWithoutADisplayNameIsLoggedAsAnUnknownNumber() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        TestUsers.signIn(email);

        push(callPush("+13105550100", null));
        VoiceFixture.startCallService(null);
        // After pass(46) with no answer, the only recorded state must be IncomingMissed, logged
        // with 3 in COL_2.
        VoiceFixture.pass(46);

        assertEquals(List.of("+13105550100: IncomingMissed"), mStates);
        Cursor log = new CallDBHelper(VoiceFixture.app(), ann).getAllData();
        assertTrue(log.moveToFirst());
        assertEquals(3, log.getInt(log.getColumnIndex(CallDBHelper.COL_2)));
        // With no displayName, the log names the caller with the unknown_number string and keeps
        // the number in COL_5.
        assertEquals(VoiceFixture.app().getString(R.string.unknown_number),
                log.getString(log.getColumnIndex(CallDBHelper.COL_3)));
        assertEquals("+13105550100", log.getString(log.getColumnIndex(CallDBHelper.COL_5)));
    }

    @Test
    public void inTheAppABuzzCallRingsOnTheIncomingCallScreenUntilAnswered() throws Exception {
        String email = TestUsers.email("ann");
        VoiceFixture.caller("Ann Lee", email, "+12125550142");
        String bob = VoiceFixture.caller("Bob Ray", TestUsers.email("bob"), "+12125550199");
        // Foreground tracking plus the open home screen make a call push open
        // IncomingCallActivity.
        VoiceFixture.trackForeground();
        VoiceFixture.home(email);
        // The running service is passed to the later startCallService calls.
        CallService service = VoiceFixture.startCallService(null);
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");

        push(callPush(bob, null));
        VoiceFixture.startCallService(service);
        IncomingCallActivity ringing = (IncomingCallActivity) VoiceFixture.openNext();
        Vibrator vibrator = VoiceFixture.app().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        VoiceFixture.pass(30);
        // After pass(30) nothing is recorded yet: the call is neither answered nor missed, and the
        // device is still vibrating.
        assertTrue(mStates.isEmpty());

        ringing.findViewById(R.id.buttonCall).performClick();
        // Answering finishes the ringing screen, stops the vibration and opens InCallActivity with
        // Bob's name.
        assertTrue(ringing.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
        InCallActivity inCall = (InCallActivity) VoiceFixture.openNext();
        assertEquals(List.of(bob + ": Established"), mStates);
        assertEquals("CALL_STATE=Established", VoiceFixture.values(states).get(states.size() - 1));
        assertEquals("Bob Ray", text(inCall, R.id.textViewCalleeContactName));

        inCall.findViewById(R.id.buttonEndCall).performClick();
        VoiceFixture.settle();
        // Ending the call records Terminated as the second state.
        assertEquals(bob + ": Terminated", mStates.get(1));
        assertTrue(inCall.isFinishing());
    }

    @Test
    public void inTheAppACallRingsOnTheIncomingCallScreenAndCanBeDeclinedMissedOrTurnedAway() throws Exception {
        String email = TestUsers.email("ann");
        String ann = VoiceFixture.caller("Ann Lee", email, "+12125550142");
        String bob = VoiceFixture.caller("Bob Ray", TestUsers.email("bob"), "+12125550199");
        VoiceFixture.trackForeground();
        VoiceFixture.home(email);
        CallService service = VoiceFixture.startCallService(null);

        push(callPush(bob, null));
        VoiceFixture.startCallService(service);
        IncomingCallActivity ringing = (IncomingCallActivity) VoiceFixture.openNext();
        assertEquals("Bob Ray", text(ringing, R.id.textViewDisplayName));
        assertEquals(bob, text(ringing, R.id.textViewIncomingBuzzId));
        push(callPush("+13105550100", "Dr. Who"));
        // A second call arriving while Bob's rings is rejected at once: its IncomingRejected is
        // the first recorded state, and Bob's call keeps ringing.
        assertEquals(List.of("+13105550100: IncomingRejected"), mStates);

        ringing.findViewById(R.id.buttonEndCall).performClick();
        assertTrue(ringing.isFinishing());
        // Declining Bob opens an InCallActivity that is already finishing, and records
        // IncomingRejected for Bob.
        InCallActivity declined = (InCallActivity) VoiceFixture.openNext();
        assertTrue(declined.isFinishing());
        assertEquals(bob + ": IncomingRejected", mStates.get(1));

        push(callPush("+13105550100", "Dr. Who"));
        VoiceFixture.startCallService(service);
        IncomingCallActivity unanswered = (IncomingCallActivity) VoiceFixture.openNext();
        VoiceFixture.pass(46);
        // Left unanswered through pass(46), this call is missed, its screen finishes, and the
        // first log row holds 3 with the caller's number.
        assertEquals("+13105550100: IncomingMissed", mStates.get(2));
        assertTrue(unanswered.isFinishing());
        Cursor log = new CallDBHelper(unanswered, ann).getAllData();
        assertTrue(log.moveToFirst());
        assertEquals(3, log.getInt(log.getColumnIndex(CallDBHelper.COL_2)));
        assertEquals("+13105550100", log.getString(log.getColumnIndex(CallDBHelper.COL_5)));

        Map<String, String> missedAlert = callPush("+13105550100", null);
        // The same push with s_missed set only shows a toast. mStates stays at three, so no new
        // call state is reported.
        missedAlert.put("s_missed", "1");
        push(missedAlert);
        assertEquals("Missed call PN arrived.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, mStates.size());
    }
}
