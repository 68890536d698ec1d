/*
 * Represents one recipient of a message: an id, a display name, a time and a read flag. It turns
 * that data into the text and color resource for a status banner. Instances come only from create,
 * and equality and hashing use the user id alone.
 */
package com.telbeza.buzz.models;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.utils.TimeHelper;

import java.util.Objects;

public class MessageReader {
    private String userId, userName;
    private long time;
    /**
     * Boxed and false at the start, but setRead accepts null. For that reason both banner methods
     * check for null before reading the flag.
     */
    private Boolean read = false;

    private MessageReader(String userId, String userName, long time) {
        this.userId = userId;
        this.userName = userName;
        this.time = time;
    }

    public static MessageReader create(String userId, String userName, long time) {
        return new MessageReader(userId, userName, time);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }

    /**
     * Formats the stored time in milliseconds through TimeHelper for the banner.
     */
    public String getBannerTime() {
        return TimeHelper.dateTimeForMessageReader(getTime());
    }

    /**
     * Wraps the localized read string in brackets when the flag is true. A false or null flag
     * gives the bracketed delivered string instead.
     */
    public String getBannerStatus() {
        return "[" +
                App.getInstance().getString(isRead() != null && isRead() ? R.string.read : R.string.delivered) +
                "]";
    }

    /**
     * Returns a color resource id, not a resolved color value. The primary color means read; a
     * false or null flag gives the yellow color.
     */
    public int getStatusColor() {
        return isRead() != null && isRead() ? R.color.colorPrimary : R.color.yellow_800;
    }

    public Boolean isRead() {
        return read;
    }

    /**
     * Returns only the user name, which may be null.
     */
    @Override
    public String toString() {
        return userName;
    }

    /**
     * Needs a non-null userId on this object, because equals is called on it directly. Name, time
     * and read state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || (getClass() != obj.getClass())) return false;
        MessageReader messageReader = (MessageReader) obj;
        return this.userId.equals(messageReader.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }
}
