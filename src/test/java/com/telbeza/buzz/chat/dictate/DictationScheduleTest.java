/*
 * Schedules a saved recording for the next day through the row's Later date picker and a contact
 * pick, then follows the WorkManager work that DictationsActivity enqueues under the recording's
 * audio path as tag. passADay moves the looper clock past a day and then polls in real time,
 * because the work runs on the fixture's single background executor. One test checks the
 * notification and that its tap reaches RecentChatActivity through MainActivity with the contact
 * and the recording. The others check that a user signed out before the work runs sees no
 * notification, and that deleting the row cancels the work.
 */
package com.telbeza.buzz.chat.dictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * A dictation scheduled "Later" is sent to WorkManager; when its time comes DictationWorker
 * posts the notification, and tapping it leads through MainActivity to RecentChatActivity.
 * WorkManager's own classes are instrumented so that its clock is the looper's, which the test
 * moves forward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work")
public class DictationScheduleTest {
    /**
     * Used to reach WorkManager, the notification manager and started activities.
     */
    private Application mApp;
    /**
     * Uid of the contact, expected as the opponent in the chat intent.
     */
    private String mContact;
    /**
     * The saved recording; its audio path is the tag its work is looked up by.
     */
    private DictateItem mRecording;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // Registered before signing in, since registering signs out.
        mContact = DictationFixture.registerContact();
        DictationFixture.signInWithDictation("Dan Dictates", mContact);
        mRecording = DictationFixture.saveRecording("20260101120000");
    }

    /** Later -> tomorrow in the picker -> Send -> the contact: the work is enqueued. */
    private DictationsActivity scheduleForTomorrow() {
        DictationsActivity dictations = Robolectric.buildActivity(DictationsActivity.class).setup().get();
        DictationFixture.row(dictations, 0).findViewById(R.id.txtLater).performClick();
        TestUsers.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = DictationFixture.find(picker.getWindow().getDecorView(), DatePicker.class);
        // Calendar.add normalises the fields, so adding a day to the last day of a month yields
        // the first day of the next month (and year, in December).
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar's month is zero-based, as DatePicker.updateDate expects, so the value passes
        // through unchanged.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUsers.idle();
        assertEquals(DictationScheduleType.CALENDAR, ProfileManager.getDictations().get(0).getScheduleType());

        // Send on a CALENDAR row followed by the contact pick enqueues work instead of uploading,
        // which the toast confirms.
        DictationFixture.row(dictations, 0).findViewById(R.id.btnSend).performClick();
        DictationFixture.pickContact(dictations);
        assertEquals("Dictation to " + DictationFixture.CONTACT_NAME + " scheduled", ShadowToast.getTextOfLatestToast());
        return dictations;
    }

    private List<WorkInfo> work() throws Exception {
        // get() blocks on WorkManager's future; each test schedules once, so index 0 is that
        // recording's work.
        return WorkManager.getInstance(mApp).getWorkInfosByTag(mRecording.getAudioPath()).get();
    }

    /** Moves the clock a day on and waits for WorkManager's background thread to finish the work. */
    private void passADay() throws Exception {
        // Idling 25 hours moves the looper clock, which WorkManager's instrumented classes read,
        // beyond the one-day delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
        // Up to 200 polls of 10 ms, about two seconds of real time, while the background thread
        // runs the worker; if it never finishes the loop just ends and the state assertions fail.
        for (int i = 0; i < 200 && !work().get(0).getState().isFinished(); i++) {
            Thread.sleep(10);
            TestUsers.idle();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void scheduledDictationNotifiesAndTheTapOpensItsChat() throws Exception {
        scheduleForTomorrow();
        // Before the time passes the work is only enqueued and nothing is posted.
        assertEquals(WorkInfo.State.ENQUEUED, work().get(0).getState());
        assertTrue(notifications().isEmpty());

        passADay();

        assertEquals(WorkInfo.State.SUCCEEDED, work().get(0).getState());
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        // Only the prefix is checked, since the title ends with the scheduled time.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE)
                .startsWith("Dictation to " + DictationFixture.CONTACT_NAME + " scheduled for "));
        assertEquals("Your scheduled dictation to " + DictationFixture.CONTACT_NAME + " is ready to send.",
                notification.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        // Lets MainActivity's delayed callbacks start the activities it forwards to.
        DictationFixture.settle();
        Intent next;
        // Drains started activities until RecentChatActivity; if none is found, next ends as null
        // and the checks below fail.
        do {
            next = shadowOf(mApp).getNextStartedActivity();
        } while (next != null && !RecentChatActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(mContact, next.getStringExtra("EXTRA_KEY_OPPONENT_ID"));
        // The default is true, so a missing extra fails the check rather than passing it.
        assertFalse(next.getBooleanExtra("EXTRA_KEY_IS_GROUP", true));
        DictateItem handed = (DictateItem) next.getSerializableExtra("EXTRA_KEY_DICTATE");
        assertEquals(mRecording.getAudioPath(), handed.getAudioPath());
    }

    @Test
    public void aUserSignedOutByThenGetsNoNotification() throws Exception {
        // Signed out by the time the work runs: the worker shows nothing.
        scheduleForTomorrow();
        // Signing out after enqueueing leaves the work in place; it still ends SUCCEEDED but posts
        // nothing.
        ProfileManager.logOut();
        passADay();
        assertEquals(WorkInfo.State.SUCCEEDED, work().get(0).getState());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void deletingAScheduledDictationCancelsItsWork() throws Exception {
        DictationsActivity dictations = scheduleForTomorrow();
        DictationFixture.row(dictations, 0).findViewById(R.id.imgDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to about two seconds for the cancellation to reach the background thread's
        // records.
        for (int i = 0; i < 200 && work().get(0).getState() != WorkInfo.State.CANCELLED; i++) {
            Thread.sleep(10);
            TestUsers.idle();
        }
        assertEquals(WorkInfo.State.CANCELLED, work().get(0).getState());
        // CANCELLED counts as finished, so passADay only moves the clock, and no notification may
        // appear afterwards.
        passADay();
        assertTrue(notifications().isEmpty());
    }
}
