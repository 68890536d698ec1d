/*
 * Robolectric tests for ContactsActivity, opened either from the home screen's contacts tile or
 * directly with mode extras. They check which sections it fills, what a tap on a row starts or
 * returns, how the filter box narrows the lists, and what the wave button writes. setUp builds the
 * same data for every test: three users, one circle entry, one favourite, two groups that differ
 * in their boolean flag, one phone-book contact, and the contacts permission. row() lays out a
 * RecyclerView at a fixed size so its rows can be reached. open() decides whether the activity
 * gets a calling activity and can therefore return a result.
 */
package com.telbeza.buzz.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.GroupChatActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.models.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The contacts screen: its sections from the home tile, its entry modes, its search box and the
 * wave.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * Uid of the signed-in user, whose contacts are shown.
     */
    private String mAnn;
    /**
     * Uid of the only member of the circle and the favourites, who also shares the first group.
     */
    private String mBob;

    @Before
    public void setUp() throws Exception {
        // The data below is built through the People helpers, starting from People.reset.
        People.reset();
        String annEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", annEmail);
        mBob = TestUsers.register("Bob Ray", TestUsers.email("bob"));
        // A third user who is outside the circle and belongs only to the second group.
        String carl = TestUsers.register("Carl Diaz", TestUsers.email("carl"));
        // Puts the second user in the signed-in user's circle under the given display name.
        People.circle(mAnn, mBob, "Bob Ray");
        // The shared group; its members are given as uid and name pairs.
        People.group("team", "Team", false, mAnn, mAnn, "Ann Lee", mBob, "Bob Ray");
        // This group has its flag set to true; it is the one counted as a single child of the
        // organisations layout below.
        People.group("acme", "Acme Health", true, carl, mAnn, "Ann Lee", carl, "Carl Diaz");
        // Written straight to the database path, which marks the circle member as a favourite.
        People.db("User/" + mAnn + "/favorites/users/" + mBob).setValue(true);
        // One device phone-book entry with both a number and an email; the picker test reads both
        // back.
        People.phoneBook(7, "Dana Phone", "+12025550186", "dana@example.com");
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before sign-in, so the activity can read the phone book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestUsers.signIn(annEmail);
        // Three seconds of looper time let the sign-in and the data above settle before any screen
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lays the list out, so its rows exist, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        // At 4000 px tall, every row of these short lists fits inside the laid-out area, so
        // findViewHolderForAdapterPosition can find it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(Activity activity, int listId) {
        // Counts adapter items rather than laid-out rows, so no layout is needed first.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private ContactsActivity open(Intent intent, boolean forResult) {
        ActivityController<ContactsActivity> controller = Robolectric.buildActivity(ContactsActivity.class, intent);
        if (forResult) {
            // The calling activity is set before setup, so the activity runs as if started for a
            // result. The picker test passes true and reads the result; the other tests pass
            // false.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), MainActivity.class));
        }
        controller.setup();
        // Two seconds of looper time let the sections load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller.get();
    }

    private Intent contacts() {
        return new Intent(ApplicationProvider.getApplicationContext(), ContactsActivity.class);
    }

    @Test
    public void contactsTileListsEverySectionAndOpensTheChosenChat() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.lyt_contacts).performClick();
        // The tile starts ContactsActivity, and its intent is opened without a calling activity.
        ContactsActivity contacts = open(shadowOf(home).getNextStartedActivity(), false);

        // One entry in each list: the favourite, the circle member, the unflagged group and the
        // phone-book contact.
        assertEquals(1, count(contacts, R.id.rcv_favorites));
        assertEquals(1, count(contacts, R.id.rcv_buzzCircle));
        assertEquals(1, count(contacts, R.id.rcv_groups));
        assertEquals(1, count(contacts, R.id.rcv_contacts));
        ViewGroup organizations = contacts.findViewById(R.id.lyt_organizations);
        // The flagged group shows up here as a single child view rather than in the groups list.
        assertEquals(1, organizations.getChildCount());

        // The click goes to the row's foreground view, the view that takes the tap.
        row(contacts.findViewById(R.id.rcv_buzzCircle), 0).findViewById(R.id.view_foreground).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mBob, chat.getStringExtra("EXTRA_KEY_USER_ID"));
    }

    @Test
    public void pickerModesReturnTheChosenContact() {
        // Pick a number for the dialer: a phone-book entry comes back formatted, with its name.
        ContactsActivity picker = open(contacts().putExtra("EXTRA_KEY_USER_PHONE", true)
                .putExtra("EXTRA_KEY_HIDE_ON_DEVICE_CONTACTS", false), true);
        // Row 0 of the phone-book list is the one contact added in setUp.
        row(picker.findViewById(R.id.rcv_contacts), 0).findViewById(R.id.view_foreground).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("Dana Phone", picked.getStringExtra("EXTRA_KEY_TITLE"));
        assertEquals("dana@example.com", picked.getStringExtra("EXTRA_KEY_EMAIL"));
        // Only the presence of the number is checked; its formatting comes from the activity.
        assertNotNull(picked.getStringExtra("EXTRA_KEY_USER_PHONE"));
        assertTrue(picker.isFinishing());

        // Forward a message: the chosen circle member comes back with the message.
        Message message = new Message();
        // An empty Message is enough, since the test checks only that a message extra comes back.
        ContactsActivity forward = open(contacts().putExtra("EXTRA_KEY_MESSAGE", message), true);
        row(forward.findViewById(R.id.rcv_buzzCircle), 0).findViewById(R.id.view_foreground).performClick();
        Intent recipient = shadowOf(forward).getResultIntent();
        assertEquals(mBob, recipient.getStringExtra("EXTRA_KEY_USER_ID"));
        // The default here is true, so reading false shows that the activity set the flag.
        assertEquals(false, recipient.getBooleanExtra("EXTRA_KEY_IS_GROUP", true));
        assertNotNull(recipient.getSerializableExtra("EXTRA_KEY_MESSAGE"));
    }

    @Test
    public void recipientModesNarrowTheSections() {
        // Groups-only mode hides the person sections and keeps the groups section.
        ContactsActivity groupsOnly = open(contacts().putExtra("EXTRA_KEY_SHOW_ONLY_GROUPS", true), false);
        assertEquals(View.GONE, groupsOnly.findViewById(R.id.lyt_favorites).getVisibility());
        assertEquals(View.GONE, groupsOnly.findViewById(R.id.lyt_buzzCircle).getVisibility());
        assertEquals(View.GONE, groupsOnly.findViewById(R.id.lyt_contacts).getVisibility());
        assertEquals(View.VISIBLE, groupsOnly.findViewById(R.id.lyt_groups).getVisibility());

        // Sharing media: the phone book can't receive it; the chosen group's chat gets the media.
        ContactsActivity share = open(contacts().putExtra(ContactsActivity.EXTRA_KEY_SHARED_MEDIA_URI,
                "content://media/1"), false);
        // Sharing media hides the phone-book section, and a tap starts the chat rather than
        // returning a result.
        assertEquals(View.GONE, share.findViewById(R.id.lyt_contacts).getVisibility());
        // Row 0 of the groups list is the shared group, whose id is team.
        row(share.findViewById(R.id.rcv_groups), 0).findViewById(R.id.view_foreground).performClick();
        Intent chat = shadowOf(share).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("team", chat.getStringExtra("EXTRA_KEY_GROUP_ID"));
        // The media URI is passed on to the chat under the same extra key.
        assertEquals("content://media/1", chat.getStringExtra(ContactsActivity.EXTRA_KEY_SHARED_MEDIA_URI));
    }

    @Test
    public void searchBoxFiltersTheListsAndSearchAllCarriesTheQuery() {
        ContactsActivity contacts = open(contacts(), false);
        EditText filter = contacts.findViewById(R.id.edt_filter);
        // Each change to the filter is followed by an idle, so the lists update before they are
        // counted.
        filter.setText("Bob");
        TestUsers.idle();
        assertEquals(1, count(contacts, R.id.rcv_buzzCircle));
        assertEquals(View.GONE, contacts.findViewById(R.id.lyt_no_search_results).getVisibility());

        filter.setText("Zed");
        TestUsers.idle();
        // A query that matches no one empties both lists and shows the no-results view.
        assertEquals(0, count(contacts, R.id.rcv_buzzCircle));
        assertEquals(0, count(contacts, R.id.rcv_contacts));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.lyt_no_search_results).getVisibility());

        // Search-all carries the current query over to the user search screen.
        contacts.findViewById(R.id.txt_search_all).performClick();
        Intent search = shadowOf(contacts).getNextStartedActivity();
        assertEquals(SearchUsersActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Zed", search.getStringExtra("EXTRA_KEY_SEARCH_QUERY"));
    }

    @Test
    public void waveFromTheCircleAndTheGroupsSendsTheWaveMessage() {
        ContactsActivity contacts = open(contacts(), false);
        // The wave button sits in the row next to its foreground view.
        row(contacts.findViewById(R.id.rcv_buzzCircle), 0).findViewById(R.id.lyt_wave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The conversation id for the pair, as MessageProvider computes it; it locates the second
        // user's message node.
        String conversation = MessageProvider.getConversationId(mAnn, mBob);
        // Only presence is checked: something was written under that conversation.
        Object messages = People.read("Messages/user/" + mBob + "/" + conversation);
        assertNotNull(messages);

        // A wave to a group is written under the member's messages, keyed by the group id.
        row(contacts.findViewById(R.id.rcv_groups), 0).findViewById(R.id.lyt_wave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(People.read("Messages/user/" + mBob + "/team"));
    }
}
