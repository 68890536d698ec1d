/*
 * Has Ann send Bob a message, then, as Bob, opens the read-aloud dialog from the message's action
 * dialog and from the long-press popup. Each test checks the sentence shown and spoken, the locale
 * and the reload button through Robolectric's ShadowTextToSpeech; the first also checks the engine
 * shutdown. The shadow engine reports readiness only when engineReady calls its init listener with
 * SUCCESS. tearDown resets the shadow so languages and engine instances do not carry into the next
 * test.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.TimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** A message read aloud by TextToSpeechDialog over the device's speech engine. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    private MessagingFixture users;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        MessagingFixture.signIn(users.annEmail);
        // Ann sends it, so that for Bob the message is someone else's and the sentence names her
        // as sender.
        MessagingFixture.send(MessagingFixture.openChat(users.bob), "meet at five");
        MessagingFixture.switchTo(users.bobEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
        ShadowTextToSpeech.reset();
    }

    @Test
    public void messageIsSpokenInUsEnglish() {
        // Only US English is declared available; the second test declares no language at all.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        Message message = chat.mChatAdapter.getItem(0);
        MessagingFixture.tapMessage(chat, "meet at five");
        // Tapping the message opens an action dialog whose lyt_speak item opens the speech dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_speak).performClick();
        MessagingFixture.settle();

        // Built from the sender's first name and the message timestamp through TimeHelper, so the
        // check holds whatever date and time format TimeHelper produces.
        String expected = "Ann sent a message on " + TimeHelper.getDate(message.timeStamp()) + " at "
                + TimeHelper.getTime(message.timeStamp()) + ". The message says: meet at five";
        Dialog speech = ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) speech.findViewById(R.id.txt_main)).getText().toString());
        ShadowTextToSpeech engine = engineReady();
        assertEquals(expected, engine.getLastSpokenText());
        assertEquals(Locale.US, engine.getCurrentLanguage());
        // Reload is enabled because a US voice was available.
        assertTrue(speech.findViewById(R.id.img_reload).isEnabled());

        // Reload speaks the text a second time, flushing the queue; cancelling the dialog shuts
        // the engine down.
        speech.findViewById(R.id.img_reload).performClick();
        assertEquals(2, engine.getSpokenTextList().size());
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
        speech.cancel();
        assertTrue(engine.isShutdown());
    }

    @Test
    public void ownMessageNamesTheReceiverAndNoUsVoiceSpeaksNothing() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        MessagingFixture.send(chat, "on my way");
        // The long-press quick action reads the text shown in the bubble.
        chat.onMessageLongClick(MessagingFixture.row(chat, "on my way").findViewById(R.id.txt_message),
                chat.mChatAdapter.getItem(0));
        MessagingFixture.settle();
        Dialog speech = speakFromPopup(chat);

        String shown = ((TextView) speech.findViewById(R.id.txt_main)).getText().toString();
        // For one's own message the sentence names the receiver instead; with no US voice the text
        // is still shown, but nothing is spoken and reload stays disabled.
        assertTrue(shown, shown.startsWith("You sent a message to Ann on "));
        assertTrue(shown, shown.endsWith("The message says: on my way"));
        ShadowTextToSpeech engine = engineReady();
        assertNull(engine.getLastSpokenText());
        assertFalse(speech.findViewById(R.id.img_reload).isEnabled());
    }

    /** The device's speech engine reports that it has started, as it does some time after creation. */
    private static ShadowTextToSpeech engineReady() {
        // Takes the most recently created engine, which is the one the speech dialog made.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        MessagingFixture.settle();
        return engine;
    }

    private static Dialog speakFromPopup(UserChatActivity chat) {
        // The long press opens a PopupWindow, not a dialog, so it is found through the
        // application's shadow; its read-to-me item opens the speech dialog.
        PopupWindow popup = shadowOf((Application) ApplicationProvider.getApplicationContext())
                .getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.txt_action_read_to_me).performClick();
        MessagingFixture.settle();
        return ShadowDialog.getLatestDialog();
    }
}
