/*
 * Describes one call record shaped for the Firebase Realtime Database: the no-arg constructor and
 * the getter/setter pairs let the database map it, and the two static factories build new records.
 * Each record stores both an int state (-1 to 4) and a text status. create derives the status from
 * the state through CALL_STATUSES, while createBuzzVideoSessionCallState takes both as given.
 * getActualStatus turns a state into its text and is marked @Exclude, so that derived text is not
 * written as a field. getActualState maps text back to a code.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;

import java.io.Serializable;

public class CallState implements Serializable {
    /**
     * TITLE_STATE_ESTABLISHED and TITLE_STATE_STARTED hold the same text, so a title alone cannot
     * tell those two states apart.
     */
    public static final String TITLE_STATE_ESTABLISHED = "Buzz Call started";
    public static final String TITLE_STATE_FINALIZED = "Buzz Call missed";
    public static final String TITLE_STATE_FINISHED = "Buzz Call finished";
    public static final String TITLE_STATE_IN_PROGRESS = "Buzz Call in progress";
    public static final String TITLE_STATE_STARTED = "Buzz Call started";
    public static final String TITLE_STATE_UNDEFINED = "Buzz Call dropped";
    private static final String STATUS_NOT_DEFINE = "";
    public static final String STATUS_CALL_RINGING = "Ringing";
    private static final String STATUS_CALL_PROGRESS = "In progress";
    public static final String STATUS_CALL_ESTABLISHED = "Established";
    private static final String STATUS_CALL_FINISHED = "Finished";

    private static final String STATUS_CALL_FINALIZED = "Missed";
    private static final String STATUS_CALL_UNDEFINED = "Dropped";
    /**
     * State codes double as indexes into CALL_STATUSES; STATE_NOT_DEFINE (-1) is the only value
     * handled without indexing.
     */
    public static final int STATE_NOT_DEFINE = -1;
    public static final int STATE_CALL_STARTED = 0;
    public static final int STATE_CALL_IN_PROGRESS = 1;
    public static final int STATE_CALL_FINISHED = 2;
    public static final int STATE_CALL_FINALIZED = 3;
    public static final int STATE_CALL_UNDEFINED = 4;
    /**
     * Ordered to match the STATE_ codes 0 to 4, so STATE_CALL_FINALIZED (3) maps to "Missed".
     * STATUS_CALL_ESTABLISHED has no slot here, so no state code produces it.
     */
    private static final String[] CALL_STATUSES = {
            STATUS_CALL_RINGING,
            STATUS_CALL_PROGRESS,
            STATUS_CALL_FINISHED,
            STATUS_CALL_FINALIZED,
            STATUS_CALL_UNDEFINED
    };

    private String audioPath;
    private boolean buzzCall;
    private String callee;

    private String caller;
    private String callerObjectId;
    private Double duration;
    private String number;
    private boolean recording;
    private int state;
    private String status;
    /**
     * Holds a Double count of seconds when set by the short constructor, or whatever value a
     * caller or the database supplies otherwise.
     */
    private Object timestamp;
    private String title;
    private String type;
    private String uuid;

    //track groupcalls
    private String invitee;
    private boolean group;


    /**
     * Arguments are passed on by position, so callerId lands in callee, objectId in caller and
     * userId in callerObjectId. The status is derived from state, and the timestamp is read from
     * the clock.
     */
    public static CallState create(boolean isBuzzCall,
                                   String callerId,
                                   String objectId,
                                   String userId,
                                   String phone,
                                   int state,
                                   String title, String uuid) {
        return new CallState(isBuzzCall, callerId, objectId, userId, phone, state, getActualStatus(state), title, uuid);
    }

    /**
     * Unlike create, status and timestamp are taken as given rather than derived. userId is passed
     * in the objectId slot and callerObjectId in the userId slot, so caller receives userId and
     * callerObjectId keeps its own value.
     */
    public static CallState createBuzzVideoSessionCallState(boolean isBuzzCall, String callerId, String userId, String callerObjectId, String phone, int state, String status, String title, String uuid, Object timestamp, String type, boolean group, String invitee) {
        return new CallState(isBuzzCall, callerId, userId, callerObjectId, phone, state, status, title, uuid, timestamp, type, group, invitee);
    }

    /**
     * Needed by the database to build an instance before it fills the fields through the setters.
     */
    public CallState() {
    }

    private CallState(boolean isBuzzCall, String callerId, String objectId, String userId, String phone, int state, String status, String title, String uuid) {
        this.buzzCall = isBuzzCall;
        this.callee = callerId;
        this.caller = objectId;
        this.callerObjectId = userId;
        this.number = phone;
        this.state = state;
        this.status = status;
        // The timestamp is seconds with a fractional part: 12,345 ms becomes 12.345. If reading
        // the clock throws, the value stays 0.0.
        double currentTimeMillis = 0.0d;
        try {
            currentTimeMillis = (double) System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        double d = currentTimeMillis;
        this.timestamp = Double.valueOf(d / 1000.0d);
        this.title = title;
        this.uuid = uuid;
    }

    private CallState(boolean isBuzzCall, String callerId, String objectId, String userId, String phone, int state, String status, String title, String uuid, Object timestamp, String type, boolean isGroup, String invitee) {

        // Runs the short constructor first, which sets the given status and a clock-based
        // timestamp. The timestamp is then replaced with the passed value.
        this(isBuzzCall, callerId, objectId, userId, phone, state, status, title, uuid);
        this.timestamp = timestamp;
        this.type = type;
        this.group = isGroup;
        this.invitee = invitee;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudioPath() {
        return this.audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public boolean isBuzzCall() {
        return this.buzzCall;
    }

    public void setBuzzCall(boolean buzzCall) {
        this.buzzCall = buzzCall;
    }

    public String getCallee() {
        return this.callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public String getCaller() {
        return this.caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getCallerObjectId() {
        return this.callerObjectId;
    }

    public void setCallerObjectId(String callerObjectId) {
        this.callerObjectId = callerObjectId;
    }

    public Double getDuration() {
        return this.duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    /**
     * Returns "" for state -1 and CALL_STATUSES[state] otherwise, so state 2 gives "Finished". Any
     * state outside -1 to 4 throws ArrayIndexOutOfBoundsException.
     */
    @Exclude
    public String getActualStatus() {
        return this.state == -1 ? "" : CALL_STATUSES[this.state];
    }

    @Exclude
    private static String getActualStatus(int state) {
        return state == -1 ? "" : CALL_STATUSES[state];
    }

    /**
     * Inverse of getActualStatus for three statuses only, compared case-insensitively: "ringing"
     * gives 0, "In progress" 1 and "Finished" 2. "Missed", "Dropped", "Established", null and any
     * other text give -1.
     */
    @Exclude
    static int getActualState(String status) {
        return STATUS_CALL_RINGING.equalsIgnoreCase(status) ? 0 : STATUS_CALL_PROGRESS.equalsIgnoreCase(status) ? 1 : STATUS_CALL_FINISHED.equalsIgnoreCase(status) ? 2 : -1;
    }

    /**
     * Calls getActualStatus, so it throws for the same out-of-range states.
     */
    public String toString() {
        return "{audioPath='" + this.audioPath + "', buzzCall='" + this.buzzCall + "', callee='" + this.callee + "', caller='" + this.caller + "', callerObjectId='" + this.callerObjectId + "', duration='" + this.duration + "', number='" + this.number + "', recording='" + this.recording + "', state='" + this.state + "', stateString='" + getActualStatus() + "', status='" + this.status + "', timestamp='" + this.timestamp + "', title='" + this.title + "', uuid='" + this.uuid + "', type='" + this.type + "', invitee='" + this.invitee + "', isGroup='" + this.group + "'}";
    }
}
