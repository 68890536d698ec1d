/*
 * Tests of the Safe Box, the conversation a user holds with themselves, whose id is
 * getConversationId(bob, bob). MessagingFixture supplies Ann and Bob with their emails and handles
 * signing in and switching between them. In the first test Ann sends a message and Bob saves it
 * from the options dialog. The test then checks the saved copy in the database and that it appears
 * in Bob's box. The second test checks that the options dialog in the box hides save and reply but
 * keeps tag.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/** Saving a message into one's own Safe Box, the self conversation. */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {
    /**
     * A new fixture is created for each test, so each test starts with its own users.
     */
    private MessagingFixture users;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
    }

    @After
    public void tearDown() {
        // Closes every screen the fixture opened so none outlives the test.
        MessagingFixture.closeAll();
    }

    @Test
    public void savedMessageAppearsInTheSafeBox() {
        MessagingFixture.signIn(users.annEmail);
        // Ann opens her chat with Bob and sends the text that Bob will save.
        MessagingFixture.send(MessagingFixture.openChat(users.bob), "door code 4321");
        // Bob becomes the signed-in user, so the saving below happens as Bob.
        MessagingFixture.switchTo(users.bobEmail);

        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        MessagingFixture.tapMessage(chat, "door code 4321");
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_saveMessage).performClick();
        // Lets the save's database writes finish before the paths below are read.
        MessagingFixture.settle();

        // The same user given twice yields the Safe Box's conversation id.
        String safeBox = MessageProvider.getConversationId(users.bob, users.bob);
        // The saved copy is stored under the same key as the message tapped at adapter position 0.
        String key = chat.mChatAdapter.getItem(0).getKey();
        @SuppressWarnings("unchecked")
        Map<String, Object> saved = (Map<String, Object>) MessagingFixture.value("Messages/data/" + safeBox + "/" + key);
        assertNotNull(saved);
        // The saved entry keeps Ann's id as its userId, so the box still shows who first wrote the
        // message.
        assertEquals(users.ann, saved.get("userId"));
        // Bob's own copy in the box carries a cipher field.
        assertNotNull(MessagingFixture.value("Messages/user/" + users.bob + "/" + safeBox + "/" + key + "/cipher"));

        UserChatActivity box = MessagingFixture.openChat(users.bob);
        // The box shows exactly the one saved text.
        assertEquals(Collections.singletonList("door code 4321"), MessagingFixture.shownTexts(box));
    }

    @Test
    public void theSafeBoxOffersNeitherSaveNorReply() {
        MessagingFixture.signIn(users.bobEmail);
        UserChatActivity box = MessagingFixture.openChat(users.bob);
        // The note is sent inside the box itself, so the options dialog opened next belongs to a
        // message in the self conversation.
        MessagingFixture.send(box, "note to self");
        MessagingFixture.tapMessage(box, "note to self");
        Dialog options = ShadowDialog.getLatestDialog();
        // In the Safe Box, save and reply are both hidden while tag stays visible.
        assertEquals(View.GONE, options.findViewById(R.id.lyt_saveMessage).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.lyt_reply).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.lyt_tag).getVisibility());
    }
}
