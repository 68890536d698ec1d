/*
 * Exercises DictationsActivity for a user entitled to buzzDictation. One test opens it from the
 * home tile, records through DictateDialog from a simulated microphone, and checks the saved WAV,
 * its ProfileManager entry and its row; another cancels the recorder and checks nothing remains.
 * The last takes a fixture recording through playback progress, the info dialog, caption editing
 * in EditTagActivity and deletion. Recording runs on a real thread, so those tests wait in real
 * time and poll for files; playback is driven by idling the main looper.
 */
package com.telbeza.buzz.chat.dictate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.EditTagActivity;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/**
 * Dictations with the buzzDictation entitlement, from the home Dictate tile: record, play,
 * caption, info and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DictationsActivityTest {
    /**
     * Used for permissions, started activities and the app's files directory.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // No circle is given, since none of these tests sends to a contact.
        DictationFixture.signInWithDictation("Dan Dictates");
    }

    @After
    public void tearDown() {
        // Clears the audio source, so later tests do not read from this test's microphone.
        ShadowAudioRecord.clearSource();
    }

    /** A microphone that delivers a tone in real time, 16-bit mono at 44.1 kHz. */
    private static void speakIntoMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps for the time the bytes would take to arrive: 88200 bytes make one
                    // second, so a read of 8820 bytes sleeps 100 ms.
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the recording thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    // Fills the buffer with a repeating ramp of 0 to 63, so the saved PCM is not
                    // silence.
                    data[offset + i] = (byte) (i % 64);
                }
                return size;
            }
        });
    }

    /** Waits (real time) for the recorder's file to be saved and the temp file dropped. */
    private static File awaitRecording(File dir) throws InterruptedException {
        // Up to 200 checks 10 ms apart, about two seconds; success needs exactly one WAV and the
        // temp file gone, otherwise an AssertionError names the directory.
        for (int i = 0; i < 200; i++) {
            File[] files = dir.listFiles((d, name) -> name.endsWith(".wav"));
            if (files != null && files.length == 1 && !new File(dir, "recording_temp.raw").exists()) {
                return files[0];
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no recording saved in " + dir);
    }

    @Test
    public void dictateTileOpensDictationsAndARecordingIsSaved() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DictationFixture.settle();
        // The empty body drains whatever the home screen started on creation, so the next intent
        // read comes from the tile.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // what the home screen opened on its own
        }
        main.findViewById(R.id.lyt_dictate).performClick();
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DictationsActivity.class.getName(), opened.getComponent().getClassName());

        DictationsActivity dictations = Robolectric.buildActivity(DictationsActivity.class, opened).setup().get();
        // Granted before the record item is clicked, which opens the recorder.
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speakIntoMicrophone();
        shadowOf(dictations).clickMenuItem(R.id.action_record_audio);
        Dialog recorder = ShadowDialog.getLatestDialog();
        assertTrue(recorder instanceof com.telbeza.buzz.utils.DictateDialog);
        recorder.findViewById(R.id.ll_record).performClick();
        // About 300 ms of real recording, around 26460 bytes at 88200 per second, well over the
        // tenth of a second checked below.
        Thread.sleep(300);
        recorder.findViewById(R.id.ll_finish).performClick();

        File wav = awaitRecording(new File(mApp.getFilesDir(), "audio"));
        // The length of the WAV is what the media framework reads back on a device.
        ShadowMediaMetadataRetriever.addMetadata(wav.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        DictationFixture.settle();

        // 44 + 88200 / 10 is 8864 bytes: the header plus a tenth of a second of PCM.
        assertTrue("PCM was written after the 44-byte header", wav.length() > 44 + 88200 / 10);
        ArrayList<DictateItem> saved = ProfileManager.getDictations();
        assertEquals(1, saved.size());
        // The part before .wav is the time-based name that also appears in the caption.
        String name = wav.getName().replace(".wav", "");
        assertEquals(wav.getPath(), saved.get(0).getAudioPath());
        assertEquals("Recording on " + name, saved.get(0).getAudioName());
        assertEquals("00:04", saved.get(0).getDuration());
        assertFalse(recorder.isShowing());
        View row = DictationFixture.row(dictations, 0);
        assertEquals("Recording on " + name, ((TextView) row.findViewById(R.id.txt_recording_name_collapsed)).getText().toString());
        assertEquals("00:04", ((TextView) row.findViewById(R.id.txt_recording_time)).getText().toString());
    }

    @Test
    public void cancellingTheRecorderSavesNothing() throws Exception {
        DictationsActivity dictations = Robolectric.buildActivity(DictationsActivity.class).setup().get();
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speakIntoMicrophone();
        shadowOf(dictations).clickMenuItem(R.id.action_record_audio);
        Dialog recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.ll_record).performClick();
        // Records for about 100 ms before cancelling, so a temp file exists to be removed.
        Thread.sleep(100);
        recorder.findViewById(R.id.img_cancel).performClick();
        File temp = new File(new File(mApp.getFilesDir(), "audio"), "recording_temp.raw");
        // Polls until the temp file is gone and the dialog is dismissed; idling lets the dismissal
        // posted to the main thread run.
        for (int i = 0; i < 200 && (temp.exists() || recorder.isShowing()); i++) {
            Thread.sleep(10);
            TestUsers.idle();
        }

        assertFalse(temp.exists());
        assertFalse(recorder.isShowing());
        assertTrue(ProfileManager.getDictations().isEmpty());
        assertEquals(0, DictationFixture.rows(dictations));
    }

    @Test
    public void aSavedDictationPlaysIsCaptionedShownAndDeleted() throws Exception {
        DictateItem recording = DictationFixture.saveRecording("20260101120000");
        // Registers a 4000 ms clip with no preparation delay, so the player knows the clip's
        // length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAudioPath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        DictationsActivity dictations = Robolectric.buildActivity(DictationsActivity.class).setup().get();

        // Play: the row's progress follows the player, and the end of the clip resets it.
        DictationFixture.row(dictations, 0).findViewById(R.id.img_play_audio).performClick();
        // One second into the four-second clip, progress is near 25 percent; the check allows 20
        // to 99 for the timer's steps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        ProgressBar progress = DictationFixture.row(dictations, 0).findViewById(R.id.progressBarDownloadPercentage);
        assertTrue("progress " + progress.getProgress(), progress.getProgress() >= 20 && progress.getProgress() < 100);
        // Four more seconds pass the clip's end, so the completion has reset the progress to 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        progress = DictationFixture.row(dictations, 0).findViewById(R.id.progressBarDownloadPercentage);
        assertEquals(0, progress.getProgress());

        // Info shows the name, tag and note.
        DictationFixture.row(dictations, 0).findViewById(R.id.imgInfoCollapsed).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Recording on 20260101120000", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        // A new recording has the tag #dictation.
        assertEquals("#dictation", ((TextView) info.findViewById(R.id.txtSubtitle)).getText().toString());
        info.findViewById(R.id.btnOK).performClick();

        // Caption: EditTagActivity (request 18) saves it and the list reloads.
        DictationFixture.row(dictations, 0).findViewById(R.id.img_edit_caption).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(dictations).getNextStartedActivityForResult();
        assertEquals(18, edit.requestCode);
        EditTagActivity editor = Robolectric.buildActivity(EditTagActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edt_caption)).setText("Groceries");
        ((EditText) editor.findViewById(R.id.edt_tags)).setText("#home");
        ((EditText) editor.findViewById(R.id.edt_notes)).setText("milk and eggs");
        // Done saves the caption, tag and note and finishes the editor.
        editor.findViewById(R.id.btn_done).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result is handed back by hand; on receiving it the list reloads from
        // ProfileManager.
        shadowOf(dictations).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        View row = DictationFixture.row(dictations, 0);
        assertEquals("Groceries", ((TextView) row.findViewById(R.id.txt_recording_name_collapsed)).getText().toString());
        assertEquals("#home", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("milk and eggs", ((TextView) row.findViewById(R.id.txt_dictate_caption)).getText().toString());
        // The caption is saved as the entry's audio name.
        assertEquals("Groceries", ProfileManager.getDictations().get(0).getAudioName());

        // Delete: after the confirmation the file and the entry are gone.
        row.findViewById(R.id.imgDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the delete removes both the WAV file and the ProfileManager entry.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the deletion and the list's update finish before the checks.
        TestUsers.idle();
        assertFalse(new File(recording.getAudioPath()).exists());
        assertTrue(ProfileManager.getDictations().isEmpty());
        assertEquals(0, DictationFixture.rows(dictations));
    }
}
