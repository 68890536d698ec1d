/*
 * Drives a voice call from a chat screen through VoiceFixture and checks the broadcast call
 * states, the phone screen and the call record written to the conversation. setUp resets the voice
 * fixture and registers Ann and Bob with phone numbers; each test signs Ann in with
 * VoiceFixture.home and opens her chat with Bob through chatWith. The first test records
 * CALL_STATE broadcasts and reads them by position, so their order matters; the second checks the
 * dial-pad route for a number and the refusal once the profile's Telinta user is cleared.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.PhoneActivity;
import com.telbeza.buzz.voice.VoiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * A Buzz-to-Buzz voice call from a chat: the chat's call action, through
 * BaseActivity.makeBuzzCall, the phone screen and CallService, to the callee's Buzz id.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {

    /**
     * Ann's email is kept to sign her in; the uids are used as chat opponent and expected callee.
     */
    private String mAnnEmail;
    private String mAnn;
    private String mBob;

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = VoiceFixture.caller("Ann Lee", mAnnEmail, "+12125550142");
        mBob = VoiceFixture.caller("Bob Ray", TestUsers.email("bob"), "+12125550199");
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
    }

    private UserChatActivity chatWith(String uid) {
        // Opens the chat the way the app addresses it, with the opponent uid in EXTRA_KEY_USER_ID.
        Intent intent = new Intent(VoiceFixture.app(), UserChatActivity.class);
        intent.putExtra("EXTRA_KEY_USER_ID", uid);
        return VoiceFixture.open(UserChatActivity.class, intent);
    }

    @Test
    public void theChatsCallActionCallsTheOpponentsBuzzId() throws Exception {
        VoiceFixture.home(mAnnEmail);
        VoiceFixture.startCallService(null);
        UserChatActivity chat = chatWith(mBob);
        // Captures every CALL_STATE broadcast from here on; entry 0 must carry the callee and call
        // type, entry 2 must be Established and entry 3 Terminated.
        List<Intent> states = VoiceFixture.record("com.telbeza.buzz.CALL_STATE");

        shadowOf(chat).clickMenuItem(R.id.action_call);
        PhoneActivity phone = (PhoneActivity) VoiceFixture.openNext();
        // The phone screen may open before the first state arrives, so this waits until at least
        // one is recorded.
        VoiceFixture.waitFor(() -> !states.isEmpty());
        // The callee's uid travels in the extra named for a phone number, with buzz_call_type true
        // for a Buzz-to-Buzz call.
        assertEquals(mBob, states.get(0).getStringExtra("buzz_call_remote_user_phone_number"));
        assertTrue(states.get(0).getBooleanExtra("buzz_call_type", false));
        assertEquals("Bob Ray", ((TextView) phone.findViewById(R.id.textViewCalleeContactName)).getText().toString());
        assertEquals(mBob, ((TextView) phone.findViewById(R.id.textViewCalleeBuzzId)).getText().toString());
        VoiceFixture.pass(5);
        assertEquals("CALL_STATE=Established", VoiceFixture.values(states).get(2));

        phone.findViewById(R.id.buttonEndCall).performClick();
        // Lets the end of the call propagate before the fourth state and the message log are read.
        VoiceFixture.settle();
        assertEquals("CALL_STATE=Terminated", VoiceFixture.values(states).get(3));
        assertTrue(phone.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> messages = (Map<String, Map<String, Object>>) VoiceFixture.read(
                "Messages/data/" + MessageProvider.getConversationId(mAnn, mBob));
        // Takes the first message stored for the conversation; its callState must name the
        // finished Buzz call and carry Bob's uid as number.
        Map<?, ?> callState = (Map<?, ?>) messages.values().iterator().next().get("callState");
        assertEquals("Buzz Call finished", callState.get("title"));
        assertEquals(mBob, callState.get("number"));
    }

    @Test
    public void aNumberGoesToTheDialPadAndACallerWithoutSipAccountIsTurnedAway() throws Exception {
        VoiceFixture.home(mAnnEmail);
        UserChatActivity chat = chatWith(mBob);
        User ann = ProfileManager.getUser();

        // makeCall with a plain phone number starts the DIALPAD action, carrying the number as the
        // callee of a BuzzCallUser in the intent.
        chat.makeCall(ann, "+12125550178", "+12125550178", false, null);
        Intent dialPad = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.telbeza.buzz.DIALPAD", dialPad.getAction());
        BuzzCallUser callee = UiHelper.getBuzzCallUserFromIntent(dialPad);
        assertEquals("+12125550178", callee.getCalleePhoneNo());

        // With the Telinta user cleared on the signed-in profile, makeBuzzCall starts no screen
        // and shows the coming-soon toast.
        ann.setTelintaUser(null);
        chat.makeBuzzCall(ann);
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(chat.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    }
}
