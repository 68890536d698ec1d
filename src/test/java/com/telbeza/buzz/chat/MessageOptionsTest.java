/*
 * Robolectric tests of the message options dialog in a one-to-one chat between Ann and Bob, with
 * Cy added as a forwarding target. bobSends stores messages from Bob through MessageProvider while
 * he is signed in, and openChatAs signs a user in and opens the chat once it shows enough rows.
 * options taps a row's text to get the dialog, and choose clicks one of its entries. Screens the
 * chat starts for a result are opened by hand, and returnResult feeds their result back. Checks
 * read data, a conversation's shared message record, and copy, one user's copy in the Ann–Bob
 * conversation.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.Stack;
import com.telbeza.buzz.users.ContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user does with a message from its options (MessageOptionsDialog): reply in its thread,
 * edit it and see its history, delete or recall it and forward it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageOptionsTest {
    private String mAnn;
    private String mAnnEmail;
    private String mBob;
    private String mBobEmail;
    private String mCy;
    /**
     * Id of the Ann–Bob conversation, built from both user ids by MessageProvider.
     */
    private String mConversation;

    @Before
    public void setUp() throws Exception {
        ChatFixture.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = ChatFixture.user("Ann Lee", mAnnEmail);
        mBobEmail = TestUsers.email("bob");
        mBob = ChatFixture.user("Bob Ray", mBobEmail);
        mCy = ChatFixture.user("Cy Moss", TestUsers.email("cy"));
        mConversation = MessageProvider.getConversationId(mAnn, mBob);
    }

    @After
    public void tearDown() {
        ChatFixture.closeAll();
    }

    /** Bob sends Ann these texts, as the app sends a quick message to a contact. */
    private void bobSends(String... texts) {
        ChatFixture.signIn(mBobEmail);
        for (String text : texts) {
            MessageProvider.sendMessage(mAnn, text, false);
            // Settling after each send lets it be stored before the next one starts.
            ChatFixture.settle();
        }
        ChatFixture.signOut();
    }

    /** Signs in as email and opens the chat with opponent, once it shows count messages. */
    private static ActivityController<UserChatActivity> openChatAs(String email, String opponent, int count) {
        ChatFixture.signIn(email);
        ActivityController<UserChatActivity> chat = ChatFixture.openChat(opponent);
        // Rows load asynchronously; waiting for count rows ensures the messages the test taps are
        // present.
        ChatFixture.waitFor(() -> chat.get().mChatAdapter.getItemCount() >= count);
        return chat;
    }

    /** The row that shows text. */
    private static View row(ChatActivity chat, String text) {
        RecyclerView list = chat.binding.rcvChatConversation;
        ChatFixture.layout(list);
        // The index comes from the adapter, and scrolling to it then laying out again binds a
        // holder for a row that may lie off screen.
        int position = chat.mChatAdapter.getIndexOf(ChatFixture.shown(chat, text));
        list.scrollToPosition(position);
        ChatFixture.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the message's text, which opens its options. */
    private static Dialog options(ChatActivity chat, String text) {
        row(chat, text).findViewById(R.id.txt_message).performClick();
        ChatFixture.settle();
        // The options dialog is the latest dialog shown after the tap.
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Dialog options, int option) {
        // The option must be visible, so a test fails on an option the dialog hides instead of
        // clicking it.
        assertEquals(View.VISIBLE, options.findViewById(option).getVisibility());
        options.findViewById(option).performClick();
        ChatFixture.settle();
    }

    /** Answers the screen chat started for a result the way that screen finished. */
    private static void returnResult(ChatActivity chat, Intent started, Activity screen) {
        assertTrue(screen.isFinishing());
        // The child screen must already be finishing; its result code and intent are then
        // delivered to the chat as an activity result.
        shadowOf(chat).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ChatFixture.settle();
    }

    private DataSnapshot data(String conversationId, String key) {
        // The conversation-wide message record, which holds fields such as threads, trace, userId
        // and forwardText.
        return ChatFixture.read(FirebaseDatabaseHelper.getDataMessageReference(conversationId).child(key));
    }

    private DataSnapshot copy(String uid, String key) {
        // One user's own copy of a message in the Ann–Bob conversation, which holds per-user flags
        // such as deleted and recalled.
        return ChatFixture.read(FirebaseDatabaseHelper.getUserMessageReference(uid, mConversation).child(key));
    }

    /** Ann replies to Bob's message through ReplyChatActivity and returns the reply's key. */
    private String reply(ActivityController<UserChatActivity> chat, String to, String text) {
        choose(options(chat.get(), to), R.id.lyt_reply);
        Intent started = shadowOf(chat.get()).getNextStartedActivityForResult().intent;
        assertEquals(ReplyChatActivity.class.getName(), started.getComponent().getClassName());
        ReplyChatActivity reply = ChatFixture.open(ReplyChatActivity.class, started).get();
        ((EditText) reply.findViewById(R.id.edt_messageDraft)).setText(text);
        reply.findViewById(R.id.img_sendMessage).performClick();
        // Bob's keys are recorded before the result is returned, and the reply's key is the one
        // that appears afterwards; for example, before = [root] and after = [root, reply] leaves
        // [reply].
        List<String> before = ChatFixture.messageKeys(mBob, mConversation);
        returnResult(chat.get(), started, reply);
        ChatFixture.waitFor(() -> ChatFixture.messageKeys(mBob, mConversation).size() > before.size());
        List<String> keys = new ArrayList<>(ChatFixture.messageKeys(mBob, mConversation));
        keys.removeAll(before);
        return keys.get(0);
    }

    @Test
    public void aReplyToAReplyJoinsTheRootThreadAndAnEmptyReplyIsRefused() {
        bobSends("Lunch at noon?");
        String root = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        ActivityController<UserChatActivity> annChat = openChatAs(mAnnEmail, mBob, 1);
        String first = reply(annChat, "Lunch at noon?", "Yes");
        // The reply must show in Ann's chat before it can be tapped for the next reply.
        ChatFixture.waitFor(() -> ChatFixture.shown(annChat.get(), "Yes") != null);

        // Nothing typed: the reply screen stays open and nothing is sent.
        choose(options(annChat.get(), "Yes"), R.id.lyt_reply);
        Intent started = shadowOf(annChat.get()).getNextStartedActivityForResult().intent;
        ReplyChatActivity empty = ChatFixture.open(ReplyChatActivity.class, started).get();
        empty.findViewById(R.id.img_sendMessage).performClick();
        // A screen that is not finishing sends no result back to the chat.
        assertFalse(empty.isFinishing());

        String second = reply(annChat, "Yes", "Where?");
        assertEquals("Where?", ChatFixture.decrypt(mBob, ChatFixture.privateKey(mBob), mConversation, second));
        // A reply to a reply names the original message as its root, not the reply it answers.
        assertEquals(root, data(mConversation, second).child("threads/0/root").getValue());
        // The root's first thread lists its members in send order: the root, the first reply and
        // the second.
        assertEquals(List.of(root, first, second), data(mConversation, root).child("threads/0/members").getValue());
    }

    @Test
    public void anEditedMessageShowsItsNewTextToTheOpponentWithItsHistory() {
        bobSends("Meet at 12");
        String key = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        ActivityController<UserChatActivity> bobChat = openChatAs(mBobEmail, mAnn, 1);

        choose(options(bobChat.get(), "Meet at 12"), R.id.lyt_edit);
        Intent started = shadowOf(bobChat.get()).getNextStartedActivityForResult().intent;
        assertEquals(EditChatActivity.class.getName(), started.getComponent().getClassName());
        EditChatActivity edit = ChatFixture.open(EditChatActivity.class, started).get();
        EditText text = edit.findViewById(R.id.edt_updateMessageId);
        // The edit screen opens holding the current text.
        assertEquals("Meet at 12", text.getText().toString());
        text.setText("Meet at 1");
        edit.findViewById(R.id.btn_updateMessage).performClick();
        returnResult(bobChat.get(), started, edit);
        ChatFixture.close(bobChat);
        ChatFixture.signOut();

        // Still one message, now with the new text, for both users.
        assertEquals(List.of(key), ChatFixture.messageKeys(mAnn, mConversation));
        // Ann's stored copy keeps the same single key and now decrypts to the new text.
        assertEquals("Meet at 1", ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
        ActivityController<UserChatActivity> annChat = openChatAs(mAnnEmail, mBob, 1);
        Message shown = ChatFixture.shown(annChat.get(), "Meet at 1");
        // Ann's copy is flagged as edited, which shows the indicator tapped below.
        assertTrue(shown.isEdited());

        row(annChat.get(), "Meet at 1").findViewById(R.id.img_updated_indicator).performClick();
        Intent history = shadowOf(annChat.get()).getNextStartedActivity();
        assertEquals(EditChatHistoryActivity.class.getName(), history.getComponent().getClassName());
        EditChatHistoryActivity historyScreen = ChatFixture.open(EditChatHistoryActivity.class, history).get();
        RecyclerView entries = historyScreen.findViewById(R.id.rcv_editChatHistory);
        List<String> texts = new ArrayList<>();
        for (Object entry : ((EditChatHistoryAdapter) entries.getAdapter()).getItems()) {
            texts.add(((Stack) entry).getDecodedText());
        }
        // The history lists the newest text first, then the original.
        assertEquals(List.of("Meet at 1", "Meet at 12"), texts);
    }

    @Test
    public void onlyTheSenderIsOfferedEditing() {
        bobSends("Meet at 12");
        ActivityController<UserChatActivity> annChat = openChatAs(mAnnEmail, mBob, 1);
        Dialog options = options(annChat.get(), "Meet at 12");
        // Ann received this message, so edit is hidden while reply and delete stay.
        assertEquals(View.GONE, options.findViewById(R.id.lyt_edit).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.lyt_reply).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.lyt_delete).getVisibility());
    }

    @Test
    public void theSenderDeletesForHimselfOrRecallsForEveryone() {
        bobSends("Draft one", "Wrong chat");
        List<String> keys = ChatFixture.messageKeys(mAnn, mConversation);
        String deleted = keys.get(0);
        String recalled = keys.get(1);
        ActivityController<UserChatActivity> bobChat = openChatAs(mBobEmail, mAnn, 2);

        // Draft one is answered with the negative button, and Wrong chat below with the positive
        // one.
        choose(options(bobChat.get(), "Draft one"), R.id.lyt_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ChatFixture.settle();
        choose(options(bobChat.get(), "Wrong chat"), R.id.lyt_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatFixture.settle();

        // Both messages vanish from Bob's own list, and his copies of both are marked deleted
        // whichever button was used.
        assertEquals(List.of(), ChatFixture.shownTexts(bobChat.get()));
        assertEquals(true, copy(mBob, deleted).child("deleted").getValue());
        assertEquals(true, copy(mBob, recalled).child("deleted").getValue());
        // "Delete for me" leaves Ann's copy alone; "delete for all" recalls hers.
        assertFalse(Boolean.TRUE.equals(copy(mAnn, deleted).child("recalled").getValue()));
        assertEquals(true, copy(mAnn, recalled).child("recalled").getValue());
        ChatFixture.close(bobChat);
        ChatFixture.signOut();

        ActivityController<UserChatActivity> annChat = openChatAs(mAnnEmail, mBob, 2);
        // Ann still sees Draft one as a normal message.
        assertFalse(ChatFixture.shown(annChat.get(), "Draft one").isRecalled());
        Message gone = null;
        // The recalled message is found by its key rather than by its text.
        for (Message message : annChat.get().mChatAdapter.getItems()) {
            if (recalled.equals(message.getKey())) {
                gone = message;
            }
        }
        assertTrue(gone.isRecalled());
        // Someone else's message can only be deleted for oneself.
        choose(options(annChat.get(), "Draft one"), R.id.lyt_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatFixture.settle();
        // Ann's positive choice on Bob's message marks her copy deleted, and Bob's copy keeps
        // recalled as false.
        assertEquals(true, copy(mAnn, deleted).child("deleted").getValue());
        assertEquals(false, copy(mBob, deleted).child("recalled").getValue());
    }

    @Test
    public void aForwardedMessageGoesToTheChosenContactWithTheNoteAndItsTrace() {
        bobSends("Lunch at noon?");
        ChatFixture.signIn(mAnnEmail);
        // Cy is added to Ann's circle so the contact picker has a row to choose.
        UserRepository.getInstance().addUserToCircle(mCy, "Cy Moss", false, null);
        ChatFixture.settle();
        ActivityController<UserChatActivity> annChat = ChatFixture.openChat(mBob);
        ChatFixture.waitFor(() -> annChat.get().mChatAdapter.getItemCount() > 0);

        choose(options(annChat.get(), "Lunch at noon?"), R.id.lyt_forward);
        Dialog forward = ShadowDialog.getLatestDialog();
        ((EditText) forward.findViewById(R.id.edt_messageDraft)).setText("FYI");
        // Sending from the forward dialog starts ContactsActivity for a result, to pick the
        // recipient.
        forward.findViewById(R.id.img_sendMessage).performClick();
        ChatFixture.settle();
        Intent pick = shadowOf(annChat.get()).getNextStartedActivityForResult().intent;
        assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<ContactsActivity> contacts = ChatFixture.openForResult(ContactsActivity.class, pick, annChat.get());
        RecyclerView circle = contacts.get().findViewById(R.id.rcv_buzzCircle);
        ChatFixture.waitFor(() -> circle.getAdapter().getItemCount() > 0);
        // Row 0 must be Cy, as the user id in the returned intent shows.
        ChatFixture.clickRow(circle, 0);
        returnResult(annChat.get(), pick, contacts.get());
        // The picked contact comes back as a started UserChatActivity for Cy.
        Intent cyChatIntent = shadowOf(annChat.get()).getNextStartedActivity();
        assertEquals(mCy, cyChatIntent.getStringExtra("EXTRA_KEY_USER_ID"));

        // Cy's forwarded copy is awaited only after Cy's chat screen opens.
        ChatFixture.open(UserChatActivity.class, cyChatIntent);
        String toCy = MessageProvider.getConversationId(mAnn, mCy);
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mCy, toCy).isEmpty());
        String key = ChatFixture.messageKeys(mCy, toCy).get(0);
        assertEquals("Lunch at noon?", ChatFixture.decrypt(mCy, ChatFixture.privateKey(mCy), toCy, key));
        DataSnapshot forwarded = data(toCy, key);
        // The forward is stored as Ann's message, while its trace keeps Bob as the first author.
        assertEquals(mAnn, forwarded.child("userId").getValue());
        assertEquals(mBob, forwarded.child("trace/0/userId").getValue());
        assertNotNull(forwarded.child("forwardText").getValue());
        // The note is stored with the forward, but not as the plain text typed.
        assertFalse("FYI".equals(forwarded.child("forwardText").getValue()));
    }
}
