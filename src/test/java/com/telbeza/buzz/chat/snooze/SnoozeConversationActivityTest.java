/*
 * Drives the snooze screen under Robolectric and checks what its choices leave behind: the snooze
 * record under the signed-in user's node, the WorkManager job tagged for the snoozed contact, and
 * the notification that job posts. It opens the screen from a contact's profile or a group's
 * settings, fills the start picker, canned message, reminder and notes, and submits. A third test
 * writes three snooze windows straight through UserRepository, sends a group message and a direct
 * message as Bob, and counts the pushes LocalWebServices records for Ann's token. setUp signs Ann
 * in, so each test acts as Ann until it signs in someone else.
 */
package com.telbeza.buzz.chat.snooze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.GroupSettingsActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ViewUserProfileActivity;

import example.vendor.server.LocalWebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Snoozing a contact from their profile (start time, a canned message, a reminder): the
 * snooze is stored and WorkManager runs SnoozeNotificationWorker, whose reminder notification
 * appears before the snooze ends; snoozing a group from its settings (all chats, from one's own
 * profile: ProfileActivityTest), the form's rules, and the window within which a snooze holds
 * back pushes.
 * <p>
 * WorkManager is started by the manifest's start-up provider with its default background
 * executor. Its classes are instrumented here so that they read Robolectric's clock, which
 * idleFor moves on: the delayed reminder then runs when its time comes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "androidx.work")
public class SnoozeConversationActivityTest {
    private Application app;
    /**
     * Kept so the push test can sign in as Bob after setUp has signed in Ann.
     */
    private String bobEmail;
    /**
     * ann and bob hold the ids that TestUsers.register returns; they key the database paths the
     * tests read and write.
     */
    private String ann;
    private String bob;

    /**
     * The fixture is reset and WorkManager started before the users are registered, and Ann is
     * signed in last.
     */
    @Before
    public void setUp() throws Exception {
        GroupFixture.reset();
        GroupFixture.startWorkManager();
        app = ApplicationProvider.getApplicationContext();
        String annEmail = TestUsers.email("ann");
        ann = TestUsers.register("Ann Lee", annEmail);
        bobEmail = TestUsers.email("bob");
        bob = TestUsers.register("Bob Roe", bobEmail);
        GroupFixture.signIn(annEmail);
    }

    /**
     * Follows one contact snooze from the profile's snooze row to the stored record and then to
     * the reminder notification WorkManager posts.
     */
    @Test
    public void snoozeAContactWithAReminderThatWorkManagerPosts() throws Exception {
        User bobUser = GroupFixture.user(bob);
        // The profile gets Bob's User bean under EXTRA_KEY_USER. Clicking lyt_snooze starts the
        // snooze screen, and the test builds that screen from the intent that nextStarted returns,
        // so the screen gets the profile's extras.
        ViewUserProfileActivity profile = Robolectric.buildActivity(ViewUserProfileActivity.class,
                new Intent(app, ViewUserProfileActivity.class).putExtra("EXTRA_KEY_USER", bobUser)).setup().get();
        TestUsers.idle();
        profile.findViewById(R.id.lyt_snooze).performClick();
        SnoozeConversationActivity screen = Robolectric.buildActivity(SnoozeConversationActivity.class,
                GroupFixture.nextStarted(SnoozeConversationActivity.class)).setup().get();
        TestUsers.idle();

        // Starts in two minutes and lasts the preset 30.
        screen.findViewById(R.id.txtStartDateTime).performClick();
        TestUsers.idle();
        // The start is now plus two minutes, copied field by field into the pickers; at 14:59 the
        // pickers get 15:01, and Calendar.add carries the change into the hour and the day when
        // needed.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 2);
        // The latest dialog is the one the start field just opened; find searches its decor view,
        // because the date and time widgets sit together in this single dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(start.get(Calendar.HOUR_OF_DAY));
        time.setMinute(start.get(Calendar.MINUTE));
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUsers.idle();

        // Each icon opens a list dialog, and clickRow picks an entry from it. The canned message
        // picked here is the one whose title is checked below, and the reminder picked next is the
        // one that fires 15 minutes before the end.
        screen.findViewById(R.id.imgCannedMessage).performClick();
        TestUsers.idle();
        GroupFixture.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rcvMain), 1, 0);
        screen.findViewById(R.id.imgAddReminder).performClick();
        TestUsers.idle();
        GroupFixture.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rcvMain), 0, 0);
        ((EditText) screen.findViewById(R.id.edtNotes)).setText("Back at three");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting does not finish at once, so the test waits for the screen to finish before it
        // reads the toast and the database.
        GroupFixture.await(screen::isFinishing);
        assertEquals(app.getString(R.string.success_create_snooze), ShadowToast.getTextOfLatestToast());

        // The snooze is stored under the snoozer's own node and keyed by the snoozed user's id.
        Map<?, ?> snooze = (Map<?, ?>) GroupFixture.read("User/" + ann + "/snooze/users/" + bob);
        assertEquals("In a meeting \uD83C\uDFE2", snooze.get("title").toString().trim());
        Map<?, ?> calendar = (Map<?, ?>) snooze.get("calendar");
        assertEquals("Back at three", calendar.get("notes"));
        // Both ends are stored in whole seconds and scaled to milliseconds; the 30-minute preset
        // gives 30 * 60 * 1000 = 1,800,000 ms between them.
        long end = ((Number) calendar.get("endDateUtcSeconds")).longValue() * 1000;
        long begin = ((Number) calendar.get("startDateUtcSeconds")).longValue() * 1000;
        assertEquals(30 * 60 * 1000, end - begin);

        // The 15-minute reminder is WorkManager's: it runs SnoozeNotificationWorker then.
        String tag = "UserSnooze_" + bob;
        // The job is found by its tag UserSnooze_<bob id>. The ENQUEUED state shows the job is
        // scheduled, and the empty notification list shows it has not run early.
        GroupFixture.await(() -> states(tag).contains(WorkInfo.State.ENQUEUED));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Moves the clock to one second past the reminder time: end minus 15 minutes, minus now,
        // plus 1000 ms. With the end about 32 minutes ahead, that is about 17 minutes and 1
        // second. Because WorkManager reads Robolectric's clock, the delayed job runs once this
        // time has passed.
        GroupFixture.idleFor(end - 15 * 60 * 1000 - System.currentTimeMillis() + 1000);
        GroupFixture.await(() -> states(tag).contains(WorkInfo.State.SUCCEEDED));
        // The worker's notification is read by id 10; its title is snooze_end_reminder_x formatted
        // with 1, and its text contains the canned message.
        Notification reminder = shadowOf(notifications).getNotification(10);
        assertEquals(app.getString(R.string.snooze_end_reminder_x, 1),
                reminder.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("In a meeting"));
    }

    /**
     * Checks the form's rules from a group's settings: an empty form and then a start already past
     * are each refused with a toast and nothing is stored; with the start cleared, the group is
     * snoozed.
     */
    @Test
    public void aGroupSnoozeNeedsDetailsAndAFutureStart() throws Exception {
        // The group id from createGroup goes into the settings extra and into the stored snooze
        // path checked at the end.
        String gid = GroupFixture.createGroup("Team", GroupFixture.user(bob));
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class,
                new Intent(app, GroupSettingsActivity.class).putExtra("EXTRA_KEY_GROUP", GroupFixture.group(gid)))
                .setup().get();
        // Lets the settings screen load before its snooze row is clicked.
        GroupFixture.idleFor(500);
        settings.findViewById(R.id.lyt_snooze).performClick();
        SnoozeConversationActivity screen = Robolectric.buildActivity(SnoozeConversationActivity.class,
                GroupFixture.nextStarted(SnoozeConversationActivity.class)).setup().get();
        TestUsers.idle();

        // No details: refused.
        screen.findViewById(R.id.btnSubmit).performClick();
        TestUsers.idle();
        assertEquals(app.getString(R.string.validation_snooze_details), ShadowToast.getTextOfLatestToast());
        // A start that is already past by the time of submitting: refused.
        screen.findViewById(R.id.txtStartDateTime).performClick();
        TestUsers.idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUsers.idle();
        Thread.sleep(5);
        ((EditText) screen.findViewById(R.id.edtCaption)).setText("On call");
        screen.findViewById(R.id.btnSubmit).performClick();
        TestUsers.idle();
        assertEquals(app.getString(R.string.validation_event_start_time), ShadowToast.getTextOfLatestToast());
        // A refused submit writes nothing, so Ann's snooze node is still absent.
        assertNull(GroupFixture.read("User/" + ann + "/snooze"));

        // Without a start the group is snoozed from now on.
        screen.findViewById(R.id.imgClearStartDate).performClick();
        screen.findViewById(R.id.btnSubmit).performClick();
        GroupFixture.await(screen::isFinishing);
        assertEquals("On call", GroupFixture.read("User/" + ann + "/snooze/groups/" + gid + "/title"));
    }

    /**
     * Writes three windows directly, sends a group message and a direct message as Bob, and counts
     * the pushes recorded for Ann's token.
     */
    @Test
    public void pushesAreHeldOnlyWithinASnoozesWindow() throws Exception {
        // Gives Ann a device under the key ann-token, so pushes meant for her name that token.
        GroupFixture.set("User/" + ann + "/devices/ann-token/device", "Android");
        String gid = GroupFixture.createGroup("Team", GroupFixture.user(bob));
        long now = System.currentTimeMillis();
        // Everything: ended an hour ago. Bob: starts in an hour. Team: started a minute ago.
        snooze(now - 7_200_000, now - 3_600_000, null, null);
        snooze(now + 3_600_000, now + 7_200_000, GroupFixture.user(bob), null);
        snooze(now - 60_000, now + 3_600_000, null, GroupFixture.group(gid));

        GroupFixture.signIn(bobEmail);
        // The count of recorded sends is taken before messaging, so pushesTo sees only what these
        // two messages cause.
        int before = LocalWebServices.sent().size();
        MessageProvider.sendMessageToGroup(gid, "Rounds moved", false);
        // Waiting for Ann's recent entry for the group makes sure the group message has been
        // handled before the direct one is sent. The wait for the direct push, plus a further
        // idleFor(1000), gives a late group push time to appear.
        GroupFixture.await(() -> GroupFixture.read("Recents/" + ann + "/" + gid) != null);
        MessageProvider.sendMessage(ann, "Are you free?", false);
        GroupFixture.await(() -> !pushesTo("ann-token", before).isEmpty());
        GroupFixture.idleFor(1000);

        // Only the direct message reached Ann's device: the group is snoozed, Bob not yet.
        List<LocalWebServices.Sent> pushes = pushesTo("ann-token", before);
        assertEquals(1, pushes.size());
        // The push title is the sender's name.
        assertEquals("Bob Roe", pushes.get(0).getRequest().getString("title"));
    }

    /**
     * Stores a window named Away through createSnooze for the signed-in self; the target is the
     * user, the group, or everything when both are null. It then waits for onSuccess, and because
     * onFailure sets nothing, only success ends the wait.
     */
    private void snooze(long start, long end, User user, Group group) throws InterruptedException {
        EventCalender window = EventCalender.create("Away", "", new Date(start), new Date(end),
                new ArrayList<>(), null, null);
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // reads.
        final boolean[] done = new boolean[1];
        UserRepository.getInstance().createSnooze(window, user, group, GroupFixture.self(),
                new BuzzCallback<String>() {
                    @Override
                    public void onSuccess(String result, String message) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
        GroupFixture.await(() -> done[0]);
    }

    /**
     * Keeps the sends recorded from index from onward that are pushes whose recipient contains
     * token; from must not exceed the current count, or subList throws.
     */
    private static List<LocalWebServices.Sent> pushesTo(String token, int from) {
        List<LocalWebServices.Sent> all = LocalWebServices.sent();
        List<LocalWebServices.Sent> pushes = new ArrayList<>();
        for (LocalWebServices.Sent sent : all.subList(from, all.size())) {
            if (sent.getKind().equals("push") && sent.getTo().contains(token)) {
                pushes.add(sent);
            }
        }
        return pushes;
    }

    /**
     * Lists the state of each job carrying tag by blocking on the future with get(), and gives an
     * empty list when no job has the tag; any exception is rethrown as an AssertionError so that
     * it fails the calling test.
     */
    static List<WorkInfo.State> states(String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
                    .getWorkInfosByTag(tag).get();
            ArrayList<WorkInfo.State> states = new ArrayList<>();
            for (WorkInfo info : infos) {
                states.add(info.getState());
            }
            return states;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches depth-first for the first view of the given type, checking the view itself before
     * its children in index order. It returns null when there is none, and callers use the result
     * directly, so the dialog must contain that widget.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
