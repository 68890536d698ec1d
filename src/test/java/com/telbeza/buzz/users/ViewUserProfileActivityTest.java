/*
 * Exercises another user's profile screen with Ann signed in and sharing one group with Bob,
 * reaching it from the chat toolbar or by building it with a User fetched from UserRepository. The
 * tests switch circle membership, favorites, muting and unsubscribing, then read back the database
 * path each switch writes. The MedBeats test also checks the subscription state at a local web
 * service. Work the switches start runs partly on background threads, so tap and waitFor mix real
 * sleeps with main-looper idling, and a chat opened through chatWithBob is torn down after each
 * test.
 */
package com.telbeza.buzz.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.GroupChatActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.User;

import example.vendor.server.LocalWebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A user's profile: common groups and trust badge, the circle, the favorite and the per-contact
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewUserProfileActivityTest {

    /** The MedBeats alert channel's user id, as ViewUserProfileActivity knows it. */
    private static final String MEDBEATS = "eo3xsU5ps9UnHmsQKoelV6FcIrq2";

    /**
     * Ann's and Bob's uids, and the controller of the last chat opened so that tearDown can
     * destroy it.
     */
    private String mAnn;
    private String mBob;
    private ActivityController<UserChatActivity> mChat;

    @Before
    public void setUp() throws Exception {
        People.reset();
        String annEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", annEmail);
        mBob = TestUsers.register("Bob Ray", TestUsers.email("bob"));
        // Group team, with Ann as admin and Ann and Bob as members, is the one group the two
        // share.
        People.group("team", "Team", false, mAnn, mAnn, "Ann Lee", mBob, "Bob Ray");
        TestUsers.signIn(annEmail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The chat screen goes, as the user leaves it, before the next test signs out. */
    @After
    public void tearDown() {
        // Null when the test opened no chat; chatWithBob overwrites the field, so only the last
        // chat opened is torn down.
        if (mChat != null) {
            mChat.pause().stop().destroy();
        }
    }

    /**
     * Fetches a user through UserRepository's callback and returns it after one second of
     * main-looper time. The one-element array lets the callback set the result, and null comes
     * back on failure or when the callback has not run by then.
     */
    static User user(String id) {
        final User[] user = new User[1];
        UserRepository.getInstance().getUser(id, new BuzzCallback<User>() {
            @Override
            public void onSuccess(User result, String message) {
                user[0] = result;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return user[0];
    }

    /**
     * Opens the profile screen for that user, passed whole as EXTRA_KEY_USER, and idles a second
     * for its look-ups.
     */
    static ViewUserProfileActivity profile(User user) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ViewUserProfileActivity.class)
                .putExtra("EXTRA_KEY_USER", user);
        ViewUserProfileActivity profile = Robolectric.buildActivity(ViewUserProfileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return profile;
    }

    /**
     * Opens the chat with Bob through its controller and keeps the controller in mChat so that
     * tearDown can pause, stop and destroy it.
     */
    private UserChatActivity chatWithBob() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserChatActivity.class)
                .putExtra("EXTRA_KEY_USER_ID", mBob);
        mChat = Robolectric.buildActivity(UserChatActivity.class, intent).setup();
        UserChatActivity chat = mChat.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return chat;
    }

    /**
     * A tap on a switch, which presses it while it clicks; then a moment for what the tap starts
     * (the repositories hand some of it to background threads).
     */
    static void tap(View view) throws InterruptedException {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // Ten rounds of a 20 ms sleep and 100 ms of looper time, which is about 0.2 s of real time
        // and 1 s of simulated time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Polls the condition up to 100 times, 20 ms apart, idling between checks. It returns quietly
     * when the limit passes, so callers assert the condition again.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestUsers.idle();
        }
    }

    @Test
    public void chatToolbarOpensTheProfileWithCommonGroupsAndTrustBadge() {
        UserChatActivity chat = chatWithBob();
        // A tap on the chat toolbar starts the profile, and the test builds that intent into the
        // activity itself.
        chat.findViewById(R.id.toolbar_chat).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewUserProfileActivity.class.getName(), opened.getComponent().getClassName());
        ViewUserProfileActivity profile = Robolectric.buildActivity(ViewUserProfileActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Bob Ray", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lyt_commonGroups).getVisibility());
        RecyclerView groups = profile.findViewById(R.id.rcv_commonGroups);
        // Only team holds both Ann and Bob, so the list has one common group.
        assertEquals(1, groups.getAdapter().getItemCount());

        // The trust badge opens a dialog whose message names the user.
        profile.findViewById(R.id.img_trust_verification).performClick();
        Dialog trust = ShadowDialog.getLatestDialog();
        String message = ((TextView) trust.findViewById(R.id.tv_message_text)).getText().toString();
        assertTrue(message, message.contains("Bob Ray"));
        trust.dismiss();

        // A tap on the common group opens its group chat with the group's id as the extra.
        ContactsActivityTest.row(groups, 0).performClick();
        Intent group = shadowOf(profile).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("team", group.getStringExtra("EXTRA_KEY_GROUP_ID"));
    }

    /** Started without a user, the profile screen shows the signed-in user's own profile. */
    @Test
    public void startedWithoutAUserTheProfileIsTheSignedInUsers() {
        ViewUserProfileActivity bobs = profile(user(mBob));
        // start, called on Bob's profile, starts the profile screen with no user, and the intent
        // it builds leads to Ann's own profile.
        ViewUserProfileActivity.start(bobs);
        Intent opened = shadowOf(bobs).getNextStartedActivity();
        ViewUserProfileActivity own = Robolectric.buildActivity(ViewUserProfileActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ann Lee", ((TextView) own.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void circleIsJoinedAndLeftFromTheProfileAndJoinedFromTheChatBanner() {
        ViewUserProfileActivity profile = profile(user(mBob));
        TextView circle = profile.findViewById(R.id.txt_is_user_in_circle);
        // The label follows membership: add_to_circle while Bob is outside Ann's circle. After the
        // first tap it reads remove_from_circle, his full name is stored under Circles/ann/bob,
        // and a toast uses his first name.
        assertEquals(profile.getString(R.string.add_to_circle), circle.getText().toString());

        circle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Bob Ray", People.read("Circles/" + mAnn + "/" + mBob));
        assertEquals(profile.getString(R.string.remove_from_circle), circle.getText().toString());
        assertEquals(profile.getString(R.string.success_add_user_to_circle, "Bob"), ShadowToast.getTextOfLatestToast());

        // The second tap deletes the entry instead of writing a value.
        circle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(People.read("Circles/" + mAnn + "/" + mBob));
        assertEquals(profile.getString(R.string.add_to_circle), circle.getText().toString());

        // The chat screen's banner adds Bob to the circle the same way, writing his full name
        // again.
        chatWithBob().findViewById(R.id.txt_addToCircle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Bob Ray", People.read("Circles/" + mAnn + "/" + mBob));
    }

    @Test
    public void favoriteIsSwitchedFromTheProfileTheOrganizationListAndManageFavorites() throws Exception {
        ViewUserProfileActivity profile = profile(user(mBob));
        CompoundButton favorite = profile.findViewById(R.id.switch_mark_as_favourite);
        // The favorite is stored as true when switched on and its key is removed, not set to
        // false, when switched off.
        tap(favorite);
        assertEquals(Boolean.TRUE, People.read("User/" + mAnn + "/favorites/users/" + mBob));
        assertTrue(favorite.isChecked());
        tap(favorite);
        assertNull(People.read("User/" + mAnn + "/favorites/users/" + mBob));
        assertFalse(favorite.isChecked());

        // The wave action of an organization's member list switches the favorite.
        People.group("acme", "Acme Health", true, mBob, mAnn, "Ann Lee", mBob, "Bob Ray");
        // Bob is admin of organization acme, with Ann and Bob as members; its UserOrganizations
        // entries let the contacts screen list it once the looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup organizations = contacts.findViewById(R.id.lyt_organizations);
        // The first organization's member list; a tap on lyt_wave in its first row marks Bob as
        // favorite again after the profile left him unmarked.
        RecyclerView members = organizations.getChildAt(0).findViewById(R.id.rcv_organization);
        tap(ContactsActivityTest.row(members, 0).findViewById(R.id.lyt_wave));
        assertEquals(Boolean.TRUE, People.read("User/" + mAnn + "/favorites/users/" + mBob));

        // Manage favorites opened directly; a tap on the first group row, team, stores the group
        // as favorite under favorites/groups.
        ManageFavoritesActivity manage = Robolectric.buildActivity(ManageFavoritesActivity.class).setup().get();
        TestUsers.idle();
        ContactsActivityTest.row(manage.findViewById(R.id.rcvGroups), 0).performClick();
        TestUsers.idle();
        assertEquals(Boolean.TRUE, People.read("User/" + mAnn + "/favorites/groups/team"));
    }

    @Test
    public void mutingAndUnsubscribingAreStoredPerContact() throws Exception {
        // canUnsubscribe on Bob's record is what makes the unsubscribe switch appear.
        People.db("User/" + mBob + "/channelInfo/canUnsubscribe").setValue(true);
        ViewUserProfileActivity profile = profile(user(mBob));
        // Muting stores true under pushesDisabled for that one contact.
        tap(profile.findViewById(R.id.switch_disable_push_notifications));
        assertEquals(Boolean.TRUE, People.read("User/" + mAnn + "/pushesDisabled/users/" + mBob));

        assertEquals(View.VISIBLE, profile.findViewById(R.id.lyt_unsubscribe).getVisibility());
        // Unsubscribing stores true under channelsUnsubscribed and hides the specialty interests
        // section.
        tap(profile.findViewById(R.id.switch_unsubscribe));
        assertEquals(Boolean.TRUE, People.read("User/" + mAnn + "/channelsUnsubscribed/users/" + mBob));
        assertEquals(View.GONE, profile.findViewById(R.id.lyt_specialty_interests).getVisibility());
    }

    @Test
    public void medBeatsChannelSubscriptionReachesTheServer() throws Exception {
        // Seeds a MedBeats user record with id, name, e-mail and canUnsubscribe, and marks Ann as
        // already unsubscribed, so the switch starts checked and the specialty interests show.
        People.db("User/" + MEDBEATS + "/id").setValue(MEDBEATS);
        People.db("User/" + MEDBEATS + "/fullname").setValue("MedBeats");
        People.db("User/" + MEDBEATS + "/email").setValue("medbeats@example.com");
        People.db("User/" + MEDBEATS + "/channelInfo/canUnsubscribe").setValue(true);
        People.db("User/" + mAnn + "/channelsUnsubscribed/users/" + MEDBEATS).setValue(true);
        ViewUserProfileActivity profile = profile(user(MEDBEATS));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lyt_specialty_interests).getVisibility());

        CompoundButton unsubscribe = profile.findViewById(R.id.switch_unsubscribe);
        assertTrue(unsubscribe.isChecked());
        // Switching unsubscribing off subscribes the e-mail at the local web service, which the
        // test polls for. The stored flag becomes false instead of being removed.
        tap(unsubscribe);
        waitFor(() -> LocalWebServices.isMedBeatsSubscribed("medbeats@example.com"));
        assertTrue(LocalWebServices.isMedBeatsSubscribed("medbeats@example.com"));
        assertEquals(Boolean.FALSE, People.read("User/" + mAnn + "/channelsUnsubscribed/users/" + MEDBEATS));

        // Switching it back on unsubscribes the address at the service again.
        tap(unsubscribe);
        waitFor(() -> !LocalWebServices.isMedBeatsSubscribed("medbeats@example.com"));
        assertFalse(LocalWebServices.isMedBeatsSubscribed("medbeats@example.com"));
    }
}
