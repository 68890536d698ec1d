/*
 * Robolectric tests of GroupSettingsActivity for three roles: admin, plain member and manager.
 * setUp registers Ann and Bob, signs Ann in and makes a group "Team" with Bob, keeping its id in
 * gid. open() loads the group for gid through GroupFixture and passes it as the EXTRA_KEY_GROUP
 * extra, so a test that builds another group must set gid before opening. Each action is a click
 * on the screen followed by an await or idle. Results are checked by reading database paths such
 * as Group/<id>, UserGroups/<uid>/<id>, ChatHistory and Recents.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * A group's settings. The admin renames it, sets its picture, makes it a broadcast group,
 * shares its history with a member through the web service, links and unlinks an organisation
 * and deletes it; a member sees none of that and can only leave; a manager removes members, and
 * the admin hands the role over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupSettingsActivityTest {
    private Application app;
    private String annEmail;
    private String bobEmail;
    private String ann;
    private String bob;
    /**
     * Id of the group open() loads; aManagerRemovesMembersAndTheAdminHandsOver replaces it with a
     * second group.
     */
    private String gid;

    @Before
    public void setUp() throws Exception {
        GroupFixture.reset();
        app = ApplicationProvider.getApplicationContext();
        annEmail = TestUsers.email("ann");
        bobEmail = TestUsers.email("bob");
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Roe", bobEmail);
        TestUsers.signIn(annEmail);
        gid = GroupFixture.createGroup("Team", GroupFixture.user(bob));
    }

    @Test
    public void adminManagesTheGroup() throws Exception {
        User bobUser = GroupFixture.user(bob);
        // Item 0 of the link dialog below is expected to be this organisation.
        String org = GroupFixture.createOrganization("Clinic", bobUser);
        // Three seconds of idle lets the group and organisation writes, and the listeners on them,
        // finish before the screen reads them.
        GroupFixture.idleFor(3000);
        GroupSettingsActivity screen = open();

        // Rename, with a marquee.
        screen.findViewById(R.id.img_edit_group_name).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_group_name)).setText("Team 2");
        ((EditText) rename.findViewById(R.id.edt_group_marquee)).setText("Rounds at 7");
        GroupFixture.clickInDialog(R.id.btn_ok);
        // The rename is written asynchronously, so the test waits for the name before checking the
        // marquee and the admin's UserGroups entry, whose value is the group name.
        GroupFixture.await(() -> "Team 2".equals(GroupFixture.read("Group/" + gid + "/groupName")));
        assertEquals("Rounds at 7", GroupFixture.read("Group/" + gid + "/marquee"));
        assertEquals("Team 2", GroupFixture.read("UserGroups/" + ann + "/" + gid));

        // Picture.
        GroupFixture.grantStorage();
        screen.findViewById(R.id.img_edit_group_image).performClick();
        GroupFixture.pickPicture(screen);
        // The stored thumbnail path must name a file that exists in the local S3 store.
        GroupFixture.await(() -> GroupFixture.read("Group/" + gid + "/thumbnail") != null);
        assertTrue(GroupFixture.s3File((String) GroupFixture.read("Group/" + gid + "/thumbnail")).isFile());

        // Broadcast on.
        View broadcast = screen.findViewById(R.id.switch_broadcastgroup);
        // The switch is marked pressed before the click, as a real touch would leave it.
        broadcast.setPressed(true);
        broadcast.performClick();
        TestUsers.idle();
        assertEquals(true, GroupFixture.read("Group/" + gid + "/broadcastGroup"));

        // Share the earlier messages with Bob: the web service records it.
        RecyclerView members = screen.findViewById(R.id.rcv_groupMembers);
        // Row 1 is Bob; row 0 is the admin.
        GroupFixture.clickRow(members, 1, R.id.txt_shareMessages);
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.await(() -> GroupFixture.read("ChatHistory/" + gid + "/" + bob) != null);
        // Bob's history record names the admin who enabled it.
        assertEquals(ann, GroupFixture.read("ChatHistory/" + gid + "/" + bob + "/enabledBy"));

        // Link the organisation, then unlink it.
        screen.findViewById(R.id.img_group_org_info).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser must be the organisation made above.
        shadowOf(choose.getListView()).performItemClick(0);
        GroupFixture.await(() -> GroupFixture.read("Conversations/" + gid + "/organizations/" + org) != null);
        assertEquals(org, GroupFixture.read("Group/" + gid + "/linkedToOrganization/groupId"));
        // The link is stored on both sides: the group points at the organisation, and the
        // organisation lists the group under its current name.
        assertEquals("Team 2", GroupFixture.read("Group/" + org + "/linkedGroups/" + gid));
        assertEquals("Successfully linked group to the organization!", ShadowToast.getTextOfLatestToast());
        // With a link in place, the same icon offers unlinking, confirmed with OK, and both sides
        // of the link are then cleared.
        screen.findViewById(R.id.img_group_org_info).performClick();
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.await(() -> GroupFixture.read("Group/" + org + "/linkedGroups") == null);
        assertNull(GroupFixture.read("Group/" + gid + "/linkedToOrganization"));

        // Delete.
        screen.findViewById(R.id.btn_delete_group).performClick();
        GroupFixture.clickInDialog(R.id.btn_ok);
        // Deleting finishes the screen; the member list and each member's UserGroups entry go,
        // while the admin's recents entry is kept and marked deleted.
        GroupFixture.await(screen::isFinishing);
        assertNull(GroupFixture.read("Group/" + gid + "/groupMembers"));
        assertNull(GroupFixture.read("UserGroups/" + bob + "/" + gid));
        assertEquals(true, GroupFixture.read("Recents/" + ann + "/" + gid + "/deleted"));
    }

    @Test
    public void aMemberCanOnlyLeave() throws Exception {
        // Bob is a plain member, so each admin control must be hidden or have no effect.
        TestUsers.signIn(bobEmail);
        GroupFixture.idleFor(3000);
        GroupSettingsActivity screen = open();

        assertEquals(View.GONE, screen.findViewById(R.id.img_edit_group_name).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_broadcastgroup).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_group_org_info).getVisibility());
        // Tapping the name opens no rename dialog for a member.
        screen.findViewById(R.id.tv_group_name).performClick();
        TestUsers.idle();
        assertNull(ShadowDialog.getLatestDialog());
        View broadcast = screen.findViewById(R.id.switch_broadcastgroup);
        broadcast.setPressed(true);
        broadcast.performClick();
        TestUsers.idle();
        // The flag may be absent or false and either passes; only a stored true fails.
        assertFalse(Boolean.TRUE.equals(GroupFixture.read("Group/" + gid + "/broadcastGroup")));

        // The member's button leaves the group.
        screen.findViewById(R.id.btn_delete_group).performClick();
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.await(screen::isFinishing);
        // For a member, the delete button leaves the group: Bob's membership and UserGroups entry
        // go, while the group and Ann's entry, whose value is her name, remain.
        assertNull(GroupFixture.read("Group/" + gid + "/groupMembers/" + bob));
        assertNull(GroupFixture.read("UserGroups/" + bob + "/" + gid));
        assertEquals("Ann Lee", GroupFixture.read("Group/" + gid + "/groupMembers/" + ann));
    }

    @Test
    public void aManagerRemovesMembersAndTheAdminHandsOver() throws Exception {
        String cid = TestUsers.register("Cid Poe", TestUsers.email("cid"));
        TestUsers.signIn(annEmail);
        // gid is replaced so that open() loads this three-member group; the Team group from setUp
        // is left aside.
        gid = GroupFixture.createGroup("Desk", GroupFixture.user(bob), GroupFixture.user(cid));
        GroupFixture.idleFor(3000);

        // Ann, the admin, makes Bob a manager (rows: Ann, Bob, Cid).
        GroupSettingsActivity screen = open();
        // On a plain member's row, the admin sees tv_other labelled Make Manager.
        TextView other = row(screen, 1).findViewById(R.id.tv_other);
        assertEquals("Make Manager", other.getText().toString());
        other.performClick();
        GroupFixture.await(() -> GroupFixture.read("Group/" + gid + "/managers") != null);
        // Managers are stored as a list of maps, and the first entry's userId is Bob.
        assertEquals(bob, ((Map<?, ?>) ((List<?>) GroupFixture.read("Group/" + gid + "/managers")).get(0)).get("userId"));
        close(screen);

        // Bob, a manager, may remove a member but hand over nothing.
        TestUsers.signIn(bobEmail);
        GroupFixture.idleFor(3000);
        screen = open();
        // A manager gets no admin hand-over action on Cid's row, but the remove action works.
        assertEquals(View.GONE, row(screen, 2).findViewById(R.id.tv_admin).getVisibility());
        row(screen, 2).findViewById(R.id.tv_remove).performClick();
        GroupFixture.clickInDialog(R.id.btn_ok);
        GroupFixture.await(() -> GroupFixture.read("Group/" + gid + "/groupMembers/" + cid) == null);
        assertNull(GroupFixture.read("UserGroups/" + cid + "/" + gid));
        close(screen);

        // Ann hands the admin role to Bob and is left a member.
        TestUsers.signIn(annEmail);
        GroupFixture.idleFor(3000);
        screen = open();
        row(screen, 1).findViewById(R.id.tv_admin).performClick();
        GroupFixture.clickInDialog(R.id.btn_ok);
        // Once Bob is admin, the open screen updates in place and Ann loses the rename control.
        GroupFixture.await(() -> bob.equals(GroupFixture.read("Group/" + gid + "/admin")));
        assertEquals(View.GONE, screen.findViewById(R.id.img_edit_group_name).getVisibility());
        close(screen);
    }

    /** Member row position of the settings' list, laid out. */
    private static View row(GroupSettingsActivity screen, int position) {
        // Measuring and laying out the list in a box 1080 wide and up to 4000 high binds view
        // holders; without that, findViewHolderForAdapterPosition returns null and itemView fails.
        RecyclerView list = screen.findViewById(R.id.rcv_groupMembers);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void close(GroupSettingsActivity screen) {
        // finish followed by idle lets the screen tear down before the next user signs in.
        screen.finish();
        TestUsers.idle();
    }

    private GroupSettingsActivity open() throws InterruptedException {
        // The Group is looked up by gid at each call.
        Group group = GroupFixture.group(gid);
        GroupSettingsActivity screen = Robolectric.buildActivity(GroupSettingsActivity.class,
                new Intent(app, GroupSettingsActivity.class).putExtra("EXTRA_KEY_GROUP", group)).setup().get();
        // Half a second of idle lets the screen's database listeners fill the member list.
        GroupFixture.idleFor(500);
        return screen;
    }
}
