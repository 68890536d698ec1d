/*
 * Robolectric tests that open NotificationSoundActivity, either from another user's profile or
 * directly with a group extra, and tap a row in its sound list. They then check the media player
 * that started, the file name written under the signed-in user's sounds node, and, in one case,
 * that the screen closes. setUp installs a media-info provider on ShadowMediaPlayer and a create
 * listener that collects each new player into mPlayers. The helpers open the activity, lay out its
 * list so its rows exist, and read stored values by path.
 */
package com.telbeza.buzz.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ViewUserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a notification sound from a user's profile and for a group: the sound, a raw resource
 * found by its name, plays, and the choice is stored (one's own sound, from one's
 * own profile, is ProfileActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSoundActivityTest {

    /**
     * Uid of the signed-in user, who is the one choosing sounds.
     */
    private String mAnn;
    /**
     * Uid of the user whose profile is opened; the per-user choice is stored under this key.
     */
    private String mBob;
    /**
     * Filled by the create listener in creation order, so index 0 is the first player made during
     * the test.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // What the previous test's signed-in start-up left pending settles before this test's user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String annEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", annEmail);
        mBob = TestUsers.register("Bob Ray", TestUsers.email("bob"));
        TestUsers.signIn(annEmail);
        // Gives the sign-in's follow-up work main-looper time before any activity is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The device's media player knows every sound the app hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The listener is static, but the lambda captures this test instance's list, so it is set
        // again in every setUp.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
    }

    private static Object read(String path) {
        // Returns the raw stored value; here that is the sound's file name as a String.
        return TestUsers.read(path).getValue();
    }

    /** What the media player plays for the raw resource id. */
    private static DataSource sound(Activity activity, int id) {
        // Builds the android.resource URI from the package name and the numeric id. The player's
        // data source is compared against this form.
        return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + id);
    }

    private static NotificationSoundActivity open(Intent intent) {
        NotificationSoundActivity activity =
                Robolectric.buildActivity(NotificationSoundActivity.class, intent).setup().get();
        // Lets the activity's loading settle before its rows are looked up.
        TestUsers.idle();
        return activity;
    }

    /** Taps the sound named name in the list. */
    private static void choose(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rcv_notificationSound);
        // The list has no window, so it is measured and laid out by hand at a fixed size. Without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Rows are matched by their displayed name, so the test follows the label rather than a
        // position.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString())) {
                row.performClick();
                // Half a second of looper time lets the click's playback and database write run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("No sound " + name);
    }

    @Test
    public void soundChosenFromAProfilePlaysAndIsStoredForThatUser() throws Exception {
        // Only the uid and name are set, and the profile screen is built from this extra.
        User bob = new User(mBob);
        bob.setFullName("Bob Ray");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ViewUserProfileActivity.class)
                .putExtra("EXTRA_KEY_USER", bob);
        ViewUserProfileActivity profile = Robolectric.buildActivity(ViewUserProfileActivity.class, intent).setup().get();
        TestUsers.idle();
        profile.findViewById(R.id.tv_notification_sound).performClick();
        // The tap on the sound field starts the sound screen. The intent it started, with the
        // profile's extras, is used to open that screen.
        NotificationSoundActivity sounds = open(shadowOf(profile).getNextStartedActivity());
        // Two sounds are offered, so choose searches both rows.
        assertEquals(2, ((RecyclerView) sounds.findViewById(R.id.rcv_notificationSound)).getAdapter().getItemCount());

        choose(sounds, "Train Horn");
        // Exactly one player was created, and it was created by the tap.
        assertEquals(1, mPlayers.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, mPlayers.get(0).getState());
        assertEquals(sound(profile, R.raw.train_horn), mPlayers.get(0).getDataSource());
        // The choice is stored under sounds/users, keyed by the other user's uid, as a .caf file
        // name rather than the displayed name.
        assertEquals("Train_Horn.caf", read("User/" + mAnn + "/sounds/users/" + mBob));
        assertTrue(sounds.isFinishing());

        // The profile shows the stored choice, once the signed-in user's record has come back.
        TextView current = profile.findViewById(R.id.tv_current_notification_sound);
        // The expected label is the format string filled in with the displayed name.
        String expected = profile.getString(R.string.current_notification_sound, "Train Horn");
        // Polls up to 20 rounds, each a 20 ms real sleep plus 100 ms of looper time, and stops as
        // soon as the label matches. The record arrives asynchronously, so one idle may not be
        // enough.
        for (int i = 0; i < 20 && !expected.contentEquals(current.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, current.getText().toString());
    }

    @Test
    public void groupSoundIsStoredUnderItsOwnKey() {
        // A bare group with only its id set; that id becomes the storage key.
        Group group = new Group();
        group.setGroupId("team");
        NotificationSoundActivity forGroup = open(new Intent(ApplicationProvider.getApplicationContext(),
                NotificationSoundActivity.class).putExtra("EXTRA_KEY_GROUP", group));
        choose(forGroup, "Buzz Default");
        assertEquals(sound(forGroup, R.raw.buzz_default), mPlayers.get(0).getDataSource());
        // Group choices go under sounds/groups, keyed by group id and kept apart from per-user
        // choices.
        assertEquals("Buzz_Default.caf", read("User/" + mAnn + "/sounds/groups/team"));
    }
}
