/*
 * Represents a timestamped text entry with a type that defaults to text. A decoded copy of the
 * text is kept only in memory, because the @Exclude marks keep it out of storage. Equality and
 * hashing use date, text and type but not the decoded text.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;
import com.telbeza.buzz.utils.TimeHelper;

import java.io.Serializable;
import java.util.Objects;

public class Stack implements Serializable {
    private Object date;
    private String text;
    private String type = "text";

    @Exclude
    private String decodedText;

    /**
     * Private no-argument constructor, so instances can still be made reflectively while outside
     * code must pass text.
     */
    private Stack() {
    }

    /**
     * Stamps the date with TimeHelper.serverTimeMillis. setType(type) passes in the current
     * default, so the type stays text. decodedText stays null until setDecodedText is called.
     */
    Stack(String text) {
        this.text = text;
        this.date = TimeHelper.serverTimeMillis();
        this.setType(type);
    }

    /**
     * Unlike the package-private constructor, this one fills decodedText with the same text and
     * takes the date from the caller.
     */
    public Stack(String text, Object date) {
        this.text = text;
        this.decodedText = text;
        this.date = date;
        this.setType("text");
    }

    @Exclude
    public String getDecodedText() {
        return decodedText;
    }

    @Exclude
    void setDecodedText(String decodedText) {
        this.decodedText = decodedText;
    }

    public Object getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Works only when date holds a Long. Any other boxed type throws ClassCastException, and a
     * null date throws NullPointerException.
     */
    @Exclude
    public String getFormattedTime() {
        final long timeInMillis = (long) date;
        return TimeHelper.getFormattedTime(timeInMillis);
    }

    /**
     * decodedText is left out, so an entry before and after decoding compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || (getClass() != obj.getClass())) return false;
        Stack stackMessages = (Stack) obj;
        return Objects.equals(date, stackMessages.date)
                && Objects.equals(text, stackMessages.text)
                && Objects.equals(type, stackMessages.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, text, type);
    }
}
