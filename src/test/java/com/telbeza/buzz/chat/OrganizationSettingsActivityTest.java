/*
 * Drives OrganizationSettingsActivity under Robolectric, then checks the stored paths under Group,
 * UserOrganizations and UserGroups. setUp registers three users and has Bob create the Ward group
 * with Ann and Cid. Ann then creates the Clinic organisation with Bob and Cid and links Ward to
 * it, so each test starts with a three-member organisation holding one linked group. Each test
 * opens the screen through open() and removes members through removeMember. The positions both
 * tests use expect the member list in the order Ann, Bob, Cid.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ViewUserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * An organisation's settings. Its admin renames it with a marquee, sets its picture,
 * views a member, sees its linked groups, removes members and deletes it once alone in it; a
 * member who is the admin of a linked group can only be removed once that group's admin role has
 * been handed over through ChangeAdminActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganizationSettingsActivityTest {
    /**
     * Application context, used to build the screen's intent and to look up the strings that
     * dialogs and toasts are compared against.
     */
    private Application app;
    /**
     * User ids returned by TestUsers.register; the assertions build database paths from them.
     */
    private String ann;
    private String bob;
    private String cid;
    /**
     * Ids of the organisation and group created in setUp, used in every path the tests read.
     */
    private String org;
    private String ward;

    @Before
    public void setUp() throws Exception {
        // Called before anyone registers, so the users and groups below are created on a state the
        // fixture has just reset.
        GroupFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        String annEmail = TestUsers.email("ann");
        String bobEmail = TestUsers.email("bob");
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Roe", bobEmail);
        cid = TestUsers.register("Cid Poe", TestUsers.email("cid"));
        // Bob runs the Ward group, linked to Ann's Clinic.
        TestUsers.signIn(bobEmail);
        // Ann and Cid are Ward's members besides Bob, which is why the hand-over screen later
        // offers exactly two candidates.
        ward = GroupFixture.createGroup("Ward", GroupFixture.user(ann), GroupFixture.user(cid));
        // Ann is signed in when Clinic is created; the first test expects her to see the delete
        // button and to be recorded as the one who removed Cid.
        TestUsers.signIn(annEmail);
        org = GroupFixture.createOrganization("Clinic", GroupFixture.user(bob), GroupFixture.user(cid));
        // Writes the link that Group/<ward>/linkedToOrganization later reflects, both when the
        // organisation is renamed and when it is deleted.
        OrganizationRepository.getInstance().linkOrganizationFromGroup(ward, "Ward", org, "Clinic", null);
        // Gives the create and link writes time to land before any test opens the screen.
        GroupFixture.idleFor(3000);
    }

    @Test
    public void adminRenamesPicturesRemovesAndDeletes() throws Exception {
        OrganizationSettingsActivity screen = open();
        // As admin, Ann sees the delete button; the list holds all three members and the linked
        // list holds Ward alone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_delete_org).getVisibility());
        assertEquals(3, members(screen).size());
        RecyclerView linked = screen.findViewById(R.id.rcv_linkedGroups);
        assertEquals(1, linked.getAdapter().getItemCount());

        // Rename with a marquee: the linked group follows the new name.
        screen.findViewById(R.id.tv_org_name).performClick();
        // Tapping the name opens a dialog with name and marquee fields; ShadowDialog returns the
        // newest dialog.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_group_name)).setText("Clinic North");
        ((EditText) rename.findViewById(R.id.edt_group_marquee)).setText("Flu shots today");
        GroupFixture.clickInDialog(R.id.btn_ok);
        // The rename lands asynchronously, so the test waits for the new name before checking the
        // marquee and the copies of the name kept under Cid's UserOrganizations entry and Ward's
        // link.
        GroupFixture.await(() -> "Clinic North".equals(GroupFixture.read("Group/" + org + "/groupName")));
        assertEquals("Flu shots today", GroupFixture.read("Group/" + org + "/marquee"));
        assertEquals("Clinic North", GroupFixture.read("UserOrganizations/" + cid + "/" + org));
        assertEquals("Clinic North", GroupFixture.read("Group/" + ward + "/linkedToOrganization/groupName"));

        // Picture.
        GroupFixture.grantStorage();
        screen.findViewById(R.id.img_edit_org_image).performClick();
        GroupFixture.pickPicture(screen);
        GroupFixture.await(() -> GroupFixture.read("Group/" + org + "/thumbnail") != null);
        // Once a thumbnail path appears, the stored full-picture name must resolve to an existing
        // file through GroupFixture.s3File.
        assertTrue(GroupFixture.s3File((String) GroupFixture.read("Group/" + org + "/full_picture")).isFile());

        // A member's profile.
        GroupFixture.clickRow(screen.findViewById(R.id.rcv_orgMembers), 1, R.id.front_layout);
        // Row 1 is Bob, so the started profile intent carries Bob's User under EXTRA_KEY_USER.
        Intent profile = GroupFixture.nextStarted(ViewUserProfileActivity.class);
        assertEquals(bob, ((User) profile.getSerializableExtra("EXTRA_KEY_USER")).getId());

        // Deleting is refused while others are members.
        screen.findViewById(R.id.btn_delete_org).performClick();
        // With Bob and Cid still members, the delete tap only shows this message; OK dismisses it
        // and nothing is deleted.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_text);
        assertEquals(app.getString(R.string.remove_all_users_to_delete_organization), message.getText().toString());
        GroupFixture.clickInDialog(R.id.btn_ok);

        // Remove Cid: gone from the organisation and from its linked group.
        removeMember(screen, 2);
        // Cid's removal is checked in four places: his UserOrganizations entry, the organisation's
        // member map, a deletedMembers record naming Ann as remover, and Ward's member map.
        GroupFixture.await(() -> GroupFixture.read("UserOrganizations/" + cid + "/" + org) == null);
        assertNull(GroupFixture.read("Group/" + org + "/groupMembers/" + cid));
        assertEquals(ann, GroupFixture.read("Group/" + org + "/deletedMembers/" + cid + "/by"));
        assertNull(GroupFixture.read("Group/" + ward + "/groupMembers/" + cid));

        // The admin can't be removed.
        removeMember(screen, 0);
        // Row 0 is Ann herself; after the attempt her name is still stored among the
        // organisation's members.
        GroupFixture.idleFor(500);
        assertEquals("Ann Lee", GroupFixture.read("Group/" + org + "/groupMembers/" + ann));
    }

    @Test
    public void aLinkedGroupsAdminIsRemovedOnceTheRoleIsHandedOver() throws Exception {
        OrganizationSettingsActivity screen = open();

        // Bob is Ward's admin: removing him leads to handing Ward over.
        removeMember(screen, 1);
        // Rather than removing Bob, the screen shows a message naming him and leaves him in the
        // member map until Ward's admin role moves.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_text);
        assertTrue(message.getText().toString().contains("Bob Roe"));
        assertEquals("Bob Roe", GroupFixture.read("Group/" + org + "/groupMembers/" + bob));
        GroupFixture.clickInDialog(R.id.btn_ok);

        // The hand-over activity is built from the very intent the screen started, so it gets the
        // same extras.
        Intent next = GroupFixture.nextStarted(ChangeAdminActivity.class);
        ChangeAdminActivity change = Robolectric.buildActivity(ChangeAdminActivity.class, next).setup().get();
        GroupFixture.idleFor(500);
        ExpandableListView groups = change.findViewById(R.id.elvGroups);
        assertEquals("Ward", ((Group) groups.getExpandableListAdapter().getGroup(0)).getGroupName());
        // Ward's members but Bob: Ann and Cid; Ann takes over.
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        // The order of Ward's two candidates is not assumed; Ann's row is 0 or 1, depending on
        // which user comes first.
        int annRow = ((User) groups.getExpandableListAdapter().getChild(0, 0)).getId().equals(ann) ? 0 : 1;
        View child = groups.getExpandableListAdapter().getChildView(0, annRow, false, null, groups);
        // Ann's radio button is picked and the action button saves; the activity finishing and
        // Ward's admin becoming Ann show that the hand-over completed.
        child.findViewById(R.id.radioBtnMember).performClick();
        change.findViewById(R.id.btnAction).performClick();
        TestUsers.idle();
        assertTrue(change.isFinishing());
        assertEquals(ann, GroupFixture.read("Group/" + ward + "/admin"));

        // Now Bob goes, from the organisation and from Ward.
        removeMember(screen, 1);
        // With Ward handed over, removing Bob now succeeds and also drops him from Ward's members
        // and from his UserGroups entry.
        GroupFixture.await(() -> GroupFixture.read("UserOrganizations/" + bob + "/" + org) == null);
        assertNull(GroupFixture.read("Group/" + ward + "/groupMembers/" + bob));
        assertNull(GroupFixture.read("UserGroups/" + bob + "/" + ward));

        // Alone in it, Ann deletes the organisation; Ward is unlinked.
        removeMember(screen, 1);
        GroupFixture.await(() -> GroupFixture.read("UserOrganizations/" + cid + "/" + org) == null);
        // With only Ann left, the delete tap asks for confirmation, and OK goes ahead.
        screen.findViewById(R.id.btn_delete_org).performClick();
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.await(screen::isFinishing);
        // Deletion sets a deleted flag, drops Ann's UserOrganizations entry and unlinks Ward; the
        // toast uses the name Clinic, since this test never renamed it.
        assertEquals(true, GroupFixture.read("Group/" + org + "/deleted"));
        assertNull(GroupFixture.read("UserOrganizations/" + ann + "/" + org));
        assertNull(GroupFixture.read("Group/" + ward + "/linkedToOrganization"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.success_organization_deleted, "Clinic")));
    }

    /**
     * Opens the screen on the organisation as GroupFixture loads it, passed under EXTRA_KEY_GROUP,
     * then idles so the member and linked-group lists can fill before the caller counts rows.
     */
    private OrganizationSettingsActivity open() throws InterruptedException {
        Group organization = GroupFixture.group(org);
        OrganizationSettingsActivity screen = Robolectric.buildActivity(OrganizationSettingsActivity.class,
                new Intent(app, OrganizationSettingsActivity.class).putExtra("EXTRA_KEY_GROUP", organization))
                .setup().get();
        GroupFixture.idleFor(500);
        return screen;
    }

    /** Swipes member row position open, taps Remove and confirms. */
    private static void removeMember(OrganizationSettingsActivity screen, int position) throws InterruptedException {
        GroupFixture.clickRow(screen.findViewById(R.id.rcv_orgMembers), position, R.id.tv_remove);
        // OK is tapped only while a dialog is showing; some removals, such as the admin's, may
        // bring up no dialog at all.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            GroupFixture.clickInDialog(R.id.btn_ok);
        }
        GroupFixture.idleFor(500);
    }

    @SuppressWarnings("unchecked")
    private static List<User> members(OrganizationSettingsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rcv_orgMembers);
        return ((BaseRecyclerAdapter<User, ?>) list.getAdapter()).getItems();
    }
}
