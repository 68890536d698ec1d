/*
 * Checks the group membership list for a user who is a plain member of one group and the admin of
 * another. Ann creates Team with both users; Bob creates Desk with Ann, and the assertions show
 * this makes him Desk's admin. As Bob, the test opens the screen and clicks rows. Leaving Team
 * removes him from the group's members and from his own group index, and the Desk row offers
 * Manage Group, which starts the settings screen with that group.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.GroupSettingsActivity;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user belongs to, where a member leaves a group and an admin is sent to the
 * group's settings instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupMembershipActivityTest {

    @Test
    public void memberLeavesAGroupAndAdminManagesTheirs() throws Exception {
        // Starts from empty group and user data.
        GroupFixture.reset();
        Application app = ApplicationProvider.getApplicationContext();
        String annEmail = TestUsers.email("ann");
        String bobEmail = TestUsers.email("bob");
        String ann = TestUsers.register("Ann Lee", annEmail);
        String bob = TestUsers.register("Bob Roe", bobEmail);
        TestUsers.signIn(annEmail);
        String team = GroupFixture.createGroup("Team", GroupFixture.user(ann), GroupFixture.user(bob));
        // Whoever is signed in at createGroup time creates the group; Bob stays signed in, so the
        // screen is opened for him.
        TestUsers.signIn(bobEmail);
        String desk = GroupFixture.createGroup("Desk", GroupFixture.user(ann));
        // Gives the asynchronous group writes three seconds to land before the screen reads them.
        GroupFixture.idleFor(3000);

        GroupMembershipActivity screen = Robolectric.buildActivity(GroupMembershipActivity.class,
                new Intent(app, GroupMembershipActivity.class)).setup().get();
        TestUsers.idle();
        RecyclerView list = screen.findViewById(R.id.rcv_groupNames);
        // The list is in name order here, Desk before Team, so row 1 below is Team.
        assertEquals(names("Desk", "Team"), names(list));

        // Bob is a member of Team: he may leave it.
        GroupFixture.clickRow(list, 1, 0);
        // For a plain member the dialog's first choice is Leave Group.
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave Group", choices.getListView().getAdapter().getItem(0));
        shadowOf(choices.getListView()).performItemClick(0);
        // The dialog closes once leaving has finished, so the database is read only after that.
        GroupFixture.await(() -> !choices.isShowing());
        // Leaving deletes both sides of the membership: the member under the group and the group
        // under the user's index.
        assertNull(GroupFixture.read("Group/" + team + "/groupMembers/" + bob));
        assertNull(GroupFixture.read("UserGroups/" + bob + "/" + team));
        // The list is looked up again and now holds only Desk.
        assertEquals(names("Desk"), names(screen.findViewById(R.id.rcv_groupNames)));

        // Bob is Desk's admin: he is offered its settings, not leaving.
        GroupFixture.clickRow(screen.findViewById(R.id.rcv_groupNames), 0, 0);
        // Desk is now row 0; as its admin Bob is offered Manage Group instead of leaving.
        AlertDialog manage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Manage Group", manage.getListView().getAdapter().getItem(0));
        shadowOf(manage.getListView()).performItemClick(0);
        // The settings screen receives the whole Group as a serializable extra, checked by its id.
        Intent settings = GroupFixture.nextStarted(GroupSettingsActivity.class);
        assertEquals(desk, ((Group) settings.getSerializableExtra("EXTRA_KEY_GROUP")).getGroupId());
        // Managing leaves Bob a member, stored under the group with his name as the value.
        assertEquals("Bob Roe", GroupFixture.read("Group/" + desk + "/groupMembers/" + bob));
    }

    /**
     * The expected names in the order given, for comparing with the adapter.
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
        for (Group group : ((BaseRecyclerAdapter<Group, ?>) list.getAdapter()).getItems()) {
            names.add(group.getGroupName());
        }
        return names;
    }
}
