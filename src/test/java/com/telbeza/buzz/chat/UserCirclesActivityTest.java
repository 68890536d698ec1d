/*
 * Tests of adding members through UserCirclesActivity. Screens are built with
 * Robolectric.buildActivity, and GroupFixture reads database values by path. setUp registers Ann,
 * Bob and Dan, puts Bob in Ann's circle and signs Ann in. The tests add a circle colleague to an
 * organisation, add a user found by search to a group, and list only the other members of a linked
 * organisation. The last test checks that only the invitee sees and accepts the organisation
 * banner. Chat screens opened through openChat are collected in chats and torn down after each
 * test.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.SearchUsersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a member. From an organisation's settings a circle colleague is added and invited;
 * from a group's settings any user is found through SearchUsersActivity and added; a group linked
 * to an organisation offers only that organisation's other members; the invitee, and only they,
 * accepts the organisation from their chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCirclesActivityTest {
    /** Chat screens a test opened: closed after it, or they answer the next test's sign-out. */
    private final List<ActivityController<UserChatActivity>> chats = new ArrayList<>();
    /**
     * The application context, used to build intents for the screens under test.
     */
    private Application app;
    /**
     * Ann's and Bob's emails, used to sign each of them in.
     */
    private String annEmail;
    private String bobEmail;
    /**
     * User ids of the three registered users.
     */
    private String ann;
    private String bob;
    private String dan;

    @Before
    public void setUp() throws Exception {
        // Resets the group fixture so each test starts without groups or users from earlier tests.
        GroupFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        annEmail = TestUsers.email("ann");
        ann = TestUsers.register("Ann Lee", annEmail);
        bobEmail = TestUsers.email("bob");
        bob = TestUsers.register("Bob Roe", bobEmail);
        dan = TestUsers.register("Dan Ito", TestUsers.email("dan"));
        // Only Bob is put in Ann's circle; Dan is not, so Dan can only be reached through search
        // or an organisation.
        GroupFixture.circle(ann, bob, "Bob Roe");
        TestUsers.signIn(annEmail);
    }

    @After
    public void closeChats() {
        for (ActivityController<UserChatActivity> chat : chats) {
            // The chat screens are paused, stopped and destroyed, in that lifecycle order.
            chat.pause().stop().destroy();
        }
        // Lets the work posted by destroying them run before the next test starts.
        TestUsers.idle();
    }

    @Test
    public void organisationAddsACircleColleagueAndInvitesThem() throws Exception {
        String org = GroupFixture.createOrganization("Clinic");
        // Gives the organisation's creation time to complete before it is read back into the
        // settings intent.
        GroupFixture.idleFor(3000);
        OrganizationSettingsActivity settings = Robolectric.buildActivity(OrganizationSettingsActivity.class,
                new Intent(app, OrganizationSettingsActivity.class).putExtra("EXTRA_KEY_GROUP", GroupFixture.group(org)))
                .setup().get();
        GroupFixture.idleFor(500);

        settings.findViewById(R.id.layout_add_member).performClick();
        // Picks up the UserCirclesActivity that the add-member tap started and builds it through
        // open.
        UserCirclesActivity circles = open(GroupFixture.nextStarted(UserCirclesActivity.class));
        RecyclerView users = circles.findViewById(R.id.rcv_contacts);
        // The list offers only the circle colleague, Bob.
        assertEquals(names("Bob Roe"), names(users));
        // The tap goes to the row's view_foreground, and the screen finishes once the member is
        // added.
        GroupFixture.clickRow(users, 0, R.id.view_foreground);
        GroupFixture.await(circles::isFinishing);

        // Adding Bob writes his name under the organisation's members and the organisation's name
        // under his organisations, and opens a verification request.
        assertEquals("Bob Roe", GroupFixture.read("Group/" + org + "/groupMembers/" + bob));
        assertEquals("Clinic", GroupFixture.read("UserOrganizations/" + bob + "/" + org));
        assertNotNull(GroupFixture.read("Group/" + org + "/verificationRequested/" + bob));
        String conversation = MessageProvider.getConversationId(ann, bob);
        // The invitation also reaches Bob as a recent entry for the Ann–Bob conversation.
        GroupFixture.await(() -> GroupFixture.read("Recents/" + bob + "/" + conversation) != null);
    }

    @Test
    public void groupAddsAUserFoundBySearch() throws Exception {
        String gid = GroupFixture.createGroup("Team", GroupFixture.user(bob));
        GroupFixture.idleFor(3000);
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class,
                new Intent(app, GroupSettingsActivity.class).putExtra("EXTRA_KEY_GROUP", GroupFixture.group(gid)))
                .setup().get();
        GroupFixture.idleFor(500);

        settings.findViewById(R.id.layout_add_member).performClick();
        UserCirclesActivity circles = open(GroupFixture.nextStarted(UserCirclesActivity.class));
        // The search button sits inside the options menu item's action view.
        Menu menu = shadowOf(circles).getOptionsMenu();
        menu.findItem(R.id.action_search_user).getActionView().findViewById(R.id.img_search_user).performClick();
        // Search is started for a result, and that intent is reused to build the search screen and
        // to return its result.
        ShadowActivity.IntentForResult search = shadowOf(circles).getNextStartedActivityForResult();
        assertEquals(SearchUsersActivity.class.getName(), search.intent.getComponent().getClassName());

        ActivityController<SearchUsersActivity> controller =
                Robolectric.buildActivity(SearchUsersActivity.class, search.intent);
        // The calling activity is set before setup, so the search screen is created knowing it was
        // started by the circles screen.
        shadowOf(controller.get()).setCallingActivity(circles.getComponentName());
        SearchUsersActivity searchScreen = controller.setup().get();
        ((EditText) searchScreen.findViewById(R.id.edt_filter)).setText("Dan");
        GroupFixture.idleFor(1000);
        RecyclerView hits = searchScreen.findViewById(R.id.rcv_buzzCircle);
        // After typing "Dan", waits until exactly one hit is listed.
        GroupFixture.await(() -> hits.getAdapter().getItemCount() == 1);
        GroupFixture.clickRow(hits, 0, R.id.creature_card);
        assertTrue(searchScreen.isFinishing());
        // The search screen's result code and intent are handed back to the circles screen by
        // hand.
        shadowOf(circles).receiveResult(search.intent, shadowOf(searchScreen).getResultCode(),
                shadowOf(searchScreen).getResultIntent());
        GroupFixture.await(circles::isFinishing);

        // Dan is added to the group's members, and the group appears under Dan's groups.
        assertEquals("Dan Ito", GroupFixture.read("Group/" + gid + "/groupMembers/" + dan));
        assertEquals("Team", GroupFixture.read("UserGroups/" + dan + "/" + gid));
    }

    @Test
    public void aGroupLinkedToAnOrganisationOffersItsOtherMembers() throws Exception {
        // Dan belongs to the organisation only, while Bob belongs to both the organisation and the
        // group.
        String org = GroupFixture.createOrganization("Clinic", GroupFixture.user(bob), GroupFixture.user(dan));
        String gid = GroupFixture.createGroup("Team", GroupFixture.user(bob));
        OrganizationRepository.getInstance().linkOrganizationFromGroup(gid, "Team", org, "Clinic", null);
        GroupFixture.idleFor(3000);

        UserCirclesActivity circles = open(new Intent(app, UserCirclesActivity.class)
                .putExtra("EXTRA_KEY_GROUP", GroupFixture.group(gid)));
        // Dan is in the organisation but not the group; Bob, in the circle, is in both.
        assertEquals(names("Dan Ito"), names((RecyclerView) circles.findViewById(R.id.rcv_contacts)));
        // A group linked to an organisation has no search-user item in its menu.
        assertNull(shadowOf(circles).getOptionsMenu().findItem(R.id.action_search_user));
    }

    @Test
    public void onlyTheInviteeAcceptsTheOrganisationFromTheirChat() throws Exception {
        String org = GroupFixture.createOrganization("Clinic", GroupFixture.user(bob));
        // Gives the organisation's creation time to complete before the chats are opened.
        GroupFixture.idleFor(3000);
        // The admin, in her chat with Bob, has nothing to accept.
        UserChatActivity annsChat = openChat(bob);
        // Ann, the admin, sees no banner in her chat with Bob.
        assertEquals(View.GONE, annsChat.findViewById(R.id.lyt_ackOrganization).getVisibility());

        GroupFixture.signIn(bobEmail);
        UserChatActivity bobsChat = openChat(ann);
        View banner = bobsChat.findViewById(R.id.lyt_ackOrganization);
        // Bob, the invitee, sees the banner.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        TestUsers.idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_text);
        // The confirmation dialog lists the organisation as a bullet line.
        assertTrue(message.getText().toString().contains("\u2022 Clinic"));
        GroupFixture.clickInDialog(R.id.btn_ok);

        // Accepting sets Bob as validated, removes his verification request and hides the banner.
        GroupFixture.await(() -> Boolean.TRUE.equals(GroupFixture.read("Group/" + org + "/validatedMembers/" + bob)));
        assertNull(GroupFixture.read("Group/" + org + "/verificationRequested/" + bob));
        GroupFixture.await(() -> banner.getVisibility() == View.GONE);
    }

    /**
     * Each controller is added to chats, so closeChats destroys it after the test.
     */
    private UserChatActivity openChat(String opponent) {
        ActivityController<UserChatActivity> controller = Robolectric.buildActivity(UserChatActivity.class,
                new Intent(app, UserChatActivity.class).putExtra("EXTRA_KEY_USER_ID", opponent)).setup();
        chats.add(controller);
        // Waits before returning so the chat's loading has run.
        GroupFixture.idleFor(1000);
        return controller.get();
    }

    private UserCirclesActivity open(Intent intent) {
        // setup() runs the screen's create, start and resume steps; the wait lets its list load
        // before it is read.
        UserCirclesActivity screen = Robolectric.buildActivity(UserCirclesActivity.class, intent).setup().get();
        GroupFixture.idleFor(500);
        return screen;
    }

    /**
     * Collects the given names into an ArrayList, for comparison with the names read from an
     * adapter.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (User user : ((BaseRecyclerAdapter<User, ?>) list.getAdapter()).getItems()) {
            names.add(user.getFullName());
        }
        return names;
    }
}
