/*
 * Checks received attachments under Robolectric using MessagingFixture's two users. Ann signs in
 * and sends files from her chat with Bob, then the fixture switches to Bob. When Bob opens his
 * chat with Ann, each file is downloaded into FileHelper's preloaded media cache. The tests
 * compare the cached bytes with the sent files and follow a picture to the full-screen viewer.
 * They also delete one stored object under the app's files directory to show that a message whose
 * file can't be fetched is left out of the chat list.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.FileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A received attachment is downloaded through the S3 stand-in and a picture opens full
 * screen. (Opening a document or audio file in another app goes through FileProvider, whose roots,
 * like Constants.MEDIA_DIR_PATH, are fixed statically by whichever test first uses them, so under
 * Robolectric it works only in the first test of a run: it is not asserted here.)
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    private MessagingFixture users;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        // Ann is signed in first, so every sendFile in these tests goes out from her.
        MessagingFixture.signIn(users.annEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void receivedPictureIsDownloadedAndOpensFullScreen() throws Exception {
        File png = MessagingFixture.picture("sunset.png");
        Message sent = MessagingFixture.sendFile(MessagingFixture.openChat(users.bob), png, "sunset");
        MessagingFixture.switchTo(users.bobEmail);
        // Nothing is cached yet for Bob; the download happens only when he opens the chat below.
        assertNull(FileHelper.getPreloadedMediaFile(sent.getPicture()));

        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        File downloaded = FileHelper.getPreloadedMediaFile(sent.getPicture());
        assertNotNull(downloaded);
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(downloaded.toPath()));

        // laidOut gives a list whose rows exist, and the only message, the picture, is child 0.
        View picture = MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0)
                .findViewById(R.id.imgChatPicture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // The viewer is handed the downloaded copy's file URI as a string, not the server key.
        assertEquals(Uri.fromFile(downloaded).toString(), full.getStringExtra("EXTRA_URI_MEDIA"));

        FullScreenImageActivity viewer = MessagingFixture.open(FullScreenImageActivity.class, full);
        assertNotNull(((ImageView) viewer.findViewById(R.id.img_fullScreen)).getDrawable());
        // Without the BuzzFlow entitlement there is no edit action.
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.action_edit));
    }

    @Test
    public void documentsAndAudioAreDownloadedAndALostFileLeavesTheList() throws Exception {
        UserChatActivity annChat = MessagingFixture.openChat(users.bob);
        File pdf = file("minutes.pdf", "%PDF-1.4 minutes");
        File wav = file("memo.wav", "RIFF memo");
        File lost = file("lost.txt", "gone");
        Message sentPdf = MessagingFixture.sendFile(annChat, pdf, "");
        Message sentWav = MessagingFixture.sendFile(annChat, wav, "");
        Message lostMessage = MessagingFixture.sendFile(annChat, lost, "");
        MessagingFixture.switchTo(users.bobEmail);
        // The stored object is lost on the server's side.
        String key = FileHelper.getSourceURL(lostMessage);
        assertTrue(new File(ApplicationProvider.getApplicationContext().getFilesDir(),
                "s3/com.telbeza.buzzmedia/" + key).delete());

        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        // Three files were sent and two rows remain; the loop checks that the missing one is the
        // lost file.
        assertEquals(2, chat.mChatAdapter.getItemCount());
        for (Message shown : chat.mChatAdapter.getItems()) {
            assertFalse(lostMessage.getKey().equals(shown.getKey()));
        }
        assertEquals("%PDF-1.4 minutes", read(FileHelper.getPreloadedMediaFile(FileHelper.getSourceURL(sentPdf))));
        assertEquals("RIFF memo", read(FileHelper.getPreloadedMediaFile(FileHelper.getSourceURL(sentWav))));
        assertEquals(View.VISIBLE, rowOfType(chat, "document").findViewById(R.id.ll_document).getVisibility());
        assertEquals(View.VISIBLE, rowOfType(chat, "audio").findViewById(R.id.img_play_audio).getVisibility());
    }

    /**
     * Finds the first adapter position of the given type and returns its row from the laid-out
     * list, failing the test if none matches.
     */
    private static View rowOfType(ChatActivity chat, String type) {
        androidx.recyclerview.widget.RecyclerView list = MessagingFixture.laidOut(chat.binding.rcvChatConversation);
        for (int i = 0; i < chat.mChatAdapter.getItemCount(); i++) {
            if (type.equals(chat.mChatAdapter.getItem(i).getType())) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    /**
     * Writes content as UTF-8 into the app's files directory, replacing any file of that name.
     */
    private static File file(String name, String content) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        // A missing cache file fails here as an assertion rather than with a NullPointerException
        // below.
        assertNotNull(file);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
