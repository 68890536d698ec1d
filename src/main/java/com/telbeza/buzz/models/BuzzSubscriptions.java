/*
 * Holds a user's subscription flags as read from and written to Firebase Realtime Database. Each
 * field is bound to a database key by @PropertyName on the field and on its getter and setter.
 * Three setters take Object so that a flag stored either as a Boolean or as a number can be read:
 * a Long of 1 gives true, and any other Long gives false.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.Map;

public class BuzzSubscriptions implements Serializable {

    @PropertyName("adminOrganization")
    private boolean adminOrganization;

    @PropertyName("allowCallingWithoutBuzzPhone")
    private boolean allowCallingWithoutBuzzPhone;

    @PropertyName("buzzLink")
    private boolean buzzLink;

    @PropertyName("buzzFlow")
    private Map<String,Boolean> buzzFlow;

    @PropertyName("buzzVideo")
    private boolean buzzVideo;

    @PropertyName("isValidatedMD")
    private boolean isValidatedMD;

    @PropertyName("buzzNumberAllowed")
    private boolean buzzNumberAllowed;

    @PropertyName("multipleNumbersAllowed")
    private boolean multipleNumbersAllowed;

    /**
     * Firebase needs this empty constructor to build the object before it calls the setters.
     */
    public BuzzSubscriptions() {
    }

    /**
     * The annotation binds this getter to the "adminOrganization" key even though its name does
     * not match the field.
     */
    @PropertyName("adminOrganization")
    public boolean isAdminOfOrganization() {
        return adminOrganization;
    }

    @PropertyName("adminOrganization")
    public void setAdminOrganization(boolean adminOrganization) {
        this.adminOrganization = adminOrganization;
    }

    @PropertyName("allowCallingWithoutBuzzPhone")
    public boolean isAllowCallingWithoutBuzzPhone() {
        return allowCallingWithoutBuzzPhone;
    }

    @PropertyName("allowCallingWithoutBuzzPhone")
    public void setAllowCallingWithoutBuzzPhone(boolean allowCallingWithoutBuzzPhone) {
        this.allowCallingWithoutBuzzPhone = allowCallingWithoutBuzzPhone;
    }

    @PropertyName("buzzLink")
    public boolean isBuzzLink() {
        return buzzLink;
    }

    @PropertyName("buzzLink")
    public void setBuzzLink(boolean buzzLink) {
        this.buzzLink = buzzLink;
    }

    /**
     * Map from flag names to on/off values; it is null unless setBuzzFlow has been called.
     */
    @PropertyName("buzzFlow")
    public Map<String,Boolean> getBuzzFlow() {
        return buzzFlow;
    }

    @PropertyName("buzzFlow")
    public void setBuzzFlow(Map<String,Boolean> isFriendListEnabled) {
        this.buzzFlow = isFriendListEnabled;
    }

    @PropertyName("buzzVideo")
    public boolean isBuzzVideo() {
        return buzzVideo;
    }

    @PropertyName("buzzVideo")
    public void setBuzzVideo(boolean buzzVideo) {
        this.buzzVideo = buzzVideo;
    }

    @PropertyName("isValidatedMD")
    public boolean isValidatedMD() {
        return isValidatedMD;
    }

    /**
     * A stored 1 becomes true and 0 or 2 become false; a Boolean value is taken as it is.
     */
    @PropertyName("isValidatedMD")
    public void setValidatedMD(Object isValidatedMD) {
        if (isValidatedMD instanceof Long)
            this.isValidatedMD = ((Long) isValidatedMD).longValue() == 1;
        else
            this.isValidatedMD = (Boolean) isValidatedMD;
    }

    @PropertyName("buzzNumberAllowed")
    public boolean isBuzzNumberAllowed() {
        return buzzNumberAllowed;
    }

    /**
     * Uses the same Long-or-Boolean handling as setValidatedMD: a Long of 1 is true, any other
     * Long is false.
     */
    @PropertyName("buzzNumberAllowed")
    public void setBuzzNumberAllowed(Object isBuzzNumberAllowed) {
        if (isBuzzNumberAllowed instanceof Long)
            this.buzzNumberAllowed = ((Long) isBuzzNumberAllowed).longValue() == 1;
        else
            this.buzzNumberAllowed = (Boolean) isBuzzNumberAllowed;
    }

    @PropertyName("multipleNumbersAllowed")
    public boolean isMultipleNumbersAllowed() {
        return multipleNumbersAllowed;
    }

    /**
     * Uses the same Long-or-Boolean handling as setValidatedMD.
     */
    @PropertyName("multipleNumbersAllowed")
    public void setMultipleNumbersAllowed(Object multipleNumbersAllowed) {
        if (multipleNumbersAllowed instanceof Long)
            this.multipleNumbersAllowed = ((Long) multipleNumbersAllowed).longValue() == 1;
        else
            this.multipleNumbersAllowed = (Boolean) multipleNumbersAllowed;
    }

    /**
     * Debug text that wraps each value in '{...}', for example adminOrganization='{true}'. The
     * buzzFlow map is printed with its own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "adminOrganization='{" + adminOrganization +
                "}', allowCallingWithoutBuzzPhone='{" + allowCallingWithoutBuzzPhone +
                "}', buzzFlow='{" + buzzFlow +
                "}', buzzLink='{" + buzzLink +
                "}', buzzNumberAllowed='{" + buzzNumberAllowed +
                "}', buzzVideo='{" + buzzVideo +
                "}', isValidatedMD='{" + isValidatedMD +
                "}', multipleNumbersAllowed='{" + multipleNumbersAllowed +
                "}'" +
                '}';
    }
}
