package com.telbeza.buzz.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's conversation list follows the database while others write to them: each
 * message that MessageProvider writes (as the sender's chat screen does) moves its conversation to
 * the top, with its last text decrypted and its unread count, and read-all and the unread filter
 * act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRepositoryTest {
    private User mAnn;
    private User mBob;
    private User mCy;
    private String mAnnEmail;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = user(TestUsers.register("Ann Lee", mAnnEmail));
        mBob = user(TestUsers.register("Bob Ray", TestUsers.email("bob")));
        mCy = user(TestUsers.register("Cy Moss", TestUsers.email("cy")));
    }

    /** The user as a sender's app reads it: the record, with its public key ready. */
    private static User user(String uid) throws Exception {
        User user = TestUsers.read(FirebaseDatabaseHelper.getUserDatabaseReferenceOf(uid)).getValue(User.class);
        user.setPublicKeyObject(EncryptionHelper.importPublicKey(user.getPublicKey()));
        return user;
    }

    /** Ann signs in; the app starts her conversation list once her groups are known (2.6 s on). */
    private void signInAnn() {
        TestUsers.signIn(mAnnEmail);
        settle();
        settle();
        settle();
    }

    /** from's chat screen sends text to to. */
    private static void send(User from, User to, String text) {
        MessageProvider.sendMessage(from, to, false, null, text, true, false, false, null);
        settle();
    }

    /** Lets the main looper and the app's background threads (which load the user) run. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static List<String> listed() {
        List<String> shown = new ArrayList<>();
        for (Conversation conversation : ChatRepository.getInstance().getChatConversations().getValue()) {
            shown.add(conversation.getUser().getFullName() + ": " + conversation.getDecryptedMessage()
                    + " (" + conversation.getCount() + ")");
        }
        return shown;
    }

    @Test
    public void theListFollowsMessagesAsTheyAreWrittenMostRecentFirst() {
        signInAnn();
        assertTrue(listed().isEmpty());

        send(mBob, mAnn, "Hi Ann");
        assertEquals(List.of("Bob Ray: Hi Ann (1)"), listed());
        send(mCy, mAnn, "Hello from Cy");
        assertEquals(List.of("Cy Moss: Hello from Cy (1)", "Bob Ray: Hi Ann (1)"), listed());
        send(mBob, mAnn, "Are you there?");
        assertEquals(List.of("Bob Ray: Are you there? (2)", "Cy Moss: Hello from Cy (1)"), listed());
        // Ann's own message is her last one and counts as read.
        send(mAnn, mCy, "Yes, Cy");
        assertEquals(List.of("Cy Moss: Yes, Cy (1)", "Bob Ray: Are you there? (2)"), listed());
    }

    @Test
    public void readAllAndTheUnreadFilterActOnTheList() {
        signInAnn();
        send(mBob, mAnn, "Hi Ann");
        send(mCy, mAnn, "Hello from Cy");

        ChatRepository.getInstance().readAll(MessageProvider.getConversationId(mAnn.getId(), mCy.getId()));
        settle();
        assertEquals(List.of("Cy Moss: Hello from Cy (0)", "Bob Ray: Hi Ann (1)"), listed());
        ChatRepository.getInstance().filterConversationByReadStatus(true);
        settle();
        assertEquals(List.of("Bob Ray: Hi Ann (1)"), listed());
        ChatRepository.getInstance().filterConversationByReadStatus(false);
        settle();
    }
}
