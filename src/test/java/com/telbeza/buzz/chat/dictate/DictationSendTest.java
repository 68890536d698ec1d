/*
 * Sends a saved recording at once: Send on its row opens ContactsActivity, and the contact's pick
 * starts RecentChatActivity, which forwards to UserChatActivity with the contact and the
 * recording. Each screen is built from the intent the previous one started, and the chat screens'
 * controllers are kept so tearDown can destroy them. Before the chat opens, the contact's record
 * is fetched through MessageProvider; the test then polls the contact's message index until one
 * message appears and reads that message from the conversation's data messages.
 */
package com.telbeza.buzz.chat.dictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.MessageProviderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Send on a dictation row, a contact picked in ContactsActivity (request 1021), and the
 * recording goes out as an audio message in the chat with that contact.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationSendTest {
    private Application mApp;
    private String mMe;
    private String mContact;
    /**
     * Every chat screen built in a test, destroyed in tearDown.
     */
    private final List<ActivityController<?>> mOpen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mContact = DictationFixture.registerContact();
        mMe = DictationFixture.signInWithDictation("Dan Dictates", mContact);
    }

    /** The chat screens' listeners would otherwise hear the next test's sign-out. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : mOpen) {
            // Drives each screen through pause, stop and destroy in lifecycle order; idling
            // afterwards lets the posted teardown work run.
            controller.pause().stop().destroy();
        }
        TestUsers.idle();
    }

    /**
     * Can return null, which the polling loop below allows for.
     */
    private static DataSnapshot read(DatabaseReference reference) {
        return TestUsers.read(reference);
    }

    @Test
    public void sendNowUploadsTheRecordingToTheContactsChat() throws Exception {
        DictateItem recording = DictationFixture.saveRecording("20260101120000");
        DictationsActivity dictations = Robolectric.buildActivity(DictationsActivity.class).setup().get();
        DictationFixture.row(dictations, 0).findViewById(R.id.btnSend).performClick();
        // peek leaves the request queued for pickContact, which takes it with getNext.
        assertEquals(1021, shadowOf(dictations).peekNextStartedActivityForResult().requestCode);
        DictationFixture.pickContact(dictations);

        // The first activity started after the pick is expected to be RecentChatActivity.
        Intent recent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(RecentChatActivity.class.getName(), recent.getComponent().getClassName());
        mOpen.add(Robolectric.buildActivity(RecentChatActivity.class, recent).setup());
        DictationFixture.settle();
        // RecentChatActivity forwards to UserChatActivity with the contact's uid and the
        // DictateItem.
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mContact, chat.getStringExtra("EXTRA_KEY_USER_ID"));
        assertEquals(recording.getAudioPath(), ((DictateItem) chat.getSerializableExtra("EXTRA_KEY_DICTATE")).getAudioPath());

        // The stand-in's upload ends at once; on a phone the contact's record, which the chat
        // sends with, arrives long before the recording is uploaded.
        MessageProvider provider = MessageProviderFactory.getMessageProvider(mContact, false);
        provider.attachListeners();
        // Up to 300 rounds of 10 ms of looper time plus 10 ms of real time, ending as soon as the
        // opponent's record has loaded.
        for (int i = 0; i < 300 && provider.getOpponent() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Listeners are removed before the chat opens, so only the chat screen listens from here
        // on.
        provider.detachListeners();
        mOpen.add(Robolectric.buildActivity(UserChatActivity.class, chat).setup());
        // Built from both uids; it names the conversation under both users' message indexes and
        // the shared data messages.
        String conversation = MessageProvider.getConversationId(mMe, mContact);
        DataSnapshot mine = null;
        // Polls for up to 300 rounds until the contact's index holds a message; if none arrives,
        // mine stays null or empty and the assertion fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            mine = read(FirebaseDatabaseHelper.getUserMessageReference(mContact, conversation));
            if (mine != null && mine.getChildrenCount() > 0) {
                break;
            }
        }
        assertEquals(1, mine.getChildrenCount());
        // The index entry's key is the message's key under the conversation's data messages.
        String key = mine.getChildren().iterator().next().getKey();
        DataSnapshot message = read(FirebaseDatabaseHelper.getDataMessageReference(conversation).child(key));
        assertEquals("audio", message.child("type").getValue());
        String audio = (String) message.child("audio").getValue();
        // The URL is passed as the assertion message, so a failure shows what was stored.
        assertTrue(audio, audio.startsWith("s3://") && audio.endsWith(".wav"));
        // Sent now, the recording stays in the list.
        assertFalse(com.telbeza.buzz.utils.ProfileManager.getDictations().isEmpty());
    }
}
