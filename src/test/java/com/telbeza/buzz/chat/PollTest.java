/*
 * Sets up, as Bob, two messages to Ann and writes a poll straight into the database onto each: one
 * single-choice, one multi-choice. It then switches to Ann, who answers them in her chat with Bob.
 * The tests find a poll's message key by caption through the chat adapter and its row through the
 * laid-out list, then tap choice views. They read Ann's answer at
 * Messages/data/<conversation>/<key>/responses/<ann> and compare the string form of its list of
 * choice indexes.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Answering polls. Nothing in the app makes a poll: another client adds it to a message, and
 * the chat shows its choices and writes the user's answer under the message's responses.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
    /**
     * Holds both users' ids and emails from MessagingFixture; conversation is the id
     * MessageProvider derives for the Bob–Ann pair, which both sides' paths share.
     */
    private MessagingFixture users;
    private String conversation;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        conversation = MessageProvider.getConversationId(users.bob, users.ann);
        MessagingFixture.signIn(users.bobEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        MessagingFixture.send(chat, "Lunch vote");
        // The poll is attached to adapter item 0, which is expected to be the message just sent.
        addPoll(chat.mChatAdapter.getItem(0).getKey(), "single", "Where to eat?", "Pizza", "Tacos", "Sushi");
        MessagingFixture.send(chat, "Toppings");
        addPoll(chat.mChatAdapter.getItem(0).getKey(), "multi", "Which toppings?", "Olives", "Ham", "Basil");
        // Ann is the one who answers; Bob only wrote the messages.
        MessagingFixture.switchTo(users.annEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void singleChoiceAnswerIsStoredShownAndReset() {
        UserChatActivity chat = MessagingFixture.openChat(users.bob);
        String key = pollKey(chat, "Where to eat?");
        RecyclerView choices = MessagingFixture.laidOut(pollRow(chat, "Where to eat?").findViewById(R.id.rcvPollChoices));
        assertEquals(3, choices.getAdapter().getItemCount());
        // Choice index 1 is Tacos, so the stored response is [1] and the row then shows Tacos as
        // the answer.
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radioChoice).performClick();
        MessagingFixture.settle();

        String answer = "Messages/data/" + conversation + "/" + key + "/responses/" + users.ann;
        assertEquals("[1]", String.valueOf(((Map<?, ?>) MessagingFixture.value(answer)).get("response")));
        View row = pollRow(chat, "Where to eat?");
        assertEquals(View.VISIBLE, row.findViewById(R.id.lytPollResponse).getVisibility());
        assertEquals("Tacos", ((TextView) row.findViewById(R.id.txtPollResponse)).getText().toString());

        // Reset deletes Ann's answer node, and the response area is hidden again.
        row.findViewById(R.id.lytPollReset).performClick();
        MessagingFixture.settle();
        assertNull(MessagingFixture.value(answer));
        assertEquals(View.GONE, pollRow(chat, "Where to eat?").findViewById(R.id.lytPollResponse).getVisibility());
    }

    @Test
    public void multipleChoicesAreStoredTogetherAndStayEditable() {
        UserChatActivity chat = MessagingFixture.openChat(users.bob);
        String key = pollKey(chat, "Which toppings?");
        String answer = "Messages/data/" + conversation + "/" + key + "/responses/" + users.ann;
        // Checking 0 and then 2 stores both in one list, [0, 2]; checking 0 again unchecks it,
        // leaving [2].
        check(chat, 0);
        check(chat, 2);
        assertEquals("[0, 2]", String.valueOf(((Map<?, ?>) MessagingFixture.value(answer)).get("response")));
        check(chat, 0);
        assertEquals("[2]", String.valueOf(((Map<?, ?>) MessagingFixture.value(answer)).get("response")));
    }

    /**
     * Finds the toppings row and lays out its choices again on every call rather than reusing
     * views from an earlier tap, then lets the write settle.
     */
    private static void check(ChatActivity chat, int choice) {
        RecyclerView choices = MessagingFixture.laidOut(pollRow(chat, "Which toppings?").findViewById(R.id.rcvPollChoices));
        choices.findViewHolderForAdapterPosition(choice).itemView.findViewById(R.id.checkboxChoice).performClick();
        MessagingFixture.settle();
    }

    /** The poll as the poll-making client adds it to a message. */
    private void addPoll(String messageKey, String type, String caption, String... choices) {
        // Each choice's index in the list is the number that answers store, so Pizza is 0, Tacos 1
        // and Sushi 2.
        Map<String, Object> poll = new HashMap<>();
        poll.put("type", type);
        poll.put("caption", caption);
        poll.put("notes", "vote by noon");
        poll.put("choices", Arrays.asList(choices));
        poll.put("private", false);
        FirebaseDatabaseHelper.getDataMessageReference(conversation).child(messageKey).child("poll").setValue(poll);
        MessagingFixture.settle();
    }

    private static String pollKey(ChatActivity chat, String caption) {
        // Scans every adapter item, skips messages without a poll, and fails the test if no
        // caption matches.
        for (int i = 0; i < chat.mChatAdapter.getItemCount(); i++) {
            if (chat.mChatAdapter.getItem(i).getPoll() != null
                    && caption.equals(chat.mChatAdapter.getItem(i).getPoll().getCaption())) {
                return chat.mChatAdapter.getItem(i).getKey();
            }
        }
        throw new AssertionError("no poll " + caption);
    }

    private static View pollRow(ChatActivity chat, String caption) {
        // Only laid-out rows are searched, and each child's poll title is read, which works
        // because every message in this chat carries a poll.
        RecyclerView list = MessagingFixture.laidOut(chat.binding.rcvChatConversation);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtPollTitle);
            if (caption.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no poll row " + caption);
    }
}
