/*
 * Tests of canned messages sent from UserChatActivity, driven through ChatFixture. setUp creates
 * Ann and Bob, computes their conversation id and writes one default template, "On my way". Three
 * helpers share the work. templates opens the attachment options and then the Template dialog;
 * listed reads every row's text and sorts it; create saves a new template through the bottom
 * sheet, and the button passed in decides whether it is public or private. The first test adds
 * templates, lists them, sends one and checks its scope. The second test checks that an
 * organisation member sees the organisation's templates instead of the defaults.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Canned messages: TemplatesDialog lists the default, the user's public and this
 * conversation's templates (an organisation member gets the organisation's instead of the
 * defaults), NewCannedMessageBottomSheet adds public and private ones, and a chosen template is
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesDialogTest {
    /**
     * Ann's user id and email, used to sign her in and to read her copies of messages.
     */
    private String mAnn;
    private String mAnnEmail;
    /**
     * Bob's user id and email; Bob is the user who creates and chooses templates in these tests.
     */
    private String mBob;
    private String mBobEmail;
    /**
     * The Ann–Bob conversation id, used for private templates and for reading sent messages.
     */
    private String mConversation;

    @Before
    public void setUp() throws Exception {
        // Resets the chat fixture so each test starts without users, messages or templates from
        // earlier tests.
        ChatFixture.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = ChatFixture.user("Ann Lee", mAnnEmail);
        mBobEmail = TestUsers.email("bob");
        mBob = ChatFixture.user("Bob Ray", mBobEmail);
        mConversation = MessageProvider.getConversationId(mAnn, mBob);
        // The templates every user gets, kept by the service.
        FirebaseDatabaseHelper.getDefaultCannedMessagesDatabaseReference().getRef()
                .setValue(Map.of("On my way", true));
        // Lets the default template's write finish before any dialog reads it.
        TestUsers.idle();
    }

    @After
    public void tearDown() {
        // Closes every chat screen the fixture opened so none outlives the test.
        ChatFixture.closeAll();
    }

    /** Opens the attachment options and taps Template. */
    private static Dialog templates(ChatActivity chat) {
        // The attachment button opens an options dialog; the Template item in it opens a second
        // dialog, which becomes the latest one.
        chat.binding.lytEditor.imgAttachment.performClick();
        ChatFixture.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_template).performClick();
        ChatFixture.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> listed(Dialog templates) {
        // The template rows live in the dialog's rcv_main list.
        RecyclerView list = templates.findViewById(R.id.rcv_main);
        ChatFixture.layout(list);
        List<String> texts = new ArrayList<>();
        // RecyclerView only holds view holders for rows near the viewport, so each row is scrolled
        // to and laid out before findViewHolderForAdapterPosition reads it.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ChatFixture.layout(list);
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txt_main)).getText().toString());
        }
        // Sorting in natural order makes the comparison independent of the order the adapter lists
        // templates in.
        texts.sort(null);
        return texts;
    }

    /** Taps "new" in the templates and saves text through the bottom sheet's button. */
    private static void create(ChatActivity chat, String text, int button) {
        // Opens a fresh templates dialog each time, taps New, and the bottom sheet that appears
        // becomes the latest dialog.
        templates(chat).findViewById(R.id.txt_new).performClick();
        ChatFixture.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtText)).setText(text);
        sheet.findViewById(button).performClick();
        ChatFixture.settle();
        // A successful save closes the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void newPublicAndPrivateTemplatesAreListedWithTheDefaultsAndAChosenOneIsSent() {
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        create(bobChat.get(), "Running late", R.id.btnUseForEveryone);
        create(bobChat.get(), "See you at the clinic", R.id.btnOnlyForUser);
        // A public template is stored as text → true under the public reference.
        assertEquals(true, ChatFixture.read(FirebaseDatabaseHelper.getPublicCannedMessagesDatabaseReference()
                .getRef().child("Running late")).getValue());
        // A private template is stored under a reference scoped to this conversation's id.
        assertEquals(true, ChatFixture.read(FirebaseDatabaseHelper.getPrivateCannedMessagesDatabaseReference(mConversation)
                .getRef().child("See you at the clinic")).getValue());

        Dialog templates = templates(bobChat.get());
        // The default and both new templates appear together, compared in sorted order.
        assertEquals(List.of("On my way", "Running late", "See you at the clinic"), listed(templates));
        RecyclerView list = templates.findViewById(R.id.rcv_main);
        // The row is found by its text because the adapter's order is not asserted.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_main);
            if (row.getText().toString().equals("See you at the clinic")) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                break;
            }
        }
        // Waits until Ann's copy of the conversation holds a message, which shows the choice was
        // sent.
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mAnn, mConversation).isEmpty());
        String key = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        // Decrypting Ann's copy with her own private key gives the template text.
        assertEquals("See you at the clinic", ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
        // The chat with Ann is closed before another chat is opened.
        ChatFixture.close(bobChat);

        // The private one belongs to that conversation only.
        ActivityController<UserChatActivity> selfChat = ChatFixture.openChat(mBob);
        assertFalse(listed(templates(selfChat.get())).contains("See you at the clinic"));
    }

    @Test
    public void anOrganisationMemberGetsTheOrganisationTemplatesInsteadOfTheDefaults() {
        // Ann sets up an organisation with Bob in it, and its templates.
        ChatFixture.signIn(mAnnEmail);
        // Bob is passed in as a User built from his id and full name.
        User bob = new User(mBob);
        bob.setFullName("Bob Ray");
        // The organisation is created by the signed-in user, Ann, with Bob as its one listed
        // member.
        Group organisation = Group.createOrganization(null, ProfileManager.getUser(), "Clinic", "", "", "",
                List.of(bob), true);
        // A one-element array lets the anonymous callback hand back the organisation id, because a
        // lambda or inner class cannot assign a plain local variable.
        final String[] id = new String[1];
        OrganizationRepository.getInstance().createOrganization(organisation, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void data, String orgId) {
                id[0] = orgId;
            }

            @Override
            public void onFailure(String error) {
            }
        });
        // Settling lets the creation callback run, so id[0] is filled before it is used on the
        // next line.
        ChatFixture.settle();
        FirebaseDatabaseHelper.getOrgCannedMessagesDatabaseReference(id[0]).getRef()
                .setValue(Map.of("Clinic opens at 9", true));
        // Ann signs out so Bob can sign in next.
        ChatFixture.signOut();

        ChatFixture.signIn(mBobEmail);
        // Waits until Bob's organisations list holds at least one organisation, so his membership
        // is known before the templates dialog is opened.
        ChatFixture.waitFor(() -> OrganizationRepository.getInstance().getAllOrganizationsLiveData().getValue() != null
                && !OrganizationRepository.getInstance().getAllOrganizationsLiveData().getValue().isEmpty());
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);
        List<String> listed = listed(templates(bobChat.get()));
        // Bob sees the organisation's template, and the default "On my way" is left out.
        assertTrue(listed.contains("Clinic opens at 9"));
        assertFalse(listed.contains("On my way"));
    }
}
