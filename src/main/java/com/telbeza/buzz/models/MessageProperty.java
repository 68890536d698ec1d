/*
 * Stores one message's stored properties for the Firebase Realtime Database mapper: cipher text,
 * date, sender, state flags and per-key maps for delivery, reads and favorites. The no-argument
 * constructor and the setters serve the mapper. newInstance builds a fresh property from a
 * Message, and equality depends only on the key.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.PropertyName;

import java.util.HashMap;
import java.util.Objects;

public class MessageProperty {

    private String cipher;
    /**
     * Date and updated are typed Object, so whatever value the caller supplies is stored without
     * conversion.
     */
    private Object date;
    private boolean deleted;
    private boolean recalled;
    private String key;
    private String userId;
    private Object updated;
    /**
     * os is boxed so that a record without it reads as null; getOs turns that null into 0.
     */
    private Integer os;
    private boolean meta = false;
    private boolean read = false;
    private boolean favorite;
    /**
     * The annotation on the field and on both accessors pins the stored name to rawText.
     */
    @PropertyName("rawText")
    private boolean rawText = false;

    /**
     * None of the three maps is created by either constructor, so each getter returns null until a
     * setter or the mapper fills it.
     */
    private HashMap<String, Object> sent;
    private HashMap<String, Long> readBy;
    private HashMap<String, Boolean> favoritedBy;

    public MessageProperty() {
    }

    /**
     * Copies the date, key, sender id and meta flag from the message and stores the given cipher.
     * It clears every deleted, recalled, read, favorite and raw-text flag and sets os to 3.
     */
    private MessageProperty(Message message, String cipher) {
        this.cipher = cipher;
        this.date = message.getDate();
        this.deleted = false;
        this.key = message.getKey();
        this.meta = message.isMetaMessage();
        this.os = 3;
        this.read = false;
        this.updated = null;
        this.userId = message.getUserId();
        this.recalled = false;
        this.favorite = false;
        this.readBy = null;
        this.favoritedBy = null;
        rawText = false;
    }

    /**
     * The only way to build a property from a message, because the constructor that does so is
     * private.
     */
    public static MessageProperty newInstance(Message message, String cipher) {
        return new MessageProperty(message, cipher);
    }

    @PropertyName("rawText")
    public boolean isRawText() {
        return rawText;
    }

    @PropertyName("rawText")
    public void setRawText(boolean rawText) {
        this.rawText = rawText;
    }

    /**
     * Pins the stored name of the meta flag to meta on both accessors.
     */
    @PropertyName("meta")
    public boolean isMeta() {
        return meta;
    }

    @PropertyName("meta")
    public void setMeta(boolean isMeta) {
        this.meta = isMeta;
    }

    public HashMap<String, Long> getReadBy() {
        return readBy;
    }

    public void setReadBy(HashMap<String, Long> readBy) {
        this.readBy = readBy;
    }

    @PropertyName("favoritedBy")
    public HashMap<String, Boolean> getFavoritedBy() {
        return favoritedBy;
    }

    @PropertyName("favoritedBy")
    public void setFavoritedBy(HashMap<String, Boolean> favoritedBy) {
        this.favoritedBy = favoritedBy;
    }


    public HashMap<String, Object> getSent() {
        return sent;
    }

    public void setSent(HashMap<String, Object> sent) {
        this.sent = sent;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public Object getDate() {
        return date;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getRecalled() {
        return recalled;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Object getUpdated() {
        return updated;
    }

    public void setUpdated(Object updated) {
        this.updated = updated;
    }

    /**
     * Returns 0 when os was never set. For example, an instance built by the no-argument
     * constructor and filled from a record that has no os field reads as 0.
     */
    public int getOs() {
        return os == null ? 0 : os;
    }

    /**
     * Takes a primitive int, so once os has been set through this method it can no longer be null.
     */
    public void setOs(int os) {
        this.os = os;
    }

    /**
     * Only the key is compared. Two properties with the same key but different cipher or flags are
     * equal, and so are two properties whose keys are both null. A HashSet therefore keeps one
     * entry per key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageProperty)) return false;
        MessageProperty messageProperty = (MessageProperty) o;
        return Objects.equals(key, messageProperty.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
