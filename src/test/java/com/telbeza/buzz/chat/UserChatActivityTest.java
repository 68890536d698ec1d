/*
 * Tests one-to-one chats between Ann and Bob, driven through ChatFixture. setUp resets the
 * fixture, creates both users and computes their shared conversation id. Each test signs one user
 * in and opens UserChatActivity for the other user. It then checks what the screen shows, the data
 * under FirebaseDatabaseHelper's references, and the pushes that LocalWebServices records. Between
 * them the tests cover sending, blank input, opening from the home list with paging, equal
 * timestamps, drafts and presence.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;

import example.vendor.server.LocalWebServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * One-to-one chats between two registered users: opening a conversation and sending text,
 * through UserChatActivity and the app's MessageProvider, EncryptionHelper and push sender.
 */
@RunWith(RobolectricTestRunner.class)
public class UserChatActivityTest {
    /**
     * Ann's user id and email, used for signing in and for reading her copies of messages.
     */
    private String mAnn;
    private String mAnnEmail;
    /**
     * Bob's user id and email; in most tests Bob is the sender.
     */
    private String mBob;
    private String mBobEmail;
    /**
     * The id both users' copies of this chat are stored under.
     */
    private String mConversation;

    @Before
    public void setUp() throws Exception {
        // Clears the fixture's state so each test starts without users or messages from earlier
        // tests.
        ChatFixture.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = ChatFixture.user("Ann Lee", mAnnEmail);
        mBobEmail = TestUsers.email("bob");
        mBob = ChatFixture.user("Bob Ray", mBobEmail);
        mConversation = MessageProvider.getConversationId(mAnn, mBob);
    }

    @After
    public void tearDown() {
        ChatFixture.closeAll();
    }

    /** The text goes out encrypted for each user, lands in both chats, and Ann's phone is pushed. */
    @Test
    public void typedTextIsSentEncryptedForEachUserAndPushedToTheOpponent() throws Exception {
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        ChatFixture.type(bobChat.get(), "Hello Ann");
        // Waits for the push record, which the later push assertions need, before checking
        // anything else.
        ChatFixture.waitFor(() -> !LocalWebServices.sent().isEmpty());

        // A successful send clears the draft box.
        assertEquals("", bobChat.get().binding.lytEditor.edtMessageDraft.getText().toString());
        assertEquals(List.of("Hello Ann"), ChatFixture.shownTexts(bobChat.get()));
        // Exactly one message key exists, and the same key appears in both users' copies.
        List<String> keys = ChatFixture.messageKeys(mAnn, mConversation);
        assertEquals(1, keys.size());
        String key = keys.get(0);
        assertEquals(keys, ChatFixture.messageKeys(mBob, mConversation));
        // Each copy opens with its owner's key only; the stored text is not the plain text.
        assertEquals("Hello Ann", ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
        assertEquals("Hello Ann", ChatFixture.decrypt(mBob, ChatFixture.privateKey(mBob), mConversation, key));
        // Ann's copy with Bob's key decrypts to null rather than the text.
        assertNull(ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mBob), mConversation, key));
        // The shared data entry's text field does not hold the plain text.
        assertFalse("Hello Ann".equals(ChatFixture.read(FirebaseDatabaseHelper.getDataMessageReference(mConversation)
                .child(key).child("text")).getValue()));
        // Both users' conversation lists hold it, named after the other one; only Bob's copy is read.
        assertEquals("Bob Ray", ChatFixture.read(FirebaseDatabaseHelper
                .getRecentDatabaseReferenceForUser(mAnn, mConversation).child("description")).getValue());
        // The message stays unread in Ann's copy and is marked read in Bob's, the sender's, copy.
        assertEquals(false, ChatFixture.read(FirebaseDatabaseHelper.getUserMessageReference(mAnn, mConversation)
                .child(key).child("read")).getValue());
        assertEquals(true, ChatFixture.read(FirebaseDatabaseHelper.getUserMessageReference(mBob, mConversation)
                .child(key).child("read")).getValue());

        // The first and only record is a push from Bob to Ann's device, whose id is "phone-"
        // followed by her user id.
        LocalWebServices.Sent push = LocalWebServices.sent().get(0);
        assertEquals("push", push.getKind());
        assertEquals(mBob, push.getFrom());
        assertEquals("phone-" + mAnn, push.getTo());
        // The push data carries the conversation id, the message key and the receiving user id,
        // and the request body contains no message text.
        JSONObject data = push.getRequest().getJSONObject("data");
        assertEquals(mConversation, data.getString("conversationId"));
        assertEquals(key, data.getString("messageId"));
        assertEquals(mAnn, data.getString("receivingUserId"));
        assertFalse(push.getRequest().toString().contains("Hello Ann"));
    }

    /** Text that is only blanks is not sent. */
    @Test
    public void blankTextIsNotSent() {
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        // Only spaces, a carriage return and a line feed.
        ChatFixture.type(bobChat.get(), "  \r\n ");
        // Nothing is stored, shown or pushed for blank input.
        assertTrue(ChatFixture.messageKeys(mAnn, mConversation).isEmpty());
        assertTrue(ChatFixture.shownTexts(bobChat.get()).isEmpty());
        assertTrue(LocalWebServices.sent().isEmpty());
    }

    /**
     * Ann opens the conversation from the home screen's unread list: the chat shows the last
     * page of Bob's messages decrypted, Bob online, marks them read, and loads the older page on
     * "load more".
     */
    @Test
    public void openingFromTheHomeListShowsTheLastPageDecryptedAndLoadsOlderPages() {
        ChatFixture.signIn(mBobEmail);
        // Bob sends twelve messages to Ann, settling after each so they are stored in order.
        for (int i = 1; i <= 12; i++) {
            MessageProvider.sendMessage(mAnn, "Message " + i, false);
            ChatFixture.settle();
        }
        // Bob signs out so Ann can sign in and read the messages.
        ChatFixture.signOut();

        ChatFixture.signIn(mAnnEmail);
        MainActivity home = ChatFixture.open(MainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)).get();
        RecyclerView unread = home.findViewById(R.id.rcv_newMessages);
        // Waits until the home screen's unread list has at least one row before clicking the
        // first.
        ChatFixture.waitFor(() -> unread.getAdapter() != null && unread.getAdapter().getItemCount() > 0);
        // Clicking the row starts UserChatActivity with Bob's id under EXTRA_KEY_USER_ID, which
        // the next lines check.
        ChatFixture.clickRow(unread, 0);
        Intent opened = ChatFixture.nextStarted();
        assertEquals(UserChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(mBob, opened.getStringExtra("EXTRA_KEY_USER_ID"));

        UserChatActivity chat = ChatFixture.open(UserChatActivity.class, opened).get();
        // The first page holds ten messages, newest first. Of twelve, that is Message 12 at index
        // 0 down to Message 3 at index 9, leaving two older ones.
        ChatFixture.waitFor(() -> chat.mChatAdapter.getItemCount() >= 10);
        List<String> shown = ChatFixture.shownTexts(chat);
        assertEquals(10, shown.size());
        assertEquals("Message 12", shown.get(0));
        assertEquals("Message 3", shown.get(9));
        // The toolbar shows "Bob", though his full name is Bob Ray.
        assertEquals("Bob", chat.getToolbarTitle().getText().toString());
        TextView subtitle = chat.findViewById(R.id.txt_toolbarSubTitle);
        // While Bob is online, the subtitle is the online_now string in lower case.
        assertEquals(chat.getString(R.string.online_now).toLowerCase(), subtitle.getText().toString());
        // Opening the chat marks every one of Ann's copies as read.
        for (String key : ChatFixture.messageKeys(mAnn, mConversation)) {
            assertEquals(true, ChatFixture.read(FirebaseDatabaseHelper.getUserMessageReference(mAnn, mConversation)
                    .child(key).child("read")).getValue());
        }

        // Two older messages remain, so more are flagged; "load more" then brings the count to 12
        // with Message 1 last, and the flag clears.
        assertTrue(chat.mHasMore);
        chat.binding.lytLoadMore.performClick();
        ChatFixture.waitFor(() -> chat.mChatAdapter.getItemCount() == 12);
        shown = ChatFixture.shownTexts(chat);
        assertEquals("Message 1", shown.get(11));
        assertFalse(chat.mHasMore);
    }

    /** Two messages stored with the same time both show; neither is newer than the other. */
    @Test
    public void messagesStoredWithTheSameTimeBothShow() {
        ChatFixture.signIn(mBobEmail);
        MessageProvider.sendMessage(mAnn, "Same time 1", false);
        ChatFixture.settle();
        MessageProvider.sendMessage(mAnn, "Same time 2", false);
        ChatFixture.settle();
        ChatFixture.signOut();
        DatabaseReference annMessages = FirebaseDatabaseHelper.getUserMessageReference(mAnn, mConversation);
        List<String> keys = ChatFixture.messageKeys(mAnn, mConversation);
        // Copies the first message's date onto the second, so the two entries carry exactly the
        // same time.
        annMessages.child(keys.get(1)).child("date")
                .setValue(ChatFixture.read(annMessages.child(keys.get(0)).child("date")).getValue());

        ChatFixture.signIn(mAnnEmail);
        UserChatActivity chat = ChatFixture.openChat(mBob).get();
        ChatFixture.waitFor(() -> chat.mChatAdapter.getItemCount() > 0);
        // Settles once more after the first row appears, so both messages have arrived before the
        // check.
        ChatFixture.settle();
        // containsAll checks that both are present without fixing an order between them.
        assertTrue(ChatFixture.shownTexts(chat).containsAll(Arrays.asList("Same time 1", "Same time 2")));
    }

    /** Text typed and not sent is kept as the conversation's draft and is back on reopening. */
    @Test
    public void unsentTextIsKeptAsTheConversationsDraft() throws Exception {
        // A third user gives a second conversation, which shows that the draft belongs to one
        // conversation only.
        String cy = ChatFixture.user("Cy Moss", TestUsers.email("cy"));
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        // The text is typed but never sent, and the screen is closed.
        bobChat.get().binding.lytEditor.edtMessageDraft.setText("Half written");
        ChatFixture.close(bobChat);

        UserChatActivity reopened = ChatFixture.openChat(mAnn).get();
        // Reopening the same conversation restores the draft, and no message was stored for it.
        assertEquals("Half written", reopened.binding.lytEditor.edtMessageDraft.getText().toString());
        assertTrue(ChatFixture.messageKeys(mAnn, mConversation).isEmpty());
        UserChatActivity other = ChatFixture.openChat(cy).get();
        // The draft does not carry over into the chat with Cy.
        assertEquals("", other.binding.lytEditor.edtMessageDraft.getText().toString());
    }

    /** The opponent shows online while her phone is connected, then how long ago she left. */
    @Test
    public void whenTheOpponentLeavesTheChatShowsHowLongAgoSheWasOnline() {
        ChatFixture.signIn(mBobEmail);
        UserChatActivity chat = ChatFixture.openChat(mAnn).get();
        TextView subtitle = chat.findViewById(R.id.txt_toolbarSubTitle);
        // Waits until Ann shows as online before making her leave.
        ChatFixture.waitFor(() -> "online now".equals(subtitle.getText().toString()));

        // Her phone drops off, as the database does on disconnect for what UserRepository set up.
        FirebaseDatabaseHelper.getLastOnlineReference(mAnn).setValue(System.currentTimeMillis() - 5 * 60 * 1000L);
        // Removes her device's presence entry, which is keyed "phone-" followed by her user id.
        FirebaseDatabaseHelper.getUserPresence(mAnn).child("phone-" + mAnn).removeValue();
        // The subtitle then shows the time since she was last online, here "5 minutes".
        ChatFixture.waitFor(() -> "5 minutes".equals(subtitle.getText().toString()));
    }
}
