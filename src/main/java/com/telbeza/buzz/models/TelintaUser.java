/*
 * Holds a user's SIP account as seven plain string properties with no checks, so any of them may
 * be null and each setter simply replaces the stored value. Its toString prints the caller id,
 * caller name, domain, username and number, but neither the password nor the e-mail.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;

/**
 * The SIP (Telinta) account of a user, stored under User/&lt;id&gt;/telintaUser: the credentials
 * the softphone registers with and the caller id shown on outgoing calls.
 */
public class TelintaUser implements Serializable {
    private String callerId;
    private String callerName;
    private String domain;
    private String email;
    private String password;
    private String username;
    private String number;

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Used in logs, so the password is left out.
     */
    @Override
    public String toString() {
        // String concatenation prints an unset field as null inside the quotes, for example
        // callerId='null', so a missing value still shows in the log.
        return "TelintaUser{" +
                "callerId='" + callerId + '\'' +
                ", callerName='" + callerName + '\'' +
                ", domain='" + domain + '\'' +
                ", username='" + username + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
