/*
 * Signs in Ann, with Bob in her circle and Carl outside it, and drives the user search screen. It
 * runs a name query whose hit opens a chat, then a query with no match. It also runs the advanced
 * search, whose name and e-mail come back as an activity result and narrow the hits. A separate
 * test gives the advanced screen bad input and expects an error dialog each time, with the screen
 * left open.
 */
package com.telbeza.buzz.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.UserChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Searching all Buzz users by name through the search index, and the advanced search by name plus
 * e-mail or phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUsersActivityTest {

    /**
     * Bob's and Carl's uids and Carl's address, compared with the chat extra, the hit's object id
     * and the advanced search input.
     */
    private String mBob;
    private String mCarl;
    private String mCarlEmail;

    @Before
    public void setUp() throws Exception {
        People.reset();
        String annEmail = TestUsers.email("ann");
        String ann = TestUsers.register("Ann Lee", annEmail);
        mBob = TestUsers.register("Bob Ray", TestUsers.email("bob"));
        mCarlEmail = TestUsers.email("carl");
        mCarl = TestUsers.register("Carl Diaz", mCarlEmail);
        People.circle(ann, mBob, "Bob Ray");
        TestUsers.signIn(annEmail);
        // Lets the registrations, the circle entry and the sign-in settle before a search screen
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Starts the search screen with the query as its extra and idles until the hits arrive; null
     * gives the screen no query text.
     */
    private SearchUsersActivity search(String query) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchUsersActivity.class)
                .putExtra("EXTRA_KEY_SEARCH_QUERY", query);
        SearchUsersActivity activity = Robolectric.buildActivity(SearchUsersActivity.class, intent).setup().get();
        TestUsers.idle();
        return activity;
    }

    @Test
    public void nameSearchFindsTheUserAndOpensTheirChat() {
        // Among the three users only Bob Ray's name contains Ray, so there is one hit. Its action
        // reads in_your_circle because setUp put Bob in Ann's circle, and a tap opens the chat
        // with Bob's uid.
        SearchUsersActivity search = search("Ray");
        RecyclerView hits = search.findViewById(R.id.rcv_buzzCircle);
        assertEquals(1, hits.getAdapter().getItemCount());
        TextView action = ContactsActivityTest.row(hits, 0).findViewById(R.id.btn_action);
        assertEquals(search.getString(R.string.in_your_circle), action.getText().toString());
        action.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mBob, chat.getStringExtra("EXTRA_KEY_USER_ID"));

        // No match: the empty state instead of the list.
        EditText box = search.findViewById(R.id.edt_filter);
        // Typing in the filter box runs the search again on the same list after an idle.
        box.setText("Nobody");
        TestUsers.idle();
        assertEquals(0, hits.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.lyt_blank_unmatched).getVisibility());
        assertEquals(View.GONE, hits.getVisibility());
    }

    @Test
    public void advancedSearchReturnsNameAndEmailAndFindsTheMatchingUser() {
        SearchUsersActivity search = search(null);
        // The guide button starts the advanced search for a result, which the test later hands
        // back itself.
        search.findViewById(R.id.btn_search_guide).performClick();
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(AdvancedUserSearchActivity.class.getName(), started.intent.getComponent().getClassName());

        AdvancedUserSearchActivity advanced =
                Robolectric.buildActivity(AdvancedUserSearchActivity.class, started.intent).setup().get();
        ((EditText) advanced.findViewById(R.id.edtUserName)).setText("Carl Diaz");
        ((EditText) advanced.findViewById(R.id.edtUserEmailPhone)).setText(mCarlEmail);
        // With a name and a well-formed address the screen finishes with RESULT_OK, and
        // EXTRA_IS_EMAIL tells the caller that the query is an e-mail address.
        advanced.findViewById(R.id.btnFindUser).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(advanced).getResultCode());
        Intent result = shadowOf(advanced).getResultIntent();
        assertEquals("Carl Diaz", result.getStringExtra(AdvancedUserSearchActivity.EXTRA_NAME));
        assertEquals(mCarlEmail, result.getStringExtra(AdvancedUserSearchActivity.EXTRA_QUERY));
        assertTrue(result.getBooleanExtra(AdvancedUserSearchActivity.EXTRA_IS_EMAIL, false));

        // Delivers the advanced result to the search screen as though the advanced screen had
        // returned it.
        shadowOf(search).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestUsers.idle();
        RecyclerView hits = search.findViewById(R.id.rcv_buzzCircle);
        assertEquals(1, hits.getAdapter().getItemCount());
        TextView action = ContactsActivityTest.row(hits, 0).findViewById(R.id.btn_action);
        // Carl is not in Ann's circle, so his row offers add_to_circle, and the hit's object id is
        // his uid.
        assertEquals(search.getString(R.string.add_to_circle), action.getText().toString());
        assertEquals(mCarl, ((com.telbeza.buzz.models.UserSearchHit)
                ((UsersSearchAdapter) hits.getAdapter()).getItem(0)).getObjectID());
    }

    @Test
    public void advancedSearchRefusesAMissingNameOrABadEmailOrPhone() {
        AdvancedUserSearchActivity advanced =
                Robolectric.buildActivity(AdvancedUserSearchActivity.class).setup().get();
        EditText name = advanced.findViewById(R.id.edtUserName);
        EditText handle = advanced.findViewById(R.id.edtUserEmailPhone);

        // Each attempt leaves all fields valid but one: first an address with nothing after the at
        // sign, then a two-digit phone number, then a blank name with a valid address.
        handle.setText("carl@");
        name.setText("Carl");
        advanced.findViewById(R.id.btnFindUser).performClick();
        assertRefused(advanced, advanced.getString(R.string.msg_provide_email));

        // txtUsePhone switches the handle field to phone checking, and txtUseEmail switches it
        // back.
        advanced.findViewById(R.id.txtUsePhone).performClick();
        handle.setText("12");
        advanced.findViewById(R.id.btnFindUser).performClick();
        assertRefused(advanced, advanced.getString(R.string.msg_provide_phone));

        advanced.findViewById(R.id.txtUseEmail).performClick();
        handle.setText(mCarlEmail);
        // Two spaces count as a missing name, so whitespace alone does not pass the name check.
        name.setText("  ");
        advanced.findViewById(R.id.btnFindUser).performClick();
        assertRefused(advanced, advanced.getString(R.string.msg_provide_name));
    }

    /**
     * Reads the message of the latest dialog, checks that the screen stays open, and dismisses the
     * dialog before the next attempt.
     */
    private static void assertRefused(AdvancedUserSearchActivity advanced, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message_text)).getText().toString());
        assertFalse(advanced.isFinishing());
        dialog.dismiss();
    }
}
