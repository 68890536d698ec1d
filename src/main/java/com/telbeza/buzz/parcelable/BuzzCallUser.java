/*
 * Parcelable value holder for a call's caller details, login fields, callee details, two flags and
 * a call type, all passed between Android components. writeToParcel and the private Parcel
 * constructor read and write the same thirteen fields in the same order, and CREATOR uses that
 * constructor to rebuild an instance. Equality and hashing use only the username, compared without
 * regard to case, so objects with different call details can still be equal.
 */
package com.telbeza.buzz.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class BuzzCallUser implements Parcelable {
    private String buzzPhoneNo = null;
    private String callerId = null;
    /**
     * Defaults to 0 when not set by the constructor or its setter.
     */
    private int callerIdCount = 0;
    private String callerName = null;
    private String email = null;
    private String password = null;
    private String username = null;
    private boolean onnetBuzzCall = false;
    private boolean fromNotification = false;
    private String calleePhoneNo = null;
    private String calleeBuzzId = null;
    private String calleeName = null;
    private int callType = 0;

    /**
     * Takes all thirteen fields in declaration order and stores them without checks; any string
     * may be null.
     */
    public BuzzCallUser(String buzzPhoneNo, String callerId, int callerIdCount, String callerName, String email, String password, String username,
                        boolean onnetBuzzCall, boolean fromNotification, String calleePhoneNo, String calleeBuzzId, String calleeName, int callType) {
        this.buzzPhoneNo = buzzPhoneNo;
        this.callerId = callerId;
        this.callerIdCount = callerIdCount;
        this.callerName = callerName;
        this.email = email;
        this.password = password;
        this.username = username;
        this.onnetBuzzCall = onnetBuzzCall;
        this.fromNotification = fromNotification;
        this.calleePhoneNo = calleePhoneNo;
        this.calleeBuzzId = calleeBuzzId;
        this.calleeName = calleeName;
        this.callType = callType;
    }

    public String getBuzzPhoneNo() {
        return buzzPhoneNo;
    }

    public void setBuzzPhoneNo(String buzzPhoneNo) {
        this.buzzPhoneNo = buzzPhoneNo;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public int getCallerIdCount() {
        return callerIdCount;
    }

    public void setCallerIdCount(int callerIdCount) {
        this.callerIdCount = callerIdCount;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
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

    public boolean isOnnetBuzzCall() {
        return onnetBuzzCall;
    }

    public void setOnnetBuzzCall(boolean onnetBuzzCall) {
        this.onnetBuzzCall = onnetBuzzCall;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    public String getCalleePhoneNo() {
        return calleePhoneNo;
    }

    public void setCalleePhoneNo(String calleePhoneNo) {
        this.calleePhoneNo = calleePhoneNo;
    }

    public String getCalleeBuzzId() {
        return calleeBuzzId;
    }

    public void setCalleeBuzzId(String calleeBuzzId) {
        this.calleeBuzzId = calleeBuzzId;
    }

    public String getCalleeName() {
        return calleeName;
    }

    public void setCalleeName(String calleeName) {
        this.calleeName = calleeName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int aCallType) {
        this.callType = aCallType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout; the Parcel constructor must read the fields back in
        // exactly the same sequence. Null strings are allowed by writeString, and the two booleans
        // are written as a byte 1 or 0.
        parcel.writeString(buzzPhoneNo);
        parcel.writeString(callerId);
        parcel.writeInt(callerIdCount);
        parcel.writeString(callerName);
        parcel.writeString(email);
        parcel.writeString(password);
        parcel.writeString(username);
        parcel.writeByte((byte) (onnetBuzzCall ? 1 : 0));
        parcel.writeByte((byte) (fromNotification ? 1 : 0));
        parcel.writeString(calleePhoneNo);
        parcel.writeString(calleeBuzzId);
        parcel.writeString(calleeName);
        parcel.writeInt(callType);
    }

    /**
     * Only CREATOR calls this constructor. Any nonzero byte reads as true, so 1 and 0 written
     * above come back unchanged.
     */
    private BuzzCallUser(Parcel in) {
        this.buzzPhoneNo = in.readString();
        this.callerId = in.readString();
        this.callerIdCount = in.readInt();
        this.callerName = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.username = in.readString();
        this.onnetBuzzCall = in.readByte() == 0 ? false : true;
        this.fromNotification = in.readByte() == 0 ? false : true;
        this.calleePhoneNo = in.readString();
        this.calleeBuzzId = in.readString();
        this.calleeName = in.readString();
        this.callType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<BuzzCallUser> CREATOR = new Parcelable.Creator<BuzzCallUser>() {
        @Override
        public BuzzCallUser createFromParcel(Parcel parcel) {
            return new BuzzCallUser(parcel);
        }

        @Override
        public BuzzCallUser[] newArray(int i) {
            // The new array of length i holds only nulls.
            return new BuzzCallUser[i];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Matches only another BuzzCallUser whose username is equal ignoring case, such as "Ann"
        // and "ANN". Two null usernames are equal, and all other fields are ignored.
        if (o instanceof BuzzCallUser) {
            BuzzCallUser another = (BuzzCallUser) o;
            String other = another.getUsername();
            return this.username == null ? other == null : this.username.equalsIgnoreCase(other);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same case-folding as equals, so objects that are equal always get the same
        // hash.
        return caseInsensitiveHash(this.getUsername());
    }

    private static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int k = 0; k < s.length(); k++) {
            // Each character goes to upper case and then to lower case, so characters that
            // equalsIgnoreCase treats as equal give the same value. For example, "Ab" gives 31*97
            // + 98 = 3105, the same as "aB". A null username hashes to 0.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(k)));
        }
        return h;
    }

    @Override
    public String toString() {
        // Lists every field, each in single quotes, including the int and boolean fields.
        return "{buzzPhoneNo='" + buzzPhoneNo + '\'' +
                ", callerId='" + callerId + '\'' +
                ", callerIdCount='" + callerIdCount + '\'' +
                ", callerName='" + callerName + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", username='" + username + '\'' +
                ", onnetBuzzCall='" + onnetBuzzCall + '\'' +
                ", fromNotification='" + fromNotification + '\'' +
                ", calleePhoneNo='" + calleePhoneNo + '\'' +
                ", calleeBuzzId='" + calleeBuzzId + '\'' +
                ", calleeName='" + calleeName + '\'' +
                ", callType='" + callType + '\'' +
                '}';
    }
}
