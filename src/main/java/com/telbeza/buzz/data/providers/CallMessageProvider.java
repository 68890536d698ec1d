/*
 * Builds one call-log chat message for a call between a caller and either one callee or a group,
 * then keeps that message in step with the call. A factory method picks the constructor, which
 * derives the conversation id and generates an IV, AES key and cipher for the message's encrypted
 * meta. A start method (buzzVideoCallStart, callStart or buzzVideoCallScheduled) creates the
 * message and sends it through MessageProvider. callInProgress, callFinish and uploadCallRecording
 * then change the message's CallState locally and write the changes to the database once the
 * message has a key. An instance holds only one started message; a second start throws.
 */
package com.telbeza.buzz.data.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.media_upload_download.MediaUploadListener;
import com.telbeza.buzz.utils.media_upload_download.MediaUploader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CallMessageProvider {
    private static final String BUZZ_GROUP_VIDEO_CALL_TITLE = "Group Video Call";
    private static final String BUZZ_GROUP_VIDEO_CALL_TXT = "Group Buzz Video Session";
    private static final String BUZZ_VIDEO_CALL_TITLE = "Video Call";
    private static final String BUZZ_VIDEO_CALL_TXT = "1:1 Buzz video session";
    private static final String TAG = "CallMessageProvider";
    private static final String TIME_FORMAT = "%02d:%02d";
    /**
     * mCallee is null for group instances, so every method that reads it needs a 1:1 instance.
     */
    private User mCaller;
    private User mCallee;
    private Group mGroup;
    private String mConversationId;
    /**
     * Null until a start method runs; being non-null is what makes a second start throw, and the
     * later update methods dereference it.
     */
    private Message mMessage;
    private byte[] mIv;
    private byte[] mAesKey;
    /**
     * Generated per instance; stays null if generateCipher throws, since the constructors only log
     * the error.
     */
    private byte[] mCipher;
    /**
     * Only the group constructor sets this; the 1:1 constructor leaves the default false.
     */
    private boolean mIsGroup;
    private CallState mCallState;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int mCallType = 0;

    public CallState getCallState() {
        return mCallState;
    }

    public void setCallState(CallState mCallState) {
        this.mCallState = mCallState;
    }

    /**
     * For a group, the conversation id is the group id and there is no callee.
     */
    private CallMessageProvider(@NonNull User caller, @NonNull Group group) {
        mIsGroup = true;
        this.mGroup = group;
        this.mCallee = null;
        this.mCaller = caller;
        this.mConversationId = group.getGroupId();
        this.mMessage = null;
        this.mCallState = null;

        // generate meta data for message
        this.mIv = EncryptionHelper.generateInitializationVector();
        this.mAesKey = EncryptionHelper.generateAesKey();
        // A failed cipher does not stop construction; the message is later sent with whatever
        // mCipher holds.
        try {
            this.mCipher = EncryptionHelper.generateCipher(mIv, mAesKey);
        } catch (IOException e) {
            LogHelper.error(TAG, e.getMessage());
        }
    }

    private CallMessageProvider(@NonNull User caller, @NonNull User callee) {
        this.mCallee = callee;
        this.mCaller = caller;
        // The 1:1 conversation id comes from MessageProvider.getConversationId applied to both
        // user ids.
        this.mConversationId = MessageProvider.getConversationId(caller.getId(), mCallee.getId());
        this.mMessage = null;
        this.mCallState = null;

        // generate meta data for message
        this.mIv = EncryptionHelper.generateInitializationVector();
        this.mAesKey = EncryptionHelper.generateAesKey();
        try {
            this.mCipher = EncryptionHelper.generateCipher(mIv, mAesKey);
        } catch (IOException e) {
            LogHelper.error(TAG, e.getMessage());
        }
    }

    /**
     * Uses the profile from ProfileManager as the caller.
     */
    public static CallMessageProvider create(@NonNull User callee) {
        return new CallMessageProvider(ProfileManager.getUser(), callee);
    }

    public static CallMessageProvider create(@NonNull User caller, @NonNull User callee) {
        return new CallMessageProvider(caller, callee);
    }

    public static CallMessageProvider create(@NonNull Group group) {
        return new CallMessageProvider(ProfileManager.getUser(), group);
    }

    public static CallMessageProvider create(@NonNull User caller, @NonNull Group group) {
        return new CallMessageProvider(caller, group);
    }

    public void buzzVideoCallStart(String sessionId, boolean shouldNotify, @Nullable BuzzCallback<String> callback) throws Exception {
        // Guard shared by all three start methods: one instance, one message.
        if (mMessage != null) {
            throw new Exception("An instance of call with " + mMessage.getKey() + "is already running");
        }
        String videoCallTitle = mIsGroup ? BUZZ_GROUP_VIDEO_CALL_TITLE : BUZZ_VIDEO_CALL_TITLE;
        // For a group the display name is the group name and the last argument is the caller's id;
        // for 1:1 they are the callee's name and id.
        mCallState = CallState.createBuzzVideoSessionCallState(false,
                mIsGroup ? mGroup.getGroupName() : mCallee.getFullName(),
                mCaller.getFullName(),
                mCaller.getId(),
                mConversationId,
                -1,
                null,
                videoCallTitle, getUuid(), FirebaseDatabaseHelper.getServerTimeStamp(), sessionId, mIsGroup, mIsGroup ? mCaller.getId() : mCallee.getId());
        // The message type is "buzzvideo"; its body text is the group or 1:1 session text.
        mMessage = Message.createMessage(mCaller.getId(), mIsGroup ? BUZZ_GROUP_VIDEO_CALL_TXT : BUZZ_VIDEO_CALL_TXT,
                mCaller.getFullName(), "buzzvideo");
        mMessage.setCallState(mCallState);
        mMessage.setCipher(mCipher);
        // Stores the database key on mMessage before forwarding, because updateCallMessage and
        // encryptAndUpdateMeta only write to the database once the key is set.
        BuzzCallback<String> messageCallback = new BuzzCallback<String>() {
            @Override
            public void onSuccess(String key, String successMessage) {
                mMessage.setKey(key);
                if (callback != null)
                    callback.onSuccess(key, successMessage);
            }

            @Override
            public void onFailure(String message) {
                if (callback != null)
                    callback.onFailure(message);
            }
        };
        if (mIsGroup) {
            MessageProvider.sendMessage(mGroup, mMessage, BUZZ_GROUP_VIDEO_CALL_TXT, false, shouldNotify, messageCallback);
        } else {
            MessageProvider.sendMessage(mCaller, mCallee, false, mMessage, BUZZ_VIDEO_CALL_TXT, false, shouldNotify, false, messageCallback);
        }
    }

    public void callStart(boolean isOutgoing, boolean shouldNotify, @Nullable BuzzCallback<String> callback) throws Exception {
        // Passes the callee's id, not mConversationId, as the conversation id recorded in the
        // CallState.
        callStart(isOutgoing, callback, "Buzz Call started", mCallee.getId(), shouldNotify);
    }

    public void callStart(boolean isOutgoing, @Nullable BuzzCallback<String> callback,
                          String message, String conversationId, boolean shouldNotify) throws Exception {
        if (mMessage != null) {
            throw new Exception("An instance of call with " + mMessage.getKey() + "is already running");
        }
        // Reads mCallee, so this start needs a 1:1 instance; the state passed here is 0, and later
        // updates set 1 and then 2.
        mCallState = CallState.create(isOutgoing, mCallee.getFullName(),
                mCaller.getFullName(), mCaller.getId(), conversationId, 0, message, getUuid());
        mMessage = Message.createMessage(mCaller.getId(), "", mCaller.getFullName(), "call");
        mMessage.setCallState(mCallState);
        mMessage.setCipher(mCipher);
        // The body text is empty; the status text travels only as meta, AES-encrypted with this
        // instance's key and IV.
        mMessage.setMeta(EncryptionHelper.aesEncryptString(message, mAesKey, mIv));
        MessageProvider.sendMessage(mCaller, mCallee, false, mMessage, "", false, shouldNotify, false, new BuzzCallback<String>() {
            @Override
            public void onSuccess(String key, String successMessage) {
                mMessage.setKey(key);
                if (callback != null)
                    callback.onSuccess(key, successMessage);
            }

            @Override
            public void onFailure(String message) {
                if (callback != null)
                    callback.onFailure(message);
            }
        });
    }

    public void callInProgress() {
        callInProgress("Buzz Call in progress");
    }

    /**
     * Needs a started message, since it reads mMessage's CallState; the same state and title go
     * both into the local copy and into the update map.
     */
    public void callInProgress(String message) {
        CallState callState = mMessage.getCallState();
        callState.setState(1);
        callState.setTitle(message);
        mMessage.setCallState(callState);
        encryptAndUpdateMeta(message);
        Map<String, Object> updates = new HashMap<>();
        updates.put("state", 1);
        updates.put("title", message);
        updateCallMessage(updates);
    }

    public void callFinish(long callDurationInMilli) {
        callFinish(callDurationInMilli, "Buzz Call finished");
    }

    public void callFinish(long callDurationInMilli, String message) {
        // Whole minutes are removed so only the leftover seconds stay: 125000 ms gives 125 s minus
        // 120 s, so 5 s.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(callDurationInMilli) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(callDurationInMilli));
        // Minutes are not capped, so 125000 ms gives "02:05" and 6000000 ms gives "100:00".
        String duration = String.format(Locale.getDefault(), TIME_FORMAT,
                TimeUnit.MILLISECONDS.toMinutes(callDurationInMilli), seconds);

        // Integer division drops the leftover milliseconds: 125999 ms gives 125 s.
        long durationInSeconds = callDurationInMilli / 1000L;
        CallState callState = mMessage.getCallState();
        callState.setState(2);
        callState.setTitle(message);
        callState.setDuration((double) durationInSeconds);
        callState.setStatus(duration);
        mMessage.setCallState(callState);
        encryptAndUpdateMeta(message);
        Map<String, Object> updates = new HashMap<>();
        updates.put("state", 2);
        updates.put("title", message);
        updates.put("duration", durationInSeconds);
        updates.put("status", duration);
        updateCallMessage(updates);

    }

    public int getCallType() {
        return mCallType;
    }

    public void setCallType(int callType) {
        this.mCallType = callType;
    }

    /**
     * Re-encrypts the new status text with the same key and IV. It writes to the database only
     * when the message has a key, but always updates the local copy.
     */
    private void encryptAndUpdateMeta(String message) {
        String meta = EncryptionHelper.aesEncryptString(message, mAesKey, mIv);
        if (mMessage.getKey() != null) {
            FirebaseDatabaseHelper.getDataMessageReference(mConversationId)
                    .child(mMessage.getKey()).child("meta").setValue(meta);
        }
        mMessage.setMeta(meta);
    }

    /**
     * Records the uploaded path and the recording flag, then rewrites the per-user cipher for both
     * parties; reading mCallee makes this 1:1 only.
     */
    private void uploadRecordingComplete(String callRecordingPath) {
        CallState callState = mMessage.getCallState();
        callState.setAudioPath(callRecordingPath);
        callState.setRecording(true);
        mMessage.setCallState(callState);
        Map<String, Object> updates = new HashMap<>();
        updates.put("audioPath", callRecordingPath);
        updates.put("recording", true);
        updateCallMessage(updates);
        setCipher(mCaller);
        setCipher(mCallee);
    }

    private void setCipher(User user) {
        // Encrypts the instance cipher for this user's public key and stores it on both the user's
        // copy of the message and their recent entry.
        String cipherString = MessageProvider.getCipherString(mCipher, user.getPublicKeyObject());
        FirebaseDatabaseHelper.getUserMessageReference(user.getId(), mConversationId)
                .child(mMessage.getKey()).child("cipher").setValue(cipherString);
        FirebaseDatabaseHelper.getRecentDatabaseReferenceForUser(user.getId(), mConversationId).child("cipher").setValue(cipherString);
    }

    public void uploadCallRecording(String filepath) {
        String fullpath = "file://" + filepath;
        MediaUploader mediaUploader = new MediaUploader("", fullpath, false, mConversationId, new MediaUploadListener() {
            @Override
            public void onUploadComplete(String filePath, Message unusedMessage) {
                uploadRecordingComplete(filePath);
            }

            @Override
            public void onUploadFail() {
                onUploadFailure(filepath);
            }

            @Override
            public void onUploadProgress(String unusedMessageKey, int percentage) {

            }
        });
        // The uploader is given this instance's AES key, the same one used for the meta.
        mediaUploader.overrideAes(mAesKey);
        mediaUploader.uploadToAws();
    }

    private void onUploadFailure(String filepath) {
    }

    private void updateCallMessage(Map<String, Object> updates) {
        // Without a key there is nothing to update remotely; local changes still sit on mMessage.
        if (mMessage.getKey() == null) {
            return;
        }
        // updateChildren changes only the listed fields of the call-state node.
        FirebaseDatabaseHelper.getMessageCallStateReference(mConversationId, mMessage.getKey()).updateChildren(updates);
        MessageProvider.updateTimeStampForUserMessage(mConversationId, mCaller.getId(), mMessage.getKey());
        // Groups stop after the caller's timestamp; 1:1 calls also refresh the callee's timestamp
        // and both recent entries.
        if (mIsGroup) {
            return;
        }
        MessageProvider.updateTimeStampForUserMessage(mConversationId, mCallee.getId(), mMessage.getKey());

        // Each recent entry gets the cipher encrypted for its owner's public key and is named
        // after the other party.
        String callerCipher = MessageProvider.getCipherString(mMessage.getCipher(), mCaller.getPublicKeyObject());
        MessageProvider.createRecentEntry(mConversationId, mCaller.getId(), mCallee.getFullName(), mMessage, callerCipher, false);
        String calleeCipher = MessageProvider.getCipherString(mMessage.getCipher(), mCallee.getPublicKeyObject());
        MessageProvider.createRecentEntry(mConversationId, mCallee.getId(), mCaller.getFullName(), mMessage, calleeCipher, false);
    }


    private String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads mCallee, so it needs a 1:1 instance. It sends a "calendar" message whose text is
     * eventId, with notification off.
     */
    public void buzzVideoCallScheduled(String eventId, EventCalender calenderEvent, BuzzCallback<String> callback) throws Exception {
        if (mMessage != null) {
            throw new Exception("An instance of call with " + mMessage.getKey() + "is already running");
        }
        mMessage = Message.createMessage(mCaller.getId(), eventId, mCaller.getFullName(), "calendar");
        mMessage.setCalendar(calenderEvent);
        mMessage.setCipher(mCipher);
        // Unlike the call starts, this handler only forwards the result; mMessage's key stays
        // unset.
        BuzzCallback<String> messageCallback = new BuzzCallback<String>() {
            @Override
            public void onSuccess(String key, String successMessage) {
                if (callback != null)
                    callback.onSuccess(key, successMessage);
            }

            @Override
            public void onFailure(String message) {
                if (callback != null)
                    callback.onFailure(message);
            }
        };
        MessageProvider.sendMessage(mCaller, mCallee, false, mMessage, eventId, false, false, false, messageCallback);
    }
}
