/*
 * Robolectric tests of group messaging. createGroup builds a group the way the new-group screen
 * hands it to GroupRepository while Ann is signed in, then signs out. Each test then signs members
 * in one at a time and opens GroupChatActivity for that group id. Assertions read each member's
 * stored message keys, decrypt each member's copy with that member's private key, and check the
 * pushes that LocalWebServices records. setUp resets ChatFixture before registering four users,
 * and tearDown closes every screen the fixture opened, so no state carries over between tests.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ProfileManager;

import example.vendor.server.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats: a member's text goes to every member, each copy sealed for its member, and
 * the other members are pushed; membership and broadcast-group rules decide who may send and
 * who receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    /**
     * User ids returned by ChatFixture.user; the matching email fields are what signIn takes.
     */
    private String mAnn;
    private String mAnnEmail;
    private String mBob;
    private String mBobEmail;
    private String mCy;
    private String mCyEmail;
    private String mDan;
    private String mDanEmail;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so the users registered below start from empty fixture state.
        ChatFixture.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = ChatFixture.user("Ann Lee", mAnnEmail);
        mBobEmail = TestUsers.email("bob");
        mBob = ChatFixture.user("Bob Ray", mBobEmail);
        mCyEmail = TestUsers.email("cy");
        mCy = ChatFixture.user("Cy Moss", mCyEmail);
        mDanEmail = TestUsers.email("dan");
        mDan = ChatFixture.user("Dan Wu", mDanEmail);
    }

    @After
    public void tearDown() {
        ChatFixture.closeAll();
    }

    /**
     * Ann makes a group of Ann (admin), Bob and Cy, as NewGroupActivity hands it to GroupRepository;
     * a broadcast group also has Dan, and Cy manages it.
     */
    private String createGroup(boolean broadcast) {
        ChatFixture.signIn(mAnnEmail);
        List<User> members = new ArrayList<>();
        members.add(user(mBob, "Bob Ray"));
        members.add(user(mCy, "Cy Moss"));
        // Bob and Cy are in the list, and the signed-in Ann, taken from ProfileManager, is the
        // creator.
        Group group = Group.createGroup(null, ProfileManager.getUser(), "Team", "", "", "", members);
        if (broadcast) {
            // members is the same list passed above, so adding Dan and building a second Group
            // gives the broadcast group four members; the first Group object is dropped.
            members.add(user(mDan, "Dan Wu"));
            group = Group.createGroup(null, ProfileManager.getUser(), "Team", "", "", "", members);
            group.setBroadcastGroup(true);
            group.addManager(user(mCy, "Cy Moss"));
        }
        // A one-slot array lets the anonymous callback store the id the repository reports; it
        // stays null until onSuccess runs, and settle gives that the chance to happen before the
        // return.
        final String[] id = new String[1];
        GroupRepository.getInstance().createGroup(group, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void data, String groupId) {
                id[0] = groupId;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        ChatFixture.settle();
        // Signing out leaves each test to choose who acts next.
        ChatFixture.signOut();
        return id[0];
    }

    private static User user(String id, String name) {
        User user = new User(id);
        user.setFullName(name);
        return user;
    }

    private static ActivityController<GroupChatActivity> openGroup(String groupId) {
        return ChatFixture.open(GroupChatActivity.class, "EXTRA_KEY_GROUP_ID", groupId);
    }

    @Test
    public void memberTextReachesEveryMemberSealedForEachAndNonMembersCannotWrite() {
        String group = createGroup(false);
        ChatFixture.signIn(mBobEmail);
        ActivityController<GroupChatActivity> bobChat = openGroup(group);
        assertEquals(View.VISIBLE, bobChat.get().binding.lytEditor.lytEditorRoot.getVisibility());
        ChatFixture.type(bobChat.get(), "Hi team");
        // Two pushes are awaited, one each for Ann and Cy; the sender Bob gets none, as the
        // expected list below shows.
        ChatFixture.waitFor(() -> LocalWebServices.sent().size() >= 2);

        // The key in Bob's own copy is the one every member must hold, so a single key names the
        // message across all three copies.
        String key = ChatFixture.messageKeys(mBob, group).get(0);
        for (String member : new String[]{mAnn, mBob, mCy}) {
            assertEquals(List.of(key), ChatFixture.messageKeys(member, group));
            // Decrypting with each member's own private key shows that each copy is sealed for
            // that member.
            assertEquals("Hi team", ChatFixture.decrypt(member, ChatFixture.privateKey(member), group, key));
            // Every member's recents entry for the group carries the group name as its
            // description.
            assertEquals("Team", ChatFixture.read(FirebaseDatabaseHelper
                    .getRecentDatabaseReferenceForUser(member, group).child("description")).getValue());
        }
        assertTrue(ChatFixture.messageKeys(mDan, group).isEmpty());
        List<String> pushed = new ArrayList<>();
        for (LocalWebServices.Sent sent : LocalWebServices.sent()) {
            pushed.add(sent.getTo());
        }
        // Push order is not fixed, so both lists are sorted before comparing; push targets take
        // the form "phone-" plus the user id.
        pushed.sort(null);
        List<String> expected = new ArrayList<>(List.of("phone-" + mAnn, "phone-" + mCy));
        expected.sort(null);
        assertEquals(expected, pushed);
        ChatFixture.close(bobChat);
        ChatFixture.signOut();

        // Not a member: the editor is hidden.
        ChatFixture.signIn(mDanEmail);
        ActivityController<GroupChatActivity> danChat = openGroup(group);
        assertEquals(View.GONE, danChat.get().binding.lytEditor.lytEditorRoot.getVisibility());
        ChatFixture.close(danChat);
        ChatFixture.signOut();

        ChatFixture.signIn(mCyEmail);
        ActivityController<GroupChatActivity> cyChat = openGroup(group);
        // Cy's list fills asynchronously, so the test waits for at least one row before reading
        // the texts.
        ChatFixture.waitFor(() -> cyChat.get().mChatAdapter.getItemCount() > 0);
        assertEquals(List.of("Hi team"), ChatFixture.shownTexts(cyChat.get()));
    }

    @Test
    public void broadcastMembersOnlyReadAndWhatTheyShareReachesOnlyTheAdminAndManagers() {
        // Broadcast group: Ann is admin, Cy is manager, and Bob and Dan are plain members.
        String group = createGroup(true);

        // A plain member of a broadcast group can only read; text shared into it goes to the
        // admin and the managers only.
        ChatFixture.signIn(mBobEmail);
        // The text arrives as an EXTRA_KEY_MESSAGE_TEXT extra, as when text is shared into the
        // chat, because a plain member has no editor to type in.
        Intent share = new Intent(ApplicationProvider.getApplicationContext(), GroupChatActivity.class);
        share.putExtra("EXTRA_KEY_GROUP_ID", group);
        share.putExtra("EXTRA_KEY_MESSAGE_TEXT", "Question for the leads");
        ActivityController<GroupChatActivity> bobChat = ChatFixture.open(GroupChatActivity.class, share);
        assertEquals(View.GONE, bobChat.get().binding.lytEditor.lytEditorRoot.getVisibility());
        // Cy, the manager, holding a key is the sign that the shared text has been delivered.
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mCy, group).isEmpty());
        String key = ChatFixture.messageKeys(mBob, group).get(0);
        assertEquals(List.of(key), ChatFixture.messageKeys(mAnn, group));
        assertTrue(ChatFixture.messageKeys(mDan, group).isEmpty());
        assertEquals("Question for the leads", ChatFixture.decrypt(mCy, ChatFixture.privateKey(mCy), group, key));
        ChatFixture.close(bobChat);
        ChatFixture.signOut();

        // The admin writes to everyone.
        ChatFixture.signIn(mAnnEmail);
        ActivityController<GroupChatActivity> annChat = openGroup(group);
        assertEquals(View.VISIBLE, annChat.get().binding.lytEditor.lytEditorRoot.getVisibility());
        ChatFixture.type(annChat.get(), "Announcement");
        ChatFixture.waitFor(() -> ChatFixture.messageKeys(mCy, group).size() == 2);
        // Index 1 is used because Bob's question is already the first key in Cy's list.
        String announcement = ChatFixture.messageKeys(mCy, group).get(1);
        // Bob gets both the shared question and the announcement, in that order.
        assertEquals(List.of(key, announcement), ChatFixture.messageKeys(mBob, group));
        assertEquals("Announcement", ChatFixture.decrypt(mDan, ChatFixture.privateKey(mDan), group, announcement));
        // Dan never got Bob's question (Ann's reading it leaves only a read mark at its place).
        assertNull(ChatFixture.decrypt(mDan, ChatFixture.privateKey(mDan), group, key));
    }
}
