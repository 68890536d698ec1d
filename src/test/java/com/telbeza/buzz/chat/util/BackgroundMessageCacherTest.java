/*
 * Checks that the push Bob's message produced, once handed to the messaging service on Ann's side,
 * leads to a single notification and to the cacher's reads. The test records the data object of
 * the last send after Bob messages Ann, signs in as Ann, and passes that data to onMessageReceived
 * as a RemoteMessage. It then checks the notification text and compares the cacher's log lines
 * with the three database paths built by FirebaseDatabaseHelper. settle pumps the main looper
 * between steps so that background work can post its results.
 */
package com.telbeza.buzz.chat.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.models.Device;
import com.telbeza.buzz.notification.BuzzFirebaseMessagingService;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;

import example.vendor.server.LocalWebServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NotificationHelper hands each message it notifies to BackgroundMessageCacher: a push as the
 * local server recorded it for Ann's phone is shown decrypted, and the cacher reads (so that the
 * database client keeps) the records the chat screen reads: the message, Ann's copy and her
 * recent entry for the conversation. The database stand-in keeps everything in memory, so the
 * reads are seen through the cacher's own debug log.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMessageCacherTest {
    /**
     * The ids key the database paths; the emails are used to sign each user in.
     */
    private String mAnn;
    private String mAnnEmail;
    private String mBob;
    private String mBobEmail;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", mAnnEmail);
        mBobEmail = TestUsers.email("bob");
        mBob = TestUsers.register("Bob Ray", mBobEmail);
    }

    @After
    public void tearDown() {
        // FORCE_LOG is static, so it is switched off after each test and does not carry over into
        // later tests.
        LogHelper.FORCE_LOG = false;
    }

    /**
     * Runs 60 rounds, each moving the looper 50 ms and sleeping 5 ms in real time: 3 s of looper
     * time and at least 300 ms of wall time. An interrupt restores the thread's flag and the loop
     * goes on.
     */
    private static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void aPushedMessageGoesThroughTheCacherToItsNotification() throws Exception {
        // Ann's phone has a push token; Bob sends her a message.
        FirebaseDatabaseHelper.getUserDevicesReference(mAnn).child("phone-" + mAnn).setValue(Device.newInstance());
        TestUsers.signIn(mBobEmail);
        settle();
        MessageProvider.sendMessage(mAnn, "Are you coming?", false);
        settle();
        // Bob logs out before Ann signs in. The newest recorded send is taken to be that push, and
        // its data is copied into a String map because RemoteMessage takes Map<String, String>;
        // getString turns values that are not strings into text.
        ProfileManager.logOut();
        JSONObject data = LocalWebServices.sent().get(LocalWebServices.sent().size() - 1)
                .getRequest().getJSONObject("data");
        Map<String, String> push = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            push.put(key, data.getString(key));
        }

        TestUsers.signIn(mAnnEmail);
        settle();
        // The app's debug logging (Settings) on, to see the cacher's reads.
        LogHelper.FORCE_LOG = true;
        // FORCE_LOG is set only after Ann signs in, so the cacher lines logged from here on come
        // from handling this push. setupService creates the service before onMessageReceived is
        // called on it.
        Robolectric.setupService(BuzzFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        settle();

        NotificationManager notifications = (NotificationManager) ApplicationProvider
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Are you coming?", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        String conversation = push.get("conversationId");
        String message = push.get("messageId");
        // The conversation id carried in the push must equal the one MessageProvider derives from
        // the two user ids.
        assertEquals(MessageProvider.getConversationId(mAnn, mBob), conversation);
        List<String> cached = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BackgroundMessageCacher")) {
            cached.add(item.msg);
        }
        // Both lists are sorted, so the check ignores the order in which the three reads finished.
        // Their sizes must still match, so an extra or a repeated read fails the test.
        cached.sort(null);
        List<String> expected = new ArrayList<>(List.of(
                "Cached " + FirebaseDatabaseHelper.getDataMessageReference(conversation).child(message) + " : found",
                "Cached " + FirebaseDatabaseHelper.getUserMessageReference(mAnn, conversation).child(message) + " : found",
                "Cached " + FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(mAnn, conversation) + " : found"));
        expected.sort(null);
        assertEquals(expected, cached);
    }
}
