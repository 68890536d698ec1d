package com.telbeza.buzz.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.PicassoProvider;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.media_upload_download.MediaUploadListener;
import com.telbeza.buzz.utils.media_upload_download.MediaUploader;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Two registered users, Ann and Bob, and the chat screen between them as the app opens it, with
 * what the tests of the message jobs look up in it: a message's row, the database value at a path.
 */
final class MessagingFixture {
    final String annEmail = TestUsers.email("ann");
    final String bobEmail = TestUsers.email("bob");
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    final String ann;
    final String bob;

    MessagingFixture() throws Exception {
        // The system starts the manifest's providers with the app; Robolectric leaves that to the
        // test. Picasso, which shows the chat's pictures, takes its context from its provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ann = TestUsers.register("Ann Lee", annEmail);
        bob = TestUsers.register("Bob Ray", bobEmail);
    }

    /** Registers another user; returns the uid. */
    static String register(String fullName, String email) throws Exception {
        return TestUsers.register(fullName, email);
    }

    /**
     * Creates a group of the signed-in user and the given users through GroupRepository, as the
     * new-group screen does once its members are picked; returns the group id.
     */
    static String createGroup(String name, String... memberIds) {
        final List<User> members = new ArrayList<>();
        for (String id : memberIds) {
            UserRepository.getInstance().getUser(id, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User user, String message) {
                    members.add(user);
                }

                @Override
                public void onFailure(String message) {
                }
            });
            settle();
        }
        Group group = Group.createGroup(null, ProfileManager.getUser(), name, "", null, null, members);
        GroupRepository.getInstance().createGroup(group, null);
        settle();
        return group.getGroupId();
    }

    /** Opens a group's chat as GroupChatActivity.start does, and lets it load. */
    static GroupChatActivity openGroupChat(String groupId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GroupChatActivity.class);
        intent.putExtra("EXTRA_KEY_GROUP_ID", groupId);
        return open(GroupChatActivity.class, intent);
    }

    /** Signs the current user out and email in, as a second device would be used. */
    static void switchTo(String email) {
        closeAll();
        ProfileManager.logOut();
        signIn(email);
    }

    /**
     * Signs in and waits, as the home screen would, until the repositories that start after
     * sign-in (circles, then groups, then conversations, some seconds later) have loaded.
     */
    static void signIn(String email) {
        TestUsers.signIn(email);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    /** Opens the 1:1 chat with opponentId as UserChatActivity.start does, and lets it load. */
    static UserChatActivity openChat(String opponentId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UserChatActivity.class);
        intent.putExtra("EXTRA_KEY_USER_ID", opponentId);
        return open(UserChatActivity.class, intent);
    }

    /** Starts the screen an intent names, as the system would, and lets it load. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Destroys the screens open() started, so none of them still listens to the app's
     * repositories, which outlive a test, when the next test signs out.
     */
    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPEN.clear();
        settle();
    }

    /** Types text into the chat's editor and taps send. */
    static void send(ChatActivity chat, String text) {
        chat.binding.lytEditor.edtMessageDraft.setText(text);
        chat.binding.lytEditor.imgSendMessage.performClick();
        settle();
    }

    /** Lays a list out tall enough to hold all its rows, as the screen would scroll to them. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /** Taps the row at position of a list. */
    static void clickItem(RecyclerView list, int position) {
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** The texts of the messages the chat's list shows, newest first. */
    static List<String> shownTexts(ChatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.mChatAdapter.getItemCount(); i++) {
            texts.add(chat.mChatAdapter.getItem(i).getDecodedMessage());
        }
        return texts;
    }

    /** The list row whose message text is text, laid out as shown. */
    static View row(ChatActivity chat, String text) {
        RecyclerView list = laidOut(chat.binding.rcvChatConversation);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView message = child.findViewById(R.id.txt_message);
            if (message != null && message.getVisibility() == View.VISIBLE
                    && text.contentEquals(message.getText())) {
                return child;
            }
        }
        return null;
    }

    /** Taps a message's text, which opens its options dialog. */
    static void tapMessage(ChatActivity chat, String text) {
        View row = row(chat, text);
        assertNotNull("no row shows " + text, row);
        row.findViewById(R.id.txt_message).performClick();
        settle();
    }

    /** Runs the main looper and lets the app's background executors finish, a few rounds. */
    static void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a file as the chat does once the preview screen returns it: MediaUploader stores it
     * through the S3 stand-in and builds the media message, which the chat then sends. (The chat's
     * own uploadMediaFileToAWS3 also shows a progress dialog; its listener is the chat's own.)
     */
    static Message sendFile(ChatActivity chat, File file, String caption) {
        final Message[] built = new Message[1];
        new MediaUploader(caption, file.getAbsolutePath(), false, chat.getConversationId(), new MediaUploadListener() {
            @Override
            public void onUploadProgress(String s3Path, int progress) {
            }

            @Override
            public void onUploadComplete(String s3Path, Message message) {
                built[0] = message;
            }

            @Override
            public void onUploadFail() {
            }
        }).uploadToAws();
        settle();
        assertNotNull("upload failed: " + file, built[0]);
        chat.sendMessage(built[0], built[0].getText(), false);
        settle();
        return built[0];
    }

    /** A small PNG picture in the app's files, as the gallery would hand one over. */
    static File picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Runs the main looper until condition holds, for work that goes through the local web
     * server's threads; fails after five seconds.
     */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle();
        }
    }

    /** The database's value at path (slash-separated), or null. */
    static Object value(String path) {
        return TestUsers.read(path).getValue();
    }
}
