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

/**
 * J50: Ann makes Bob a member of her organization; in his chat with her, Bob acknowledges it
 * from the organization banner.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationAckTest {
    private MessagingFixture users;
    private String org;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        MessagingFixture.signIn(users.annEmail);
        org = createOrganization("Acme Clinic", users.bob);
        MessagingFixture.switchTo(users.bobEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void bannerAcceptsTheOrganization() {
        assertNotNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        assertEquals(View.VISIBLE, chat.binding.lytAckOrganization.getVisibility());

        chat.binding.lytAckOrganization.performClick();
        MessagingFixture.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message_text)).getText().toString()
                .contains("• Acme Clinic"));
        dialog.findViewById(R.id.btn_ok).performClick();
        MessagingFixture.settle();

        assertEquals(Boolean.TRUE, MessagingFixture.value("Group/" + org + "/validatedMembers/" + users.bob));
        assertNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));
        assertEquals(View.GONE, chat.binding.lytAckOrganization.getVisibility());
    }

    @Test
    public void notNowAndCloseLeaveTheRequestAndTheIconExplainsTheLink() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        chat.binding.txtAckOrganization.performClick();
        MessagingFixture.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        MessagingFixture.settle();
        chat.binding.imgAckOrganization.performClick();

        assertEquals(View.GONE, chat.binding.lytAckOrganization.getVisibility());
        assertNull(MessagingFixture.value("Group/" + org + "/validatedMembers/" + users.bob));
        assertNotNull(MessagingFixture.value("Group/" + org + "/verificationRequested/" + users.bob));

        // The conversation's organization icon tells which organization links the two.
        assertEquals(View.VISIBLE, chat.binding.imgConversationLeft.getVisibility());
        chat.binding.imgConversationLeft.performClick();
        MessagingFixture.settle();
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.txt_desc_org_relationship);
        assertTrue(description.getText().toString().contains("Acme Clinic"));
    }

    /** Creates an organization of the signed-in user as the create-organization screen does. */
    private static String createOrganization(String name, String memberId) {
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
        MessagingFixture.settle();
        Group organization = Group.createOrganization(null, ProfileManager.getUser(), name, "", null, null,
                new ArrayList<>(Collections.singletonList(member[0])), true);
        OrganizationRepository.getInstance().createOrganization(organization, null);
        MessagingFixture.settle();
        return organization.getGroupId();
    }
}
