/*
 * Tests for the organisation list in two roles. setUp registers Ann and Bob and puts Bob in Ann's
 * circle through GroupFixture.circle, which is what lets him be picked on the create screen. The
 * admin test follows the list, the new-organisation menu, the create screen, its name dialog, and
 * the return to the list. It then checks the Group record, both users' UserOrganizations entries,
 * the shared conversation and the verification request. The other test tries a different route to
 * the admin flag and expects dialogs ending in a support chat, with no create screen ever started.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.OrganizationSettingsActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.group.CreateOrganizationActivity;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.Group;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The organisations list. An organisation admin creates one through CreateOrganizationActivity
 * (members, name, no picture) and it is listed; anyone else is offered a chat with support.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganizationListActivityTest {
    private Application app;
    private String annEmail;
    private String ann;
    private String bob;

    @Before
    public void setUp() throws Exception {
        GroupFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        annEmail = TestUsers.email("ann");
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Roe", TestUsers.email("bob"));
        GroupFixture.circle(ann, bob, "Bob Roe");
    }

    @Test
    public void adminCreatesAnOrganisationAndSeesItListed() throws Exception {
        // The flag is written under buzzSubscriptions before sign-in and launch, so the list opens
        // in admin mode.
        GroupFixture.set("User/" + ann + "/buzzSubscriptions/adminOrganization", true);
        GroupFixture.signIn(annEmail);
        ActivityController<OrganizationListActivity> controller = Robolectric.buildActivity(
                OrganizationListActivity.class, new Intent(app, OrganizationListActivity.class)).setup();
        OrganizationListActivity list = controller.get();
        TestUsers.idle();
        // With no organisation yet, the list shows its empty-state layout.
        assertEquals(View.VISIBLE, list.findViewById(R.id.rly_noOrgPresent).getVisibility());

        shadowOf(list).clickMenuItem(R.id.action_new_org);
        // The create screen is built from the intent the list actually started, so it receives
        // whatever extras the list put on it.
        Intent next = GroupFixture.nextStarted(CreateOrganizationActivity.class);
        CreateOrganizationActivity create = Robolectric.buildActivity(CreateOrganizationActivity.class, next)
                .setup().get();
        TestUsers.idle();
        // Row 0 is Bob, the only member of Ann's circle; tapping its check box selects him as a
        // member.
        GroupFixture.clickRow(create.findViewById(R.id.rcv_users), 0, R.id.check_selection);
        shadowOf(create).clickMenuItem(R.id.action_done);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_group_name)).setText("Clinic");
        // OK confirms the name "Clinic"; btn_not_now then declines the next dialog, so the
        // organisation is created without a picture.
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.clickInDialog(R.id.btn_not_now);
        // Creation finishes asynchronously, so the test polls until the create screen is finishing
        // before reading the database.
        GroupFixture.await(create::isFinishing);

        assertEquals("Organization Clinic created", ShadowToast.getTextOfLatestToast());
        Map<?, ?> userOrgs = (Map<?, ?>) GroupFixture.read("UserOrganizations/" + ann);
        // Ann belongs to exactly one organisation here, so the first key under her
        // UserOrganizations is the new organisation's id.
        String org = (String) userOrgs.keySet().iterator().next();
        Map<?, ?> stored = (Map<?, ?>) GroupFixture.read("Group/" + org);
        assertEquals(true, stored.get("isOrganization"));
        assertEquals(ann, stored.get("admin"));
        // groupMembers maps a member's uid to that member's display name.
        assertEquals("Bob Roe", ((Map<?, ?>) stored.get("groupMembers")).get(bob));
        assertEquals("Clinic", GroupFixture.read("UserOrganizations/" + bob + "/" + org));
        // The organisation is also recorded on Ann and Bob's one-to-one conversation, whose id
        // MessageProvider derives from the two uids.
        String conversation = MessageProvider.getConversationId(ann, bob);
        assertEquals("Clinic", GroupFixture.read("Conversations/" + conversation + "/organizations/" + org));
        assertNotNull(GroupFixture.read("Group/" + org + "/verificationRequested/" + bob));
        // Bob is sent the invitation message.
        GroupFixture.await(() -> GroupFixture.read("Recents/" + bob + "/" + conversation) != null);

        // Back on the list, the organisation is shown and opens its settings.
        controller.pause().resume();
        // Pausing and resuming the list, then idling half a second, gives it time to reload and
        // show the new organisation before its rows are counted.
        GroupFixture.idleFor(500);
        RecyclerView orgs = list.findViewById(R.id.rcv_orgNames);
        assertEquals(1, orgs.getAdapter().getItemCount());
        GroupFixture.clickRow(orgs, 0, 0);
        Intent settings = GroupFixture.nextStarted(OrganizationSettingsActivity.class);
        // The settings screen receives the whole Group as a serializable extra; its id must match
        // the one stored in the database.
        assertEquals(org, ((Group) settings.getSerializableExtra("EXTRA_KEY_GROUP")).getGroupId());
    }

    @Test
    public void withoutAdminOrganizationSupportIsOffered() throws Exception {
        // A paid adminOrganization flag doesn't count: only buzzSubscriptions grants it.
        GroupFixture.entitle(ann, "adminOrganization");
        GroupFixture.signIn(annEmail);
        OrganizationListActivity list = Robolectric.buildActivity(OrganizationListActivity.class,
                new Intent(app, OrganizationListActivity.class)).setup().get();
        TestUsers.idle();

        // Without the buzzSubscriptions flag, the add button starts the support path rather than
        // the create screen.
        list.findViewById(R.id.btn_add_org).performClick();
        TestUsers.idle();
        // Three OK taps walk the dialogs. The second dialog's title is the admin-privileges string
        // in upper case, and the third tap opens the support chat.
        GroupFixture.clickInDialog(R.id.btn_ok);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title_text);
        assertEquals(app.getString(R.string.admin_privileges).toUpperCase(), title.getText().toString());
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.clickInDialog(R.id.btn_ok);

        Intent chat = GroupFixture.nextStarted(UserChatActivity.class);
        // The chat is opened with one fixed user id, and a request message is placed on the
        // clipboard.
        assertEquals("JilR5uZpE4YNqhZf20wkODCtXp22", chat.getStringExtra("EXTRA_KEY_USER_ID"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .startsWith("Hi, Please enable Organizations"));
        Intent next;
        // Drains every remaining intent started from the application and requires that none
        // targets CreateOrganizationActivity. Intents without a component are allowed.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null
                    || !next.getComponent().getClassName().equals(CreateOrganizationActivity.class.getName()));
        }
    }
}
