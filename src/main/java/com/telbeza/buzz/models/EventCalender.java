/*
 * Builds and holds a calendar event whose dates are kept in several forms: a UTC string, a display
 * string, milliseconds from TimeHelper, and whole seconds derived from them. The private
 * constructor, reached through the two create factories, fills the start, end, reminder,
 * recurrence and repeat-end fields, and setReminders depends on the start and end seconds already
 * being set. A no-arg constructor and getters let Firebase map the class, while @Exclude keeps
 * helper getters out of the stored data. getScheduleDisplay and the millisecond getters read the
 * stored values back for display and timing.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.gson.Gson;
import com.telbeza.buzz.chat.event.RecurringInterval;
import com.telbeza.buzz.utils.TimeHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Makes Firebase skip stored keys that have no matching property instead of warning about them.
 */
@IgnoreExtraProperties
public class EventCalender implements Serializable {
    private String caption;
    private String endDate;
    private String endDateString;
    private Long endDateUtcSeconds;
    private Long endServerDate;
    private String notes;
    /**
     * Reminder offsets are subtracted from start seconds, so they are in seconds;
     * remindersServerTimeStamp gets one entry per offset when a start exists.
     */
    private ArrayList<Long> reminders = new ArrayList<>();
    private ArrayList<Long> remindersServerTimeStamp = new ArrayList<>();
    private String startDate, startDateString;
    private Long startDateUtcSeconds;
    private Long startServerDate;
    private Long repeateEndDateUtcSeconds;
    private String repeatEndDate;
    private Long repeatInterval;
    private String intervalType;
    /**
     * Holds null, a String or a MetaInfo, as set through setMetaInfo.
     */
    private Object metaInfo = null;


    public EventCalender() {
    }

    private EventCalender(String caption, String notes, Date startDate, Date endDate, ArrayList<Long> reminders, Date repeatEndDate, RecurringInterval recurringInterval) {
        this.caption = caption;
        this.notes = notes;
        // Each date yields four values; the seconds come from integer division, so 1500 ms gives 1
        // second and the remainder is dropped.
        if (startDate != null){
            this.startDate = TimeHelper.getUtcDateTimeAsString(startDate);
            this.startDateString = TimeHelper.dateTimeForEvent(startDate);
            this.startServerDate = TimeHelper.getUtcDate(startDate);
            this.startDateUtcSeconds = this.startServerDate / 1000L;
        }

        if (endDate != null){
            this.endDate = TimeHelper.getUtcDateTimeAsString(endDate);
            this.endDateString = TimeHelper.dateTimeForEvent(endDate);
            this.endServerDate = TimeHelper.getUtcDate(endDate);
            this.endDateUtcSeconds = this.endServerDate / 1000L;
        }

        // Must run after start and end are set, because setReminders records nothing without them
        // and subtracts from startDateUtcSeconds.
        setReminders(reminders);

        if (recurringInterval != null){
            // repeatInterval wins; intervalType is stored only when repeatInterval is null, so at
            // most one of them is set.
            if(recurringInterval.getRepeatInterval() != null)
                this.repeatInterval = recurringInterval.getRepeatInterval();
            else if(recurringInterval.getIntervalType() != null)
                this.intervalType = recurringInterval.getIntervalType();
        }

        if(repeatEndDate != null){
            this.repeatEndDate = TimeHelper.getUtcDateTimeAsString(repeatEndDate);
            this.repeateEndDateUtcSeconds = TimeHelper.getUtcDate(repeatEndDate) / 1000L;
        }

    }

    /**
     * Ensures a 0 offset is present, adding it to the caller's list when missing, then appends to
     * the existing lists, so repeated calls accumulate and duplicate offsets stay. Example: start
     * seconds 1000 and reminders [300] give reminders [300, 0] and server timestamps [700, 1000].
     * With only an end date the offsets are kept but no timestamps; with neither date nothing is
     * kept.
     */
    public void setReminders(ArrayList<Long> reminders) {
        if (reminders == null) reminders = new ArrayList<>();
        if(!reminders.contains(0L)) reminders.add(0L);
        if(reminders.size() > 0){
            for(long reminder: reminders){
                if(this.startDateUtcSeconds != null || this.endDateUtcSeconds != null){
                    this.reminders.add(reminder);
                }
                if(this.startDateUtcSeconds != null)
                    this.remindersServerTimeStamp.add(this.startDateUtcSeconds - reminder);
            }
        }
    }

    public static EventCalender create(String caption, String notes, Date startDate, Date endDate, ArrayList<Long> reminders, Date repeatEndDate, RecurringInterval recurringInterval){
        return new EventCalender(caption, notes, startDate, endDate, reminders, repeatEndDate, recurringInterval);
    }

    /**
     * Uses an empty caption and notes and no recurrence, so the reminders hold just the 0 offset.
     */
    public static EventCalender create(Date startDate, Date endDate){
        return new EventCalender("","",startDate, endDate, null, null, null);
    }

    /**
     * Kept out of stored data; the check itself is delegated to ValidationHelper.
     */
    @Exclude
    public boolean isValid() {
        return ValidationHelper.isValid(this);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public Long getEndDateUtcSeconds() {
        return endDateUtcSeconds;
    }

    public Long getEndServerDate(){ return endServerDate; }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ArrayList<Long> getReminders() {
        return reminders;
    }

    public ArrayList<Long> getRemindersServerTimeStamp() {
        return remindersServerTimeStamp;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public Long getStartDateUtcSeconds() {
        return startDateUtcSeconds;
    }

    public Long getStartServerDate(){
        return startServerDate;
    }

    /**
     * Returns null unless both dates exist; otherwise gives "[start - end]" with hh:mm a times,
     * adding the end's MMM dd in parentheses when TimeHelper.isSameDay is false.
     */
    public String getScheduleDisplay(){
        if(startServerDate == null || endServerDate == null) return null;
        String sameDay = TimeHelper.isSameDay(startServerDate, endServerDate) ?  "" :  "("+TimeHelper.getSimpleDateTime("MMM dd", endServerDate)+")";
        return "["+ TimeHelper.getSimpleDateTime("hh:mm a", startServerDate) + " - " + TimeHelper.getSimpleDateTime("hh:mm a", endServerDate) + sameDay +"]";
    }

    public Long getRepeateEndDateUtcSeconds(){
        return repeateEndDateUtcSeconds;
    }

    public String getRepeatEndDate(){
        return repeatEndDate;
    }

    public Long getRepeatInterval(){
        return repeatInterval;
    }

    public String getIntervalType(){
        return intervalType;
    }

    /**
     * Returns 0 when unset; the value is rebuilt from whole seconds, so sub-second precision is
     * lost.
     */
    @Exclude
    public long getStartTimeMillis(){
        if(getStartDateUtcSeconds() == null) return 0;
        return getStartDateUtcSeconds() * 1000L;
    }

    @Exclude
    public long getEndTimeMillis(){
        // Same rule as the start: 0 when unset, else seconds times 1000.
        if(getEndDateUtcSeconds() == null) return 0;

        return getEndDateUtcSeconds() * 1000L;
    }

    public Object getMetaInfo() {
        return metaInfo;
    }

    /**
     * A null argument keeps the current value. A String or a MetaInfo is stored directly, a
     * HashMap is converted to a MetaInfo through a Gson JSON tree, and any other type is ignored.
     * A conversion failure is printed and leaves the field unchanged.
     */
    public void setMetaInfo(Object metaInfo) {
        if(metaInfo == null) return;
        try {
            if(metaInfo instanceof String) this.metaInfo = metaInfo.toString();
            else if (metaInfo instanceof MetaInfo) this.metaInfo = metaInfo;
            else if (metaInfo instanceof HashMap){
                Gson gson = new Gson();
                this.metaInfo = gson.fromJson(gson.toJsonTree(metaInfo), MetaInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "EventCalender{" +
                "caption='" + caption + '\'' +
                ", endDate='" + endDate + '\'' +
                ", endDateString='" + endDateString + '\'' +
                ", endDateUtcSeconds=" + endDateUtcSeconds +
                ", endServerDate=" + endServerDate +
                ", notes='" + notes + '\'' +
                ", reminders=" + reminders +
                ", remindersServerTimeStamp=" + remindersServerTimeStamp +
                ", startDate='" + startDate + '\'' +
                ", startDateString='" + startDateString + '\'' +
                ", startDateUtcSeconds=" + startDateUtcSeconds +
                ", startServerDate=" + startServerDate +
                ", repeateEndDateUtcSeconds=" + repeateEndDateUtcSeconds +
                ", repeatEndDate='" + repeatEndDate + '\'' +
                ", repeatInterval=" + repeatInterval +
                ", intervalType='" + intervalType + '\'' +
                ", metaInfo=" + metaInfo +
                '}';
    }
}
