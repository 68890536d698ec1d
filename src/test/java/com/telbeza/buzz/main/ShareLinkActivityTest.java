/*
 * Tests ShareLinkActivity, the card opened by the home screen's name button, and the selfie video
 * recorded from its badge. setUp clears leftover state, registers and signs in Ann, settles the
 * home screen and builds the card from the intent the button started. recordFromBadge grants the
 * camera permission and clicks the badge and then the trust dialog's OK. It returns the
 * video-capture intent that the card started for a result, and the tests feed a result back for
 * it. A recording with a frame must end with a selfie video path and a thumbnail on Ann's record.
 * A cancelled or failed result shows its toast and stores nothing.
 */
package com.telbeza.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * My Buzz card from the home screen's name button, and the selfie video recorded from its trust
 * badge.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkActivityTest {

    /**
     * Ann's user key from register, used to build the database paths that are read.
     */
    private String mAnn;
    private ShareLinkActivity mCard;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // What the previous test's signed-in start-up left pending settles before this test's user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // FileProvider keeps each authority's folders for the process; this test's application has
        // a new data folder, as a new process would.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is made accessible and read with a null receiver.
        // Clearing it makes FileProvider rebuild its roots from the current application's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        String email = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time for the home screen's start-up before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.btn_register).performClick();
        // The home activity's shadow records the card's intent without starting it, so the card is
        // built from that intent.
        Intent card = shadowOf(home).getNextStartedActivity();
        mCard = Robolectric.buildActivity(ShareLinkActivity.class, card).setup().get();
    }

    /** Upgrade in the trust dialog opens the camera; returns the camera's intent. */
    private Intent recordFromBadge() {
        Application app = ApplicationProvider.getApplicationContext();
        // Granting CAMERA before the click lets the test expect the capture intent right after OK.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        mCard.findViewById(R.id.imgBadge).performClick();
        Dialog trust = ShadowDialog.getLatestDialog();
        trust.findViewById(R.id.btn_ok).performClick();
        // getNextStartedActivityForResult keeps the request, so receiveResult can answer it later
        // with the matching request code.
        Intent camera = shadowOf(mCard).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        return camera;
    }

    @Test
    public void recordedSelfieIsUploadedAndStoredOnTheProfile() throws Exception {
        assertEquals("Ann Lee", ((TextView) mCard.findViewById(R.id.tvName)).getText().toString());

        Intent camera = recordFromBadge();
        // The camera app writes the recording where it was asked to.
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written so that a non-empty file exists at the URI the card put in
        // EXTRA_OUTPUT.
        try (OutputStream out = mCard.getContentResolver().openOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The recording's first frame, which the thumbnail is made from.
        ShadowMediaMetadataRetriever.addFrame(mCard, video, 1,
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        // The result's data intent carries the same URI the card asked the camera to write to.
        shadowOf(mCard).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(video));

        Object selfie = null;
        // Polls up to 50 times, 50 ms apart (about 2.5 seconds), until selfieVideo has a value
        // under Ann's record.
        for (int i = 0; i < 50 && selfie == null; i++) {
            Thread.sleep(50);
            TestUsers.idle();
            selfie = MainFragmentTest.read("User/" + mAnn + "/selfieVideo");
        }
        // String.valueOf turns null into "null", so a missing value fails the prefix check instead
        // of throwing, and the message shows what was read.
        assertTrue(String.valueOf(selfie), String.valueOf(selfie).startsWith("s3://users/" + mAnn + "/selfie_"));
        assertNotNull(MainFragmentTest.read("User/" + mAnn + "/selfieThumbnail"));
    }

    @Test
    public void cancelledOrFailedRecordingStoresNothing() {
        Intent camera = recordFromBadge();
        // A cancelled result with no data intent.
        shadowOf(mCard).receiveResult(camera, Activity.RESULT_CANCELED, null);
        TestUsers.idle();
        assertEquals(mCard.getString(R.string.msg_video_recording_cancelled), ShadowToast.getTextOfLatestToast());

        // A result code that is neither RESULT_OK nor RESULT_CANCELED is handled as a failed
        // recording.
        shadowOf(mCard).receiveResult(camera, 5, null);
        TestUsers.idle();
        assertEquals(mCard.getString(R.string.msg_failed_to_record_video), ShadowToast.getTextOfLatestToast());
        // Neither result writes a video path to Ann's record.
        assertEquals(null, MainFragmentTest.read("User/" + mAnn + "/selfieVideo"));
    }
}
