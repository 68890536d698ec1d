/*
 * Robolectric tests that drive Bob's 1:1 chat with Ann through the message options dialog, the tag
 * editor and the toolbar menu. Each test checks both what the chat's list shows and the values
 * stored under Messages/. Each test starts from TestUsers.reset, freshly registered users and two
 * messages Bob sent, and tearDown destroys every screen the test opened. The helpers find a
 * message by its decoded text in the chat adapter. They reach the tag editor by tapping the
 * message's row, then the tag entry of the latest dialog, and then starting the intent the chat
 * fired.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.models.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tagging a message (options dialog, EditTagActivity, captionTags), marking it favourite, and
 * narrowing the chat by favourites, a tag or a search.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTagTest {
    /**
     * Rebuilt in each setUp; its uids for Ann and Bob form the conversation id and the database
     * paths the tests read.
     */
    private MessagingFixture users;
    /**
     * Bob's chat with Ann, whose adapter and view binding the tests and helpers read directly.
     */
    private UserChatActivity chat;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        // Bob signs in before the chat opens, so both messages below are his and the favourite
        // paths under Messages/user/ use his uid.
        MessagingFixture.signIn(users.bobEmail);
        chat = MessagingFixture.openChat(users.ann);
        // Two messages give each filter something to exclude: every filter check below expects
        // exactly one of them to remain.
        MessagingFixture.send(chat, "lunch at noon");
        MessagingFixture.send(chat, "see the Report");
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void taggedMessageShowsItsTagAndFiltersTheChat() {
        EditTagActivity editor = openTagEditor("lunch at noon");
        // The tags text "food, plans" is expected back as the list [food, plans], so the editor
        // must split on commas and drop the space.
        fill(editor, "Lunch", "food, plans", "team lunch");
        editor.findViewById(R.id.btn_done).performClick();
        MessagingFixture.settle();
        // A finishing editor means the complete form was accepted; the next test checks that an
        // incomplete one stays open.
        assertTrue(editor.isFinishing());

        Message lunch = shown("lunch at noon");
        // The first entry of the message's captionTags list, read back as a map of caption, tags,
        // notes and userId.
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) MessagingFixture.value("Messages/data/"
                + MessageProvider.getConversationId(users.bob, users.ann) + "/" + lunch.getKey() + "/captionTags/0");
        assertEquals("Lunch", stored.get("caption"));
        assertEquals(Arrays.asList("food", "plans"), stored.get("tags"));
        assertEquals("team lunch", stored.get("notes"));
        // The tag records who made it, here Bob as the signed-in user.
        assertEquals(users.bob, stored.get("userId"));

        View tagIcon = MessagingFixture.row(chat, "lunch at noon").findViewById(R.id.img_tag);
        assertEquals(View.VISIBLE, tagIcon.getVisibility());
        tagIcon.performClick();
        Dialog tag = ShadowDialog.getLatestDialog();
        assertEquals("Lunch", ((TextView) tag.findViewById(R.id.txt_title)).getText().toString());
        // The tag dialog joins the stored tags with a bare comma, so "food, plans" typed comes
        // back as "food,plans".
        assertEquals("food,plans", ((TextView) tag.findViewById(R.id.txt_subTitle)).getText().toString());
        tag.dismiss();

        shadowOf(chat).clickMenuItem(R.id.action_tags);
        RecyclerView tags = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_main);
        // With this one tag saved, the tags dialog lists two entries; picking position 1 narrows
        // the chat to the tagged message.
        assertEquals(2, tags.getAdapter().getItemCount());
        MessagingFixture.clickItem(tags, 1);
        assertEquals(Collections.singletonList("lunch at noon"), MessagingFixture.shownTexts(chat));
        assertEquals(View.VISIBLE, chat.binding.lytFilterTags.getVisibility());

        // Closing the tag filter brings back both messages.
        chat.binding.imgCloseTagFilter.performClick();
        MessagingFixture.settle();
        assertEquals(2, MessagingFixture.shownTexts(chat).size());
    }

    @Test
    public void tagEditsReplaceTheUsersOwnTagAndNeedEveryField() {
        EditTagActivity editor = openTagEditor("lunch at noon");
        // The tags field is left empty; only this field's emptiness is exercised here.
        fill(editor, "Lunch", "", "team lunch");
        editor.findViewById(R.id.btn_done).performClick();
        MessagingFixture.settle();
        // The validation toast appears and the editor stays open, so nothing was saved.
        assertEquals(chat.getString(R.string.validation_tag), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // The same editor instance accepts the form once every field is filled.
        fill(editor, "Lunch", "food", "team lunch");
        editor.findViewById(R.id.btn_done).performClick();
        MessagingFixture.settle();

        // A second edit by the same user loads the stored tag and overwrites it in place.
        editor = openTagEditor("lunch at noon");
        // The reopened editor is prefilled from the stored tag, here the single tag "food".
        assertEquals("food", ((TextView) editor.findViewById(R.id.edt_tags)).getText().toString());
        fill(editor, "Lunch", "food, friday", "moved");
        editor.findViewById(R.id.btn_done).performClick();
        MessagingFixture.settle();
        List<?> captionTags = (List<?>) MessagingFixture.value("Messages/data/"
                + MessageProvider.getConversationId(users.bob, users.ann) + "/" + shown("lunch at noon").getKey()
                + "/captionTags");
        // Still one entry after the second save, so Bob's tag was replaced rather than appended.
        assertEquals(1, captionTags.size());
        assertEquals("moved", ((Map<?, ?>) captionTags.get(0)).get("notes"));
    }

    @Test
    public void favouriteIsPrivateAndFiltersAreExclusive() {
        // Tapping the text opens the options dialog, whose favourite entry toggles the mark.
        MessagingFixture.tapMessage(chat, "see the Report");
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_favorite).performClick();
        MessagingFixture.settle();

        String conv = MessageProvider.getConversationId(users.bob, users.ann);
        String key = shown("see the Report").getKey();
        // Favourites are kept per user under Messages/user/<uid>/<conversation>/<key>; Bob's entry
        // becomes true while Ann's stays false, not absent.
        assertEquals(true, MessagingFixture.value("Messages/user/" + users.bob + "/" + conv + "/" + key + "/favorite"));
        assertEquals(false, MessagingFixture.value("Messages/user/" + users.ann + "/" + conv + "/" + key + "/favorite"));
        assertEquals(View.VISIBLE, MessagingFixture.row(chat, "see the Report").findViewById(R.id.img_favorite).getVisibility());

        // The favourites filter leaves only the message Bob marked.
        shadowOf(chat).clickMenuItem(R.id.action_favorites);
        MessagingFixture.settle();
        assertEquals(Collections.singletonList("see the Report"), MessagingFixture.shownTexts(chat));
        assertEquals(View.VISIBLE, chat.binding.lytFilterFavorites.getVisibility());

        // Searching replaces the favourites filter; it matches the decrypted text, ignoring case.
        shadowOf(chat).clickMenuItem(R.id.action_search_message);
        // Uppercase "LUNCH" still finds "lunch at noon".
        chat.binding.filter.edtFilter.setText("LUNCH");
        MessagingFixture.settle();
        assertEquals(View.GONE, chat.binding.lytFilterFavorites.getVisibility());
        assertEquals(Collections.singletonList("lunch at noon"), MessagingFixture.shownTexts(chat));

        // A second tap on favourite takes the mark off.
        chat.binding.imgCloseSearchFilter.performClick();
        MessagingFixture.settle();
        MessagingFixture.tapMessage(chat, "see the Report");
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_favorite).performClick();
        MessagingFixture.settle();
        // The second tap stores false rather than removing the value.
        assertEquals(false, MessagingFixture.value("Messages/user/" + users.bob + "/" + conv + "/" + key + "/favorite"));
    }

    /**
     * Returns the first adapter item whose decoded text matches, and fails the test when none
     * does, so no caller gets a null key.
     */
    private Message shown(String text) {
        for (int i = 0; i < chat.mChatAdapter.getItemCount(); i++) {
            if (text.equals(chat.mChatAdapter.getItem(i).getDecodedMessage())) {
                return chat.mChatAdapter.getItem(i);
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /**
     * Asserts that the chat started EditTagActivity, then starts it through the fixture so
     * tearDown destroys it too.
     */
    private EditTagActivity openTagEditor(String text) {
        MessagingFixture.tapMessage(chat, text);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_tag).performClick();
        Intent edit = shadowOf(chat).getNextStartedActivity();
        assertEquals(EditTagActivity.class.getName(), edit.getComponent().getClassName());
        return MessagingFixture.open(EditTagActivity.class, edit);
    }

    /**
     * Sets all three fields on every call, so a reused editor keeps no text from an earlier fill.
     */
    private static void fill(EditTagActivity editor, String caption, String tags, String notes) {
        ((TextView) editor.findViewById(R.id.edt_caption)).setText(caption);
        ((TextView) editor.findViewById(R.id.edt_tags)).setText(tags);
        ((TextView) editor.findViewById(R.id.edt_notes)).setText(notes);
    }
}
