/*
 * Drives group creation under Robolectric, using GroupFixture and TestUsers as the backend. Each
 * test registers users, grants or withholds the buzzGroup entitlement, walks the Contacts or clone
 * path by clicks and dialog buttons, then reads the stored Group and UserGroups records back.
 * setUp registers ann and bob and makes bob ann's contact, so bob is the first row of her Contacts
 * list. tearDown puts back an empty InAppConfig, because one test installs a plan config on the
 * shared InAppUtils singleton. openNewGroupFromContacts is the common entry point: it clicks the
 * Contacts tile and builds NewGroupActivity from the intent the tile started.
 */
package com.telbeza.buzz.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.GroupChatActivity;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.inapp.models.InAppFeature;
import com.telbeza.buzz.inapp.models.InAppPlan;
import com.telbeza.buzz.inapp.models.InAppPlanOption;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.users.ContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A group made from Contacts through NewGroupActivity (members, name, picture), or
 * cloned from another group's members; the entitlement gate and the name and member rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {
    /**
     * Application context, used to read string resources and the activities the screens started.
     */
    private Application app;
    /**
     * Kept so tests can sign ann in by email; ann and bob hold the ids returned by register, which
     * key the Group and UserGroups paths read back.
     */
    private String annEmail;
    private String ann;
    private String bob;

    @Before
    public void setUp() throws Exception {
        // Cleared before registering, so records from an earlier test can't satisfy reads such as
        // read("Group").
        GroupFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        annEmail = TestUsers.email("ann");
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Roe", TestUsers.email("bob"));
        // Makes bob ann's contact under the name "Bob Roe"; the tests tick row 0 of the Contacts
        // list, which relies on bob being its only row.
        GroupFixture.circle(ann, bob, "Bob Roe");
    }

    @After
    public void tearDown() {
        // InAppUtils.INSTANCE outlives a single test, so a plan config installed by one test would
        // otherwise gate the next.
        InAppUtils.INSTANCE.setInAppConfig(new InAppConfig());
    }

    @Test
    public void contactsCreatesGroupWithPictureAndOpensItsChat() throws Exception {
        // With buzzGroup granted, the Contacts tile opens NewGroupActivity instead of the
        // premium-feature dialog the purchase test expects.
        GroupFixture.entitle(ann, "buzzGroup");
        GroupFixture.signIn(annEmail);
        NewGroupActivity screen = openNewGroupFromContacts();

        // Ticks the checkbox in the first row, which is bob.
        GroupFixture.clickRow(screen.findViewById(R.id.rcv_users), 0, R.id.check_selection);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edt_group_name);
        // A name is proposed from the chosen members before the user types anything; for these two
        // users it must be exactly Ann+BR.
        assertEquals("Ann+BR", name.getText().toString());
        // The surrounding spaces check trimming: the stored groupName must be "Team".
        name.setText("  Team ");
        GroupFixture.clickInDialog(R.id.btn_ok);
        // Storage access is granted before the picture offer is accepted; the picked picture then
        // completes creation.
        GroupFixture.grantStorage();
        GroupFixture.clickInDialog(R.id.btn_sure);
        GroupFixture.pickPicture(screen);

        // The group id is generated when the group is created, so it is taken from the chat
        // intent.
        Intent chat = GroupFixture.nextStarted(GroupChatActivity.class);
        String gid = chat.getStringExtra("EXTRA_KEY_GROUP_ID");
        Map<?, ?> group = (Map<?, ?>) GroupFixture.read("Group/" + gid);
        assertEquals("Team", group.get("groupName"));
        assertEquals(ann, group.get("admin"));
        assertEquals(map(ann, "Ann Lee", bob, "Bob Roe"), group.get("groupMembers"));
        String thumbnail = (String) group.get("thumbnail");
        // The thumbnail path must lie under this group's own prefix; both it and the full picture
        // must exist as files.
        assertTrue(thumbnail, thumbnail.startsWith("s3://groups/" + gid + "/"));
        assertTrue(GroupFixture.s3File(thumbnail).isFile());
        assertTrue(GroupFixture.s3File((String) group.get("full_picture")).isFile());
        // Every member, creator included, gets a UserGroups entry holding the group name.
        assertEquals("Team", GroupFixture.read("UserGroups/" + ann + "/" + gid));
        assertEquals("Team", GroupFixture.read("UserGroups/" + bob + "/" + gid));
        assertEquals("Group Team created", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGroupNeedsMembersAndAName() throws Exception {
        GroupFixture.entitle(ann, "buzzGroup");
        GroupFixture.signIn(annEmail);
        NewGroupActivity screen = openNewGroupFromContacts();

        // No member chosen: an error, and no name is asked for.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_text);
        // The resource text is trimmed and matched with contains, so whitespace around the message
        // doesn't fail the check.
        assertTrue(message.getText().toString().contains(app.getString(R.string.select_one_user).trim()));

        // A blank name keeps the name dialog open with an error.
        GroupFixture.clickRow(screen.findViewById(R.id.rcv_users), 0, R.id.check_selection);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edt_group_name);
        name.setText("   ");
        GroupFixture.clickInDialog(R.id.btn_ok);
        // The error sits on the field itself, and the dialog stays up so the name can be
        // corrected.
        assertNotNull(name.getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Unticking the only member empties the selection again.
        GroupFixture.clickRow(screen.findViewById(R.id.rcv_users), 0, R.id.check_selection);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_text);
        assertTrue(message.getText().toString().contains(app.getString(R.string.select_one_user).trim()));
        // A null for the whole Group node shows that none of the three attempts stored a group.
        assertNull(GroupFixture.read("Group"));
    }

    @Test
    public void withoutBuzzGroupThePurchaseScreenOpensInstead() throws Exception {
        // An ended subscription that won't renew grants nothing.
        Map<String, Object> ended = new HashMap<>();
        ended.put("buzzGroup", true);
        // endDate is in seconds, one minute in the past: at 1,000,000 s now it stores 999,940.
        ended.put("endDate", System.currentTimeMillis() / 1000 - 60);
        GroupFixture.set("User/" + ann + "/subscriptions/old", ended);
        // The gate needs a plan to offer; this config has one plan for buzzGroup.
        InAppUtils.INSTANCE.setInAppConfig(groupPlanConfig());
        GroupFixture.signIn(annEmail);

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                new Intent(app, ContactsActivity.class)).setup().get();
        contacts.findViewById(R.id.lyt_create_new_buzz_group).performClick();
        TestUsers.idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title_text);
        assertEquals(app.getString(R.string.premium_feature), title.getText().toString());
        GroupFixture.clickInDialog(R.id.btn_ok);

        ShadowActivity.IntentForResult purchase = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // 1023 is the request code the purchase screen is started with.
        assertEquals(1023, purchase.requestCode);
        Intent next;
        // Drains every started intent; a null component (an implicit intent) passes, and only a
        // NewGroupActivity start fails.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null
                    || !NewGroupActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void cloneCopiesAnotherGroupsMembers() throws Exception {
        // cid is never made ann's contact, yet is still copied into the clone.
        String cid = TestUsers.register("Cid Poe", TestUsers.email("cid"));
        GroupFixture.entitle(ann, "buzzGroup");
        GroupFixture.signIn(annEmail);
        // Ann's first group, made once her groups have loaded (none).
        String source = GroupFixture.createGroup("Ward", GroupFixture.user(bob), GroupFixture.user(cid));
        // The false extra opens the screen directly rather than through Contacts.
        NewGroupActivity screen = Robolectric.buildActivity(NewGroupActivity.class,
                new Intent(app, NewGroupActivity.class).putExtra("EXTRA_KEY_CHAT_WITH_MULTIPLE_USERS", false))
                .setup().get();

        screen.findViewById(R.id.btnClone).performClick();
        // The clone button starts CloneGroupActivity for a result; that same intent is used to
        // build the clone screen.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CloneGroupActivity clone = Robolectric.buildActivity(CloneGroupActivity.class, pick).setup().get();
        TestUsers.idle();
        RecyclerView groups = clone.findViewById(R.id.rcvGroups);
        assertEquals(1, groups.getAdapter().getItemCount());
        // Picking the row finishes the clone screen with the chosen group as its result.
        GroupFixture.clickRow(groups, 0, 0);
        assertTrue(clone.isFinishing());
        // Activities built one by one don't pass results to each other, so the clone's result is
        // handed to the new-group screen by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(clone).getResultCode(), shadowOf(clone).getResultIntent());
        TestUsers.idle();

        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edtGroupName);
        // The proposed name is the source name followed by " - ".
        assertTrue(name.getText().toString().startsWith("Ward - "));
        name.setText("Ward 2");
        GroupFixture.clickInDialog(R.id.btnCreate);
        // Declining the picture offer creates the group without any storage step.
        GroupFixture.clickInDialog(R.id.btn_not_now);

        String gid = GroupFixture.nextStarted(GroupChatActivity.class).getStringExtra("EXTRA_KEY_GROUP_ID");
        Map<?, ?> group = (Map<?, ?>) GroupFixture.read("Group/" + gid);
        assertEquals("Ward 2", group.get("groupName"));
        // The members are ann plus every member of the source group.
        assertEquals(map(ann, "Ann Lee", bob, "Bob Roe", cid, "Cid Poe"), group.get("groupMembers"));
        assertEquals("Ward 2", GroupFixture.read("UserGroups/" + cid + "/" + gid));
        // The source group keeps its own name.
        assertEquals("Ward", GroupFixture.read("Group/" + source + "/groupName"));
    }

    /**
     * Clicks the Contacts tile, then skips started intents until the one for NewGroupActivity,
     * which it builds and runs.
     */
    private NewGroupActivity openNewGroupFromContacts() {
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                new Intent(app, ContactsActivity.class)).setup().get();
        contacts.findViewById(R.id.lyt_create_new_buzz_group).performClick();
        TestUsers.idle();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!NewGroupActivity.class.getName().equals(next.getComponent().getClassName()));
        NewGroupActivity screen = Robolectric.buildActivity(NewGroupActivity.class, next).setup().get();
        // Lets the screen's loads finish, so its user list has rows before a test clicks them.
        TestUsers.idle();
        return screen;
    }

    /** The in-app configuration the store offers: one plan for buzzGroup. */
    private static InAppConfig groupPlanConfig() {
        InAppPlanOption option = new InAppPlanOption("group_monthly", false, 1, "1 month", "", "$1", "Monthly");
        HashMap<String, InAppPlanOption> options = new HashMap<>();
        options.put("monthly", option);
        HashMap<String, Boolean> features = new HashMap<>();
        features.put("buzzGroup", true);
        InAppPlan plan = new InAppPlan(false, 1, new ArrayList<>(), features, options, "", "Groups",
                new ArrayList<>());
        HashMap<String, InAppPlan> plans = new HashMap<>();
        plans.put("groups", plan);
        HashMap<String, InAppFeature> featureMap = new HashMap<>();
        // The feature lists the plan key "groups", which must match the key under which the plan
        // is put in plans.
        featureMap.put("buzzGroup", new InAppFeature("", new ArrayList<>(Arrays.asList("groups"))));
        return new InAppConfig(null, plans, null, null, featureMap);
    }

    /**
     * Pairs alternate arguments as key and value: map("a", "1", "b", "2") gives {a=1, b=2}; an odd
     * count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
