/*
 * Robolectric tests of the push path from end to end. A message is sent through MessageProvider
 * while the sender is signed in, and the push request recorded by LocalWebServices is captured as
 * a string map. That map is then given to BuzzFirebaseMessagingService as a RemoteMessage on the
 * recipient's device. The assertions read the shadow NotificationManager, and one test follows the
 * notification's content intent into MainActivity and on to the chat screen it starts. signIn
 * switches between the two registered users, and idle() advances the main looper after each step
 * so asynchronous database and network work can finish.
 */
package com.telbeza.buzz.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

import example.vendor.server.LocalWebServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The push that Ann's message makes the server send reaches Bob's device; the app shows it
 * decrypted, and a tap opens the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Uids of the two registered users, compared against push data and intent extras.
     */
    private String ann;
    private String bob;
    /**
     * Emails used to switch the signed-in user, both in setUp and inside pushOf.
     */
    private String annEmail;
    private String bobEmail;
    /**
     * Set only by the test that opens the home screen; tearDown shuts it down only when it is set.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        annEmail = TestUsers.email("ann");
        bobEmail = TestUsers.email("bob");
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Ray", bobEmail);
        // Notification state is reached through static NotificationHelper calls, so it is cleared
        // before each test. The active-chat hash is reset to 0 so that no earlier test's value
        // carries over.
        NotificationHelper.clearAllNotifications();
        NotificationHelper.setActiveChatHash(0);
        // Bob's phone: signed in once, it registers its push token under his devices.
        signIn(bobEmail);
    }

    @After
    public void tearDown() {
        if (home != null) {
            // Runs the activity through pause, stop and destroy so it does not outlive the test.
            home.pause().stop().destroy();
        }
        TestUsers.idle();
    }

    @Test
    public void pushShowsTheDecryptedMessageAndOpensTheChat() throws Exception {
        // Captured while the sender is signed in; pushOf signs that user out before it returns.
        Map<String, String> push = pushOf(ann, bob, "lunch at noon?");
        // Switches back to the recipient's phone before the push arrives.
        signIn(bobEmail);

        receive(push);

        List<Notification> shown = notificationManager().getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // The title is the conversationTitle value that the server put in the push data.
        assertEquals(push.get("conversationTitle"), notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification shows the plain text that was sent, not the payload as it arrived.
        assertEquals("lunch at noon?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent inside the PendingIntent is what a tap would launch. It targets
        // MainActivity, not the chat screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Launching MainActivity with that intent should forward the user on to the chat screen.
        home = Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle();
        // Skips any other activities that MainActivity started first.
        Intent chat = nextStartedActivity(RecentChatActivity.class);
        assertNotNull("the tap opens no conversation", chat);
        assertEquals(ann, chat.getStringExtra("EXTRA_KEY_OPPONENT_ID"));
        assertTrue(chat.getBooleanExtra("EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION", false));
    }

    @Test
    public void pushesStackPerConversationAndSkipOthersAndTheOpenChat() throws Exception {
        // Both pushes are captured before either is delivered, and each one sends its own message.
        Map<String, String> first = pushOf(ann, bob, "first");
        Map<String, String> second = pushOf(ann, bob, "second");
        signIn(bobEmail);

        receive(first);
        receive(second);
        // Delivering the first push a second time adds no line, so the stack still holds two.
        receive(first);
        List<Notification> shown = notificationManager().getAllNotifications();
        assertEquals(1, shown.size());
        // The stacked notification lists its messages as text lines, in the order they arrived.
        CharSequence[] lines = shown.get(0).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(2, lines.length);
        assertEquals("first", lines[0].toString());
        assertEquals("second", lines[1].toString());

        // Pushes for another user of this device, and for the conversation on screen, show nothing.
        NotificationHelper.clearAllNotifications();
        // A copy of a real push in which only the receiver is changed, to a user not signed in on
        // this device.
        Map<String, String> toSomeoneElse = new HashMap<>(first);
        toSomeoneElse.put("receivingUserId", ann);
        receive(toSomeoneElse);
        // Called with the id of these two users' conversation before the second push is delivered.
        // That push then shows nothing either.
        NotificationHelper.clearMessageNotification(MessageProvider.getConversationId(ann, bob));
        receive(second);
        // Neither delivery added a notification.
        assertEquals(0, notificationManager().getAllNotifications().size());
    }

    /**
     * Sends text from one user to another as the app's MessageProvider does and returns the data
     * of the push that the local server was asked to deliver. The sender signs in without Bob
     * signing out, as on another phone: Bob's phone stays registered for pushes.
     */
    private Map<String, String> pushOf(String from, String to, String text) throws Exception {
        // Only the two registered users are handled: any sender other than the first user is
        // signed in with the second email.
        signIn(from.equals(ann) ? annEmail : bobEmail);
        // Counts the requests already recorded, so that only requests made by this send are
        // searched.
        int before = LocalWebServices.sent().size();
        MessageProvider.sendMessage(to, text, false);
        // Polls for up to five seconds of real time and idles between checks, because the push is
        // sent after asynchronous work.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            List<LocalWebServices.Sent> sent = LocalWebServices.sent();
            for (int i = before; i < sent.size(); i++) {
                // Only a request of kind push is taken; any other requests made by the send are
                // skipped.
                if ("push".equals(sent.get(i).getKind())) {
                    JSONObject data = sent.get(i).getRequest().getJSONObject("data");
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String key = it.next();
                        // Values are flattened to strings, as RemoteMessage data is, while a JSON
                        // null becomes a Java null.
                        map.put(key, data.isNull(key) ? null : data.get(key).toString());
                    }
                    // The sender's phone signs out; Bob's stays registered.
                    ProfileManager.logOut();
                    idle();
                    return map;
                }
            }
            if (System.currentTimeMillis() > end) {
                // Ends the wait when no push appears in time, and names the text in the failure.
                throw new AssertionError("no push was sent for " + text);
            }
            idle();
        }
    }

    private static void receive(Map<String, String> data) {
        // Sets up a new service for each push and hands it the data directly through
        // onMessageReceived.
        Robolectric.setupService(BuzzFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    private static void signIn(String email) {
        TestUsers.signIn(email);
        idle();
    }

    private static Intent nextStartedActivity(Class<?> type) {
        // Drains the queue of started activities, discarding intents for other classes until one
        // matches. Returns null once the queue is empty.
        Intent intent;
        while ((intent = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void idle() {
        // Six rounds, each 300 ms of looper time and a 15 ms real sleep, let work on other threads
        // post back to the main thread. The final idle runs whatever is then due.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
