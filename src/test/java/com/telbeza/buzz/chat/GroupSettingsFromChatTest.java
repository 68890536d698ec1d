/*
 * A Robolectric test that reaches GroupSettingsActivity the way a user does. setUp registers Ben,
 * starts the home screen signed in as Ann, and creates a group of Ann and Ben through
 * GroupRepository. It then opens the group's GroupChatActivity and taps the chat toolbar, which
 * opens the settings screen kept in mSettings. The test taps Make Manager twice and checks both
 * the stored managers and the redrawn member titles. idle advances the main looper after each step
 * so queued work runs.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * A group's settings, opened from the group chat's toolbar by the group's admin. Native graphics:
 * the screen blurs the group picture's pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupSettingsFromChatTest {
    private String mBenId;
    private String mGroupId;
    private GroupSettingsActivity mSettings;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mBenId = TestUsers.register("Ben Fox", TestUsers.email("Ben"));
        MainActivity main = StartFixture.home("Ann Lee", TestUsers.email("Ann"));
        User ben = new User(mBenId);
        ben.setFullName("Ben Fox");
        // The creator is the signed-in user as UserRepository holds it, so Ann becomes admin.
        Group group = Group.createGroup(null, UserRepository.getInstance().getSelf().getValue(), "Team",
                "", "", "", Collections.singletonList(ben));
        // No callback is passed; the id is read from the group object after idling, which relies
        // on createGroup setting it there.
        GroupRepository.getInstance().createGroup(group, null);
        idle();
        mGroupId = group.getGroupId();

        GroupChatActivity.start(main, mGroupId);
        GroupChatActivity chat = StartFixture.open(GroupChatActivity.class);
        idle();
        // Tapping the toolbar is the path from the chat to its settings.
        chat.findViewById(R.id.toolbar_chat).performClick();
        mSettings = StartFixture.open(GroupSettingsActivity.class);
        idle();
    }

    @After
    public void tearDown() {
        StartFixture.close();
    }

    /**
     * The settings show the group and its members (the admin too); ManagersItem equality: a
     * second "Make Manager" tap before the list redraws adds no second manager.
     */
    @Test
    public void opensWithItsMembersAndMakingOneManagerTwiceStoresOneManager() {
        assertEquals("Team", ((TextView) mSettings.findViewById(R.id.tv_group_name)).getText().toString());
        RecyclerView members = mSettings.findViewById(R.id.rcv_groupMembers);
        // The admin's title carries both the (You) and (Admin) suffixes; Ben's has none yet.
        assertEquals(Arrays.asList("Ann Lee (You)  (Admin)", "Ben Fox"), StartFixture.texts(members, R.id.txt_title));
        TextView makeManager = members.getChildAt(1).findViewById(R.id.tv_other);
        assertEquals("Make Manager", makeManager.getText().toString());
        makeManager.performClick();
        // Both taps land before idle lets the list redraw, yet only one manager entry is written.
        makeManager.performClick();
        idle();

        DataSnapshot managers = TestUsers.read(FirebaseDatabaseHelper.getGroupsDatabaseReference(mGroupId).child("managers"));
        assertEquals(1, managers.getChildrenCount());
        assertEquals(mBenId, managers.getChildren().iterator().next().child("userId").getValue());
        assertEquals(Arrays.asList("Ann Lee (You)  (Admin)", "Ben Fox (Manager)"), StartFixture.texts(members, R.id.txt_title));
    }

    private static void idle() {
        // Runs the tasks posted to the main looper over one second of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
