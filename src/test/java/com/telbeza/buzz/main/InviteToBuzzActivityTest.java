/*
 * Exercises the invite screen against the local web server and the database. setUp signs in Ann
 * and records how many messages the server had already sent, so sent() sees only this test's SMS
 * and e-mails. Each test fills the fields through invite(), clicks send and picks a button in the
 * InvitationDialog. It then polls with waitFor until the server log or the database shows the
 * result, and only() asserts that a path holds exactly one child. The tests cover SMS and mail-app
 * invitations, refused addresses, the BuzzLink subscription gate and link SMS, and a scheduled
 * video conference with a guest.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.InvitationDialog;
import com.telbeza.buzz.utils.PhoneNumbers;
import com.telbeza.buzz.utils.ProfileManager;

import example.vendor.server.LocalWebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Invitations by SMS and e-mail, BuzzLink connections and scheduled video conferences.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteToBuzzActivityTest {

    /** The account scheduled-call messages are filed with, as InvitationDialog knows it. */
    private static final String SCHEDULER = "NmujiZUtyIdCFJwwdBIRDzC54JH3";

    /**
     * Uid of the signed-in inviter, compared with the referredBy of stored records.
     */
    private String mAnn;
    /**
     * Ann's e-mail, used again to check that inviting yourself is refused.
     */
    private String mAnnEmail;
    /**
     * Static and overwritten by each setUp; sent() and the nothing-sent check count only past this
     * offset in the shared log.
     */
    private static int sSentBefore;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // Lets callbacks left from the reset run before the new user is registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PhoneNumbers.forgetParser();
        mAnnEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", mAnnEmail);
        TestUsers.signIn(mAnnEmail);
        // Idles after sign-in so messages caused by signing in are counted in sSentBefore and not
        // in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sSentBefore = LocalWebServices.sent().size();
    }

    /**
     * Polls up to 150 times, each time sleeping 20 ms of real time for background work and then
     * advancing the main looper 50 ms: at most about 3 s real and 7.5 s of looper time. On timeout
     * it returns quietly and the assertions that follow fail.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What the server sent of kind during this test. */
    private static List<LocalWebServices.Sent> sent(String kind) {
        List<LocalWebServices.Sent> all = LocalWebServices.sent();
        List<LocalWebServices.Sent> sent = new ArrayList<>();
        // Skips what was sent before the test; with 3 sent before and 5 now, subList(3, 5) holds
        // the two new entries, which are then filtered by kind.
        for (LocalWebServices.Sent s : all.subList(sSentBefore, all.size())) {
            if (kind.equals(s.getKind())) {
                sent.add(s);
            }
        }
        return sent;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> only(String path) {
        Map<String, Object> all = (Map<String, Object>) MainFragmentTest.read(path);
        assertNotNull(path, all);
        assertEquals(String.valueOf(all.keySet()), 1, all.size());
        return (Map<String, Object>) all.values().iterator().next();
    }

    private InviteToBuzzActivity invite(Intent intent, String name, String emailOrPhone) {
        // The same intent can build a second screen later; both fields are filled right after
        // setup.
        InviteToBuzzActivity invite = Robolectric.buildActivity(InviteToBuzzActivity.class, intent).setup().get();
        ((EditText) invite.findViewById(R.id.edt_firstName_and_lastName)).setText(name);
        ((EditText) invite.findViewById(R.id.edtEmailOrPhone)).setText(emailOrPhone);
        return invite;
    }

    /**
     * Clicks a real home tile, so tests use the intent the home screen itself builds.
     */
    private Intent homeTile(int tileId) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(tileId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void inviteTileSendsTheCodeBySmsAndByTheMailApp() throws Exception {
        Intent intent = homeTile(R.id.ll_invite_to_buzz);
        // A local-format US number; the SMS is addressed to it normalised as +12025550186.
        InviteToBuzzActivity bySms = invite(intent, "Eve Park", "(202) 555-0186");
        bySms.findViewById(R.id.btn_sendInvitation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InvitationDialog);
        dialog.findViewById(R.id.btn_invite_sms).performClick();
        // The SMS and the Invites write finish separately, so the wait needs both.
        waitFor(() -> !sent("sms").isEmpty() && MainFragmentTest.read("Invites") != null);
        TestUsers.idle();
        LocalWebServices.Sent sms = sent("sms").get(0);
        assertEquals("+12025550186", sms.getTo());
        Map<String, Object> invitation = only("Invites");
        assertEquals(mAnn, invitation.get("referredBy"));
        // Only the first name is stored: Eve from Eve Park.
        assertEquals("Eve", invitation.get("firstName"));
        // The code sent is the one stored.
        String text = sms.getText();
        // The SMS text ends with the invitation code after its last space; reading Invites/<code>
        // must return the same record, tying the message to the stored invite.
        assertEquals(invitation, MainFragmentTest.read("Invites/" + text.substring(text.lastIndexOf(' ') + 1)));
        assertEquals("Successfully sent the invite", ShadowToast.getTextOfLatestToast());
        assertTrue(bySms.isFinishing());

        // E-mail invitations go out through the device's mail app.
        MainFragmentTest.db("Invites").removeValue();
        // Built from the same tile intent as the first screen.
        InviteToBuzzActivity byEmail = invite(intent, "Dana Fox", "dana@example.com");
        byEmail.findViewById(R.id.btn_sendInvitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_invite_email).performClick();
        waitFor(() -> MainFragmentTest.read("Invites") != null);
        assertEquals("dana@example.com", only("Invites").get("email"));
        // E-mail invitations go to a chooser wrapping a SENDTO intent addressed to Dana, and the
        // server sends no e-mail.
        Intent chooser = shadowOf(byEmail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("dana@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(sent("email").isEmpty());
    }

    @Test
    public void badOrOwnAddressIsRefusedAndNothingIsSent() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InviteToBuzzActivity.class);
        // An incomplete address sets a field error and opens no InvitationDialog.
        InviteToBuzzActivity invite = invite(intent, "Dana Fox", "dana@");
        invite.findViewById(R.id.btn_sendInvitation).performClick();
        assertNotNull(((TextView) invite.findViewById(R.id.edtEmailOrPhone)).getError());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InvitationDialog);

        ((EditText) invite.findViewById(R.id.edtEmailOrPhone)).setText("12");
        // A two-digit entry is refused the same way as a phone number.
        invite.findViewById(R.id.btn_sendInvitation).performClick();
        assertNotNull(((TextView) invite.findViewById(R.id.edtEmailOrPhone)).getError());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InvitationDialog);

        ((EditText) invite.findViewById(R.id.edtEmailOrPhone)).setText(mAnnEmail);
        // Ann's own address is well formed but refused with a toast.
        invite.findViewById(R.id.btn_sendInvitation).performClick();
        assertEquals("Can't send invitation to yourself!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InvitationDialog);
        TestUsers.idle();
        // After idling, the server log has not grown and nothing was written under Invites.
        assertEquals(sSentBefore, LocalWebServices.sent().size());
        assertNull(MainFragmentTest.read("Invites"));
    }

    @Test
    public void buzzLinkNeedsTheEntitlementAndThenCreatesTheUserAndOpensTheChat() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InviteToBuzzActivity.class);
        InviteToBuzzActivity invite = invite(intent, "Dana Fox", "dana@example.com");
        invite.findViewById(R.id.btn_sendInvitation).performClick();
        // Without the buzzLink flag, the BuzzLink e-mail button shows a dialog asking for a
        // subscription and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buzzlink_email).performClick();
        TestUsers.idle();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) gate.findViewById(R.id.tv_message_text)).getText().toString()
                .contains("You need a valid BUZZ subscription"));
        assertNull(shadowOf(invite).getNextStartedActivity());

        // With the entitlement, from the BuzzLink form.
        MainFragmentTest.db("User/" + mAnn + "/buzzSubscriptions/buzzLink").setValue(true);
        // Gives the signed-in profile time to pick up the new subscription flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Starts the BuzzLink form through the static starter, with the invite screen as context,
        // instead of going through the dialog.
        InviteToBuzzActivity.startBuzzLinkInviteActivity(invite);
        Intent form = shadowOf(invite).getNextStartedActivity();
        InviteToBuzzActivity buzzLink = invite(form, "Dana Fox", "dana@example.com");
        // The form fills in the sender's name from the signed-in profile.
        assertEquals("Ann Lee", ((TextView) buzzLink.findViewById(R.id.edtYourName)).getText().toString());
        buzzLink.findViewById(R.id.btn_sendInvitation).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(buzzLink).peekNextStartedActivity() != null);
        Intent chat = shadowOf(buzzLink).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        String linked = chat.getStringExtra("EXTRA_KEY_USER_ID");
        // The chat opens for a newly created user flagged buzzLinkUser that holds the invitee's
        // e-mail.
        assertEquals(Boolean.TRUE, MainFragmentTest.read("User/" + linked + "/buzzLinkUser"));
        assertEquals("dana@example.com", MainFragmentTest.read("User/" + linked + "/email"));
    }

    @Test
    public void aTextToABuzzLinkContactGoesOutBySmsWithItsLink() throws Exception {
        // Grants BuzzLink before the screen is built.
        MainFragmentTest.db("User/" + mAnn + "/buzzSubscriptions/buzzLink").setValue(true);
        InviteToBuzzActivity invite = invite(homeTile(R.id.ll_invite_to_buzz), "Dana Fox", "(415) 555-0123");
        invite.findViewById(R.id.btn_sendInvitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buzzlink_sms).performClick();
        waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class,
                shadowOf(invite).getNextStartedActivity()).setup().get();
        // Waiting for the contact's name in the toolbar ensures the chat has loaded the contact
        // before sending.
        waitFor(() -> "Dana Fox".equals(chat.getToolbarTitle().getText().toString()));

        ((EditText) chat.findViewById(R.id.edt_messageDraft)).setText("See you at noon");
        chat.findViewById(R.id.img_sendMessage).performClick();
        waitFor(() -> !sent("sms").isEmpty());
        // A message to the BuzzLink contact goes out as an SMS to the normalised number.
        assertEquals("+14155550123", sent("sms").get(0).getTo());
        Map<String, Object> link = only("BuzzLink");
        assertEquals(mAnn, link.get("referredBy"));
        // The single stored BuzzLink record, referred by Ann, holds the code that the SMS text
        // carries.
        assertTrue(sent("sms").get(0).getText().contains((String) link.get("code")));
    }

    @Test
    public void scheduledVideoConferenceStoresTheSessionTheCallMessageAndTheGuestInvitations() throws Exception {
        // Creates the scheduler account with an id, name, e-mail and a fresh public key, since the
        // scheduled call is filed in a conversation with it.
        MainFragmentTest.db("User/" + SCHEDULER + "/id").setValue(SCHEDULER);
        MainFragmentTest.db("User/" + SCHEDULER + "/fullname").setValue("Buzz Scheduler");
        MainFragmentTest.db("User/" + SCHEDULER + "/email").setValue("scheduler@example.com");
        MainFragmentTest.db("User/" + SCHEDULER + "/publicKey")
                .setValue(EncryptionHelper.exportPublicKey(EncryptionHelper.generateKeyPair().getPublic()));
        MainFragmentTest.db("User/" + mAnn + "/buzzSubscriptions/buzzVideo").setValue(true);
        // Waits until the profile reports the new buzzVideo subscription, which the video tile's
        // invite relies on.
        waitFor(() -> ProfileManager.getUser().checkVideoSessionsSubscriptions());
        Intent intent = homeTile(R.id.ll_video_invite);
        // The video tile flags the invite screen as a video invite.
        assertTrue(intent.getBooleanExtra("EXTRA_KEY_IS_VIDEO_INVITE", false));
        InviteToBuzzActivity invite = invite(intent, "Dana Fox", "dana@example.com");

        invite.findViewById(R.id.btn_schedule_video_conference).performClick();
        // Scheduling is started for a result with request code 1019; the result is handed back by
        // hand below.
        ShadowActivity.IntentForResult scheduling = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(1019, scheduling.requestCode);
        ScheduleVideoConferenceActivity schedule =
                Robolectric.buildActivity(ScheduleVideoConferenceActivity.class, scheduling.intent).setup().get();

        // Tomorrow, from the date picker; 30 minutes long.
        schedule.findViewById(R.id.txtStartDateTime).performClick();
        // Idles so the date picker dialog is shown.
        TestUsers.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        // One day after the current calendar day.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The picker is found by searching the dialog's view tree, then set to tomorrow and
        // confirmed with the positive button.
        DatePicker date = findDatePicker(picker.getWindow().getDecorView());
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUsers.idle();
        // Chooses a 30-minute length.
        schedule.findViewById(R.id.txtSet30).performClick();

        schedule.findViewById(R.id.btnAddAnotherGuest).performClick();
        Dialog guest = ShadowDialog.getLatestDialog();
        ((EditText) guest.findViewById(R.id.edtGuestName)).setText("Gus Hale");
        ((EditText) guest.findViewById(R.id.edtGuestEmailPhone)).setText("gus@example.com");
        // Adds one guest, Gus, through the add-guest dialog.
        guest.findViewById(R.id.btn_add).performClick();

        schedule.findViewById(R.id.btnSchedule).performClick();
        // The schedule screen finishes with RESULT_OK; its result intent is passed to the invite
        // screen as an activity result.
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        shadowOf(invite).receiveResult(scheduling.intent, Activity.RESULT_OK, shadowOf(schedule).getResultIntent());
        TestUsers.idle();

        invite.findViewById(R.id.btn_sendInvitation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a video invite the dialog hides the BuzzLink e-mail button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_buzzlink_email).getVisibility());
        dialog.findViewById(R.id.btn_invite_email).performClick();
        // Needs at least two e-mails, for Dana and Gus, and the Video node.
        waitFor(() -> sent("email").size() >= 2 && MainFragmentTest.read("Video") != null);

        // Exactly one session, for Dana, referred by Ann, with its guests stored.
        Map<String, Object> session = only("Video");
        assertEquals("dana@example.com", session.get("email"));
        assertEquals(mAnn, session.get("referredBy"));
        assertNotNull(session.get("guests"));
        List<String> addresses = new ArrayList<>();
        for (LocalWebServices.Sent email : sent("email")) {
            addresses.add(email.getTo());
        }
        assertTrue(addresses.toString(), addresses.contains("dana@example.com"));
        assertTrue(addresses.toString(), addresses.contains("gus@example.com"));
        // The scheduled call is filed as a calendar message in the user's conversation with the scheduler.
        String conversation = MessageProvider.getConversationId(mAnn, SCHEDULER);
        // Waits for Ann's index entry for her conversation with the scheduler.
        waitFor(() -> MainFragmentTest.read("Messages/user/" + mAnn + "/" + conversation) != null);
        @SuppressWarnings("unchecked")
        String key = ((Map<String, Object>) MainFragmentTest.read("Messages/user/" + mAnn + "/" + conversation))
                .keySet().iterator().next();
        // The first message key in that index must point to a data record of type calendar.
        assertEquals("calendar", MainFragmentTest.read("Messages/data/" + conversation + "/" + key + "/type"));
    }

    /**
     * Depth-first search of a view tree for the first DatePicker; returns null when the tree holds
     * none.
     */
    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DatePicker found = findDatePicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
