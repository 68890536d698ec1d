package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One user's caption, tags and notes on a message, stored in the message's captionTags list.
 */
public class CaptionTag implements Serializable {
    private String caption;
    private ArrayList<String> tags = new ArrayList<>();
    private String notes;
    private String userId;

    /**
     * tags is the comma-separated text of the tags field, e.g. "a, b" gives ["a", "b"]; empty
     * entries are dropped.
     */
    public static CaptionTag createNew(String caption, String tags, String notes, String userId) {
        CaptionTag captionTag = new CaptionTag();
        captionTag.caption = caption;
        captionTag.notes = notes;
        captionTag.userId = userId;
        if (tags != null) {
            for (String tag : tags.split(",")) {
                if (!tag.trim().isEmpty()) {
                    captionTag.tags.add(tag.trim());
                }
            }
        }
        return captionTag;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
