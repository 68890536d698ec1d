/*
 * Builds and posts the app's system notifications: chat messages and video-call invites from push
 * payloads, an incoming voice-call alert, and local snooze-reminder and dictation notices. For a
 * push, publishNotificationWhenReady creates an instance, which registers its channels, fetches
 * the signed-in user on the main thread and loads that user's private key, and only then lets
 * buildNotification choose between the video-invite path and the chat path. Both paths decrypt the
 * message, pick a large icon through buildProfilePicture and its fallbacks, and end in
 * createNotification. That method posts under the hash of the conversation id unless that
 * conversation is marked active. Static state shared by every instance holds the pending lines per
 * conversation and the active chat hash, and the static clear methods reset both.
 */
package com.telbeza.buzz.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.auth.SplashActivity;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.snooze.SnoozeNotificationWorker;
import com.telbeza.buzz.chat.util.BackgroundMessageCacher;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.Constants;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.media_upload_download.AttachmentDownloadListener;
import com.telbeza.buzz.utils.media_upload_download.AttachmentDownloader;
import com.telbeza.buzz.voice.InCallActivity;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Each instance serves one push payload and is held only by the callbacks it registers; the static
 * methods work without an instance and read the system NotificationManager themselves.
 */
public class NotificationHelper implements Constants {

    private static final String SNOOZE_NOTIFICATION_CHANNEL_ID = "com.telbeza.buzz.snooze";
    private static final String SNOOZE_NOTIFICATION_CHANNEL_NAME = "Snooze Notification";
    private static final String SNOOZE_NOTIFICATION_CHANNEL_DESCRIPTION = "Snooze Local Notifications";
    private static final String CHANNEL_ID = "com.telbeza.buzz.chat_general";
    private static final String CHANNEL_DESCRIPTION = "Chat Messages";
    private static final String NOTIFICATION_CHANNEL_BUZZ_INCOMING_CALL_ID = "com.telbeza.buzz.voice.NOTIFICATION_CHANNEL_BUZZ_CALL";
    private final String BUZZ_VIDEO_CHANNEL_NAME = "Buzz Video";
    private final String NOTIFICATION_CHANNEL_BUZZ_VIDEO_ID = "com.telbeza.buzz.video.NOTIFICATION_CHANNEL_BUZZ_VIDEO";
    private final String BUZZ_VIDEO_CHANNEL_DESCRIPTION = "Buzz Video Calls";
    private final String BUZZ_VIDEO_CALL_TYPE_B2P = "b2p";
    private final String BUZZ_VIDEO_CALL_TYPE_B2B = "b2b";
    private final String BUZZ_VIDEO_CALL_TYPE_B2G = "b2g";
    private static final String NOTIFICATION_CHANNEL_CHAT = "Chat";
    /**
     * Fixed notification ids: each notify under one of these replaces whatever is already shown
     * with the same id, so at most one incoming-call, one snooze and one dictation notification is
     * visible at a time.
     */
    private static final int BUZZ_INCOMING_CALL_NOTIFICATION_ID = 1;
    private static final int SNOOZE_NOTIFICATION_ID = 10;
    private static final int DICTATION_NOTIFICATION_ID = 11;
    /**
     * Static, so it is shared across every helper instance: for each conversation id, the distinct
     * message lines shown so far in that conversation's inbox-style notification.
     * clearMessageNotification removes one entry and clearAllNotifications replaces the whole map.
     */
    private static HashMap<String, ArrayList<String>> mActiveNotificationMap = new HashMap<>();

    /**
     * Number of most recent lines the inbox style shows; older lines are counted in the "+N more"
     * summary instead.
     */
    private final int MAX_INBOX_MESSAGE = 4;
    /**
     * Hash of the conversation id of the chat treated as open; -1 means none has been set.
     * createNotification drops any notification whose id equals this value.
     */
    private static int mActiveChatHash = -1;

    private final NotificationManager mNotificationManager;
    private final Uri mUriRingtone;
    private final NotificationPayload mNotificationPayload;

    private final String TAG = "NotificationHelper";

    /**
     * Both fields are set only in the self-user callback, so before it arrives decryptedMessage
     * returns null and attachment keys are not decrypted.
     */
    private User mSelf;
    private PrivateKey mPrivateKeyMy;

    /**
     * The constructor does the whole job: the payload is kept and the channels are registered, and
     * posting waits on the asynchronous self-user lookup started below.
     */
    private NotificationHelper(NotificationPayload notificationPayload) {
        mNotificationPayload = notificationPayload;
        mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mUriRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        createChannel();
        createBuzzVideoNotificationChannel();

        // The repository call is dispatched to the main thread; the notification is built from
        // inside its callback once the user and private key are known.
        MainThreadExecutor executor = new MainThreadExecutor();
        executor.execute(() -> UserRepository.getInstance().getSelfCallback(new BuzzCallback<User>() {
            @Override
            public void onSuccess(User result, String tag) {
                mSelf = result;
                mPrivateKeyMy = ProfileManager.getPrivateKey(result);
                buildNotification(result);
            }

            // If the self user cannot be fetched, nothing is built or posted for this payload.
            @Override
            public void onFailure(String error) {

            }
        }));
    }

    /**
     * Entry point for a received push; nothing keeps the returned instance, and it stays reachable
     * only through the callbacks it has registered.
     */
    static void publishNotificationWhenReady(NotificationPayload notificationPayload) {
        new NotificationHelper(notificationPayload);
    }

    /**
     * Registering a channel with an id that already exists is accepted by Android and only
     * refreshes its name and description, so running this on every construction is harmless. It
     * only does anything on API 26 and up, where channels exist.
     */
    private synchronized void createChannel() {
        // Create default notify channel for Android O and above.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL_CHAT, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            // requireNonNull throws if the system service lookup returned null, unlike the video
            // channel method, which returns quietly.
            Objects.requireNonNull(mNotificationManager).createNotificationChannel(mChannel);
        }
    }

    /**
     * Creates the high-importance video channel only when it is absent, because Android keeps a
     * channel's sound, vibration and importance fixed once created; changing these values here has
     * no effect on devices that already have the channel.
     */
    private synchronized void createBuzzVideoNotificationChannel() {
        if (mNotificationManager == null)
            return;

        if (Build.VERSION.SDK_INT >= 26) {
            if (mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_BUZZ_VIDEO_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_BUZZ_VIDEO_ID, BUZZ_VIDEO_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(BUZZ_VIDEO_CHANNEL_DESCRIPTION);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(true);
                // In an Android vibration pattern the first value is the delay before vibrating,
                // then on and off durations alternate: start at once, vibrate 1 s, pause 1 s,
                // vibrate 1 s, pause 1 s.
                notificationChannel.setVibrationPattern(new long[] { 0, 1000, 1000, 1000, 1000 });
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // Lets the ringtone sound through Do Not Disturb; whether it actually bypasses
                // still depends on the user's system policy.
                notificationChannel.setBypassDnd(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                        .build();
                notificationChannel.setSound(mUriRingtone, audioAttributes);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Two-stage decryption: the cipher is an RSA-encrypted blob holding the AES key and IV, and
     * message is the AES-encrypted text. Returns null when the cipher is empty, the private key is
     * not loaded, RSA decryption yields nothing, or the message is empty.
     */
    private String decryptedMessage(String cipher, String message)
    {
        if(StringHelper.isEmptyOrNull(cipher))
            return null;

        if(mPrivateKeyMy == null)
            return null;

        byte[] aesKeyAndIv = EncryptionHelper.rsaDecrypt(mPrivateKeyMy, cipher);
        if(aesKeyAndIv != null)
        {
            // The IV and the key are split out of the same decrypted blob by EncryptionHelper, so
            // both depend on that helper's layout of the blob.
            byte[] iv = EncryptionHelper.extractInitializationVector(aesKeyAndIv);
            byte[] aesKey = EncryptionHelper.extractAesKey(aesKeyAndIv);
            if(!StringHelper.isEmptyOrNull(message))
                return EncryptionHelper.aesDecryptString(message, aesKey, iv);
        }

        return null;
    }

    /**
     * Posts the incoming voice-call notification with Answer and Decline actions, both opening
     * InCallActivity with the caller data under different actions. It is static and independent of
     * any payload instance, and is removed by clearIncomingCallNotification through the same fixed
     * id.
     */
    public static void placeIncomingCallNotification(Context context, BuzzCallUser buzzCallUser)
    {
        LogHelper.error("NotificationHelper", "XXXXX placeIncomingCallNotification(): start");

        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationManager notificiationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (notificiationManager == null)
            return;

        if (Build.VERSION.SDK_INT >= 26) {
            // The call channel is deleted and created again on every call, so its sound, vibration
            // and DND settings always match the code below; a channel that already exists could
            // not have them changed.
            if(notificiationManager.getNotificationChannel(NOTIFICATION_CHANNEL_BUZZ_INCOMING_CALL_ID) != null)
                notificiationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_BUZZ_INCOMING_CALL_ID);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            if(notificiationManager.getNotificationChannel(NOTIFICATION_CHANNEL_BUZZ_INCOMING_CALL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_BUZZ_INCOMING_CALL_ID, "Buzz incoming call",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[] { 0, 1000, 1000, 1000, 1000 });
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setBypassDnd(true);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                        .build();
                notificationChannel.setSound(ringtoneUri, audioAttributes);
                notificiationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder;
        // Below API 26 there are no channels, so the builder is created without one and sound,
        // vibration and priority come from the builder calls below.
        if (Build.VERSION.SDK_INT >= 26)
            builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_BUZZ_INCOMING_CALL_ID);
        else
            builder = new NotificationCompat.Builder(context);

        // start answer intent
        Intent answerIntent = UiHelper.putBuzzCallUserParcelableAsIntent(context, InCallActivity.class, "com.telbeza.buzz.ANSWER_CALL", buzzCallUser);
        answerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        answerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answerIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        answerIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        int answerIntentRequestCode =-1;
        // Answer and decline share request code -1 but carry different actions, so they are
        // distinct PendingIntents. FLAG_CANCEL_CURRENT discards any earlier one for the same
        // action, so the buttons carry this call's user rather than a previous caller's.
        PendingIntent answerPendingIntent = PendingIntent.getActivity(context, answerIntentRequestCode, answerIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // start decline intent
        Intent declineIntent = UiHelper.putBuzzCallUserParcelableAsIntent(context, InCallActivity.class, "com.telbeza.buzz.DECLINE_CALL", buzzCallUser);
        declineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        declineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        declineIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        declineIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        int declineIntentRequestCode =-1;
        PendingIntent declinePendingIntent = PendingIntent.getActivity(context, declineIntentRequestCode, declineIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        // The title is the name from the call user object, and the two addAction calls fix the
        // button order as Decline then Answer. setAutoCancel(true) removes the notification when
        // its body is tapped.
        builder.setContentTitle(buzzCallUser.getCalleeName())
                .setContentText("Buzz incoming call")
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .addAction(R.drawable.ic_close, "Decline", declinePendingIntent)
                .addAction(R.drawable.ic_call, "Answer", answerPendingIntent)
                .setAutoCancel(true)
                .setSound(ringtoneUri, AudioManager.STREAM_RING)
                .setLights(Color.RED, 5, 2)
                .setVibrate(new long[]{0, 1000, 1000, 1000, 1000});
        if (Build.VERSION.SDK_INT >= 21)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        Notification notification = builder.build();
        // Always posted under the single call id, so a new incoming call replaces any call
        // notification still shown.
        notificiationManager.notify(BUZZ_INCOMING_CALL_NOTIFICATION_ID, notification);

        LogHelper.error("NotificationHelper", "XXXXX placeIncomingCallNotification(): end");
    }

    /**
     * Builds the video invite notification: the call type decides the join and running-late links,
     * the second button's label and, for b2p, where the large icon comes from. The result is
     * posted under the conversation's hash, the same id chat messages for that conversation use,
     * so one replaces the other.
     */
    private void buildBuzzVideoNotification(User user) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            Context context = App.getInstance().getApplicationContext();
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_BUZZ_VIDEO_ID);
        } else
            builder = new Notification.Builder(App.getInstance());

        String invitationCode = mNotificationPayload.getMetaInfo();
        String buzzVideoCallType = mNotificationPayload.getBuzzVideoCallType();
        String buzzVideoCallTitle = mNotificationPayload.getBuzzVideoCallTitle();
        String conversationID = mNotificationPayload.getConversationId();
        String senderName = mNotificationPayload.getSenderName();

        String myName = user.getFullName();
        // b2b and b2g calls count as business calls; for them the second action is labelled Reject
        // instead of Running Late, though it still sends the running-late link.
        boolean isBuzzBusinessCall = (StringHelper.equalsIgnoreCase(BUZZ_VIDEO_CALL_TYPE_B2B, buzzVideoCallType) ||
                StringHelper.equalsIgnoreCase(BUZZ_VIDEO_CALL_TYPE_B2G, buzzVideoCallType));

        String conferenceLink;
        String runningLateLink;

        // The join link embeds the URI-encoded own name and call title around an identifier: the
        // conversation id for b2b and b2g, the invitation code for b2p. Any other or missing type
        // gets a plain start link built from the invitation code alone. The running-late link uses
        // the conversation id for business calls and the invitation code otherwise.
        if (StringHelper.equalsIgnoreCase(BUZZ_VIDEO_CALL_TYPE_B2B, buzzVideoCallType)) {
            conferenceLink = String.format("%1$s%2$s:%3$s:%4$s", "https://video.example/b2b/", Uri.encode(myName), conversationID, Uri.encode(buzzVideoCallTitle));
            runningLateLink = String.format("https://video.example/delayed/%1$s", conversationID);
        } else if (StringHelper.equalsIgnoreCase(BUZZ_VIDEO_CALL_TYPE_B2G, buzzVideoCallType)) {
            conferenceLink = String.format("%1$s%2$s:%3$s:%4$s", "https://video.example/b2g/", Uri.encode(myName), conversationID, Uri.encode(buzzVideoCallTitle));
            runningLateLink = String.format("https://video.example/delayed/%1$s", conversationID);
        } else if (StringHelper.equalsIgnoreCase(BUZZ_VIDEO_CALL_TYPE_B2P, buzzVideoCallType)) {
            conferenceLink = String.format("%1$s%2$s:%3$s:%4$s", "https://video.example/session/", Uri.encode(myName), invitationCode, Uri.encode(buzzVideoCallTitle));
            runningLateLink = String.format("https://video.example/delayed/%1$s", invitationCode);
        } else {
            conferenceLink = String.format("https://video.example/start/%1$s", invitationCode);
            runningLateLink = String.format("https://video.example/delayed/%1$s", invitationCode);
        }


        String title = mNotificationPayload.getTitle();
        // Same id formula as chat notifications and clearMessageNotification, so clearing a
        // conversation also cancels its video invite.
        final int mId = mNotificationPayload.getConversationId().hashCode();
        // Unlike the chat path there is no fallback text, so the body is empty when decryption
        // returns null.
        String message = decryptedMessage(mNotificationPayload.getCipher(), mNotificationPayload.getMessage());

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        // The expanded view's summary shows the time this notification was built, not a time taken
        // from the payload.
        bigTextStyle.setSummaryText(TimeHelper.getTime(System.currentTimeMillis()));
        bigTextStyle.bigText(message);

        final App app = App.getInstance();
        Intent intentOne = new Intent(app, MainActivity.class);
        intentOne.setAction("com.telbeza.buzz.ACTION_JOIN_CONFERENCE");
        intentOne.putExtra("EXTRA_KEY_IS_VIDEO_INVITE", true);
        intentOne.putExtra("EXTRA_KEY_INVITATION", invitationCode);
        intentOne.putExtra("EXTRA_KEY_URL", conferenceLink);
        intentOne.putExtra("EXTRA_KEY_USER_ID", mNotificationPayload.getSendingUserId());
        intentOne.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationID);
        intentOne.putExtra("EXTRA_KEY_IS_VIDEO_CALL_TYPE", buzzVideoCallType);
        intentOne.putExtra("EXTRA_KEY_IS_VIDEO_CALL_TITLE", buzzVideoCallTitle);
        intentOne.putExtra("EXTRA_KEY_IS_VIDEO_SENDER_NAME", senderName);
        intentOne.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A PendingIntent whose request code, action and component match an existing one is the
        // same PendingIntent. Extras are not part of the match, so FLAG_UPDATE_CURRENT replaces
        // them with the latest ones. This one is keyed per conversation by mId.
        PendingIntent contentIntentOne = PendingIntent.getActivity(app, mId, intentOne, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentTwo = new Intent(app, MainActivity.class);
        intentTwo.setAction("com.telbeza.buzz.ACTION_RUNNING_LATE");
        intentTwo.putExtra("EXTRA_KEY_IS_VIDEO_INVITE", true);
        intentTwo.putExtra("EXTRA_KEY_INVITATION", invitationCode);
        intentTwo.putExtra("EXTRA_KEY_URL", runningLateLink);
        intentTwo.putExtra("EXTRA_KEY_USER_ID", mNotificationPayload.getSendingUserId());
        intentTwo.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationID);
        intentTwo.putExtra("EXTRA_KEY_IS_VIDEO_CALL_TYPE", buzzVideoCallType);
        intentTwo.putExtra("EXTRA_KEY_IS_VIDEO_CALL_TITLE", buzzVideoCallTitle);
        intentTwo.putExtra("EXTRA_KEY_IS_VIDEO_SENDER_NAME", senderName);
        intentTwo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Keyed per conversation by mId, and FLAG_UPDATE_CURRENT makes the running-late action
        // carry the extras of the latest invite.
        PendingIntent contentIntentTwo = PendingIntent.getActivity(app, mId, intentTwo, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(app, MainActivity.class);
        intent.setAction("com.telbeza.buzz.ACTION_JOIN_CONFERENCE");
        intent.putExtra("EXTRA_KEY_IS_VIDEO_INVITE", true);
        intent.putExtra("EXTRA_KEY_INVITATION", invitationCode);
        intent.putExtra("EXTRA_KEY_URL", conferenceLink);
        intent.putExtra("EXTRA_KEY_USER_ID", mNotificationPayload.getSendingUserId());
        intent.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationID);
        intent.putExtra("EXTRA_KEY_IS_VIDEO_CALL_TYPE", buzzVideoCallType);
        intent.putExtra("EXTRA_KEY_IS_VIDEO_CALL_TITLE", buzzVideoCallTitle);
        intent.putExtra("EXTRA_KEY_IS_VIDEO_SENDER_NAME", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The body tap and the Join button both resolve to the same join PendingIntent, so tapping
        // the notification joins the call.
        String actionTwoTitle = (isBuzzBusinessCall ? "Reject" : "Running Late");
        // This intent has the same action and request code as intentOne, so it resolves to the
        // same PendingIntent as the Join action, carrying the latest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(app, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel(false) keeps the invite visible after a button or body tap until it is
        // cancelled by id, for example through clearMessageNotification or clearAllNotifications.
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL)
                .addAction(R.drawable.ic_video, "Join Conference", contentIntentOne)
                .addAction(R.drawable.ic_close, actionTwoTitle, contentIntentTwo)
                .setAutoCancel(false)
                .setLights(Color.RED, 5, 2)
                .setVibrate(new long[]{0, 1000, 1000, 1000, 1000})
                .setStyle(bigTextStyle)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());
        // On API 21 and up the ringtone is played with communication-request attributes to match
        // the channel; below that no sound is set on this builder.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .build();
            builder.setSound(mUriRingtone, audioAttributes);
        }

        LogHelper.error(TAG, "BBBBBBBBBBBBBBBBBB Join Conference :: " + " " + conferenceLink);
        LogHelper.error(TAG, "BBBBBBBBBBBBBBBBBB Running Late :: " + " " + runningLateLink);

        // Posting waits for the icon lookup; on failure the notification is still posted, just
        // without a large icon. Here a null bitmap is skipped before setLargeIcon.
        buildProfilePicture(new BuzzCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result, String tag) {
                if (result != null)
                    builder.setLargeIcon(result);
                createNotification(mId, builder.build());
            }

            @Override
            public void onFailure(String error) {
                createNotification(mId, builder.build());
            }
        });
    }

    /**
     * Dispatches video-category payloads to the invite builder; everything else becomes a chat
     * notification that gathers the conversation's messages into one inbox-style entry.
     */
    private void buildNotification(User user) {
        if(mNotificationPayload.isBuzzVideoCategory()) {
            buildBuzzVideoNotification(user);
            return;
        }

        //Show the notification:
        String title = mNotificationPayload.getTitle();
        String message = decryptedMessage(mNotificationPayload.getCipher(), mNotificationPayload.getMessage());
        // When the text cannot be decrypted (no cipher, no key or empty message) a generic line is
        // shown, and that same line is what gets stored in the pending list.
        if(StringHelper.isEmptyOrNull(message))
            message = "Sent a message";
        // One notification per conversation: its id is the conversation id's hashCode, which
        // createNotification also checks against the active chat hash.
        final int mId = mNotificationPayload.getConversationId().hashCode();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            Context context = App.getInstance().getApplicationContext();
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else
            builder = new Notification.Builder(App.getInstance());

        // Records this line for the conversation and returns the list to render; a line equal to
        // one already held is not added again, so repeated identical texts show once.
        ArrayList<String> activeMap = addPendingMessage(mNotificationPayload.getConversationId(), message);
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        int offset = 0;
        // Only the newest MAX_INBOX_MESSAGE lines are shown. With 6 stored lines, offset = 6 - 4 =
        // 2, the summary reads "+2 more" and lines at indices 2 to 5 are added; with 4 or fewer,
        // offset stays 0 and no summary is set.
        if (activeMap.size() - MAX_INBOX_MESSAGE > 0) {
            offset = activeMap.size() - MAX_INBOX_MESSAGE;
            String moreText = "+" + offset + " more";
            inboxStyle.setSummaryText(moreText);
        }
        for (int i = offset; i < activeMap.size(); i++)
            inboxStyle.addLine(activeMap.get(i));

        // The body tap opens the chat through getPendingIntent. Auto-cancel is off, so the
        // notification and its stored lines persist until clearMessageNotification or
        // clearAllNotifications runs.
        builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(getPendingIntent(mId))
                .setStyle(inboxStyle)
                .setAutoCancel(false);

        // Here the bitmap is passed to setLargeIcon without a null check; the failure branch posts
        // the notification without an icon.
        buildProfilePicture(new BuzzCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result, String tag) {
                builder.setLargeIcon(result);
                createNotification(mId, builder.build());
            }

            @Override
            public void onFailure(String error) {
                createNotification(mId, builder.build());
            }
        });
    }

    /**
     * Chooses the large icon. A b2p video invite loads the image at the payload's attachment URL.
     * Otherwise a picture attachment is downloaded and decoded, and anything else, or a failed
     * download or decode, falls back to the group or sender thumbnail. Every branch ends in one
     * callback call.
     */
    private void buildProfilePicture(BuzzCallback<Bitmap> callback)
    {
        String sBuzzVideoCallType = mNotificationPayload.getBuzzVideoCallType();

        LogHelper.error(TAG, "buildProfilePicture :: Notification Payload : " + mNotificationPayload.toString());
        LogHelper.error(TAG, "buildProfilePicture :: Buzz Video Call Type : " + sBuzzVideoCallType);

        // The b2p check is case-insensitive, like the link selection in
        // buildBuzzVideoNotification.
        if(mNotificationPayload.isBuzzVideoCategory() && StringHelper.equalsIgnoreCase(sBuzzVideoCallType, BUZZ_VIDEO_CALL_TYPE_B2P)) {
            LogHelper.error(TAG, "isBuzzVideoCategory :: " + " Invite Code : " + mNotificationPayload.getMetaInfo());

            ImageLoader.getInstance().getBitmap(mNotificationPayload.getAttachmentUrl(), new BuzzCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result, String tag) {
                    LogHelper.error(TAG, "getBitmap() :: " + " " + result.getByteCount());
                    callback.onSuccess(result, null);
                }

                @Override
                public void onFailure(String error) {
                    LogHelper.error(TAG, "getBitmap() :: " + " " + error);
                    callback.onFailure(error);
                }
            });
        } else {
            //If you receive an image notification from the person or group, shows the origin picture instead of profile picture
            String extension = null;
            // The extension is derived only when an attachment URL exists; the media-type test
            // then treats only "picture" attachments as images to show.
            if(mNotificationPayload.getAttachmentUrl() != null)
                extension = FileHelper.getFileExtension(mNotificationPayload.getAttachmentUrl());

            //load image if exist else load group or user profile pic
            if(mNotificationPayload.getAttachmentUrl() != null &&
                    extension != null &&
                    FileHelper.getMediaType(extension).equals("picture"))
            {
                // A publicUrl value of exactly "1" marks the attachment as publicly accessible;
                // any other value, including null, means it is protected and its key must be
                // decrypted.
                boolean accessible = mNotificationPayload.getPublicUrl() != null && mNotificationPayload.getPublicUrl().equals("1");
                AttachmentDownloadListener listener = new AttachmentDownloadListener() {
                    @Override
                    public void onDownloadComplete(String filePath)
                    {
                        //load image from local
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        // decodeFile returns null for a file it cannot decode, and in that case
                        // the profile thumbnail is used instead.
                        if(bitmap != null)
                            callback.onSuccess(bitmap, null);
                        else
                            loadGroupOrUserProfilePic(callback);
                    }

                    @Override
                    public void onDownloadFail(String errorMessage)
                    {
                        loadGroupOrUserProfilePic(callback);
                    }
                };
                AttachmentDownloader fileDownloader = new AttachmentDownloader(listener);
                //Decrypt the attachment key:
                byte[] param = null;
                // The key is decrypted only for protected attachments when the private key and
                // cipher are present; otherwise the downloader gets null and decides from the
                // accessible flag alone.
                if(!accessible && mPrivateKeyMy != null && mNotificationPayload.getCipher() != null)
                    param = EncryptionHelper.rsaDecrypt(mPrivateKeyMy, mNotificationPayload.getCipher());
                fileDownloader.downloadAttachmentFromUrl(mNotificationPayload.getAttachmentUrl(), param, accessible);
            }
            else
                loadGroupOrUserProfilePic(callback);
        }
    }

    /**
     * Group payloads look up the group by conversation id and direct payloads look up the sender
     * by sending user id; in both cases the thumbnail is loaded through ImageLoader, and any
     * lookup or load failure reaches the callback's onFailure.
     */
    private void loadGroupOrUserProfilePic(BuzzCallback<Bitmap> callback)
    {
        if (mNotificationPayload.isGroup()) {
            GroupRepository.getInstance().getGroup(mNotificationPayload.getConversationId(), new BuzzCallback<Group>() {
                @Override
                public void onSuccess(Group result, String tag) {
                    LogHelper.error(TAG, "getGroup() :: " + " group : " + result );
                    ImageLoader.getInstance().getBitmap(result.getThumbnail(), new BuzzCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap result, String tag) {
                            LogHelper.error(TAG, "getBitmap() :: " + " " + result.getByteCount() );
                            callback.onSuccess(result, null);
                        }

                        @Override
                        public void onFailure(String error) {
                            LogHelper.error(TAG, "getBitmap() :: " + " " + error);
                            callback.onFailure(error);
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    LogHelper.error(TAG, "getGroup() :: " + " " + error );
                    callback.onFailure(error);
                }
            });
        }
        else {
            UserRepository.getInstance().getUser(mNotificationPayload.getSendingUserId(), new BuzzCallback<User>() {
                @Override
                public void onSuccess(User result, String tag) {
                    LogHelper.error(TAG, "getUser() :: " + " user : " + result);
                    ImageLoader.getInstance().getBitmap(result.getThumbnail(), new BuzzCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap result, String tag) {
                            LogHelper.error(TAG, "getBitmap() :: " + " " + result.getByteCount() );
                            callback.onSuccess(result, null);
                        }

                        @Override
                        public void onFailure(String error) {
                            LogHelper.error(TAG, "getBitmap() :: " + " " + error);
                            callback.onFailure(error);
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    LogHelper.error(TAG, "getUser() :: " + " " + error);
                    callback.onFailure(error);
                }
            });
        }
    }

    /**
     * Final step of both push paths. The notification is dropped when its id matches the active
     * chat hash, and the message is cached only after it has actually been posted.
     */
    private void createNotification(int mId, Notification notification)
    {
        LogHelper.error(TAG, "createNotification() :: mId : " + mId  + ", mActiveHash : " + mActiveChatHash);
        if (mId == mActiveChatHash)
            return;
        mNotificationManager.notify(mId, notification);
        // Caching is delegated to BackgroundMessageCacher with this payload's message and
        // conversation ids; suppressed notifications skip it.
        saveMessageInCache(mNotificationPayload.getMessageId(), mNotificationPayload.getConversationId());
    }

    private void saveMessageInCache(String messageId, String conversationId)
    {
        new BackgroundMessageCacher(messageId, conversationId).saveMessageInCache();
    }



    /**
     * Returns the conversation's line list after appending the message. An existing list is copied
     * before the append and the copy is stored back in the map, so a list returned by an earlier
     * call is not changed afterwards. Duplicate text returns the stored list as it is.
     */
    private ArrayList<String> addPendingMessage(String conversationId, String message) {
        ArrayList<String> activeMap = mActiveNotificationMap.get(conversationId);
        if (activeMap != null) {
            if (activeMap.contains(message))
                return activeMap;

            activeMap = new ArrayList<>(activeMap);
        } else {
            activeMap = new ArrayList<>();
        }

        activeMap.add(message);
        mActiveNotificationMap.put(conversationId, activeMap);
        return activeMap;
    }

    /**
     * Cancels the voice-call notification by its fixed id; the channel is left in place.
     */
    public static void clearIncomingCallNotification() {
        clearNotification(BUZZ_INCOMING_CALL_NOTIFICATION_ID);
    }

    /**
     * With a conversation id, cancels that conversation's notification, forgets its pending lines
     * so the next message starts a fresh inbox, and marks it as the active chat so later
     * notifications for it are suppressed. A null or empty id cancels everything instead.
     */
    public static void clearMessageNotification(String mDi) {
        if (!StringHelper.isEmptyOrNull(mDi)) {
            NotificationHelper.clearNotification(mDi.hashCode());
            mActiveNotificationMap.remove(mDi);
            // The active hash stays set after this; only another setActiveChatHash call changes
            // it, so notifications for this conversation remain suppressed until then.
            setActiveChatHash(mDi.hashCode());
        } else {
            clearAllNotifications();
        }
    }

    /**
     * Cancels every notification this app has posted, including call, snooze and dictation ones,
     * and drops all pending lines; the active chat hash is left unchanged.
     */
    public static void clearAllNotifications() {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            try {
                mNotificationManager.cancelAll();
            } catch (Exception e) {
                LogHelper.error("NotificationHelper", e.getMessage(), e);
            }
        }
        mActiveNotificationMap = new HashMap<>();
    }

    /**
     * Exceptions from cancel are logged instead of thrown, so callers never fail because of
     * notification cleanup.
     */
    private static void clearNotification(int mId) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            try {
                mNotificationManager.cancel(mId);
            } catch (Exception e) {
                LogHelper.error("NotificationHelper", e.getMessage(), e);
            }
        }
    }

    /**
     * Signed-in users go to MainActivity with the chat to open: the conversation id for groups,
     * the sender id for direct chats. Otherwise the splash screen opens. The request code is the
     * conversation's notification id.
     */
    private PendingIntent getPendingIntent(int mId) {
        Intent intent;
        boolean isAuthenticated = FirebaseAuthHelper.isLoggedIn();
        if (isAuthenticated) {
            intent = new Intent(App.getInstance(), MainActivity.class);
            intent.putExtra("EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION", true);
            if (mNotificationPayload.isGroup()) {
                intent.putExtra("EXTRA_KEY_OPPONENT_ID", mNotificationPayload.getConversationId());
                intent.putExtra("EXTRA_KEY_IS_GROUP", true);
            } else {
                intent.putExtra("EXTRA_KEY_OPPONENT_ID", mNotificationPayload.getSendingUserId());
                intent.putExtra("EXTRA_KEY_IS_GROUP", false);
            }
        } else {
            intent = new Intent(App.getInstance(), SplashActivity.class);
        }
        // With flags 0, an existing PendingIntent whose request code, action and component already
        // match is returned as it was, keeping the extras it was first created with rather than
        // these.
        return PendingIntent.getActivity(App.getInstance(), mId, intent, 0);
    }

    /**
     * Callers pass the hashCode of the open conversation's id so createNotification can match it;
     * -1 or any value matching no conversation lets all notifications through.
     */
    public static void setActiveChatHash(int mId) {
        mActiveChatHash = mId;
    }

    /**
     * Schedules one WorkManager job per future reminder, each later shown through
     * sendSnoozeLocalNotification. Earlier work tagged with id is cancelled first, so rescheduling
     * replaces the old set, and a null event or one with no reminders or end date just clears it.
     */
    public static void scheduleSnoozeLocalNotifications(EventCalender eventCalender, String id) {
        //Cancel work if exists
        cancelSnoozeLocalNotifications(id);

        if (eventCalender == null)
            return;

        if (eventCalender.getReminders() == null || eventCalender.getReminders().size() == 0 ||
                eventCalender.getEndDate() == null)
            return;

        ArrayList<Long> reminderArrayList = eventCalender.getReminders();
        // Reminders are offsets before the end time, sorted largest first so the earliest reminder
        // gets the lowest number. This sorts the list returned by getReminders in place.
        Collections.sort(reminderArrayList, Collections.<Long>reverseOrder());
        int index = 1;
        for (Long reminder : reminderArrayList) {
            // Offsets are in seconds and converted to milliseconds: an offset of 3600 becomes
            // 3,600,000 ms, so with an end time E the reminder fires at E - 3,600,000.
            reminder = reminder * 1000;
            long reminderTime = eventCalender.getEndTimeMillis() - reminder;
            // Reminders whose time has already passed are skipped and do not use up a number.
            if (reminderTime > System.currentTimeMillis()) {


                // Reminders are numbered in the order they are scheduled. With offsets [300, 3600]
                // and both still ahead, the 3600 s reminder is number 1 and the 300 s one is
                // number 2.
                String title = App.getInstance().getString(R.string.snooze_end_reminder_x, index);
                String message = eventCalender.getCaption() + "\n" + eventCalender.getEndDateString();
                // The delay counts from now to the reminder time; the work is tagged with id so
                // cancelSnoozeLocalNotifications can remove every reminder of this event.
                long delay = reminderTime - System.currentTimeMillis();

                // set data
                Data.Builder builder = new Data.Builder()
                        .putString("title", title)
                        .putString("body", message);

                // create work request
                OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(SnoozeNotificationWorker.class)
                        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                        .setInputData(builder.build())
                        .addTag(id)
                        .build();
                // enqueue work manager to run
                WorkManager.getInstance(App.getInstance()).enqueue(notificationWork);
                index++;
            }
        }
    }

    /**
     * Shows one snooze reminder. It is called with the title and body a scheduled job received as
     * input data, and it creates the snooze channel on API 26 and up before building.
     */
    public static void sendSnoozeLocalNotification(String title, String body) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null)
            return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is registered again on every call; for an existing id this only
            // refreshes its name and description.
            NotificationChannel mChannel = new NotificationChannel(SNOOZE_NOTIFICATION_CHANNEL_ID, SNOOZE_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(SNOOZE_NOTIFICATION_CHANNEL_DESCRIPTION);
            mNotificationManager.createNotificationChannel(mChannel);
            Context context = App.getInstance();
            builder = new Notification.Builder(context, SNOOZE_NOTIFICATION_CHANNEL_ID);
        } else
            builder = new Notification.Builder(App.getInstance());

        //Show the notification:
        final int mId = SNOOZE_NOTIFICATION_ID;
        //Building BigTextStyle
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(body);

        Intent intent;
        boolean isAuthenticated = FirebaseAuthHelper.isLoggedIn();
        if (isAuthenticated)
            intent = new Intent(App.getInstance(), MainActivity.class);
        else
            intent = new Intent(App.getInstance(), SplashActivity.class);

        // Request code 0 with flags 0 reuses any matching PendingIntent; the intents carry no
        // extras, so reuse changes nothing in what opens.
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), 0, intent, 0);
        builder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent);


        // Every snooze reminder uses the same id, so a new one replaces any still on screen, and
        // auto-cancel removes it when tapped.
        mNotificationManager.notify(mId, builder.build());
    }

    /**
     * Cancels all pending reminder jobs tagged with this event id; reminders already shown stay
     * visible.
     */
    public static void cancelSnoozeLocalNotifications(String tag) {
        WorkManager.getInstance(App.getInstance()).cancelAllWorkByTag(tag);
    }

    /**
     * Shows a notification whose tap opens MainActivity with the send-dictation action and the
     * target chat and attachment URI. It is posted on the chat channel under its own fixed id.
     */
    public static void sendDictationLocalNotification(String title, String body, boolean isGroup, String opponentID, String attachmentUri) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null)
            return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Re-registers the chat channel in case no helper instance has created it yet; for an
            // existing id this only refreshes name and description.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL_CHAT, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            mNotificationManager.createNotificationChannel(mChannel);
            Context context = App.getInstance();
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else
            builder = new Notification.Builder(App.getInstance());

        //Show the notification:
        final int mId = DICTATION_NOTIFICATION_ID;
        //Building BigTextStyle
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(body);

        Intent intent;
        intent = new Intent(App.getInstance(), MainActivity.class);
        intent.setAction("com.telbeza.buzz.ACTION_SEND_DICTATION");
        intent.putExtra("EXTRA_KEY_IS_GROUP", isGroup);
        intent.putExtra("EXTRA_KEY_OPPONENT_ID", opponentID);
        intent.putExtra("EXTRA_KEY_ATTACHMENT_URI", attachmentUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT with request code 0 makes the single dictation PendingIntent carry
        // this call's opponent, group flag and attachment, replacing those of any earlier
        // dictation notification.
        PendingIntent contentIntent = PendingIntent.getActivity(App.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent);


        // Posted under the fixed dictation id, so a newer dictation notification replaces an older
        // one, and auto-cancel removes it once tapped.
        mNotificationManager.notify(mId, builder.build());
    }
}
