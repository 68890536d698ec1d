/*
 * Checks read receipts among Ann, Bob and a third user, Cal: a reader opens a chat, and then Bob
 * reopens it and taps a message's read-status icon. Opening a chat writes readBy entries on the
 * sender's copy under Messages/user/<sender>/<chat>/<key>. In a group chat the icon shows a dialog
 * listing members as [Read] or [Delivered]; in a one-to-one chat it shows a toast. Receipts
 * switched off, whether written directly as OFF or through the profile switch, change what Bob
 * sees. tearDown closes the screens of both fixtures.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Who read a message. Opening a chat marks the others' messages read on their senders'
 * copies; the sender's read-status icon lists the readers (groups) or tells the read time (1:1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadStatusTest {
    private MessagingFixture users;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
    }

    @After
    public void tearDown() {
        StartFixture.close();
        MessagingFixture.closeAll();
    }

    @Test
    public void groupReadStatusListsWhoReadTheMessage() throws Exception {
        // Cal is registered but never opens the group, so he stays unread.
        String cal = MessagingFixture.register("Cal Dunn", TestUsers.email("cal"));
        MessagingFixture.signIn(users.bobEmail);
        String group = MessagingFixture.createGroup("Trip", users.ann, cal);
        MessagingFixture.send(MessagingFixture.openGroupChat(group), "bus leaves at 7");

        // Ann opening the group chat is what marks the message read for her.
        MessagingFixture.switchTo(users.annEmail);
        MessagingFixture.openGroupChat(group);

        MessagingFixture.switchTo(users.bobEmail);
        GroupChatActivity chat = MessagingFixture.openGroupChat(group);
        String key = chat.mChatAdapter.getItem(0).getKey();
        // The readBy entry is written on Bob's own copy: present for Ann, absent for Cal.
        assertNotNull(MessagingFixture.value("Messages/user/" + users.bob + "/" + group + "/" + key + "/readBy/" + users.ann));
        assertNull(MessagingFixture.value("Messages/user/" + users.bob + "/" + group + "/" + key + "/readBy/" + cal));

        MessagingFixture.row(chat, "bus leaves at 7").findViewById(R.id.img_readStatus).performClick();
        MessagingFixture.settle();
        RecyclerView readers = MessagingFixture.laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rcvMain));
        // Both members other than the sender are listed: Ann first as read, Cal as delivered.
        assertEquals(2, readers.getAdapter().getItemCount());
        assertReader(readers, 0, "Ann Lee", "[Read]");
        assertReader(readers, 1, "Cal Dunn", "[Delivered]");
    }

    @Test
    public void receiptsOffAndOneToOneReadTimes() throws Exception {
        String cal = MessagingFixture.register("Cal Dunn", TestUsers.email("cal"));
        // Cal's receipts are switched off before the group exists, by writing OFF straight to his
        // read-receipt setting.
        FirebaseDatabaseHelper.getUserReadReceiptReference(cal).setValue("OFF");
        MessagingFixture.signIn(users.bobEmail);
        String group = MessagingFixture.createGroup("Trip", users.ann, cal);
        MessagingFixture.send(MessagingFixture.openGroupChat(group), "bus leaves at 7");
        UserChatActivity oneToOne = MessagingFixture.openChat(users.ann);
        MessagingFixture.send(oneToOne, "are you coming?");

        // Unread 1:1 message: only "Sent".
        MessagingFixture.row(oneToOne, "are you coming?").findViewById(R.id.img_readStatus).performClick();
        // Before Ann has opened the chat, the toast says only Sent.
        assertEquals("Sent", toastText());

        MessagingFixture.switchTo(users.annEmail);
        MessagingFixture.openChat(users.bob);

        MessagingFixture.switchTo(users.bobEmail);
        oneToOne = MessagingFixture.openChat(users.ann);
        MessagingFixture.row(oneToOne, "are you coming?").findViewById(R.id.img_readStatus).performClick();
        // Once Ann has opened it, the toast gives a read time.
        assertTrue(toastText(), toastText().startsWith("Read on "));

        // A member with receipts off is listed without a read state; tapping the row offers the
        // follow-up sheet with the receipts-off question.
        GroupChatActivity chat = MessagingFixture.openGroupChat(group);
        MessagingFixture.row(chat, "bus leaves at 7").findViewById(R.id.img_readStatus).performClick();
        MessagingFixture.settle();
        RecyclerView readers = MessagingFixture.laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rcvMain));
        // A member who reads it while the list is open shows as read; the member with receipts
        // off stays listed.
        String key = chat.mChatAdapter.getItem(0).getKey();
        // Written straight into Bob's copy while the list is open; Ann opened only the one-to-one
        // chat, so this write alone is what turns her group row to [Read].
        FirebaseDatabase.getInstance().getReference().child("Messages/user/" + users.bob + "/" + group + "/" + key
                + "/readBy/" + users.ann).setValue(System.currentTimeMillis());
        MessagingFixture.settle();
        MessagingFixture.laidOut(readers);
        assertEquals(2, readers.getAdapter().getItemCount());
        assertReader(readers, 0, "Ann Lee", "[Read]");
        // Cal's row is found by name rather than by position; tapping its image opens a follow-up
        // sheet whose header names him.
        View calRow = rowOf(readers, "Cal Dunn");
        calRow.findViewById(R.id.imgMain).performClick();
        MessagingFixture.settle();
        Dialog followUp = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.follow_up_receipt_off_header_x, "Cal Dunn"),
                ((TextView) followUp.findViewById(R.id.txtDescription)).getText().toString());
    }

    /**
     * Read receipts turned off on Ann's profile: once she has read Bob's message, his read status
     * tells no read time but that her receipts are off.
     */
    @Test
    public void receiptsTurnedOffOnTheProfileLeaveNoReadTime() throws Exception {
        ProfileActivity profile = StartFixture.profile(StartFixture.home(users.annEmail));
        // Ann turns receipts off through her profile switch, which stores OFF under her user
        // record.
        StartFixture.click(profile, R.id.switch_send_read_receipt);
        StartFixture.close();
        assertEquals("OFF", MessagingFixture.value("User/" + users.ann + "/readReceipt"));

        MessagingFixture.switchTo(users.bobEmail);
        MessagingFixture.send(MessagingFixture.openChat(users.ann), "lunch at one?");
        MessagingFixture.switchTo(users.annEmail);
        MessagingFixture.openChat(users.bob);

        MessagingFixture.switchTo(users.bobEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        MessagingFixture.row(chat, "lunch at one?").findViewById(R.id.img_readStatus).performClick();
        // Once she has read the message, Bob's toast says her receipts are blocked instead of
        // giving a read time.
        assertEquals(chat.getString(R.string.toast_msg_read_blocked), toastText());
    }

    private static String toastText() {
        // Reads the text from the toast view's R.id.text child.
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static View rowOf(RecyclerView readers, String name) {
        // Searches only laid-out rows, unlike assertReader, which goes by adapter position.
        for (int i = 0; i < readers.getChildCount(); i++) {
            View row = readers.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.txtName)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no reader " + name);
    }

    private static void assertReader(RecyclerView readers, int position, String name, String status) {
        View row = readers.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
    }
}
