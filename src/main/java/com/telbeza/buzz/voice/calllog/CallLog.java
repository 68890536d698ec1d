/*
 * Holds one call-history row in display form, and only fromCursor builds one because every setter
 * is private. fromCursor reads each column by name from the cursor's current row. It replaces the
 * stored epoch-millisecond DATE with a label: the time of day for calls less than 24 hours old,
 * otherwise a day count.
 */
package com.telbeza.buzz.voice.calllog;

import android.database.Cursor;

import java.util.Locale;

public class CallLog {
    private final String TAG = getClass().getSimpleName();

    /**
     * These values are stored in CALL_TYPE; the list adapter maps each to an icon and tint.
     */
    public static final int UNKNOWN = 0;
    public static final int OUTGOING = 1;
    public static final int INCOMING = 2;
    public static final int MISSED = 3;
    public static final int REJECTED = 4;
    public static final int FAILED = 5;

    private int _id;
    private int callType;
    private String contactName;
    private String buzzId;
    private String phoneNo;
    private boolean onNetCall;
    private String date;
    private double duration;

    /**
     * The cursor must already sit on a row, as the base adapter's onBindViewHolder ensures; it is
     * neither moved nor closed here.
     */
    static CallLog fromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(CallDBHelper.COL_1));
        int callType = cursor.getInt(cursor.getColumnIndex(CallDBHelper.COL_2));
        String contactName = cursor.getString(cursor.getColumnIndex(CallDBHelper.COL_3));
        String buzzID = cursor.getString(cursor.getColumnIndex(CallDBHelper.COL_4));
        String phoneNo = cursor.getString(cursor.getColumnIndex(CallDBHelper.COL_5));
        // Any stored value other than 1 counts as an off-net call.
        boolean isOnNetCall = 1 == cursor.getInt(cursor.getColumnIndex(CallDBHelper.COL_6));
        long date = cursor.getLong(cursor.getColumnIndex(CallDBHelper.COL_7));
        int daysDifference = CallDBHelper.getDaysDifferenceWithToday(date);
        // The column is read as a float and then widened, so the duration keeps only float
        // precision.
        double duration = cursor.getFloat(cursor.getColumnIndex(CallDBHelper.COL_8));

        CallLog callLog = new CallLog();
        callLog.setId(id);
        callLog.setCallType(callType);
        callLog.setContactName(contactName);
        callLog.setBuzzId(buzzID);
        callLog.setPhoneNo(phoneNo);
        callLog.setOnNetCall(isOnNetCall);
        // Zero means under 24 hours ago, so a call at 14:05 three hours back shows "02:05 PM",
        // while one 50 hours back gives 2 and shows "2 days".
        if (daysDifference == 0) {
            String todaysTime = CallDBHelper.getTodaysTime(date);
            callLog.setDate(String.format(Locale.US, "%s", todaysTime));
        } else {
            callLog.setDate(String.format(Locale.US, "%d %s", daysDifference, "days"));
        }
        callLog.setDuration(duration);

        return callLog;
    }

    public int getId() {
        return _id;
    }

    private void setId(int _id) {
        this._id = _id;
    }

    int getCallType() {
        return callType;
    }

    private void setCallType(int callType) {
        this.callType = callType;
    }

    String getContactName() {
        return contactName;
    }

    private void setContactName(String contactName) {
        this.contactName = contactName;
    }

    String getBuzzId() {
        return buzzId;
    }

    private void setBuzzId(String buzzId) {
        this.buzzId = buzzId;
    }

    String getPhoneNo() {
        return phoneNo;
    }

    private void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    boolean isOnNetCall() {
        return onNetCall;
    }

    private void setOnNetCall(boolean onNetCall) {
        this.onNetCall = onNetCall;
    }

    public String getDate() {
        return date;
    }

    private void setDate(String date) {
        this.date = date;
    }

    public double getDuration() {
        return duration;
    }

    private void setDuration(double duration) {
        this.duration = duration;
    }

}
