/*
 * Holds a poll's caption, its list of choice strings, anonymity and privacy flags, notes, meta
 * information and a type string. The class has only getters, so an instance is filled only by
 * whatever deserializes it.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Poll implements Serializable {
    /**
     * These two constants name the accepted values of type. Nothing in the class checks type
     * against them.
     */
    public static final String POLL_TYPE_SINGLE_CHOICE = "single";
    public static final String POLL_TYPE_MULTI_CHOICE = "multi";
    private String caption;
    /**
     * choices is never created here and may be null on an instance that was filled without it.
     */
    private ArrayList<String> choices;
    private boolean isAnonymous;
    private boolean isPrivate;
    private String metaInfo;
    private String notes;
    private String type;

    public String getCaption() {
        return caption;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public String getNotes() {
        return notes;
    }

    public String getType() {
        return type;
    }
}
