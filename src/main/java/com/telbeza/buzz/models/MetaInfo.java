package com.telbeza.buzz.models;

import java.io.Serializable;

/**
 * What a message or a calendar event is about, beyond its text: a video-session invitation, or a
 * change to a group or organization (who did what to whom). Message.parseMetaInfo renders it.
 */
public class MetaInfo implements Serializable {
    /** "b2p" for a Buzz-to-phone video invitation. */
    private String callType;
    /** How the invitee is reached: "email" or "sms". */
    private String handleType;
    /** The invitation code. */
    private String code;
    /** The invitee's name. */
    private String name;
    /** The inviter's name. */
    private String senderName;
    /** What the meta info is about: "buzzvideo", "group", "organization". */
    private String type;
    private String email;
    private String phone;
    /** For group and organization events: "added", "created", "removed". */
    private String action;
    /** The user who acted. */
    private String actionId;
    private String actionName;
    /** The user acted on. */
    private String userId;
    private String userName;

    public MetaInfo() {
    }

    public MetaInfo(String callType, String handleType, String code, String name, String senderName,
            String type) {
        this.callType = callType;
        this.handleType = handleType;
        this.code = code;
        this.name = name;
        this.senderName = senderName;
        this.type = type;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
