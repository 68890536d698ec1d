/*
 * Robolectric tests of the Edit action on a received PDF. In setUp one user sends the file and
 * everything is closed. Each test then switches to the recipient and reads the row at the top of
 * the conversation. With the edit flag set under the recipient's buzzSubscriptions, tapping Edit
 * must write a BuzzAuth record and start WebViewActivity; the record's key is the last path
 * segment of the editor URL. Without the flag the button is gone and no BuzzAuth node exists.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.util.Map;

/**
 * Editing a received document with collaborators. With a BuzzFlow edit entitlement the
 * document's Edit action hands a sign-in record to the web editor (BuzzAuth/&lt;key&gt;) and opens
 * it in WebViewActivity; without one, no Edit action is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzFlowEditTest {
    private MessagingFixture users;
    private Message contract;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        MessagingFixture.signIn(users.annEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.bob);
        File pdf = new File(chat.getFilesDir(), "contract.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 contract".getBytes());
        // The returned message keeps the key that the auth record's messageId must match later.
        contract = MessagingFixture.sendFile(chat, pdf, "please review");
        // Closes the sender's screens so each test's own switch starts with nothing open.
        MessagingFixture.closeAll();
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void editOpensTheDocumentInTheWebEditor() {
        // An administrator grants Bob BuzzFlow editing.
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(users.bob)
                .child("buzzSubscriptions/buzzFlow/edit").setValue(true);
        // The flag is written before switching and opening the chat, so the row is bound with the
        // entitlement already in place.
        MessagingFixture.switchTo(users.bobEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);

        TextView edit = documentRow(chat).findViewById(R.id.btnDocumentAction);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("EDIT", edit.getText().toString());
        edit.performClick();
        // Settling lets the record write and the activity start run before anything is read.
        MessagingFixture.settle();

        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("EXTRA_KEY_URL");
        // Everything after the last slash is the record key; for example ".../opendoc/abc" gives
        // "abc", and the next assertion pins the rest of the URL.
        String key = url.substring(url.lastIndexOf('/') + 1);
        assertEquals("https://app-server.example/opendoc/" + key, url);

        @SuppressWarnings("unchecked")
        Map<String, Object> auth = (Map<String, Object>) MessagingFixture.value("BuzzAuth/" + key);
        assertEquals(TestUsers.PASSWORD, auth.get("p"));
        assertEquals(users.bobEmail, auth.get("e"));
        assertEquals(MessageProvider.getConversationId(users.bob, users.ann), auth.get("conversationId"));
        assertEquals(contract.getKey(), auth.get("messageId"));
        // referredBy is the sender, the other side of this one-to-one conversation, and isGroup is
        // false for the same reason.
        assertEquals(users.ann, auth.get("referredBy"));
        assertEquals(false, auth.get("isGroup"));
        // The private key goes both in clear and locked with e-mail + user id.
        PrivateKey unlocked = EncryptionHelper.importPrivateKey((String) auth.get("k"), users.bobEmail + users.bob);
        assertNotNull(unlocked);
        assertEquals(EncryptionHelper.exportPrivateKey(unlocked), auth.get("ck"));

        // The started intent is replayed into a real activity to check that its web view loads
        // exactly the URL the chat built.
        WebViewActivity editor = MessagingFixture.open(WebViewActivity.class, web);
        assertEquals(url, shadowOf((WebView) editor.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void withoutTheEntitlementThereIsNoEdit() {
        MessagingFixture.switchTo(users.bobEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        View row = documentRow(chat);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_document).getVisibility());
        // The document row itself still shows; only its action button is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.btnDocumentAction).getVisibility());
        // A null read of the whole BuzzAuth node shows that no record was written under any key.
        assertNull(MessagingFixture.value("BuzzAuth"));
    }

    private static View documentRow(ChatActivity chat) {
        // Lays out the conversation list and takes child 0; each test's conversation holds the
        // single sent document, so that child is its row.
        return MessagingFixture.laidOut(chat.binding.rcvChatConversation).getChildAt(0);
    }
}
