/*
 * Checks the Video menu item of a one-to-one chat end to end in Robolectric. setUp registers two
 * users and signs in the caller. The test grants the caller the video flag, waits until the
 * profile reports it, opens the chat, taps Video and settles. It then reads back the invitation
 * stored under the conversation id, the ringing entries under the callee, and the video message in
 * the callee's copy and in the shared data. Last, it checks the ACTION_VIEW intent that opens the
 * session page.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A Buzz video session from a one-to-one chat's Video menu item, for a user with the video
 * entitlement: the session's invitation under Video/&lt;conversation&gt;, a video call message,
 * the callee's phone set ringing, then the session page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzVideoSessionTest {
    private Application mApp;
    private String mAnn;
    private String mBob;
    /**
     * Stays null until chatWith runs, which lets tearDown skip the lifecycle teardown when no chat
     * was opened.
     */
    private ActivityController<UserChatActivity> mChat;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        String email = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", email);
        mBob = TestUsers.register("Bob Ray", TestUsers.email("bob"));
        TestUsers.signIn(email);
    }

    @After
    public void tearDown() {
        if (mChat != null) {
            // Walks the activity down through pause, stop and destroy in lifecycle order, then
            // idles so callbacks posted on the way out run before the next test.
            mChat.pause().stop().destroy();
            TestUsers.idle();
        }
    }

    private static DataSnapshot read(DatabaseReference reference) {
        return TestUsers.read(reference);
    }

    private static void settle() throws InterruptedException {
        // Each of the twenty rounds advances the main looper by 50 ms of clock time, one second in
        // all. The 10 ms real sleeps, about 200 ms in all, give work on other threads time to post
        // its callbacks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private UserChatActivity chatWith(String uid) throws InterruptedException {
        mChat = Robolectric.buildActivity(UserChatActivity.class,
                new Intent(mApp, UserChatActivity.class).putExtra("EXTRA_KEY_USER_ID", uid)).setup();
        settle();
        // Drains every start the chat made while opening, so the first start read after the Video
        // tap is the session page.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the chat opened on its own
        }
        return mChat.get();
    }

    @Test
    public void aSessionInvitesRingsTheCalleeAndOpensTheSessionPage() throws Exception {
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mAnn).child("buzzSubscriptions/buzzVideo").setValue(true);
        // The flag is written asynchronously, so the chat is opened only once the signed-in
        // profile reports the entitlement.
        ChatFixture.waitFor(() -> ProfileManager.getUser().checkVideoSessionsSubscriptions());
        UserChatActivity chat = chatWith(mBob);
        shadowOf(chat).clickMenuItem(R.id.action_video);
        settle();
        // The session id is the pair's conversation id, used below as the key under Video, Ringing
        // and Messages.
        String session = MessageProvider.getConversationId(mAnn, mBob);

        Invitation invitation = read(FirebaseDatabaseHelper.getVideoInvitesDBRef(session)).getValue(Invitation.class);
        assertEquals(Invitation.BUZZ_VIDEO_INVITATION_TYPE_B2B, invitation.getType());
        // Only the callee's first name, taken from "Bob Ray", is expected in the invitation.
        assertEquals("Bob", invitation.getFirstName());
        DataSnapshot ringing = read(FirebaseDatabase.getInstance().getReference().child("Ringing").child(mBob));
        assertEquals(mAnn, ringing.child(session).child("from").getValue());
        assertEquals("ringing", ringing.child(session).child("state").getValue());
        // Besides the per-session entry with caller and state, the callee's node keeps an active
        // map holding true for this session.
        assertEquals(Boolean.TRUE, ringing.child("active").child(session).getValue());
        DataSnapshot bobsCopy = read(FirebaseDatabaseHelper.getUserMessageReference(mBob, session));
        // Exactly one key sits in the callee's copy, so its only child is the video message to
        // look up in the shared data.
        assertEquals(1, bobsCopy.getChildrenCount());
        String key = bobsCopy.getChildren().iterator().next().getKey();
        DataSnapshot message = read(FirebaseDatabaseHelper.getDataMessageReference(session).child(key));
        assertEquals("buzzvideo", message.child("type").getValue());
        assertEquals("b2b", message.child("callState").child("type").getValue());
        assertEquals("Bob Ray", message.child("callState").child("callee").getValue());

        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Caller name, session id and callee name are joined with colons, with the spaces in the
        // names percent-encoded as %20.
        assertEquals("https://video.example/b2b/Ann%20Lee:" + session + ":Bob%20Ray", page.getData().toString());
    }
}
