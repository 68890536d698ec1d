/*
 * Robolectric tests of the chat's attachment options, run from the sender's side. setUp creates
 * two users, registers Picasso's provider and grants storage and microphone permissions. It also
 * writes an in-app config whose attachments plan grants buzzAttachments, and loads that config
 * into InAppUtils. Paid tests write a subscription window with payForAttachments, pick or record
 * media and pass through MediaPreviewActivity via preview. They then wait until the recipient's
 * message list has a key and check the shared message's type, its s3 URI, the uploaded bytes under
 * the files directory, and the caption decrypted with the recipient's key. The unpaid test checks
 * that each option opens the purchase screen and that only a paid result goes on to the action.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.database.DataSnapshot;
import com.squareup.picasso.PicassoProvider;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.inapp.models.InAppPlan;
import com.telbeza.buzz.inapp.ui.PurchaseActivity;
import com.telbeza.buzz.inapp.utils.InAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Media in a one-to-one chat: photos, videos and documents and recorded audio, gated by
 * the buzzAttachments entitlement, through MediaPreviewActivity and MediaUploader to the S3
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAttachmentsTest {
    /**
     * Bucket name that forms the directory under which storedObject finds uploaded objects.
     */
    private static final String BUCKET = "com.telbeza.buzzmedia";

    private Application mApp;
    private String mAnn;
    private String mBob;
    private String mBobEmail;
    private String mConversation;

    @Before
    public void setUp() throws Exception {
        ChatFixture.reset();
        mApp = ApplicationProvider.getApplicationContext();
        // Android creates the manifest's providers as the process starts; Robolectric leaves it
        // to the test. The preview shows picked files through Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class);
        mAnn = ChatFixture.user("Ann Lee", TestUsers.email("ann"));
        mBobEmail = TestUsers.email("bob");
        mBob = ChatFixture.user("Bob Ray", mBobEmail);
        // Conversation id of the pair; both the shared data and the recipient's message list are
        // read under it.
        mConversation = MessageProvider.getConversationId(mAnn, mBob);
        // Granted up front so the storage and recording checks pass without a permission prompt.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The plans on offer, as the home screen reads them from Config/InApp.
        Map<String, Object> option = Map.of("androidInappId", "buzz_attachments_monthly",
                "displayOrder", 1, "title", "Monthly", "price", "$1.99");
        Map<String, Object> plan = Map.of("title", "Attachments", "displayOrder", 1,
                "options", Map.of("monthly", option), "features", Map.of("buzzAttachments", true));
        // features.buzzAttachments names the plans that grant it, so the purchase gate can offer
        // the Attachments plan.
        Map<String, Object> config = Map.of("plans", Map.of("attachments", plan),
                "features", Map.of("buzzAttachments", Map.of("plans", List.of("attachments"))));
        FirebaseDatabaseHelper.getInAppConfigDatabaseReference().setValue(config);
        TestUsers.idle();
        // The config is read back from the database and set on InAppUtils, so the gate works from
        // the same data that was written.
        InAppUtils.INSTANCE.setInAppConfig(ChatFixture.read(FirebaseDatabaseHelper
                .getInAppConfigDatabaseReference()).getValue(InAppConfig.class));
    }

    @After
    public void tearDown() {
        ChatFixture.closeAll();
        // Clears the audio source set by the recording test so it does not reach later tests.
        ShadowAudioRecord.clearSource();
    }

    /** A paid attachments plan on Bob's account (test code only: billing answers unpaid). */
    private void payForAttachments() {
        Map<String, Object> subscription = new HashMap<>();
        subscription.put("buzzAttachments", true);
        // Times are epoch seconds: the window opened 60 s ago and closes 3600 s from now, so the
        // current time falls inside it.
        subscription.put("startDate", System.currentTimeMillis() / 1000 - 60);
        subscription.put("endDate", System.currentTimeMillis() / 1000 + 3600);
        subscription.put("willRenew", true);
        // Stored under subscriptions/attachments on the sender's account.
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mBob).child("subscriptions")
                .child("attachments").setValue(subscription);
        TestUsers.idle();
    }

    /** Opens the chat's attachment options and taps one. */
    private static void attach(ChatActivity chat, int option) {
        chat.binding.lytEditor.imgAttachment.performClick();
        // Settling after each click lets the dialog appear and the picked option run.
        ChatFixture.settle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ChatFixture.settle();
    }

    /** The preview hands its result back to the chat (caption typed, send tapped). */
    private static void preview(ChatActivity chat, String caption) {
        // The chat starts the preview for a result; that intent is opened as a real activity and
        // also passed back when the result is delivered.
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        ActivityController<MediaPreviewActivity> preview = ChatFixture.open(MediaPreviewActivity.class, intent);
        preview.get().binding.edtMediaCaption.setText(caption);
        preview.get().binding.btnSendMediaMessage.performClick();
        // Tapping send finishes the preview.
        assertTrue(preview.get().isFinishing());
        // Robolectric does not deliver a finished activity's result to its caller, so it is handed
        // to the chat here, which then goes on to upload and send.
        shadowOf(chat).receiveResult(intent, shadowOf(preview.get()).getResultCode(),
                shadowOf(preview.get()).getResultIntent());
        ChatFixture.settle();
    }

    private DataSnapshot annCopy(String key) {
        return ChatFixture.read(FirebaseDatabaseHelper.getUserMessageReference(mAnn, mConversation).child(key));
    }

    private DataSnapshot sharedMessage(String key) {
        return ChatFixture.read(FirebaseDatabaseHelper.getDataMessageReference(mConversation).child(key));
    }

    private File storedObject(String s3Uri) {
        return new File(mApp.getFilesDir(), "s3/" + BUCKET + "/" + s3Uri.substring("s3://".length()));
    }

    @Test
    public void withTheEntitlementAPickedPhotoIsUploadedAndSentAsAPictureMessage() throws Exception {
        payForAttachments();
        File photo = new File(mApp.getCacheDir(), "beach.png");
        // The content is plain bytes; only an exact round trip through the upload is checked.
        byte[] bytes = "not really a png, but bytes to upload".getBytes();
        Files.write(photo.toPath(), bytes);
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);

        attach(bobChat.get(), R.id.lyt_gallery);
        // TedImagePicker hands the system picker's choice back.
        Intent pickerStart = shadowOf(bobChat.get()).getNextStartedActivity();
        ActivityController<?> picker = ChatFixture.open(
                (Class<? extends Activity>) Class.forName(pickerStart.getComponent().getClassName()), pickerStart);
        // The picker activity asks the system with ACTION_GET_CONTENT, and its result is fed back
        // with the photo file's URI.
        Intent systemPicker = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        shadowOf(picker.get()).receiveResult(systemPicker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        ChatFixture.settle();

        preview(bobChat.get(), "At the beach");
        // Upload and send run asynchronously, so the test waits until the recipient's list holds a
        // key.
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mAnn, mConversation).isEmpty());

        String key = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        DataSnapshot message = sharedMessage(key);
        assertEquals("picture", message.child("type").getValue());
        String picture = (String) message.child("picture").getValue();
        // The object's path starts with the conversation id and the message key.
        assertTrue(picture, picture.startsWith("s3://" + mConversation + "/" + key + "/"));
        assertArrayEquals(bytes, Files.readAllBytes(storedObject(picture).toPath()));
        // Decrypting with the recipient's private key yields the typed caption, so the caption is
        // stored encrypted for the recipient.
        assertEquals("At the beach", ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
        // The sender's own chat also shows the caption.
        assertNotNull(ChatFixture.shown(bobChat.get(), "At the beach"));
    }

    @Test
    public void aPickedDocumentIsUploadedAndSentWithItsFileName() throws Exception {
        payForAttachments();
        File report = new File(mApp.getCacheDir(), "report.pdf");
        byte[] bytes = "%PDF-1.4 a short report".getBytes();
        Files.write(report.toPath(), bytes);
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);

        // Here the chat itself starts the system picker for a result, with no picker library in
        // between.
        attach(bobChat.get(), R.id.lyt_document);
        // The system's document picker hands the chosen file back.
        Intent systemPicker = shadowOf(bobChat.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        assertTrue(List.of(systemPicker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/pdf"));
        shadowOf(bobChat.get()).receiveResult(systemPicker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(report)));
        ChatFixture.settle();

        preview(bobChat.get(), "The report");
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mAnn, mConversation).isEmpty());

        String key = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        DataSnapshot message = sharedMessage(key);
        assertEquals("document", message.child("type").getValue());
        // The original file name is kept on the message alongside the s3 URI.
        assertEquals("report.pdf", message.child("filename").getValue());
        String document = (String) message.child("document").getValue();
        assertTrue(document, document.startsWith("s3://" + mConversation + "/" + key + "/"));
        assertArrayEquals(bytes, Files.readAllBytes(storedObject(document).toPath()));
        assertEquals("The report", ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
    }

    @Test
    public void withoutTheEntitlementThePurchaseGateHoldsUntilAPurchaseComesBack() throws Exception {
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);

        // Each of the five options must hit the same gate, with the same plan on offer.
        for (int option : new int[]{R.id.lyt_camera, R.id.lyt_gallery, R.id.lyt_video, R.id.lyt_document,
                R.id.lyt_record}) {
            attach(bobChat.get(), option);
            // The premium-feature dialog offers the plan; Yes opens the purchase screen.
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.btn_ok).performClick();
            ChatFixture.settle();
            Intent purchase = shadowOf(bobChat.get()).getNextStartedActivityForResult().intent;
            // A start for result also shows up among plain starts; popping it here keeps the null
            // check below about new starts only.
            shadowOf(bobChat.get()).getNextStartedActivity();
            assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
            assertEquals("Attachments", ((InAppPlan) purchase.getSerializableExtra("EXTRA_KEY_PLAN")).getTitle());
            // Unpaid, the purchase screen ends cancelled and nothing is picked.
            shadowOf(bobChat.get()).receiveResult(purchase, Activity.RESULT_CANCELED, null);
            ChatFixture.settle();
            assertNull(shadowOf(bobChat.get()).getNextStartedActivity());
        }

        // A purchase that comes back paid runs the action that waited on it: the document picker.
        attach(bobChat.get(), R.id.lyt_document);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ChatFixture.settle();
        Intent purchase = shadowOf(bobChat.get()).getNextStartedActivityForResult().intent;
        shadowOf(bobChat.get()).getNextStartedActivity();
        shadowOf(bobChat.get()).receiveResult(purchase, Activity.RESULT_OK, new Intent());
        ChatFixture.settle();
        // The paid result starts the document picker that was held back.
        Intent documentPicker = shadowOf(bobChat.get()).getNextStartedActivity();
        assertNotNull(documentPicker);
        // Nothing is sent, since no file was picked.
        assertTrue(ChatFixture.messageKeys(mAnn, mConversation).isEmpty());
    }

    @Test
    public void aRecordedAudioMessageIsUploadedAndSent() throws Exception {
        payForAttachments();
        ChatFixture.signIn(mBobEmail);
        ActivityController<UserChatActivity> bobChat = ChatFixture.openChat(mAnn);

        // The microphone hands over silence as it comes, a buffer each 10 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping 10 ms paces the reads like a live microphone.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recorder thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        attach(bobChat.get(), R.id.lyt_record);
        Dialog dictate = ShadowDialog.getLatestDialog();
        // The dialog's timer ticks on the main thread while recording; the recorder runs on its
        // own thread.
        dictate.findViewById(R.id.ll_record).performClick();
        // About 300 ms of real time lets the recorder thread run through roughly 30 reads.
        Thread.sleep(300);
        dictate.findViewById(R.id.ll_finish).performClick();
        // The recording is finished on another thread, so the test waits until the chat has
        // started the preview for a result.
        ChatFixture.waitFor(() -> shadowOf(bobChat.get()).peekNextStartedActivityForResult() != null);

        preview(bobChat.get(), "Listen to this");
        ChatFixture.waitFor(() -> !ChatFixture.messageKeys(mAnn, mConversation).isEmpty());

        String key = ChatFixture.messageKeys(mAnn, mConversation).get(0);
        DataSnapshot message = sharedMessage(key);
        assertEquals("audio", message.child("type").getValue());
        String audio = (String) message.child("audio").getValue();
        // The recording is uploaded as a .wav object.
        assertTrue(audio, audio.endsWith(".wav"));
        // More than 44 bytes means the file holds samples past a canonical WAV header, which is 44
        // bytes long.
        assertTrue(storedObject(audio).length() > 44);
        assertEquals("Listen to this", ChatFixture.decrypt(mAnn, ChatFixture.privateKey(mAnn), mConversation, key));
    }
}
