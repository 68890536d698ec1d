/*
 * Drives the reply flow end to end in one Robolectric test. Ann signs in, a message goes to Ben,
 * and his chat is opened. Tapping that message opens an options dialog whose reply item starts
 * ReplyChatActivity for a result with request code 1014. The test sends a draft from the reply
 * screen and checks that it finishes with RESULT_OK. It then hands that result to the chat through
 * receiveResult and checks that the reply is listed in the thread above the original message.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Replying to a message: the chat's message options open the reply screen, whose reply comes back
 * to the chat (request 1014) and is sent in the message's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyChatActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the test users before each test so users registered in earlier tests are cleared.
        TestUsers.reset();
    }

    @After
    public void tearDown() {
        // Closes the screens opened by the test so none of them is still running in the next one.
        StartFixture.close();
    }

    @Test
    public void replyOpensFromTheMessageOptionsAndTheReplyLandsInTheThread() throws Exception {
        String ben = TestUsers.register("Ben Fox", TestUsers.email("Ben"));
        MainActivity main = StartFixture.home("Ann Lee", TestUsers.email("Ann"));
        MessageProvider.sendMessage(ben, "Lunch at noon?", false);
        idle();
        // Starts the chat from the home screen with Ben's id; the next line then picks up the
        // UserChatActivity that was started.
        UserChatActivity.start(main, ben);
        UserChatActivity chat = StartFixture.open(UserChatActivity.class);
        idle();
        RecyclerView messages = chat.findViewById(R.id.rcv_chatConversation);
        // Before replying, the chat holds exactly the one message that was sent.
        assertEquals(Arrays.asList("Lunch at noon?"), StartFixture.texts(messages, R.id.txt_message));

        // Tapping the message text opens the message-options dialog, which the next line reads as
        // the latest dialog.
        messages.getChildAt(0).findViewById(R.id.txt_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_reply).performClick();
        // Returns the intent and request code of the start-for-result that the reply item made.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1014, started.requestCode);
        ReplyChatActivity reply = StartFixture.open(ReplyChatActivity.class);
        // The reply screen shows the original message as its history.
        assertEquals("Lunch at noon?", ((TextView) reply.findViewById(R.id.txt_messageHistory)).getText().toString());

        ((TextView) reply.findViewById(R.id.edt_messageDraft)).setText("Yes, see you");
        reply.findViewById(R.id.img_sendMessage).performClick();
        // Sending finishes the reply screen with RESULT_OK, so the reply itself travels back to
        // the chat in the result intent.
        assertTrue(reply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // receiveResult looks up the request code by the intent the screen was started with, so
        // started.intent must be the one passed here.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        idle();
        // Newest first: the reply is above the message it answers.
        assertEquals(Arrays.asList("Yes, see you", "Lunch at noon?"), StartFixture.texts(messages, R.id.txt_message));
        // The reply is labelled with the person it answers, and the original message carries a
        // count of one reply.
        assertEquals(Arrays.asList("Reply to Ann Lee", "1 reply"), StartFixture.texts(messages, R.id.txt_reply_to));
    }

    /**
     * Advances the main looper by one second so posted database and list work completes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
