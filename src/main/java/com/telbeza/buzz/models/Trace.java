/*
 * Pairs a user's id with their display name for one hop of a message's path; the empty constructor
 * leaves both null until set, the other fills both.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;

/**
 * One user a message passed through, in the order of Message.trace.
 */
public class Trace implements Serializable {
    private String userId;
    private String userName;

    public Trace() {
    }

    public Trace(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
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
