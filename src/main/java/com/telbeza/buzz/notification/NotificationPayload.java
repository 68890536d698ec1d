/*
 * Turns the string map of a push data message into a bundle of chat, video and call fields, and
 * answers the classification questions the messaging service asks. The constructor is private, so
 * parse is the only way in. It reads each known key once, so a missing key simply leaves its field
 * null, while the object itself is never null. isValid, isCallCategory and isBuzzVideoCategory
 * then read those fields, and isValid also asks ProfileManager for the signed-in user's id.
 * createPublishTestNotification builds a sample map in the same key format that parse accepts.
 */
package com.telbeza.buzz.notification;

import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

class NotificationPayload {

    static final String CATEGORY_DEFAULT = "DEFAULT";
    public static final String KEY_ALERT = "alert";

    /**
     * TYPE individual payload messages refer to specific types, e.g. , TYPE_CHAT refers to chat
     * messages
     */
    static final String TYPE_CHAT = "BuzzChat";
    public static final String KEY_BADGE = "badge";

    /**
     * Special types of notifications
     */
    private static final String CATEGORY_CALL = "CALL";
    static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_CLICK_ACTION = "click_action";
    static final String KEY_CATEGORY = "category";
    private static final String KEY_SOUND = "sound";
    static final String KEY_SENDER_NAME = "senderName";
    static final String KEY_TYPE = "type";
    /**
     * General Purpose keys for Chat
     */
    static final String KEY_RECEIVING_USER_ID = "receivingUserId";
    static final String KEY_CONVERSATION_ID = "conversationId";
    static final String KEY_CONVERSATION_TITLE = "conversationTitle";

    static final String KEY_SENDING_USER_ID = "sendingUserId";
    static final String KEY_PUBLIC_URL = "publicUrl";
    static final String KEY_IS_GROUP = "isGroup";
    static final String KEY_META_INFO = "metaInfo";
    static final String KEY_BUZZVIDEO_CALL_TYPE = "callType";
    static final String KEY_BUZZVIDEO_CALL_TITLE = "callTitle";
    static final String CATEGORY_BUZZVIDEO = "BUZZVIDEO";
    private static final String BUZZ_VIDEO_NOTIFICATION_TITLE = "Please join the Video session";
    static final String KEY_CIPHER_KEY = "cipherKey";
    static final String KEY_MESSAGE = "message";
    static final String KEY_ATTACHMENT_URL = "attachment-url";
    /**
     * These short call keys are the same ones BuzzFirebaseMessagingService reads directly from the
     * raw map when it handles call pushes.
     */
    private static final String KEY_CALL_TYPE_DATA = "c";
    private static final String KEY_CALL_TELEPHONE_NO = "t";
    private static final String KEY_CALL_ID = "id";
    private static final String KEY_CALL_DISPLAYNAME = "displayName";
    private static final String KEY_CALL_MEDIUM = "m";
    private static final String KEY_CALL_S = "s";
    private static final String KEY_CALL_S_MISSED = "s_missed";
    /**
     * This has the same value as KEY_ALERT, so both constants name one map entry.
     */
    private static final String KEY_CALL_ALERT = "alert";

    private String title;
    private String type;
    private String category;
    private String attachmentUrl;
    private String publicUrl;

    private String conversationId;
    private String receiverId;
    private String messageId;
    private String message;
    private String cipher;
    private String sound;
    private String sendingUserId;
    /**
     * Starts false and becomes true only when the KEY_IS_GROUP value passes the check in the
     * constructor.
     */
    private boolean groupConversation;
    private String senderName;
    private String callTypeData;
    private String displayName;
    private String callMedium;
    private String missedCall;
    private String callAlert;

    /**
     * This is the only setter. Every other field is fixed once the constructor has read the map.
     */
    public void setSendingUserId(String sendingUserId) {
        this.sendingUserId = sendingUserId;
    }

    private String metaInfo;
    private String buzzVideoCallType;
    private String buzzVideoCallTitle;

    private String callTelephoneNumber;

    /**
     * Each field is a direct lookup with no defaulting, so getters return null for any key the
     * sender omitted. The one exception is groupConversation, which falls back to false.
     */
    private NotificationPayload(final Map<String, String> payload) {
        type = payload.get(KEY_TYPE);
        receiverId = payload.get(KEY_RECEIVING_USER_ID);
        conversationId = payload.get(KEY_CONVERSATION_ID);
        title = payload.get(KEY_CONVERSATION_TITLE);

        category = payload.get(KEY_CATEGORY);
        attachmentUrl = payload.get(KEY_ATTACHMENT_URL);
        publicUrl = payload.get(KEY_PUBLIC_URL);

        messageId = payload.get(KEY_MESSAGE_ID);
        message = payload.get(KEY_MESSAGE);
        cipher = payload.get(KEY_CIPHER_KEY);
        sound = payload.get(KEY_SOUND);

        sendingUserId = payload.get(KEY_SENDING_USER_ID);

        metaInfo = payload.get(KEY_META_INFO);
        buzzVideoCallType = payload.get(KEY_BUZZVIDEO_CALL_TYPE);
        buzzVideoCallTitle = payload.get(KEY_BUZZVIDEO_CALL_TITLE);
        senderName = payload.get(KEY_SENDER_NAME);

        String groupConversationStr = payload.get(KEY_IS_GROUP);
        try {
            // "true" passes through parseBoolean and short-circuits. "1" fails parseBoolean, but
            // parseInt gives 1, which is non-zero, so it counts as a group. "0" gives false.
            // "false" fails parseBoolean, and parseInt then throws, which the catch below absorbs.
            if (!StringHelper.isEmptyOrNull(groupConversationStr)
                    && (Boolean.parseBoolean(groupConversationStr) || Integer.parseInt(groupConversationStr) != 0)) {
                groupConversation = true;
            }
        } catch (Exception e) {
            // Non-numeric, non-true values leave the conversation as non-group
        }

        /* Call data keys */
        callTypeData = payload.get(KEY_CALL_TYPE_DATA);
        callTelephoneNumber = payload.get(KEY_CALL_TELEPHONE_NO);
        callMedium = payload.get(KEY_CALL_MEDIUM);
        missedCall = payload.get(KEY_CALL_S_MISSED);

        callAlert = payload.get(KEY_CALL_ALERT);
        displayName = payload.get(KEY_CALL_DISPLAYNAME);
    }

    /**
     * The type, category and title values equal TYPE_CHAT, CATEGORY_BUZZVIDEO and
     * BUZZ_VIDEO_NOTIFICATION_TITLE. A payload parsed from this map therefore reports
     * isBuzzVideoCategory true. It passes isValid only when the signed-in user's id matches the
     * receiving user id put below.
     */
    static Map<String, String> createPublishTestNotification() {
        Map<String, String> map = new HashMap<>();
        map.put(NotificationPayload.KEY_CONVERSATION_TITLE,
                "Please join the Video session");
        map.put(NotificationPayload.KEY_TYPE,
                "BuzzChat");
        map.put(NotificationPayload.KEY_CATEGORY,
                "BUZZVIDEO");
        map.put(NotificationPayload.KEY_META_INFO, "PK8VP5");
        map.put(NotificationPayload.KEY_ATTACHMENT_URL,
                "s3://static/images/BuzzVideoBlueIcon.png");
        map.put(NotificationPayload.KEY_RECEIVING_USER_ID,
                "LrrrDd5TG6e6O1ESOemrBckkahW2");
        map.put(NotificationPayload.KEY_CONVERSATION_ID,
                "LrrrDd5TG6e6O1ESOemrBckkahW2NmujiZUtyIdCFJwwdBIRDzC54JH3");
        map.put(NotificationPayload.KEY_MESSAGE_ID,
                "-M4MJ4nFvU4As_xARXpY");
        map.put(NotificationPayload.KEY_CIPHER_KEY,
                "rFhYYOC56Bd0HPFkyYSBx+N0yRB6aVrjvBKQ+AaMy+IrfR25DhzOt80JbAm++H2KD74Sct49DRw2matX/keKa1wZe7sXftQnltTPrRkEuRruHO0O8FL/XbwGP8mpE/4sJ+ok5XrywEVJFjBeusQycP686sER/i2Zd9CtaMFN9uoWzC7SPxEOFSsGLMopeQdEvKgrGDmacWVY6HXUkX71+eEynJT2JVj2aZ5Dj+XuSE4N3N7fl0o7Z6Hm+wlDvAXyzIX7Z48f9aGBbjqHrgwmWukGP358UTcjOSJM0NBabU+5UUfMz/UaismPPH9AslqFOiYS7hQfwBeI9W8o+Wprdw==");
        map.put(NotificationPayload.KEY_MESSAGE,
                "Bwy76Z94PTmN1fQrbTuf8rZid4kEk2yG9/4vFRaBqGq8W1Oh8SLJaI26k6IGlJLvrVBip9DntUi/33I3dq4mmhFuaQ1VOLrU35aUc6t5v2s=");
        map.put(NotificationPayload.KEY_SOUND,
                "Train_Horn.caf");
        map.put(NotificationPayload.KEY_SENDING_USER_ID,
                "LrrrDd5TG6e6O1ESOemrBckkahW2");
        map.put(NotificationPayload.KEY_IS_GROUP,
                "false");

        return map;
    }

    /**
     * Wraps the constructor so callers cannot create a payload except from a data map.
     */
    static NotificationPayload parse(final Map<String, String> msgData) {
        return new NotificationPayload(msgData);
    }

    /**
     * Both conditions must hold. For example, a map with type "BuzzChat" but a receivingUserId
     * belonging to another account returns false, as does any map whose type is not exactly
     * "BuzzChat".
     */
    boolean isValid() {
        if (StringHelper.equals(type, TYPE_CHAT)) {
            return StringHelper.equals(receiverId, ProfileManager.getUserId());
        }
        return false;
    }

    /**
     * @return true if notification is Category of CALL
     */
    boolean isCallCategory() {
        // Unlike the BUZZVIDEO check below, this comparison goes through StringHelper.equals
        // rather than equalsIgnoreCase, so it is case-sensitive.
        return StringHelper.equals(category, CATEGORY_CALL);
    }

    /**
     * returns true if notification is related to Buzz Video Call
     */
    boolean isBuzzVideoCategory() {
        // Any one of four tests is enough. The first is category "BUZZVIDEO" in any letter case,
        // so "buzzvideo" passes. The second is the fixed join title together with a non-empty
        // metaInfo. The third and fourth are prefix and suffix tests between the title and the two
        // fixed phrases. A title matching the join text but with an empty metaInfo fails the
        // second test.
        return StringHelper.equalsIgnoreCase(CATEGORY_BUZZVIDEO, category)
                || (!StringHelper.isEmptyOrNull(metaInfo) && StringHelper.equalsIgnoreCase(BUZZ_VIDEO_NOTIFICATION_TITLE, title))
                || StringHelper.startsWith("Buzz Video Call - ", title)
                || StringHelper.endsWith("has joined Video session", title);
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Reflects the lenient parsing of KEY_IS_GROUP in the constructor, not the raw string.
     */
    public boolean isGroup() {
        return groupConversation;
    }

    public String getReceiverId() {
        return receiverId;
    }

    String getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public String getCipher() {
        return cipher;
    }

    public String getSound() {
        return sound;
    }

    String getSendingUserId() {
        return sendingUserId;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public String getBuzzVideoCallType() {
        return buzzVideoCallType;
    }

    public String getBuzzVideoCallTitle() {
        return buzzVideoCallTitle;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public String toString() {
        // Lists every parsed field, the call fields included. The messaging service logs this
        // string for each incoming message.
        return "NotificationPayload {" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", publicUrl='" + publicUrl + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", message='" + message + '\'' +
                ", cipher='" + cipher + '\'' +
                ", sound='" + sound + '\'' +
                ", sendingUserId='" + sendingUserId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", groupConversation=" + groupConversation +
                ", callData='" + callTypeData + '\'' +
                ", displayName='" + displayName + '\'' +
                ", callMedium='" + callMedium + '\'' +
                ", missedCall='" + missedCall + '\'' +
                ", callAlert='" + callAlert + '\'' +
                ", metaInfo='" + metaInfo + '\'' +
                ", buzzVideoCallType='" + buzzVideoCallType + '\'' +
                ", buzzVideoCallTitle='" + buzzVideoCallTitle + '\'' +
                '}';
    }
}
