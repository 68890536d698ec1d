/*
 * Exercises CreateEventActivity, opened from a one-to-one chat's attachment dialog in Robolectric,
 * switching between the two fixture users. The first test creates an event with a reminder and a
 * weekly repeat. It then checks what is stored under Messages/data/<conversation>/<key>/calendar,
 * the media browser's calendar page, the other user's YES answer with its info dialog, and the
 * ACTION_INSERT intent for the device calendar. The second test walks the form's validation
 * toasts, a 15-minute event, an edit by its author that keeps a single message, and a No answer
 * that is then reset. fillEvent drives the date-time picker dialog, finding its pickers with find.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.event.CreateEventActivity;
import com.telbeza.buzz.chat.mediabrowser.MediaBrowserActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.models.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/**
 * A calendar event made with CreateEventActivity from the chat's attachments, answered by the
 * other user, shown in its info dialog and handed to the device calendar, and edited by its author.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest {
    private MessagingFixture users;
    /**
     * Conversation id of the pair; paths built from it hold the stored event and its responses,
     * whichever user is signed in.
     */
    private String conversation;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        conversation = MessageProvider.getConversationId(users.bob, users.ann);
        // The creator signs in first; the answering user is switched to later.
        MessagingFixture.signIn(users.bobEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void eventIsCreatedAnsweredAndAddedToTheCalendar() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        // Opens the attachment dialog; its event entry starts CreateEventActivity, which is taken
        // from the started queue and opened for real.
        chat.binding.lytEditor.imgAttachment.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_event).performClick();
        CreateEventActivity form = MessagingFixture.open(CreateEventActivity.class, shadowOf(chat).getNextStartedActivity());
        // Starts tomorrow at 12:30; no end is chosen in the form.
        Calendar start = tomorrowAt(12, 30);
        fillEvent(form, "Team lunch", "At the pier", start);
        form.findViewById(R.id.imgAddReminder).performClick();
        // Picks the second entry of the reminder list dialog.
        MessagingFixture.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.rcvMain), 1);
        form.findViewById(R.id.imgSetOrEndRepeat).performClick();
        // Picks the third entry of the repeat list; the label check below shows it is the weekly
        // one.
        MessagingFixture.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.rcvMain), 2);
        assertEquals(form.getString(R.string.repeat_x, "EVERY WEEK"),
                ((TextView) form.findViewById(R.id.txtRepeat)).getText().toString());
        form.findViewById(R.id.btnSubmit).performClick();
        // Settling lets the write and the toast happen before the checks.
        MessagingFixture.settle();
        assertEquals(form.getString(R.string.success_create_event), ShadowToast.getTextOfLatestToast());
        // A successful submit closes the form.
        assertTrue(form.isFinishing());

        // The event is the only message, so it sits at adapter position 0.
        Message event = chat.mChatAdapter.getItem(0);
        assertEquals("calendar", event.getType());
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) MessagingFixture.value(
                "Messages/data/" + conversation + "/" + event.getKey() + "/calendar");
        assertEquals("Team lunch", stored.get("caption"));
        assertEquals("At the pier", stored.get("notes"));
        // 604800 seconds is 7 × 24 × 3600, one week, matching EVERY WEEK.
        assertEquals(604800L, stored.get("repeatInterval"));
        // The reminders list is compared through its string form, so both order and element type
        // count.
        assertEquals("[3600, 0]", String.valueOf(stored.get("reminders")));
        // With no end picked, the end is 30 minutes after the start: a 12:30 start stores an end
        // 1,800,000 ms later, at 13:00.
        assertEquals(event.getCalendar().getStartServerDate().longValue() + 30 * 60 * 1000L, event.getCalendar().getEndServerDate().longValue());

        // The media browser lists it under EVENTS.
        shadowOf(chat).clickMenuItem(R.id.action_media_browser);
        MediaBrowserActivity browser = MessagingFixture.open(MediaBrowserActivity.class, shadowOf(chat).getNextStartedActivity());
        // MediaBrowserTest.page picks the browser's calendar page, and its one item is the new
        // event.
        assertEquals(1, MediaBrowserTest.page(browser, "calendar").getAdapter().getItemCount());

        MessagingFixture.switchTo(users.annEmail);
        chat = MessagingFixture.openChat(users.bob);
        // The conversation is laid out so that row 0 exists as a view that can be clicked.
        View row = MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0);
        assertEquals("Team lunch", ((TextView) row.findViewById(R.id.txtEventName)).getText().toString());
        row.findViewById(R.id.btnEventYes).performClick();
        MessagingFixture.settle();
        @SuppressWarnings("unchecked")
        Map<String, Object> response = (Map<String, Object>) MessagingFixture.value(
                "Messages/data/" + conversation + "/" + event.getKey() + "/responses/" + users.ann);
        assertEquals("Ann Lee", response.get("userName"));
        // The row is fetched again after settling, so the status line is read as bound after the
        // answer.
        row = MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0);
        assertEquals("You responded: YES", ((TextView) row.findViewById(R.id.txt_rsvpStatus)).getText().toString());

        row.findViewById(R.id.img_eventInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Team lunch", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.txtDescription)).getText().toString().contains("YES"));
        info.dismiss();

        row.findViewById(R.id.txtEventAddCalendar).performClick();
        // Add to calendar starts an insert on the device calendar's events URI rather than writing
        // to the database.
        Intent insert = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Team lunch", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time handed to the calendar equals the stored start; the 0 default would show
        // up if the extra were missing.
        assertEquals(event.getCalendar().getStartServerDate().longValue(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The weekly repeat becomes an RRULE of FREQ=WEEKLY.
        assertEquals("FREQ=WEEKLY", insert.getStringExtra(CalendarContract.Events.RRULE));
    }

    @Test
    public void formRulesEditingAndResettingAnAnswer() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        chat.binding.lytEditor.imgAttachment.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_event).performClick();
        CreateEventActivity form = MessagingFixture.open(CreateEventActivity.class, shadowOf(chat).getNextStartedActivity());
        // An empty form shows the name toast first.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.validation_event_name), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edtCaption)).setText("Standup");
        // With a name but no start, the time toast follows and the form stays open.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.validation_event_start_end_time), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        fillEvent(form, "Standup", "", tomorrowAt(9, 0));
        // Selecting the 15 tile sets the length: a start of 9:00 tomorrow ends at 9:15, 900,000 ms
        // later.
        form.findViewById(R.id.txtSet15).performClick();
        form.findViewById(R.id.btnSubmit).performClick();
        MessagingFixture.settle();
        Message event = chat.mChatAdapter.getItem(0);
        assertEquals(15 * 60 * 1000L, event.getCalendar().getEndServerDate() - event.getCalendar().getStartServerDate());

        // The author edits it from the message's options: the form comes filled in.
        MessagingFixture.tapMessage(chat, "Standup");
        // The message's option dialog offers Edit to the author, and Edit starts the form with the
        // event's data.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_edit).performClick();
        Intent edit = shadowOf(chat).getNextStartedActivity();
        form = MessagingFixture.open(CreateEventActivity.class, edit);
        assertEquals("Standup", ((TextView) form.findViewById(R.id.edtCaption)).getText().toString());
        // The saved 15-minute choice comes back selected, not just the caption.
        assertTrue(form.findViewById(R.id.txtSet15).isSelected());
        ((TextView) form.findViewById(R.id.edtCaption)).setText("Standup moved");
        form.findViewById(R.id.btnSubmit).performClick();
        MessagingFixture.settle();
        // Still one message: editing updates the existing key rather than sending a new event.
        assertEquals(1, chat.mChatAdapter.getItemCount());
        assertEquals("Standup moved", MessagingFixture.value(
                "Messages/data/" + conversation + "/" + event.getKey() + "/calendar/caption"));

        // Ann answers no, then takes her answer back.
        MessagingFixture.switchTo(users.annEmail);
        chat = MessagingFixture.openChat(users.bob);
        // Taps No on the event row from the invitee's side.
        MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0).findViewById(R.id.btnEventNo).performClick();
        MessagingFixture.settle();
        String answer = "Messages/data/" + conversation + "/" + event.getKey() + "/responses/" + users.ann;
        // The response field holds a list, which prints as [1] after No.
        assertEquals("[1]", String.valueOf(((Map<?, ?>) MessagingFixture.value(answer)).get("response")));
        View row = MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0);
        // Once answered, the row shows its reset area.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyt_rsvpReset).getVisibility());
        row.findViewById(R.id.btnReset).performClick();
        MessagingFixture.settle();
        // Reset removes the whole response node, so the read gives null.
        assertEquals(null, MessagingFixture.value(answer));
        row = MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0);
        // With no answer left, the Yes and No operations show again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lytEventOperations).getVisibility());
    }

    /**
     * Builds tomorrow at the given hour and minute with seconds and milliseconds zeroed, since the
     * picker sets only date, hour and minute.
     */
    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Types the name and notes, and picks the start in the date-time picker. */
    private static void fillEvent(CreateEventActivity form, String name, String notes, Calendar start) {
        ((TextView) form.findViewById(R.id.edtCaption)).setText(name);
        ((TextView) form.findViewById(R.id.edtNotes)).setText(notes);
        form.findViewById(R.id.txtStartDateTime).performClick();
        MessagingFixture.settle();
        // The picker is the latest dialog after the click; both pickers are located by type under
        // its decor view.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        // Calendar.MONTH is zero-based, which is what DatePicker.updateDate expects, so it is
        // passed unchanged.
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        time.setHour(start.get(Calendar.HOUR_OF_DAY));
        time.setMinute(start.get(Calendar.MINUTE));
        // The positive button commits the picked value to the form, and settling lets the form
        // update its text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MessagingFixture.settle();
    }

    /**
     * Depth-first search from root: the root itself is checked first, then each child in order. It
     * returns the first match, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
