/*
 * Covers ending an active one-to-one snooze. setUp signs Ann in and has her snooze Bob through
 * UserRepository.createSnooze, waiting until the save callback has run and WorkManager holds work
 * tagged with TAG_PREFIX plus Bob's uid. Tests end the snooze from a chat dialog or from the
 * profile. They then poll with GroupFixture.await until Ann's snooze/users node for Bob reads null
 * and every tagged work item is cancelled.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ViewUserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * An active snooze. The person snoozed sees it in their chat (ReceiverSnoozedDialog); the one
 * who set it ends it from the chat title (ActiveSnoozeDialog) or from the profile, which removes it
 * and cancels its reminders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "androidx.work")
public class ActiveSnoozeDialogTest {
    /**
     * Reminder work for a snoozed contact is looked up by this prefix plus their uid. If it
     * doesn't match, states() stays empty and setUp's wait is never satisfied.
     */
    private static final String TAG_PREFIX = "UserSnooze_";
    /** Chat screens a test opened: closed after it, or they answer the next test's sign-out. */
    private final List<ActivityController<UserChatActivity>> chats = new ArrayList<>();
    private Application app;
    private String annEmail;
    private String bobEmail;
    private String ann;
    private String bob;

    @Before
    public void setUp() throws Exception {
        GroupFixture.reset();
        GroupFixture.startWorkManager();
        app = ApplicationProvider.getApplicationContext();
        annEmail = TestUsers.email("ann");
        bobEmail = TestUsers.email("bob");
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Roe", bobEmail);
        GroupFixture.signIn(annEmail);
        // Must follow Ann's sign-in, since the snooze is created with GroupFixture.self() as the
        // user who sets it.
        snoozeBob();
    }

    @After
    public void closeChats() {
        for (ActivityController<UserChatActivity> chat : chats) {
            // Lifecycle calls go in Android's order, and idling afterwards lets callbacks they
            // post run before the next setUp.
            chat.pause().stop().destroy();
        }
        TestUsers.idle();
    }

    @Test
    public void snoozedContactSeesItAndTheChatEndsIt() throws Exception {
        // Bob, writing to Ann, is told.
        TestUsers.signIn(bobEmail);
        // Signed in as Bob, the chat with Ann shows the snooze bar, and its dialog quotes the
        // title in parentheses and the description.
        UserChatActivity bobsChat = openChat(ann);
        assertEquals(View.VISIBLE, bobsChat.findViewById(R.id.lyt_snooze).getVisibility());
        bobsChat.findViewById(R.id.lyt_snooze).performClick();
        TestUsers.idle();
        TextView told = ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc_snoozed);
        assertTrue(told.getText().toString(), told.getText().toString()
                .startsWith("Ann Lee has snoozed direct notifications (In surgery)"));
        assertTrue(told.getText().toString().contains("Out at noon"));

        // Ann ends it from her chat with Bob.
        TestUsers.signIn(annEmail);
        UserChatActivity annsChat = openChat(bob);
        // The icon on the right of the chat title opens Ann's dialog for the snooze she set.
        annsChat.findViewById(R.id.img_conversation_right).performClick();
        TestUsers.idle();
        Dialog active = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) active.findViewById(R.id.tv_message_text)).getText().toString()
                .startsWith("You have an active 1:1 snooze: In surgery"));
        // The test waits for the database node to be removed, checks the success toast, then waits
        // for the reminder work to be cancelled.
        GroupFixture.clickInDialog(R.id.btn_negative);
        GroupFixture.await(() -> GroupFixture.read("User/" + ann + "/snooze/users/" + bob) == null);
        assertEquals(app.getString(R.string.success_delete_snooze), ShadowToast.getTextOfLatestToast());
        GroupFixture.await(() -> allCancelled(TAG_PREFIX + bob));
    }

    @Test
    public void theProfileEndsIt() throws Exception {
        // Opened on Bob's profile while Ann is still signed in, so the reset button is for her
        // snooze of him.
        ViewUserProfileActivity profile = Robolectric.buildActivity(ViewUserProfileActivity.class,
                new Intent(app, ViewUserProfileActivity.class).putExtra("EXTRA_KEY_USER", GroupFixture.user(bob)))
                .setup().get();
        TestUsers.idle();
        View reset = profile.findViewById(R.id.btn_reset_snooze);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        GroupFixture.await(() -> GroupFixture.read("User/" + ann + "/snooze/users/" + bob) == null);
        GroupFixture.await(() -> allCancelled(TAG_PREFIX + bob));
        // The profile follows Ann's record: no snooze left to reset.
        GroupFixture.await(() -> reset.getVisibility() == View.GONE);
    }

    /** Ann snoozes Bob from a minute ago for an hour, with a 15-minute reminder. */
    private void snoozeBob() throws InterruptedException {
        // Starting 60 000 ms ago means the snooze is already running; it ends 3 600 000 ms (an
        // hour) later. The 900 in the reminder list is 15 minutes in seconds.
        long now = System.currentTimeMillis();
        EventCalender calendar = EventCalender.create("In surgery", "Out at noon", new Date(now - 60_000),
                new Date(now + 3_600_000), new ArrayList<>(Arrays.asList(900L)), null, null);
        final boolean[] done = new boolean[1];
        UserRepository.getInstance().createSnooze(calendar, GroupFixture.user(bob), null, GroupFixture.self(),
                new BuzzCallback<String>() {
                    @Override
                    public void onSuccess(String result, String message) {
                        done[0] = true;
                    }

                    // A failure is ignored, which leaves done false so the await below is never
                    // satisfied.
                    @Override
                    public void onFailure(String error) {
                    }
                });
        // Waits for both the callback and the scheduled reminder work, so every test starts with
        // work to cancel.
        GroupFixture.await(() -> done[0] && !states(TAG_PREFIX + bob).isEmpty());
    }

    private UserChatActivity openChat(String opponent) {
        ActivityController<UserChatActivity> controller = Robolectric.buildActivity(UserChatActivity.class,
                new Intent(app, UserChatActivity.class).putExtra("EXTRA_KEY_USER_ID", opponent)).setup();
        chats.add(controller);
        // One second of idling lets the chat's asynchronous loads finish before the caller looks
        // at its views.
        GroupFixture.idleFor(1000);
        return controller.get();
    }

    private static boolean allCancelled(String tag) {
        List<WorkInfo.State> states = states(tag);
        // An empty list counts as not cancelled, so an await can't pass before any work exists.
        return !states.isEmpty() && states.stream().allMatch(state -> state == WorkInfo.State.CANCELLED);
    }

    private static List<WorkInfo.State> states(String tag) {
        try {
            List<WorkInfo.State> states = new ArrayList<>();
            // getWorkInfosByTag returns a future and get() blocks on it. Any exception becomes an
            // AssertionError that fails the test.
            for (WorkInfo info : WorkManager.getInstance(ApplicationProvider.getApplicationContext())
                    .getWorkInfosByTag(tag).get()) {
                states.add(info.getState());
            }
            return states;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
