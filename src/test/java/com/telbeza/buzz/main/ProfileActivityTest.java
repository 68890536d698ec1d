/*
 * Tests for the user's own profile, all driven through StartFixture. profile() signs Ann in, opens
 * home and then the profile from its drawer header; tearDown closes whatever StartFixture opened.
 * Each test taps one profile row, opens the screen that row started with StartFixture.open, and
 * acts there. It then checks the database under User/<uid> and the profile's summary text.
 * switchTo lets a test check what another user sees of Ann's changes.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.firebase.database.DataSnapshot;
import com.notbytes.barcode_reader.BarcodeReaderActivity;
import com.telbeza.buzz.BuildConfig;
import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.auth.SecretPassphraseActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.chat.snooze.SnoozeConversationActivity;
import com.telbeza.buzz.geofence.GeofenceActivity;
import com.telbeza.buzz.geofence.GeofenceHost;
import com.telbeza.buzz.group.GroupFixture;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.SnoozeSettings;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.models.UserSearchHit;
import com.telbeza.buzz.notification.NotificationSoundActivity;
import com.telbeza.buzz.users.ManageFavoritesActivity;
import com.telbeza.buzz.users.SearchUsersActivity;
import com.telbeza.buzz.users.UsersSearchAdapter;
import com.telbeza.buzz.users.ViewUserProfileActivity;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.security.PrivateKey;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user's own profile, opened from the home screen's drawer header (passphrase,
 * login approval, notification sound, snooze, places, the privacy switches, status and
 * organisation, About), and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private Application mApp;
    private String mEmail;
    private String mUid;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        mEmail = TestUsers.email("ann");
        mUid = TestUsers.register("Ann Lee", mEmail);
    }

    @After
    public void tearDown() {
        StartFixture.close();
    }

    /** Ann signs in, and opens her profile from home. */
    private ProfileActivity profile() {
        return StartFixture.profile(StartFixture.home(mEmail));
    }

    /** Signs the current user out and email in, as another user's phone. */
    private static void switchTo(String email) {
        // Screens opened as Ann are closed before her session ends. settle then lets the new
        // user's sign-in finish before the caller opens anything.
        StartFixture.close();
        ProfileManager.logOut();
        TestUsers.signIn(email);
        StartFixture.settle();
    }

    private static Object read(String path) {
        return TestUsers.read(path).getValue();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void changingThePassphraseKeepsTheKeyThatOpensMessages() {
        ProfileActivity profile = profile();
        // The key and public key are captured before the change. Afterwards the stored privateKey
        // must import, with the email followed by the new passphrase, back to this same key, so
        // the key is re-protected rather than replaced.
        PrivateKey key = ProfileManager.getPrivateKey(null);
        Object publicKey = read("User/" + mUid + "/publicKey");

        StartFixture.click(profile, R.id.lyt_passphrase);
        SecretPassphraseActivity change = StartFixture.open(SecretPassphraseActivity.class);
        ((EditText) change.findViewById(R.id.edt_passPhrase)).setText("red fox");
        ((EditText) change.findViewById(R.id.edt_passPhraseHint)).setText("a colour and an animal");
        StartFixture.click(change, R.id.btn_done);

        assertTrue(change.isFinishing());
        DataSnapshot stored = TestUsers.read("User/" + mUid);
        assertEquals(key, EncryptionHelper.importPrivateKey(
                (String) stored.child("privateKey").getValue(), mEmail + "red fox"));
        assertEquals(publicKey, stored.child("publicKey").getValue());
        assertEquals("a colour and an animal", stored.child("passphraseHint").getValue());
        // A change, unlike a first set-up, leaves the user where they were
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void aScannedLoginCodeIsApprovedForTheOtherDevice() {
        ProfileActivity profile = profile();
        StartFixture.click(profile, R.id.lyt_scanQrCode);
        // The scanner is started for a result, and the test hands back the raw barcode text a
        // scanner would return.
        ShadowActivity.IntentForResult scan = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(BarcodeReaderActivity.class.getName(), scan.intent.getComponent().getClassName());

        // What the scanner hands back for the code the other device's login screen shows
        shadowOf(profile).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(
                BarcodeReaderActivity.KEY_CAPTURED_RAW_BARCODE, "buzz://buzzmein?id=v12899SESSION52899" + "8765&type=login"));
        // OK on the confirmation dialog approves the login; idling lets the approval write
        // complete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestUsers.idle();

        // The approval is expected under BuzzAuth/SESSION5, with authorize true, pin "8765", and
        // the approving user's email under "e".
        DataSnapshot session = TestUsers.read("BuzzAuth/SESSION5");
        assertEquals(true, session.child("authorize").getValue());
        assertEquals("8765", session.child("pin").getValue());
        assertEquals(mEmail, session.child("e").getValue());
    }

    @Test
    public void myOwnSoundIsStoredAsMyDefault() {
        // The device's media player knows every sound the app hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ProfileActivity profile = profile();
        StartFixture.click(profile, R.id.lyt_notification_sound);
        NotificationSoundActivity sounds = StartFixture.open(NotificationSoundActivity.class);
        // Row 1 of the sound list is Train Horn. It is stored by its file name under
        // sounds/default, with no per-user entry for Ann's own uid.
        GroupFixture.clickRow(sounds.findViewById(R.id.rcv_notificationSound), 1, 0);
        StartFixture.settle();

        assertTrue(sounds.isFinishing());
        assertEquals("Train_Horn.caf", read("User/" + mUid + "/sounds/default"));
        assertNull(read("User/" + mUid + "/sounds/users/" + mUid));
        assertEquals(profile.getString(R.string.current_notification_sound, "Train Horn"),
                text(profile, R.id.txt_current_notification_sound));
    }

    @Test
    public void everythingIsSnoozed() throws Exception {
        GroupFixture.startWorkManager();
        // A group snooze exists beforehand, so the test can check that snoozing everything writes
        // only snooze/default and leaves the group's entry alone.
        GroupFixture.set("User/" + mUid + "/snooze/groups/team/title", "On call");
        ProfileActivity profile = profile();
        StartFixture.click(profile, R.id.lyt_snooze);
        SnoozeConversationActivity snooze = StartFixture.open(SnoozeConversationActivity.class);
        // With no default snooze yet, the screen shows the snooze-all instructions.
        assertEquals(mApp.getString(R.string.snooze_all_instructions), text(snooze, R.id.txtSnoozeInstructions));
        ((EditText) snooze.findViewById(R.id.edtCaption)).setText("Away");
        snooze.findViewById(R.id.btnSubmit).performClick();
        GroupFixture.await(snooze::isFinishing);
        StartFixture.settle();

        assertEquals("Away", read("User/" + mUid + "/snooze/default/title"));
        assertEquals("On call", read("User/" + mUid + "/snooze/groups/team/title"));
        assertEquals(mApp.getString(R.string.snooze_status, mApp.getString(R.string.enabled)),
                text(profile, R.id.txt_snooze));
    }

    @Test
    public void removingTheSnoozeOfEverythingLeavesItDisabled() {
        // A default snooze that started a minute ago with a null second date counts as active, so
        // the profile row reads enabled.
        SnoozeSettings away = new SnoozeSettings();
        away.setTitle("Away");
        away.setCalendar(EventCalender.create(new Date(System.currentTimeMillis() - 60_000), null));
        GroupFixture.set("User/" + mUid + "/snooze/default", away);
        ProfileActivity profile = profile();
        assertEquals(mApp.getString(R.string.snooze_status, mApp.getString(R.string.enabled)),
                text(profile, R.id.txt_snooze));

        StartFixture.click(profile, R.id.lyt_snooze);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With a snooze already set, the row shows EditSnoozeDialog instead of opening the snooze
        // screen. Its negative button, "Remove It", deletes snooze/default and closes the dialog.
        assertTrue(dialog instanceof EditSnoozeDialog);
        assertEquals("Would you like to edit this snooze or remove it?",
                ((TextView) dialog.findViewById(R.id.tv_message_text)).getText().toString());
        assertEquals("Remove It", ((TextView) dialog.findViewById(R.id.btn_negative)).getText().toString());
        dialog.findViewById(R.id.btn_negative).performClick();
        StartFixture.settle();

        assertFalse(dialog.isShowing());
        assertNull(read("User/" + mUid + "/snooze/default"));
        assertEquals(mApp.getString(R.string.snooze_status, mApp.getString(R.string.disabled)),
                text(profile, R.id.txt_snooze));
    }

    @Test
    public void myLocationsOpen() throws Exception {
        GeofenceHost.setUp(10, 10);
        ProfileActivity profile = profile();
        StartFixture.click(profile, R.id.lyt_geofence_locations);
        GeofenceActivity places = StartFixture.open(GeofenceActivity.class);

        // The places screen stays open and shows the your-locations title.
        assertFalse(places.isFinishing());
        assertEquals(mApp.getString(R.string.your_locations), places.getToolbarTitle().getText().toString());
    }

    @Test
    public void hiddenFromSearchOthersNoLongerFindMe() throws Exception {
        String bobEmail = TestUsers.email("bob");
        TestUsers.register("Bob Ray", bobEmail);
        String cal = TestUsers.register("Cal Lee", TestUsers.email("cal"));
        ProfileActivity profile = profile();
        // The switch writes User.ON to preventDiscovery.
        StartFixture.click(profile, R.id.switch_non_discoverable);
        StartFixture.settle();
        assertEquals(User.ON, read("User/" + mUid + "/preventDiscovery"));

        switchTo(bobEmail);
        // As Bob, searching "Lee" would match both Ann Lee and Cal Lee. Only Cal's hit comes back,
        // because Ann hid herself.
        SearchUsersActivity search = StartFixture.open(SearchUsersActivity.class,
                new Intent(mApp, SearchUsersActivity.class).putExtra("EXTRA_KEY_SEARCH_QUERY", "Lee"));
        RecyclerView hits = search.findViewById(R.id.rcv_buzzCircle);
        assertEquals(1, hits.getAdapter().getItemCount());
        assertEquals(cal, ((UserSearchHit) ((UsersSearchAdapter) hits.getAdapter()).getItem(0)).getObjectID());
    }

    @Test
    public void myStatusOrganisationAndPictureReachOtherUsers() throws Exception {
        String bobEmail = TestUsers.email("bob");
        TestUsers.register("Bob Ray", bobEmail);
        // The uploaded files are checked through GroupFixture.s3File, so the AWS client is
        // initialised and storage is granted before the picture is picked.
        AWSMobileClient.getInstance().initialize(mApp);
        GroupFixture.grantStorage();
        ProfileActivity profile = profile();

        StartFixture.click(profile, R.id.img_edit_user_image);
        GroupFixture.pickPicture(profile);
        // The upload is asynchronous; the test polls until the thumbnail path is written before
        // checking the files.
        GroupFixture.await(() -> read("User/" + mUid + "/thumbnail") != null);
        assertTrue(GroupFixture.s3File((String) read("User/" + mUid + "/thumbnail")).exists());
        assertTrue(GroupFixture.s3File((String) read("User/" + mUid + "/picture")).exists());
        // As registration keeps it: the picked picture on this device
        assertTrue(new File((String) read("User/" + mUid + "/full_picture")).exists());

        ((EditText) profile.findViewById(R.id.edt_user_status)).setText("Out hiking");
        ((EditText) profile.findViewById(R.id.edt_organisation)).setText("Acme Health");
        StartFixture.click(profile, R.id.btn_saveandclose);
        // Save and close writes the status and organisation fields and finishes the profile.
        assertTrue(profile.isFinishing());

        switchTo(bobEmail);
        UserChatActivity chat = StartFixture.open(UserChatActivity.class,
                new Intent(mApp, UserChatActivity.class).putExtra("EXTRA_KEY_USER_ID", mUid));
        // In Bob's chat with Ann, tapping the toolbar opens Ann's profile as he sees it.
        StartFixture.click(chat, R.id.toolbar_chat);
        ViewUserProfileActivity annsProfile = StartFixture.open(ViewUserProfileActivity.class);
        assertEquals("Out hiking", text(annsProfile, R.id.tv_user_status));
        assertEquals("Acme Health", text(annsProfile, R.id.tv_organisation));
        // Her picture, as loaded into Bob's view of her, not the placeholder it starts with
        ImageView picture = annsProfile.findViewById(R.id.img_user_image);
        // The placeholder bitmap is loaded so it can be compared pixel by pixel with what the
        // image view ends up showing.
        Bitmap placeholder = ((BitmapDrawable) annsProfile.getDrawable(R.drawable.img_holder_user)).getBitmap();
        GroupFixture.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && !((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(placeholder));
    }

    @Test
    public void aboutShowsTheVersionContactAndTerms() {
        ProfileActivity profile = profile();
        StartFixture.click(profile, R.id.lyt_about);
        AboutActivity about = StartFixture.open(AboutActivity.class);
        // The version label is the version_initial string followed by the build's VERSION_NAME.
        assertEquals(mApp.getString(R.string.version_initial) + BuildConfig.VERSION_NAME,
                text(about, R.id.tv_app_version));

        StartFixture.click(about, R.id.tv_contact_us);
        // Contact us shows ChatSupportDialog rather than starting another screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChatSupportDialog);

        StartFixture.click(about, R.id.tv_terms);
        PrivacyAndTermsActivity terms = StartFixture.open(PrivacyAndTermsActivity.class);
        assertEquals(mApp.getString(R.string.terms), text(terms, R.id.tv_privacy_terms_header));
        assertTrue(text(terms, R.id.tv_privacy_terms_details).startsWith("Harborline Terms and Conditions"));
    }

    @Test
    public void theOtherRowsOpenTheirScreensAndSignOutSignsOut() {
        ProfileActivity profile = profile();
        // A LinkedHashMap keeps insertion order, so sign-out is tapped last; the rows before it
        // need Ann still signed in.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.lyt_myIdentity, ShareLinkActivity.class);
        rows.put(R.id.lyt_manage_buzz_phone, ManagePhoneSettingsActivity.class);
        rows.put(R.id.lyt_favorites, ManageFavoritesActivity.class);
        rows.put(R.id.lyt_groupMembership, GroupMembershipActivity.class);
        rows.put(R.id.lyt_blocked_users, BlockedUsersActivity.class);
        rows.put(R.id.lyt_moreCommunicationPreferences, CommunicationPreferencesActivity.class);
        rows.put(R.id.txt_signOut, LoginActivity.class);

        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            StartFixture.click(profile, row.getKey());
            // Each row must start its own screen. StartFixture.next returns the launch that the
            // row's click produced.
            assertEquals(row.getValue().getName(), StartFixture.next().getComponent().getClassName());
        }
        // The last row, sign-out, must have ended the session as well as opening LoginActivity.
        assertFalse(FirebaseAuthHelper.isLoggedIn());
    }
}
