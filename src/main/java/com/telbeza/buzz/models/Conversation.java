package com.telbeza.buzz.models;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import java.util.Map;
import java.util.Objects;

public class Conversation {
    private static final String TAG = "Conversation";
    private String cipher;
    @Exclude
    private int count;
    private Object date;
    private String description;
    @Exclude
    private String decryptedMessage;
    private boolean deleted;
    @Exclude
    private boolean favorite;
    @Exclude
    private Group group;
    private boolean isGroup;
    private String lastMessage;
    private String lastMessageId;

    //the top level Message object - this is used to unstuff the last message
    private Message lastMessageInfo;

    @Exclude
    private boolean lastMessageRecalled;
    private String lastUser;
    @Exclude
    private String mFirstUnreadMessageKey;
    @Exclude
    private boolean online;
    private int os;
    @Exclude
    private User user;
    private String userId;

    private String conversationId;


    @Exclude
    public boolean isOnline() {
        return online;
    }

    @Exclude
    public void setOnline(boolean online) {
        this.online = online;
    }

    private Conversation() {
    }

    @Exclude
    public int getCount() {
        return this.count;
    }

    @Exclude
    public void setCount(int count) {
        this.count = count;
    }

    @Exclude
    public String getDecryptedMessage() {
        String message = this.decryptedMessage;
        // Never returns null: an unset message reads as "".
        return message == null ? "" : message;
    }

    public Conversation(Message mMessage, String mConversationId,
                        String mConversationDescription, boolean isGroup) {
        this.conversationId = mConversationId;
        this.deleted = false;
        this.isGroup = isGroup;
        this.description = mConversationDescription;
        setLastMessageInfo(mMessage);
    }

    /**
     * Without a message only the placeholder text is set, and lastMessage, lastUser, date and
     * userId stay null. Otherwise the preview text follows this order of precedence: forward text,
     * then meta, then plain text.
     */
    private void setLastMessageInfo(Message lastMessageInfo) {
        if (lastMessageInfo == null) {
            this.decryptedMessage = "No new messages yet";
        } else {
            this.lastMessage = lastMessageInfo.getText();
            this.lastMessageInfo = lastMessageInfo;
            this.lastMessageId = lastMessageInfo.getKey();
            this.lastUser = lastMessageInfo.getUserId();
            this.date = lastMessageInfo.getDate();
            // userId always mirrors the last sender here.
            this.userId = this.lastUser;
            if (!StringHelper.isEmptyOrNull(lastMessageInfo.getMeta())) {
                lastMessage = lastMessageInfo.getMeta();
            }
            if (lastMessageInfo.isForwarded() && !StringHelper.isEmptyOrNull(lastMessageInfo.getRawForwardText())) {
                lastMessage = lastMessageInfo.getForwardText();
            }
        }
    }

    public Message getLastMessageInfo() {
        return lastMessageInfo;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getCipher() {
        return this.cipher;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Object getDate() {
        return this.date;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean setDeleted(boolean deleted) {
        this.deleted = deleted;
        return deleted;
    }

    public String getDescription() {
        return this.description;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean getIsGroup() {
        return this.isGroup;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public String getLastMessageId() {
        return this.lastMessageId;
    }

    public String getLastUser() {
        return this.lastUser;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Exclude
    public String getThumbnail() {
        // Throws NullPointerException if setGroup or setUser was not called for the matching kind
        // of conversation.
        return this.isGroup ? this.group.getThumbnail() : this.user.getThumbnail();
    }

    @Exclude
    public void setUser(User user) {
        this.user = user;
    }

    @Exclude
    public void setGroup(Group group) {
        this.group = group;
    }

    @Exclude
    public User getUser() {
        return this.user;
    }

    @Exclude
    public Group getGroup() {
        return this.group;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(this.conversationId, ((Conversation) obj).conversationId);
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.conversationId});
    }

    public void setDecodedMessage(String decodedMessage) {
        this.decryptedMessage = decodedMessage;
    }


    @Exclude
    public long timestamp() {
        // date may come back as a Double, a String or a Long. A Double is truncated, e.g. 1234.9
        // gives 1234. Null, an unparsable string or any other type gives 0.
        try {
            Object obj = this.date;
            if (obj instanceof Double) {
                return ((Double) obj).longValue();
            }
            if (obj instanceof String) {
                return Long.parseLong(obj.toString());
            }
            return (long) obj;
        } catch (Exception unused) {
            return 0;
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Conversation{");
        sb.append("conversationId='");
        sb.append(this.conversationId);
        sb.append('\'');
        sb.append(", description='");
        sb.append(this.description);
        sb.append('\'');
        sb.append(", isGroup=");
        sb.append(this.isGroup);
        sb.append('\'');
        sb.append(", lastMessageId='");
        sb.append(this.lastMessageId);
        sb.append('\'');
        sb.append(", lastMessage='");
        sb.append(this.lastMessage);
        sb.append('\'');
        sb.append(", deleted='");
        sb.append(this.deleted);
        sb.append('\'');
        sb.append(", cipher='");
        sb.append(StringHelper.isEmptyOrNull(this.cipher) ? "IS NULL" : "HAS VALUE");
        sb.append('\'');
        sb.append(", decryptedMessage='");
        sb.append(this.decryptedMessage);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Exclude
    public boolean isLastMessageRecalled() {
        return this.lastMessageRecalled;
    }

    @Exclude
    public void lastMessageRecalled(boolean recalled) {
        this.lastMessageRecalled = recalled;
        // The preview text is replaced with the localized recalled text whatever value is passed.
        setDecodedMessage(App.getInstance().getString(R.string.message_recalled));
    }

    @Exclude
    public boolean isFavorite() {
        return this.favorite;
    }

    @Exclude
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Exclude
    public boolean isSkyscapeTeam() {
        // Each of these checks builds the one-to-one conversation id between the signed-in user
        // and a fixed account id and compares it with this one. The result therefore depends on
        // who is signed in when it is called.
        return StringHelper.equals(this.conversationId, MessageProvider.getConversationId(ProfileManager.getUserId(), "jxreXApzLkOc1O8mvvAJNrAoKvn2"));
    }

    @Exclude
    public boolean isSkyscapeSupport() {
        return StringHelper.equals(this.conversationId, MessageProvider.getConversationId(ProfileManager.getUserId(), "JilR5uZpE4YNqhZf20wkODCtXp22"));
    }

    @Exclude
    public boolean isCallHistory() {
        return StringHelper.equals(this.conversationId, MessageProvider.getConversationId(ProfileManager.getUserId(), "NmujiZUtyIdCFJwwdBIRDzC54JH3"));
    }





    @Exclude
    public boolean isSkyscapePerks() {
        return StringHelper.equals(this.conversationId, MessageProvider.getConversationId(ProfileManager.getUserId(), "02AV1nTvw6ZyiWTUpnlWAeGNC3t1"));
    }

    @Exclude
    public boolean isSkyscapeLightning() {
        return StringHelper.equals(this.conversationId, MessageProvider.getConversationId(ProfileManager.getUserId(), "w1bNSzvNoTaSNU7uS7KkhWvSOxI2"));
    }

    public int getOs() {
        return this.os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    /**
     * Messages that are not buzzvideo are mapped directly. Buzzvideo ones are built field by
     * field, with a default for each field that cannot be read. An unexpected error returns null,
     * or a conversation that is only partly filled if it fails after construction.
     */
    public static Conversation parseConversationDictionary(DataSnapshot dataSnapshot) {
        String type;
        Conversation conversation = null;
        try {
            String key = dataSnapshot.getKey();
            Message message = Message.parseMessageDictionary(dataSnapshot.child("lastMessageInfo"));
            if (message != null) {
                type = message.getType();
            } else {
                type = null;
            }
            // only buzz video conversations are built by hand, the rest are mapped directly
            if (StringHelper.isEmptyOrNull(type) || !type.equalsIgnoreCase("buzzvideo")) {
                return dataSnapshot.getValue(Conversation.class);
            }
            Map values = (Map) dataSnapshot.getValue();
            if (values == null) {
                return null;
            }
            boolean isGroup = false;
            try {
                // A missing or non-boolean isGroup leaves the conversation as one-to-one.
                isGroup = ((Boolean) values.get("isGroup")).booleanValue();
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
            conversation = new Conversation(message, key, (String) values.get("description"), isGroup);
            try {
                conversation.setCipher((String) values.get("cipher"));
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
            try {
                conversation.setDeleted(((Boolean) values.get("deleted")).booleanValue());
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
                conversation.setDeleted(false);
            }
            try {
                // Database integers arrive as Long. A missing or non-Long os falls back to 3.
                conversation.setOs((int) ((Long) values.get("os")).longValue());
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
                conversation.setOs(3);
            }
            return conversation;
        } catch (Exception e) {
            LogHelper.error(TAG, "dataSnapshot = " + dataSnapshot);
            LogHelper.error(TAG, e.getMessage(), e);
            return conversation;
        }
    }

    @Exclude
    public void removeFirstUnreadMessage(String messageKey) {
        // Clears the marker only when the given key is the stored one.
        if (StringHelper.equals(messageKey, this.mFirstUnreadMessageKey)) {
            this.mFirstUnreadMessageKey = null;
        }
    }

    @Exclude
    public void setFirstUnreadMessage(String firstUnreadMessageKey) {
        // The first key is always stored. A later key replaces it only when isLexGreater(stored,
        // new) holds.
        if (this.mFirstUnreadMessageKey == null || StringHelper.isLexGreater(this.mFirstUnreadMessageKey, firstUnreadMessageKey)) {
            this.mFirstUnreadMessageKey = firstUnreadMessageKey;
        }
    }

    @Exclude
    public String getFirstUnreadMessage() {
        return this.mFirstUnreadMessageKey;
    }
}
