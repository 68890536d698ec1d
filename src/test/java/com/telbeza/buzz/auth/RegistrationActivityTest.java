/*
 * Drives RegistrationActivity end to end with an Invitation passed as an extra. signUpWithPhoto
 * reads the seeded invite back from the database, picks a generated PNG through the dialog's
 * gallery entry, agrees to the terms and signs up. It then polls until the user record and a
 * redemption exist. The tests check what registration writes under User, Invites and Redemptions
 * for an NPI invite and for a promo invite. They also check that bad input, unagreed terms and a
 * taken e-mail create no account, and that a permission answer reaches a recreated screen.
 */
package com.telbeza.buzz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.squareup.picasso.PicassoProvider;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.databinding.ActivityRegistrationBinding;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.models.Invitation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registration from RegistrationActivity, opened with the invitation the verify screen found:
 * a photo picked through CameraOrGalleryDialog and cropped, the account, the picture in the
 * object store, User/&lt;uid&gt; and the invitation's redemption, then the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    private App mApp;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // The system installs the manifest's providers before the app starts; Robolectric doesn't.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // With both storage permissions granted, choosing the gallery starts the picker directly,
        // which pickPhoto asserts.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void registersWithPhotoRedeemsTheInviteAndOpensHome() throws Exception {
        // The invite carries an npi map. The assertions below expect it copied into
        // User/<uid>/npi, and both buzzSubscriptions flags set to true.
        Map<String, Object> npi = new HashMap<>();
        npi.put("status", 2);
        npi.put("npi", "1234567890");
        Map<String, Object> stored = new HashMap<>();
        stored.put("firstName", "Bob");
        stored.put("lastName", "Ray");
        stored.put("email", TestUsers.email("Bob"));
        stored.put("referredBy", "uid-referrer");
        stored.put("npi", npi);
        // The invite is written where signUpWithPhoto reads it back as an Invitation.
        FirebaseDatabaseHelper.getInvitesDatabaseReference("INV42").setValue(stored);
        RegistrationActivity activity = signUpWithPhoto("INV42");
        // The uid of the account the sign-up just created.
        String uid = FirebaseAuthHelper.getUserId();

        DataSnapshot user = read("User/" + uid);
        // fullname joins the invite's first and last name with a space.
        assertEquals("Bob Ray", user.child("fullname").getValue());
        assertEquals(stored.get("email"), user.child("email").getValue());
        String picture = (String) user.child("picture").getValue();
        // The picture is stored as an s3 URL under users/<uid>/. Only that prefix is fixed, so the
        // value itself is the assertion message.
        assertTrue(picture, picture.startsWith("s3://users/" + uid + "/"));
        assertEquals("INV42", user.child("invite").getValue());
        assertEquals(true, user.child("buzzSubscriptions/isValidatedMD").getValue());
        assertEquals(true, user.child("buzzSubscriptions/buzzNumberAllowed").getValue());
        assertEquals("1234567890", user.child("npi/npi").getValue());
        // This invite is recorded as redeemed in two places: Invites/<code> and
        // Redemptions/<code>, which also keeps the referrer.
        assertEquals(uid, read("Invites/INV42/redeemedBy").getValue());
        assertEquals(uid, read("Redemptions/INV42/redeemedBy").getValue());
        assertEquals("uid-referrer", read("Redemptions/INV42/referredBy").getValue());

        // The device has a fingerprint reader: the app offers it, and "Not now" goes on home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_now).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void promoInviteRecordsTheRedeemerAndGrantsThePromosSubscriptions() throws Exception {
        // The buzzSubscriptions of an active promo are copied onto the new user; here that is just
        // buzzGroup.
        Map<String, Object> promo = new HashMap<>();
        promo.put("active", true);
        promo.put("buzzSubscriptions", Collections.singletonMap("buzzGroup", true));
        Map<String, Object> stored = new HashMap<>();
        stored.put("firstName", "Dan");
        stored.put("lastName", "Ito");
        stored.put("email", TestUsers.email("Dan"));
        stored.put("promo", promo);
        FirebaseDatabaseHelper.getInvitesDatabaseReference("PROMO7").setValue(stored);
        signUpWithPhoto("PROMO7");
        String uid = FirebaseAuthHelper.getUserId();

        // Promo redemptions are kept per user under Redemptions/<code>/users/<uid>, each with its
        // e-mail and full name.
        DataSnapshot redeemer = read("Redemptions/PROMO7/users/" + uid);
        assertEquals(stored.get("email"), redeemer.child("email").getValue());
        assertEquals("Dan Ito", redeemer.child("fullName").getValue());
        assertEquals(true, read("User/" + uid + "/buzzSubscriptions/buzzGroup").getValue());
        assertEquals("PROMO7", read("User/" + uid + "/invite").getValue());
        // A promo code serves many: it is not marked as redeemed by this one.
        assertFalse(read("Invites/PROMO7/redeemedBy").exists());
    }

    @Test
    public void badEntriesUnagreedTermsAndATakenEmailAreRefusedWithoutAnAccount() throws Exception {
        // An existing account, whose e-mail the last attempt reuses.
        String taken = TestUsers.email("Taken");
        TestUsers.register("Taken User", taken);
        Invitation invitation = new Invitation();
        invitation.setInviteCode("INV43");
        // This invitation holds only a code, so the names are typed in and each attempt sets its
        // own e-mail and password.
        RegistrationActivity activity = open(invitation).get();
        ActivityRegistrationBinding views = views(activity);
        views.edtFirstName.setText("Cy");
        views.edtLastName.setText("Ng");

        // The checks run in order: e-mail format, then password length (5 characters fail the
        // minimum of 6), then a picture.
        signUp(views, "not-an-email", TestUsers.PASSWORD);
        assertEquals(mApp.getString(R.string.validation_email), ShadowToast.getTextOfLatestToast());
        signUp(views, TestUsers.email("Cy"), "12345");
        assertEquals(mApp.getString(R.string.validation_password, "6"), ShadowToast.getTextOfLatestToast());
        signUp(views, TestUsers.email("Cy"), TestUsers.PASSWORD);
        assertEquals(mApp.getString(R.string.validation_display_picture), ShadowToast.getTextOfLatestToast());

        // With a photo picked, only the terms switch, which is off, still blocks sign-up. A
        // license agreement dialog appears and no user is created.
        pickPhoto(activity, views);
        signUp(views, TestUsers.email("Cy"), TestUsers.PASSWORD);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title_text);
        assertEquals(mApp.getString(R.string.title_license_agreement), title.getText().toString());
        assertNull(FirebaseAuthHelper.getUser());

        // With the terms agreed, only the taken e-mail is left, and the service rejects it.
        views.switchUsageTerms.setChecked(true);
        signUp(views, taken, TestUsers.PASSWORD);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("already in use"));
        assertNull(FirebaseAuthHelper.getUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPermissionAnswerReachingTheRecreatedScreenOpensTheGallery() {
        Invitation invitation = new Invitation();
        invitation.setInviteCode("INV44");
        ActivityController<RegistrationActivity> controller = open(invitation);
        // recreate destroys and rebuilds the activity, so the permission answer reaches a new
        // instance.
        controller.recreate();
        RegistrationActivity activity = controller.get();
        // The grant is delivered by hand, and the new instance must still respond by starting the
        // content picker.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Opens registration with the invitation stored at Invites/code, as the verify screen reads
     * it, picks a photo, agrees and signs up; returns once User/&lt;uid&gt; and the redemption are
     * written.
     */
    private RegistrationActivity signUpWithPhoto(String code) throws Exception {
        // Lets the invite write land before it is read back.
        TestUsers.idle();
        // The stored node is mapped to an Invitation, and the code is set on it separately.
        Invitation invitation = read("Invites/" + code).getValue(Invitation.class);
        invitation.setInviteCode(code);
        RegistrationActivity activity = open(invitation).get();
        ActivityRegistrationBinding views = views(activity);
        pickPhoto(activity, views);
        // No name or e-mail is typed; the assertions in the callers show that these come from the
        // invitation.
        views.edtPassword.setText(TestUsers.PASSWORD);
        views.switchUsageTerms.setChecked(true);
        views.txtSignUp.performClick();
        // Returns only after waitForUser sees the writes.
        waitForUser();
        return activity;
    }

    private static void signUp(ActivityRegistrationBinding views, String email, String password) {
        views.edtEmailId.setText(email);
        views.edtPassword.setText(password);
        views.txtSignUp.performClick();
        TestUsers.idle();
    }

    private void pickPhoto(Activity activity, ActivityRegistrationBinding views) throws Exception {
        views.lytDisplayPicture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_gallery).performClick();
        // The picker is not launched. Its intent is captured so a result can be returned to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 300 x 200 PNG is written to the cache directory to serve as the chosen photo.
        File photo = new File(mApp.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file URI as the picker's result, and the idle lets the screen process it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestUsers.idle();
    }

    private ActivityController<RegistrationActivity> open(Invitation invitation) {
        Intent intent = new Intent(mApp, RegistrationActivity.class)
                .putExtra("EXTRA_KEY_INVITATION", invitation);
        ActivityController<RegistrationActivity> controller =
                Robolectric.buildActivity(RegistrationActivity.class, intent).setup();
        // After setup a dialog is showing. Dismissing it makes the form usable, and later dialog
        // lookups only see new dialogs.
        ShadowDialog.getLatestDialog().dismiss();
        return controller;
    }

    private static ActivityRegistrationBinding views(Activity activity) {
        return ActivityRegistrationBinding.bind(
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The picture is uploaded off the main thread: idles until User/&lt;uid&gt; is written. */
    private static String waitForUser() throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep. Success needs a signed-in uid,
        // User/<uid>/id and any Redemptions node.
        for (int i = 0; i < 500; i++) {
            TestUsers.idle();
            String uid = FirebaseAuthHelper.getUserId();
            if (uid != null && read("User/" + uid + "/id").exists() && read("Redemptions").exists()) {
                // One more idle runs work queued after the last write before the caller continues.
                TestUsers.idle();
                return uid;
            }
            Thread.sleep(10);
        }
        // The latest toast in the failure message shows why registration stopped.
        throw new AssertionError("No user was written; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The database's value at path, read once. */
    static DataSnapshot read(String path) {
        // Package-visible so the other auth tests can share it.
        return TestUsers.read(path);
    }
}
