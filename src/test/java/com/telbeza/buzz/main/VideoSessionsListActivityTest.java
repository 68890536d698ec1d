/*
 * Tests the drawer screens for video sessions and blocked users, and the home screen's video
 * entry. setUp signs in Ann and settles MainActivity. drawer picks a menu entry and returns the
 * intent it started, and each test builds the target activity from that intent. session writes an
 * invitation with Ann as sender so the sessions list has rows, while a code referred by another
 * user must not show. row forces a layout so list positions have views to click and read. The
 * tests cover sorting, resending, opening and archiving a session; the request path when the video
 * subscription is missing and the invite path once it is set; and the blocked users title.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.ProfileManager;

import example.vendor.server.LocalWebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The drawer's video sessions, behind the video entitlement, and blocked users
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSessionsListActivityTest {

    private String mAnn;
    private MainActivity mHome;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // Lets work left pending by earlier start-ups run before this test's user is registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String email = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        mHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time for the home screen's start-up before any drawer entry is
        // picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Picks a drawer entry; returns the screen it opens. */
    private Intent drawer(int itemId) {
        NavigationView nav = mHome.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Robolectric returns null here if the entry started nothing.
        return shadowOf(mHome).getNextStartedActivity();
    }

    /** A session invitation as the invitation dialog writes it, starting in hours from now. */
    private void session(String code, String name, String email, int hours) {
        // The sender is the profile's current user, so each session is written as Ann's.
        User self = ProfileManager.getUser();
        // hours * 3600_000L is computed as a long: 5 hours gives 18,000,000 ms from now. The end
        // adds 1,800,000 ms, which is 30 minutes.
        long start = System.currentTimeMillis() + hours * 3600_000L;
        EventCalender calendar = EventCalender.create(new Date(start), new Date(start + 1800_000L));
        // A mutable list that holds only the invitee's email.
        ArrayList<String> emails = new ArrayList<>(Collections.singletonList(email));
        Invitation.writeInvitationCode(code, true, "Ann Lee", calendar, null, null, self,
                new UserPhone(name, null, emails), "Ann Lee invites you", "sent");
        // Idles so the invitation write finishes before the list is opened.
        TestUsers.idle();
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays out at 480 by 2000 on every call, so holders exist for the adapter's
        // current contents after sorting or archiving. Without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void sessionsAreListedSortedResentOpenedAndArchived() throws Exception {
        // Zoe's session starts in 5 hours and Bea's in 2, so newest start first puts Zoe at row 0.
        session("AB1CD2", "Zoe Hart", "zoe@example.com", 5);
        session("EF3GH4", "Bea Cole", "bea@example.com", 2);
        // A Video entry referred by another user, which must not appear in Ann's list.
        MainFragmentTest.db("Video/XY5ZW6/referredBy").setValue("someone-else");
        MainFragmentTest.db("Video/XY5ZW6/fullName").setValue("Not Mine");

        VideoSessionsListActivity sessions =
                Robolectric.buildActivity(VideoSessionsListActivity.class, drawer(R.id.nav_video_sessions)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = sessions.findViewById(R.id.rcv_videoSessions);
        // Two rows: only Ann's own sessions are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest start first, then by name.
        assertEquals("Zoe Hart", title(list, 0));
        // After the sort action Bea's session is at row 0, and the steps below act on that row.
        shadowOf(sessions).clickMenuItem(R.id.action_sort);
        assertEquals("Bea Cole", title(list, 0));

        // Resend the code through the server.
        int before = LocalWebServices.sent().size();
        // In this dialog the cancel button is the resend choice; the new message is found at index
        // before.
        row(list, 0).findViewById(R.id.txtInviteCode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // waitFor polls until the server has recorded one more message than before.
        InviteToBuzzActivityTest.waitFor(() -> LocalWebServices.sent().size() > before);
        assertEquals("bea@example.com", LocalWebServices.sent().get(before).getTo());

        // Open the session's room.
        row(list, 0).performClick();
        // OK in the session dialog starts a VIEW intent for the room URL, which ends with the
        // session's code.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent room = shadowOf(sessions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, room.getAction());
        assertEquals(Uri.parse("https://video-chat.example/start/EF3GH4"), room.getData());

        // Archive it.
        row(list, 0).performClick();
        // The cancel button of the same dialog archives the session, which sets archived true
        // under its Video code and leaves only Zoe's row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        TestUsers.idle();
        assertEquals(Boolean.TRUE, MainFragmentTest.read("Video/EF3GH4/archived"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Zoe Hart", title(list, 0));
    }

    @Test
    public void videoWithoutTheEntitlementRequestsItFromSupportAndWithItInvites() throws Exception {
        // Ann has no buzzVideo subscription yet, so the video entry shows the request dialog
        // titled VIDEO SESSIONS.
        mHome.findViewById(R.id.ll_video_invite).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals("VIDEO SESSIONS", ((TextView) request.findViewById(R.id.tv_dialog_title_text)).getText().toString());
        request.findViewById(R.id.btn_ok).performClick();
        // The second dialog's OK opens a chat with a fixed user id and puts a request message on
        // the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent chat = shadowOf(mHome).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("JilR5uZpE4YNqhZf20wkODCtXp22", chat.getStringExtra("EXTRA_KEY_USER_ID"));
        ClipboardManager clipboard = (ClipboardManager) mHome.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Hi, Please enable Video Sessions"));
        // Nothing else was started after the chat.
        assertNull(shadowOf(mHome).getNextStartedActivity());

        // Sets the subscription flag on Ann's record; waitFor then polls until the cached profile
        // reports it.
        MainFragmentTest.db("User/" + mAnn + "/buzzSubscriptions/buzzVideo").setValue(true);
        InviteToBuzzActivityTest.waitFor(() -> ProfileManager.getUser().checkVideoSessionsSubscriptions());
        VideoSessionsListActivity sessions =
                Robolectric.buildActivity(VideoSessionsListActivity.class, drawer(R.id.nav_video_sessions)).setup().get();
        // With the subscription, the add button reads as starting a video conference and opens
        // InviteToBuzzActivity flagged as a video invite.
        Button add = sessions.findViewById(R.id.btn_add_session);
        assertEquals(sessions.getString(R.string.start_a_video_conference), add.getText().toString());
        add.performClick();
        Intent invite = shadowOf(sessions).getNextStartedActivity();
        assertEquals(InviteToBuzzActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("EXTRA_KEY_IS_VIDEO_INVITE", false));
    }

    @Test
    public void blockedUsersOpensFromTheDrawerWithItsTitle() {
        BlockedUsersActivity blocked =
                Robolectric.buildActivity(BlockedUsersActivity.class, drawer(R.id.nav_blocked_users)).setup().get();
        assertEquals(blocked.getString(R.string.blocked_users), blocked.getToolbarTitle().getText().toString());
    }
}
