/*
 * Models one chat message as stored in the Firebase Realtime Database. Persisted fields map to
 * database properties through their getters and setters, while @Exclude members hold client-only
 * state such as read flags, decrypted text, upload progress and the cipher. The static factories
 * build outgoing messages stamped with server time and os 3. parseMessageDictionary turns a
 * snapshot back into a Message, building buzz video messages by hand and handing every other type
 * to the Firebase mapper. Setting the cipher decrypts the edit stack, and equality and hashing
 * rest on the key alone.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.TimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import static com.telbeza.buzz.utils.StringHelper.isEmptyOrNull;

/**
 * Implements Serializable so instances can go through Java serialization. Every non-transient
 * field, including the list and map element types and the sender, must itself be serializable for
 * that to succeed.
 */
public class Message implements Serializable {

    /**
     * Log tag passed to LogHelper.error by parseMessageDictionary.
     */
    private static final String TAG = "Message";
    private static final boolean DEBUG = false;

    /**
     * Values of the type property. isMetaMessage compares against TYPE_META and setText against
     * TYPE_CALENDAR, both case-sensitively, while parseMessageDictionary matches TYPE_BUZZ_VIDEO
     * ignoring case.
     */
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_DOCUMENT = "document";
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_CALENDAR = "calendar";
    public static final String TYPE_META = "meta";
    public static final String TYPE_CALL = "call";
    public static final String TYPE_INVITATION = "invitation";
    public static final String TYPE_BUZZ_VIDEO = "buzzvideo";

    /**
     * Call-type codes for buzz video messages. parseMessageDictionary lowercases the stored
     * callState type and maps it onto one of these, with B2P as the fallback.
     */
    public static final String BUZZ_VIDEO_CALL_TYPE_B2B = "b2b";
    public static final String BUZZ_VIDEO_CALL_TYPE_B2G = "b2g";
    public static final String BUZZ_VIDEO_CALL_TYPE_B2P = "b2p";

    public static final String INVITATION_STATUS_PENDING = "INVITATION_STATUS_PENDING";
    public static final String INVITATION_STATUS_REVOKED = "INVITATION_STATUS_REVOKED";
    public static final String INVITATION_STATUS_ACCEPTED = "INVITATION_STATUS_ACCEPTED";

    public static final String INVITATION_TYPE_CIRCLE = "Circle";
    public static final String INVITATION_TYPE_GROUP = "Group";
    public static final String INVITATION_TYPE_ORG = "Organization";

    private String key;
    private String userId;
    private String name;
    private String type;
    private Double latitude;
    private Double longitude;
    /**
     * Typed as Object because it holds either the server time set by the constructors or whatever
     * the database returns. timeStamp turns Double, numeric String and long-castable values into
     * milliseconds.
     */
    private Object date;
    private String text;
    /**
     * Platform code. Every factory here sets it to 3, and parseMessageDictionary falls back to 3
     * when the stored value cannot be read as a Long.
     */
    private int os;
    private String forwardText;
    /**
     * Client-only companion of forwardText. It is never written to the database, and
     * clearForwardText resets both together.
     */
    @Exclude
    private String rawForwardText;
    /**
     * Set by the copy constructor to the conversation id passed to newMessageToSave.
     */
    private String originalConversationId;

    @Exclude
    private boolean favorite;

    /**
     * Stored under the database key "attachment-url". The getter and setter carry the same
     * annotation, so the mapper uses that name in both directions.
     */
    @PropertyName("attachment-url")
    private String attachment_url;

    // Media message picture attributes
    private String picture;
    /**
     * Boxed so that absent dimensions stay null. The getters return Integer, but the setters take
     * a primitive int.
     */
    private Integer picture_height;
    private Integer picture_width;

    // Media message audio attributes
    private String audio;
    private Integer audio_duration;

    // Media message video attributes
    private String video;
    private Integer video_duration;

    // Media message document attributes
    private String thumbnail;
    private String document;
    private String filename;

    @Exclude
    private boolean isPause;

    // whether the message is unsecure or not
    @Exclude
    private boolean isUnsecure;

    @Exclude
    private int progressPercentage;

    /**
     * Key material for this message. decodeStack extracts both the AES key and the IV from it.
     */
    @Exclude
    private byte[] cipher;

    /**
     * Plain text after decryption. isMessageEmpty and toString read this field rather than text.
     */
    @Exclude
    private String decryptedMessage;

    // Information if this message has been read
    @Exclude
    private boolean isReadByOpponent = false;

    @Exclude
    private boolean isReadReceiptOff = false;

    @Exclude
    private boolean isRead = false;

    /**
     * Set through readTime(Long). Passing null there fails when the value is unboxed into this
     * primitive.
     */
    @Exclude
    private long readTime;

    /**
     * Edit history, one entry per addToStack call. A non-empty list makes isEdited true, and its
     * entries are decrypted whenever setCipher runs.
     */
    private ArrayList<Stack> stack = new ArrayList<>();
    /**
     * Forwarding trail appended by addToTrace. A non-empty list makes isForwarded true.
     */
    private ArrayList<Trace> trace = new ArrayList<>();
    /**
     * Thread linkage, rebuilt by addThreads and reset to an empty list by the copy constructor.
     */
    private ArrayList<Threads> threads = new ArrayList<>();
    /**
     * Group or organization event details. parseMetaInfo and the invite-code helpers read it, and
     * parseMessageDictionary clears it for buzz video messages.
     */
    private MetaInfo metaInfo = null;
    private HashMap<String, Object> interactiveFlowInfo = null;
    private boolean preBuilt = false;
    /**
     * Persisted under the property "code" through getInviteCode and setInviteCode.
     */
    private String code = null;

    private boolean interactiveFlow = false;

    public void setInteractiveFlow(boolean interactiveFlow) {
        this.interactiveFlow = interactiveFlow;
    }

    public boolean isInteractiveFlow() {
        return interactiveFlow;
    }

    public HashMap<String, Object> getInteractiveFlowInfo() {
        return interactiveFlowInfo;
    }

    public void setInteractiveFlowInfo(HashMap<String, Object> interactiveFlowInfo) {
        this.interactiveFlowInfo = interactiveFlowInfo;
    }

    /**
     * Per-user caption tags. getApplicableCaptionTag and hasTag iterate this list directly, so
     * they expect it to be non-null.
     */
    private ArrayList<CaptionTag> captionTags = new ArrayList<>();
    /**
     * Responses keyed by user id. isResponded and isAttending look up the id of the logged-in
     * profile here.
     */
    private HashMap<String, Response> responses = new HashMap<>();
    /**
     * Filled by createReplyMessage from its reply argument.
     */
    private String focusMessage;

    @Exclude
    private User sender;

    /**
     * Produces the copy built by the private copy constructor, bound to originalConversation, with
     * an empty thread list.
     */
    public static Message newMessageToSave(Message message, String originalConversation) {
        return new Message(message, originalConversation);
    }

    /**
     * Copies the given message with empty threads.
     * @param m1 Message to copy
     * @param newGroupId the original conversation id of the copy
     */
    private Message(Message m1, String newGroupId) {
        originalConversationId = newGroupId;
        threads = new ArrayList<>();
        os = m1.getOs();
        key = m1.getKey();
        name = m1.getName();
        type = m1.getType();
        userId = m1.getUserId();
        text = m1.getText();
        latitude = m1.getLatitude();
        longitude = m1.getLongitude();
        date = m1.getDate();
        attachment_url = m1.getAttachment_url();
        picture = m1.getPicture();
        picture_height = m1.getPicture_height();
        picture_width = m1.getPicture_width();
        audio = m1.getAudio();
        audio_duration = m1.getAudio_duration();
        video = m1.getVideo();
        video_duration = m1.getVideo_duration();
        thumbnail = m1.getThumbnail();
        document = m1.getDocument();
        filename = m1.getFilename();
        focusMessage = m1.getFocusMessage();
        recalled = m1.isRecalled();
        calendar = m1.getCalendar();
        meta = m1.getMeta();
        callState = m1.getCallState();
        metaInfo = m1.getMetaInfo();
        organizations = m1.getOrganizations();
        responses = m1.getResponses();
        stack = m1.getStack();
        trace = m1.getTrace();
        captionTags = m1.getCaptionTags();
        forwardText = m1.getForwardText();
    }

    /**
     * Public no-argument constructor, which the Firebase mapper needs for getValue(Message.class).
     */
    public Message() {
    }

    /**
     * Sets only the key. The date stays null, so timeStamp on such a message yields 0.
     */
    private Message(String key) {
        this.key = key;
    }

    /**
     * Each of these constructors stamps date with TimeHelper.serverTimeMillis at creation.
     */
    private Message(
            String userId,
            String message,
            String name,
            String type
    ) {
        this.userId = userId;
        this.text = message;
        this.name = name;
        this.type = type;
        this.date = TimeHelper.serverTimeMillis();
    }

    private Message(
            String userId,
            String message,
            String name,
            String type,
            String focusMessage
    ) {
        this.userId = userId;
        this.text = message;
        this.name = name;
        this.type = type;
        this.focusMessage = focusMessage;
        this.date = TimeHelper.serverTimeMillis();
    }

    private Message(
            String userId,
            String message,
            String name,
            double latitude,
            double longitude,
            String type
    ) {
        this.userId = userId;
        this.text = message;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.date = TimeHelper.serverTimeMillis();
    }

    /**
     * At most one media kind is kept, checked in the order picture, audio, video. Example: picture
     * "" and audio "a.m4a" with duration 12 set audio and audio_duration and leave the picture
     * fields null. text and thumbnail are set only when non-empty. filename is kept only when
     * fileUrl is also non-empty, and document always takes fileUrl when that is non-empty.
     */
    private Message(
            String userId,
            String message,
            String name,
            String attachment_url,
            String picture,
            int picture_width,
            int picture_height,
            String audio,
            int audio_duration,
            String thumbnail,
            String video,
            int video_duration,
            String type,
            String fileName,
            String fileUrl
    ) {
        this.userId = userId;
        if (!isEmptyOrNull(message)) {
            this.text = message;
        }
        this.name = name;
        this.attachment_url = attachment_url;
        if (!isEmptyOrNull(picture)) {
            this.picture = picture;
            this.picture_width = picture_width;
            this.picture_height = picture_height;
        } else if (!isEmptyOrNull(audio)) {
            this.audio = audio;
            this.audio_duration = audio_duration;
        } else if (!isEmptyOrNull(video)) {
            this.video = video;
            this.video_duration = video_duration;
        }
        if (!isEmptyOrNull(thumbnail)) {
            this.thumbnail = thumbnail;
        }
        if (!isEmptyOrNull(fileName) && !isEmptyOrNull(fileUrl)) {
            this.filename = fileName;
        }
        if (!isEmptyOrNull(fileUrl)) {
            this.document = fileUrl;
        }
        this.type = type;
        this.date = TimeHelper.serverTimeMillis();
    }

    /**
     * Exposed under the property name "code" so the database key differs from the Java accessor
     * name.
     */
    @PropertyName("code")
    public String getInviteCode() {
        return code;
    }

    @PropertyName("code")
    public void setInviteCode(String inviteCode) {
        this.code = inviteCode;
    }

    @Exclude
    public User getSender() {
        return sender;
    }

    @Exclude
    public void setSender(User sender) {
        this.sender = sender;
    }

    @Exclude
    public boolean isReadByOpponent() {
        return isReadByOpponent;
    }

    @Exclude
    public void setIsReadByOpponent(boolean isReadByOpponent) {
        this.isReadByOpponent = isReadByOpponent;
    }

    @Exclude
    public boolean isReadReceiptOff() {
        return isReadReceiptOff;
    }

    @Exclude
    public void setReadReceiptOff(boolean readReceiptOff) {
        isReadReceiptOff = readReceiptOff;
    }

    @Exclude
    public boolean isRead() {
        return isRead;
    }

    @Exclude
    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Meta message object
     */
    private String meta;

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getMeta() {
        return meta;
    }

    /**
     * Exact, case-sensitive comparison of type with "meta"; a null type gives false.
     */
    @Exclude
    public boolean isMetaMessage() {
        return TYPE_META.equals(type);
    }

    /**
     * Calendar Reminder
     */
    private EventCalender calendar;

    /**
     * For Call/Invites
     */
    private CallState callState;
    private Poll poll;

    /**
     * A set of all the organization from the message.
     */
    private HashMap<String, String> organizations;

    @Exclude
    public boolean isPreBuilt() {
        return preBuilt;
    }

    @Exclude
    public void setPreBuilt(boolean preBuilt) {
        this.preBuilt = preBuilt;
    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    public EventCalender getCalendar() {
        return calendar;
    }

    public void setCalendar(EventCalender calendar) {
        this.calendar = calendar;
    }

    public CallState getCallState() {
        return callState;
    }

    public HashMap<String, Response> getResponses() {
        return responses;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public Poll getPoll() {
        return poll;
    }

    public HashMap<String, String> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(HashMap<String, String> organizations) {
        this.organizations = organizations;
    }

    /**
     * Returns null when the snapshot is a buzz video whose value is not a Map, or when an
     * exception is thrown before a message is created. Buzz video messages are assembled manually,
     * with metaInfo dropped and callState rebuilt through
     * CallState.createBuzzVideoSessionCallState. All other types go through the Firebase class
     * mapper.
     */
    public static Message parseMessageDictionary(DataSnapshot dataSnapshot) {
        Message message = null;
        try {
            ProfileManager.getUser();
            String messageKey = dataSnapshot.getKey();
            // A non-String type value throws ClassCastException here, which the outer catch logs
            // before returning null.
            String messageType = (String) dataSnapshot.child("type").getValue();
            if (StringHelper.equalsIgnoreCase(TYPE_BUZZ_VIDEO, messageType)) {
                Object objectObject = dataSnapshot.getValue();
                Map<String, Object> messageObjectMap = null;
                if (objectObject instanceof Map) {
                    messageObjectMap = (Map<String, Object>) objectObject;
                }
                if (messageObjectMap != null) {
                    message = new Message();
                    message.setKey(messageKey);
                    message.setType(messageType);

                    // Buzz video messages never carry metaInfo. The key is removed from the
                    // working map and the field is explicitly left null.
                    messageObjectMap.remove("metaInfo");
                    message.setMetaInfo(null);

                    String userId = (String) messageObjectMap.get("userId");
                    message.setUserId(userId);
                    String name = (String) messageObjectMap.get("name");
                    message.setDate(messageObjectMap.get("date"));

                    message.setInviteCode((String)messageObjectMap.get("code"));
                    message.setName((String)messageObjectMap.get("name"));
                    message.setText((String)messageObjectMap.get("text"));

                    // Firebase delivers whole numbers as Long. A missing value fails when unboxed,
                    // and a Double fails the cast; either way os becomes 3 and the exception is
                    // logged. Example: a stored 2 gives os 2, while an absent os gives 3.
                    try {
                        long os = (long) messageObjectMap.get("os");
                        message.setOs((int) os);
                    } catch (Exception ex) {
                        message.setOs(3);
                        LogHelper.error(TAG, ex.getMessage(), ex);
                    }

                    // callState is rebuilt only when the stored value is a Map; otherwise the
                    // message keeps a null callState.
                    Map<String, Object> callStateObject = null;
                    Object callStateValue = messageObjectMap.get("callState");
                    if (callStateValue instanceof java.util.Map) {
                        callStateObject = (Map<String, Object>) callStateValue;
                    }
                    if (callStateObject != null) {
                        // state starts at -1. A String state goes through CallState.getActualState
                        // and is also kept verbatim in stateStr, while a Long state is narrowed to
                        // int and leaves stateStr null. Any failure keeps -1 and is logged without
                        // aborting the parse.
                        int state = -1;
                        String stateStr = null;
                        try {
                            Object stateValue = callStateObject.get("state");
                            if (stateValue instanceof String) {
                                stateStr = (String) stateValue;
                                if (!StringHelper.isEmptyOrNull(stateStr)) {
                                    state = CallState.getActualState(stateStr);
                                }
                            } else if (stateValue instanceof Long) {
                                Long stateLong = (Long) stateValue;
                                state = (int) stateLong.longValue();
                            }
                        } catch (Exception ex) {
                            LogHelper.error(TAG, ex.getMessage(), ex);
                        }
                        String callNumber = (String) callStateObject.get("number");
                        String title = (String) callStateObject.get("title");

                        // Falls back to the message's own userId when the caller id is missing or
                        // empty.
                        String callerObjectId = (String) callStateObject.get("callerObjectId");
                        if (StringHelper.isEmptyOrNull(callerObjectId)) {
                            callerObjectId = userId;
                        }

                        String callerName = (String) callStateObject.get("caller");
                        String calleeName = (String) callStateObject.get("callee");

                        String inviteeName = (String) callStateObject.get("invitee");

                        // The type is normalised so matching is case-insensitive. An empty value
                        // becomes "b2p", and "B2G" becomes "b2g", which sets isB2g.
                        String callStateType = (String) callStateObject.get("type");
                        if (StringHelper.isEmptyOrNull(callStateType)) {
                            callStateType = BUZZ_VIDEO_CALL_TYPE_B2P;
                        } else {
                            callStateType = callStateType.toLowerCase();
                        }

                        String callType = BUZZ_VIDEO_CALL_TYPE_B2P;
                        boolean isB2g = false;
                        // A value matching none of the cases, such as "x2y", leaves callType at
                        // "b2p" and isB2g false.
                        switch (callStateType) {
                            case BUZZ_VIDEO_CALL_TYPE_B2B:
                                callType = BUZZ_VIDEO_CALL_TYPE_B2B;
                                break;

                            case BUZZ_VIDEO_CALL_TYPE_B2G:
                                isB2g = true;
                                callType = BUZZ_VIDEO_CALL_TYPE_B2G;
                                break;

                            case BUZZ_VIDEO_CALL_TYPE_B2P:
                                callType = BUZZ_VIDEO_CALL_TYPE_B2P;
                                break;
                        }
                        message.setCallState(CallState.createBuzzVideoSessionCallState(
                                false,
                                calleeName,
                                callerName,
                                callerObjectId,
                                callNumber,
                                state,
                                stateStr,
                                title,
                                (String) callStateObject.get("uuid"),
                                callStateObject.get("timestamp"),
                                callType,
                                isB2g,
                                inviteeName
                        ));
                    }
                }
            } else {
                // Non-video types rely on the mapper's getter and setter conventions, including
                // the @PropertyName and @Exclude annotations in this class.
                message = dataSnapshot.getValue(Message.class);
            }
        } catch (Exception ex) {
            LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
            LogHelper.error(TAG, ex.getMessage(), ex);
        }
        return message;
    }

    /**
     * Create a message with location parameters.
     *
     * @param userId    The user id who sent this message.
     * @param text      The message itself.
     * @param latitude  Latitude of user location.
     * @param longitude Longitude of user location.
     * @param type      Message type.
     * @return The message object.
     */
    public static Message createLocationMessage(String userId, String text,
                                                String name, double latitude,
                                                double longitude, String type) {
        // Like every factory here, it marks the message with os 3 after construction.
        Message message = new Message(userId, text, name, latitude, longitude, type);
        message.setOs(3);
        return message;
    }

    public static Message createMessage(String userId, String text,
                                        String name, String type) {
        Message message = new Message(userId, text, name, type);
        message.setOs(3);
        return message;
    }

    public static Message createReplyMessage(String userId, String text,
                                             String name, String type, String reply) {
        // The reply argument lands in focusMessage.
        Message message = new Message(userId, text, name, type, reply);
        message.setOs(3);
        return message;
    }

    public static Message createMessage(String userId) {
        // The argument goes to the single-argument constructor, which stores it as the key. No
        // userId or date is set.
        Message message = new Message(userId);
        message.setOs(3);
        return message;
    }

    public static Message createMediaMessage(String userId,
                                             String text,
                                             String userName,
                                             String attachment_url,
                                             String picture,
                                             int picture_width,
                                             int picture_height,
                                             String audio,
                                             int audio_duration,
                                             String thumbnail,
                                             String video,
                                             int video_duration,
                                             String type,
                                             String fileName,
                                             String fileUrl) {
        // Arguments pass straight to the media constructor, which decides which media fields
        // survive.
        Message message = new Message(userId, text,
                userName, attachment_url,
                picture, picture_width, picture_height,
                audio, audio_duration,
                thumbnail, video, video_duration,
                type, fileName, fileUrl);
        message.setOs(3);
        return message;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getText() {
        return text;
    }

    /**
     * For calendar messages the text is mirrored into meta. This happens only if type already
     * equals "calendar" when this setter runs, so type must be set first.
     */
    public void setText(String text) {
        this.text = text;
        if (StringHelper.equals(type, TYPE_CALENDAR)) {
            meta = text;
        }
    }

    /**
     * Checks the decrypted text, not text. It returns true when that is null or empty, or when it
     * ends in one of the listed placeholder phrases. Matching is case-sensitive, which is why both
     * "sent a audio" and "Sent an audio" are listed. Example: "X sent a picture" gives true.
     */
    @Exclude
    public boolean isMessageEmpty() {
        String message = getDecodedMessage();
        if (isEmptyOrNull(message)) {
            return true;
        }
        return message.endsWith("sent a document")
                || message.endsWith("sent a audio")
                || message.endsWith("Sent an audio")
                || message.endsWith("sent a picture")
                || message.endsWith("sent a video");
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    /**
     * Creates the list lazily because the mapper or setStack may leave it null.
     */
    public void addToStack(String key, Object value) {
        if (this.stack == null) {
            this.stack = new ArrayList<>();
        }
        this.stack.add(new Stack(key, value));
    }

    @Exclude
    public boolean isEdited() {
        return this.stack != null && this.stack.size() > 0;
    }

    public Object getDate() {
        return date;
    }

    /**
     * Restamps the message with the current server time.
     */
    public void setDate() {
        this.date = TimeHelper.serverTimeMillis();
    }

    public void setDate(Object date) {
        this.date = date;
    }

    @Exclude
    public boolean isMessageOfUser(String key) {
        return StringHelper.equals(key, userId);
    }

    /**
     * Formats the millisecond value from timeStamp, so an unparseable date is formatted as 0.
     */
    @Exclude
    public String getFormattedTime() {
        return TimeHelper.getTime(timeStamp());
    }

    @Exclude
    public void setFavorite (boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Returns the primitive flag boxed, so the result is never null.
     */
    @Exclude
    public Boolean getFavorite () {
        return this.favorite;
    }

    /**
     * Returns null when the message was not built as a location message and no latitude was ever
     * set.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<Stack> getStack() {
        return stack;
    }

    public void setStack(ArrayList<Stack> stack) {
        this.stack = stack;
    }

    @PropertyName("attachment-url")
    public String getAttachment_url() {
        return attachment_url;
    }

    @PropertyName("attachment-url")
    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Integer getPicture_height() {
        return picture_height;
    }

    public void setPicture_height(int picture_height) {
        this.picture_height = picture_height;
    }

    public Integer getPicture_width() {
        return picture_width;
    }

    public void setPicture_width(int picture_width) {
        this.picture_width = picture_width;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public Integer getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Integer getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Exclude
    public boolean getIsPause() {
        return isPause;
    }

    @Exclude
    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    @Exclude
    public boolean isUnsecure() {
        return isUnsecure;
    }

    @Exclude
    public void setUnsecure(boolean unsecure) {
        isUnsecure = unsecure;
    }

    @Exclude
    public int getProgressPercentage() {
        return progressPercentage;
    }

    @Exclude
    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    @Exclude
    public void setDecodedMessage(String decryptedMessage) {
        this.decryptedMessage = decryptedMessage;
    }

    @Exclude
    public String getDecodedMessage() {
        return decryptedMessage;
    }

    public ArrayList<Trace> getTrace () {
        return trace;
    }

    public void setTrace (ArrayList<Trace> trace){
        this.trace = trace;
    }

    public ArrayList<Threads> getThreads() {
        return threads;
    }

    public void setThreads(ArrayList<Threads> threads) {
        this.threads = threads;
    }

    public ArrayList<CaptionTag> getCaptionTags() {
        return captionTags;
    }

    /**
     * Returns the first caption tag whose user id equals the logged-in profile's id, or null if
     * none matches.
     */
    @Exclude
    public CaptionTag getApplicableCaptionTag() {
        for (CaptionTag captionTag : captionTags) {
            if (StringHelper.equals(captionTag.getUserId(), ProfileManager.getUserId())) {
                return captionTag;
            }
        }
        return null;
    }

    /**
     * Decryption happens here, once. Stack entries added after this call stay undecoded until the
     * cipher is set again.
     */
    @Exclude
    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
        this.decodeStack();
    }

    @Exclude
    public byte[] getCipher() {
        return cipher;
    }

    public String getFocusMessage() {
        return focusMessage;
    }

    public void setFocusMessage(String focusMessage) {
        this.focusMessage = focusMessage;
    }

    public String getOriginalConversationId() {
        return originalConversationId;
    }

    public void setOriginalConversationId(String originalConversationId) {
        this.originalConversationId = originalConversationId;
    }

    /**
     * When isThreadHasChild is true, this adopts message's thread list object and then writes a
     * Threads entry into slot 0. That entry takes its members from the first of message's threads,
     * or is just [message key] when it has none. An empty list gets the entry appended, a
     * non-empty one has slot 0 replaced, and a null list stays null. When false, the list becomes
     * a single Threads(false, message key, null, null).
     */
    @Exclude
    public void addThreads(boolean isThreadHasChild, String childWithThreadKey, Message message) {
        if (isThreadHasChild) {
            this.threads = message.getThreads();
            Threads temp;
            if (message.getThreads() != null && message.getThreads().size() > 0) {
                temp = new Threads(true, message.getKey(), childWithThreadKey, message.getThreads().get(0).getMembers());
            } else {
                ArrayList<String> members = new ArrayList<>();
                members.add(message.getKey());
                temp = new Threads(true, message.getKey(), childWithThreadKey, members);
            }
            if (this.threads == null || this.threads.isEmpty()){
                if (this.threads != null)
                    this.threads.add(temp);
            }
            else
                this.threads.set(0,temp);
        } else {
            this.threads= new ArrayList<>();
            this.threads.add(new Threads(false, message.getKey(), null, null));
        }
    }

    /**
     * Extracts the IV and AES key from cipher on every call, then decrypts each stack entry's text
     * into its decoded text in place.
     */
    @Exclude
    private void decodeStack() {
        if (this.stack == null)
            return;
        byte[] iv = EncryptionHelper.extractInitializationVector(cipher);
        byte[] aesKey = EncryptionHelper.extractAesKey(cipher);
        Stack stackItem;
        for (int i = 0; i < this.stack.size(); i++) {
            stackItem = this.stack.get(i);
            stackItem.setDecodedText(EncryptionHelper.aesDecryptString(stackItem.getText(), aesKey, iv));
            this.stack.set(i, stackItem);
        }
    }

    /**
     * True only if some caption tag belonging to userId contains tag. Tags with a null list are
     * skipped.
     */
    @Exclude
    public boolean hasTag(String userId, String tag) {
        for (CaptionTag captionTag : captionTags) {
            if (StringHelper.equals(userId, captionTag.getUserId())) {
                if (captionTag.getTags() != null) {
                    for (String t : captionTag.getTags()) {
                        if (StringHelper.equals(t, tag)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Identity is the key alone, so two messages with different content but the same key are
     * equal. Two messages with null keys are also equal. hashCode uses the same key, keeping both
     * consistent for hash collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (!(o instanceof Message)){
            return false;
        }
        Message message = (Message) o;
        return Objects.equals(key, message.key);
    }

    /**
     * A Double is truncated, for example 1.5E12 gives 1500000000000. A numeric String is parsed,
     * so "1700" gives 1700. Anything else is cast to long, which works for Long. A null date, an
     * Integer, or a non-numeric String throws inside the try and yields 0.
     */
    @Exclude
    public long timeStamp () {
        try {
            if (date instanceof Double) {
                return ((Double) date).longValue();
            }
            if (date instanceof String) {
                return Long.parseLong(date.toString());
            }
            return (long) date;
        } catch (Exception ex) {
        }
        return 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Creates the trail lazily, then appends one Trace per forwarding user.
     */
    public void addToTrace(String userId, String userName) {
        if (this.trace == null) {
            this.trace = new ArrayList<>();
        }
        this.trace.add(new Trace(userId, userName));
    }

    private boolean recalled;

    @Exclude
    public void setRecalled(boolean isRecalled) {
        this.recalled = isRecalled;
    }

    @Exclude
    public boolean isRecalled() {
        return recalled;
    }

    @Exclude
    public boolean isResponded() {
        // Reports whether the logged-in user has any entry in responses, whatever its content.
        HashMap<String, Response> responses = getResponses();
        String userId = ProfileManager.getUserId();
        return responses.containsKey(userId);
    }

    @Exclude
    public boolean isAttending() {
        // False when the logged-in user has no response; otherwise it defers to that response's
        // attending flag.
        HashMap<String, Response> responses = getResponses();
        String userId = ProfileManager.getUserId();
        Response response = responses.get(userId);
        if (response == null) {
            return false;
        }
        return response.isAttending();
    }

    /**
     * Builds a human-readable line for group or organization events. It returns "" when metaInfo
     * is null or its type is anything else. The actor shown becomes "You" and the target "you"
     * when their ids equal the logged-in user. Example: type "group", action "removed", and
     * matching user and action ids give "<actor> left this group".
     */
    public String parseMetaInfo() {
        String str = "";

        MetaInfo metaInfo = getMetaInfo();
        if (metaInfo == null) {
            return str;
        }

        String metaType = metaInfo.getType();

        if (!StringHelper.equals(metaType, "group") && !StringHelper.equals(metaType, "organization")) {
            return str;
        }

        String action = metaInfo.getAction();
        String actionUserId = metaInfo.getActionId();
        String actionUserName = metaInfo.getActionName();

        String type = metaInfo.getType();

        String userId = metaInfo.getUserId();
        String userName = metaInfo.getUserName();

        String loginUserId = ProfileManager.getUserId();
        if (StringHelper.equals(actionUserId, loginUserId)) {
            actionUserName = "You";
        }

        if (StringHelper.equals(userId, loginUserId)) {
            userName = "you";
        }

        // action must be non-null, because switching on a null String throws NullPointerException,
        // which this method does not catch.
        switch (action) {
            case "added":
                str = actionUserName + " added " + userName;
                break;

            case "created":
                str = actionUserName + " created ";
                if (StringHelper.equals(type, "group")) {
                    str += "this group";
                } else if (StringHelper.equals(type, "organization")) {
                    str += "this organization";
                } else {
                    str += userName;
                }
                break;

            case "removed":
                if (StringHelper.equals(userId, actionUserId)) {
                    str = actionUserName + " left ";
                    if (StringHelper.equals(type, "group")) {
                        str += "this group";
                    } else if (StringHelper.equals(type, "organization")) {
                        str += "this organization";
                    } else {
                        str += userName;
                    }
                } else {
                    str = actionUserName + " removed " + userName;
                }
                break;

            default:
                // Unknown actions are echoed verbatim between the two names. Example: "promoted"
                // gives "You promoted N".
                str = actionUserName + " " + action + " " + userName;
                break;
        }
        return str;
    }

    @Override
    public String toString() {
        return "Message{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", date=" + date +
                ", read=" + isReadByOpponent +
                ", decryptedMessage='" + decryptedMessage + '\'' +
                ", readTime=" + readTime +
                '}';
    }

    /**
     * Stores the time the message was read; a null timestamp fails when it is unboxed.
     */
    @Exclude
    public void readTime(Long timestamp) {
        readTime = timestamp;
    }

    @Exclude
    public long getReadTime() {
        return readTime;
    }

    /**
     * True when either the message's own metaInfo or the calendar's metaInfo has exactly this
     * type. Any exception is printed and treated as false.
     */
    @Exclude
    public boolean isMetaInfoOfType(String metaInfoType) {
        try {
            return isMessageMetaInfoOfType(metaInfoType) || isCalendarMetaInfoOfType(metaInfoType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Both sources are checked in turn, so when both match, the calendar's code overwrites the
     * message's. The result is "" when neither matches or a lookup throws.
     */
    @Exclude
    public String getInviteCodeFromMetaInfo(String metaInfoType) {
        String inviteCode = "";
        try {
            if (isMessageMetaInfoOfType(metaInfoType)) {
                inviteCode = metaInfo.getCode();
            }
            if (isCalendarMetaInfoOfType(metaInfoType)) {
                inviteCode = ((MetaInfo) Objects.requireNonNull(calendar.getMetaInfo())).getCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inviteCode;
    }

    /**
     * The calendar exposes its meta info as an untyped object, so it must be a MetaInfo instance
     * before its type is compared.
     */
    private boolean isCalendarMetaInfoOfType(String metaInfoType) {
        return calendar != null
                && calendar.getMetaInfo() != null
                && calendar.getMetaInfo() instanceof MetaInfo
                && ((MetaInfo) calendar.getMetaInfo()).getType() != null
                && ((MetaInfo) calendar.getMetaInfo()).getType().equals(metaInfoType);
    }

    /**
     * Compares the type case-sensitively with the given string.
     */
    private boolean isMessageMetaInfoOfType(String metaInfoType) {
        return metaInfo != null
                && metaInfo.getType() != null
                && this.metaInfo.getType().equals(metaInfoType);
    }

    public String getForwardText() {
        return forwardText;
    }

    public void setForwardText(String forwardText) {
        this.forwardText = forwardText;
    }

    @Exclude
    public String getRawForwardText() {
        return rawForwardText;
    }

    @Exclude
    public void setRawForwardText(String rawForwardText) {
        this.rawForwardText = rawForwardText;
    }

    /**
     * Clears both the persisted and the client-only forward text together.
     */
    @Exclude
    public void clearForwardText() {
        this.forwardText = null;
        this.rawForwardText = null;
    }

    @Exclude
    public boolean isForwarded() {
        return getTrace() != null && getTrace().size() > 0;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public String getInvitation() {
        return invitation;
    }

    public String getInvitee_id() {
        return invitee_id;
    }

    public String getInvitee_name() {
        return invitee_name;
    }

    /**
     * Entity and invitation fields are persisted through their getters, and the copy constructor
     * does not carry them over.
     */
    private String entity_id;
    private String entity_name;
    private String entity_type;
    private String invitation;
    private String invitee_id;
    private String invitee_name;

    /**
     * Client-only status that is never read from or written to the database.
     */
    @Exclude
    private String mInvitationStatus;

    @Exclude
    public void setInvitationStatus(String invitationStatus) {
        this.mInvitationStatus = invitationStatus;
    }

    @Exclude
    public String getInvitationStatus() {
        return mInvitationStatus;
    }
}
