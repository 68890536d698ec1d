/*
 * Tests the home screen, which StartFixture opens for a signed-in user: its contents, each drawer
 * item, and how it routes notifications and an openchat link. For notifications, pushTo signs in
 * as the sender, runs a send action and rebuilds the last push the local server recorded as a
 * RemoteMessage. notify then signs in as the recipient, feeds that message to the app's messaging
 * service and returns the one notification shown. The notification's saved intents are opened with
 * StartFixture, and nextOf skips started intents until it finds the wanted screen.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.CallMessageProvider;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.Device;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.BuzzFirebaseMessagingService;
import com.telbeza.buzz.inapp.ui.ManageSubscriptionsActivity;
import com.telbeza.buzz.main.help.HelpActivity;
import com.telbeza.buzz.users.ManageFavoritesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import example.vendor.server.LocalWebServices;

import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen as the launcher opens it for a signed-in user, and its navigation drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
    }

    @After
    public void tearDown() {
        // Closes what StartFixture opened, after every test.
        StartFixture.close();
    }

    @Test
    public void opensFromSplashWithTheHomeTilesAndTheUsersName() throws Exception {
        MainActivity main = StartFixture.home("Ann Lee", TestUsers.email("Ann"));

        // The home shows MainFragment in contentFrame, with the user's name on btn_register and in
        // the drawer header.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof MainFragment);
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.btn_register)).getText().toString());
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.text_header_name)).getText().toString());
    }

    @Test
    public void eachDrawerItemStartsItsScreenAndLogOutSignsOut() throws Exception {
        MainActivity main = StartFixture.home("Ann Lee", TestUsers.email("Ann"));
        // LinkedHashMap keeps insertion order, so log out, which ends the session, is clicked
        // last.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_settings, SettingsActivity.class);
        screens.put(R.id.nav_organizations, OrganizationListActivity.class);
        screens.put(R.id.nav_manage_subscriptions, ManageSubscriptionsActivity.class);
        screens.put(R.id.nav_video_sessions, VideoSessionsListActivity.class);
        screens.put(R.id.nav_group_membership, GroupMembershipActivity.class);
        screens.put(R.id.nav_communication_preferences, CommunicationPreferencesActivity.class);
        screens.put(R.id.nav_manage_favorites, ManageFavoritesActivity.class);
        screens.put(R.id.nav_help, HelpActivity.class);
        screens.put(R.id.nav_blocked_users, BlockedUsersActivity.class);
        screens.put(R.id.nav_logout, LoginActivity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // and Chat with Support, a dialog (ChatSupportDialogTest).
        assertEquals(screens.size() + 1, menu.size());

        for (Map.Entry<Integer, Class<?>> item : screens.entrySet()) {
            // Opens the drawer again for each item, then checks the screen the item started.
            openDrawer(main);
            main.findViewById(R.id.nav_view).findViewById(item.getKey()).performClick();
            settle(main);
            assertEquals(item.getValue().getName(), StartFixture.next().getComponent().getClassName());
        }
        // After log out no user is signed in.
        assertFalse(FirebaseAuthHelper.isLoggedIn());
    }

    /**
     * A chat push's notification, tapped: home hands it on to the conversation list, which opens
     * the chat; an open-chat link does the same.
     */
    @Test
    public void chatNotificationAndOpenChatLinkOpenTheChat() throws Exception {
        String annEmail = TestUsers.email("Ann");
        String ann = TestUsers.register("Ann Lee", annEmail);
        String benEmail = TestUsers.email("Ben");
        String ben = TestUsers.register("Ben Fox", benEmail);
        // Ben sends Ann a message, which the server records as a push to Ann's device.
        RemoteMessage push = pushTo(ann, benEmail, () -> MessageProvider.sendMessage(ann, "Are you in?", false));

        // The content intent is a PendingIntent; its saved intent is what a tap would launch.
        Intent tap = shadowOf(notify(annEmail, push).contentIntent).getSavedIntent();
        StartFixture.open(MainActivity.class, tap);
        // Home passes the tap on to the conversation list with Ben as the opponent, and the list
        // then opens the chat with Ben.
        Intent chats = nextOf(RecentChatActivity.class);
        assertEquals(ben, chats.getStringExtra("EXTRA_KEY_OPPONENT_ID"));
        StartFixture.open(RecentChatActivity.class, chats);
        Intent chat = nextOf(UserChatActivity.class);
        assertEquals(ben, chat.getStringExtra("EXTRA_KEY_USER_ID"));

        // A buzz://openchat link, which the manifest hands to the home screen, goes the same way.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("buzz://openchat?uid=" + ben))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes the link to the
        // home screen.
        ResolveInfo handler = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        // Targets the resolved activity explicitly so StartFixture can start it.
        StartFixture.open(MainActivity.class, link.setClassName(app(), handler.activityInfo.name));
        assertEquals(ben, nextOf(RecentChatActivity.class).getStringExtra("EXTRA_KEY_OPPONENT_ID"));
    }

    /**
     * A video call's notification: "Join Conference" opens the session's link; the second action
     * (for a Buzz-to-Buzz call, "Reject") tells the video service by the conversation id.
     */
    @Test
    public void videoNotificationActionsJoinOrSendRunningLate() throws Exception {
        String annEmail = TestUsers.email("Ann");
        String ann = TestUsers.register("Ann Lee", annEmail);
        String benEmail = TestUsers.email("Ben");
        TestUsers.register("Ben Fox", benEmail);
        // Ann's User is loaded first, since the call provider is created from a User; the call is
        // started from inside the callback with type b2b.
        RemoteMessage push = pushTo(ann, benEmail, () -> UserRepository.getInstance().getUser(ann,
                new BuzzCallback<User>() {
                    @Override
                    public void onSuccess(User annUser, String msg) {
                        try {
                            CallMessageProvider.create(annUser).buzzVideoCallStart("b2b", true, null);
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                }));
        // The conversation id from the push data; both actions are checked against it.
        String conversation = push.getData().get("conversationId");
        Notification notification = notify(annEmail, push);
        assertEquals("Join Conference", notification.actions[0].title.toString());
        assertEquals("Reject", notification.actions[1].title.toString());

        MainActivity main = StartFixture.open(MainActivity.class, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Join opens a view intent whose link holds the b2b path, the URL-encoded name and the
        // conversation id, followed by a colon and more.
        assertTrue(link.getDataString(), link.getDataString().startsWith("https://video.example/b2b/Ann%20Lee:" + conversation + ":"));

        // The log size before Reject, so get(sent) is exactly the first entry that action sent: a
        // conference message addressed to the conversation id.
        int sent = LocalWebServices.sent().size();
        StartFixture.open(MainActivity.class, shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        StartFixture.settle();
        LocalWebServices.Sent told = LocalWebServices.sent().get(sent);
        assertEquals("conference", told.getKind());
        assertEquals(conversation, told.getTo());
        assertEquals("The guests were told", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs in as the sender, runs send (which pushes to recipient, whose phone has a push
     * token), and returns the push the local server recorded, as the recipient's phone gets it.
     */
    private static RemoteMessage pushTo(String recipient, String senderEmail, Send send) throws Exception {
        // Gives the recipient a device keyed phone-<uid>, so the server has somewhere to push.
        FirebaseDatabaseHelper.getUserDevicesReference(recipient).child("phone-" + recipient)
                .setValue(Device.newInstance());
        TestUsers.signIn(senderEmail);
        StartFixture.settle();
        int before = LocalWebServices.sent().size();
        send.run();
        StartFixture.settle();
        List<LocalWebServices.Sent> sent = LocalWebServices.sent();
        assertTrue("no push sent", sent.size() > before);
        // The push is the last log entry after send; each value of its data object is read as a
        // string into the RemoteMessage.
        JSONObject data = sent.get(sent.size() - 1).getRequest().getJSONObject("data");
        Map<String, String> push = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            push.put(key, data.getString(key));
        }
        return new RemoteMessage(push);
    }

    /**
     * A send action that may throw checked exceptions, which Runnable does not allow.
     */
    private interface Send {
        void run() throws Exception;
    }

    /** Signs in as the recipient, hands the push to the app's messaging service; its one notification. */
    private static Notification notify(String recipientEmail, RemoteMessage push) {
        TestUsers.signIn(recipientEmail);
        StartFixture.settle();
        // Creates the service through Robolectric and calls onMessageReceived directly.
        Robolectric.setupService(BuzzFirebaseMessagingService.class).onMessageReceived(push);
        StartFixture.settle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be shown.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static Context app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The next started screen of screenClass, skipping others (a service start is not a screen). */
    private static Intent nextOf(Class<?> screenClass) {
        Intent next;
        do {
            // Keeps taking started intents until one names screenClass, so service starts in
            // between are skipped.
            next = StartFixture.next();
        } while (!screenClass.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Opens the drawer by its toolbar button, as the user does. */
    private static void openDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar_buzz);
        View button = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Matches the toolbar's navigation content description against each child; the last
            // match is used.
            if (toolbar.getNavigationContentDescription().equals(toolbar.getChildAt(i).getContentDescription())) {
                button = toolbar.getChildAt(i);
            }
        }
        button.performClick();
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** Lets the drawer's slide run to its end (the framework moves it while drawing frames). */
    private static void settle(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Forty 20 ms steps, 800 ms in all, each followed by computeScroll so the drawer's slide
        // advances.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }
}
