/*
 * Robolectric tests of how Bob, a member Ann added to her organization, acknowledges that
 * membership in his chat with her. setUp signs in as Ann, creates the organization with Bob as
 * member and then switches to Bob. Each test opens the chat and checks the screen together with
 * the Group/<org> values validatedMembers and verificationRequested. Accepting moves Bob from
 * requested to validated, while dismissing leaves the request in place. The third test writes
 * invitation fields onto one of Ann's stored messages through the database helper, then switches
 * back to Bob to accept the card.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Ann makes Bob a member of her organization; in his chat with her, Bob acknowledges it
 * from the organization banner or from an invitation card.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationAckTest {
    private MessagingFixture users;
    /**
     * The organization's group id, from which every Group/<org>/... path in the assertions is
     * built.
     */
    private String org;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        // Ann must be signed in because createOrganization makes ProfileManager's current user the
        // organization's owner.
        MessagingFixture.signIn(users.annEmail);
        org = createOrganization("Acme Clinic", users.bob);
        // switchTo closes open screens and signs Ann out before Bob signs in, so the rest of each
        // test runs as Bob.
        MessagingFixture.switchTo(users.bobEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void bannerAcceptsTheOrganization() {
        // Creating the organization left a pending request for Bob, which is what makes the banner
        // appear.
        assertNotNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        assertEquals(View.VISIBLE, chat.binding.lytAckOrganization.getVisibility());

        // Tapping the banner opens a confirmation dialog that lists the organization names as
        // bullet lines.
        chat.binding.lytAckOrganization.performClick();
        MessagingFixture.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message_text)).getText().toString()
                .contains("• Acme Clinic"));
        dialog.findViewById(R.id.btn_ok).performClick();
        MessagingFixture.settle();

        // OK moves Bob into validatedMembers, deletes his request and hides the banner.
        assertEquals(Boolean.TRUE, MessagingFixture.value("Group/" + org + "/validatedMembers/" + users.bob));
        assertNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));
        assertEquals(View.GONE, chat.binding.lytAckOrganization.getVisibility());
    }

    @Test
    public void notNowAndCloseLeaveTheRequestAndTheIconExplainsTheLink() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        // Tapping the banner's text, not its whole layout, also opens the dialog.
        chat.binding.txtAckOrganization.performClick();
        MessagingFixture.settle();
        // Cancel is the "not now" choice; it writes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        MessagingFixture.settle();
        // The icon hides the banner, while the database values checked next stay unchanged.
        chat.binding.imgAckOrganization.performClick();

        assertEquals(View.GONE, chat.binding.lytAckOrganization.getVisibility());
        assertNull(MessagingFixture.value("Group/" + org + "/validatedMembers/" + users.bob));
        assertNotNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));

        // The conversation's organization icon tells which organization links the two.
        assertEquals(View.VISIBLE, chat.binding.imgConversationLeft.getVisibility());
        chat.binding.imgConversationLeft.performClick();
        MessagingFixture.settle();
        // The relationship dialog names the organization that links the two users.
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc_org_relationship);
        assertTrue(description.getText().toString().contains("Acme Clinic"));
    }

    @Test
    public void invitationCardIsAcceptedByTheInvitee() {
        // The organization console makes a later message of Ann's an invitation card for Bob
        // (nothing in the app makes one); its cards carry no organization tags, which would hide
        // the card behind the "accept the organization" text.
        MessagingFixture.switchTo(users.annEmail);
        UserChatActivity annChat = MessagingFixture.openChat(users.bob);
        MessagingFixture.send(annChat, "Please join Acme Clinic");
        // Position 0 is the newest message, so this is the key of the message Ann just sent.
        String key = annChat.mChatAdapter.getItem(0).getKey();
        Map<String, Object> card = new HashMap<>();
        card.put("type", "invitation");
        card.put("entity_type", "Organization");
        card.put("entity_id", org);
        card.put("entity_name", "Acme Clinic");
        card.put("invitee_id", users.bob);
        // In updateChildren a null value deletes that child, which clears any organization tags on
        // the message.
        card.put("organizations", null);
        // Only the listed fields are merged into the stored message; its other fields stay as
        // sent.
        FirebaseDatabaseHelper.getDataMessageReference(MessageProvider.getConversationId(users.ann, users.bob))
                .child(key).updateChildren(card);
        // Bob, the invitee, must be signed in to see the accept operation on the card.
        MessagingFixture.switchTo(users.bobEmail);

        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        TextView operation = invitation(chat);
        // The operation label reads accept_org before acceptance and acknowledged after it.
        assertEquals(chat.getString(R.string.accept_org), operation.getText().toString());
        operation.performClick();
        MessagingFixture.settle();

        assertEquals(Boolean.TRUE, MessagingFixture.value("Group/" + org + "/validatedMembers/" + users.bob));
        assertNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));
        assertEquals(chat.getString(R.string.acknowledged), invitation(chat).getText().toString());
    }

    /** The operation label of the newest row, an invitation card. */
    private static TextView invitation(ChatActivity chat) {
        // The list is laid out first because findViewHolderForAdapterPosition returns null for a
        // row that has not been laid out.
        View row = MessagingFixture.laidOut(chat.binding.rcvChatConversation).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.lytInvitation).getVisibility());
        assertEquals("Acme Clinic", ((TextView) row.findViewById(R.id.txtInvitationName)).getText().toString());
        return row.findViewById(R.id.txtInvitationOperation);
    }

    /** Creates an organization of the signed-in user as the create-organization screen does. */
    private static String createOrganization(String name, String memberId) {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final User[] member = new User[1];
        UserRepository.getInstance().getUser(memberId, new BuzzCallback<User>() {
            @Override
            public void onSuccess(User user, String message) {
                member[0] = user;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        // Lets the user lookup deliver Bob before the organization is built from him.
        MessagingFixture.settle();
        Group organization = Group.createOrganization(null, ProfileManager.getUser(), name, "", null, null,
                new ArrayList<>(Collections.singletonList(member[0])), true);
        OrganizationRepository.getInstance().createOrganization(organization, null);
        // Lets the creation reach the database before setUp reads Group/<org> values through the
        // tests.
        MessagingFixture.settle();
        return organization.getGroupId();
    }
}
