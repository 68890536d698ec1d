/*
 * Holds the state of one dictated audio recording: its file path and name, duration, caption tag
 * and note, playback progress and pause flag, and how it is scheduled. New items come from
 * createDictateItem, which tags them with the dictation tag and starts them unpaused at zero
 * progress. The copy constructor duplicates an item but restarts its playback. All other state is
 * read and changed through plain getters and setters.
 */
package com.telbeza.buzz.chat.dictate;

import java.io.Serializable;

public class DictateItem implements Serializable {
    private boolean isPause;
    private String audioPath;
    private String audioName;
    /**
     * Playback state, set to 0 by both the copy constructor and the factory; the units are
     * whatever the setters' callers supply.
     */
    private int progressPercentage;
    private int currentPosition;
    /**
     * Kept as a String and copied verbatim; nothing here parses or checks it.
     */
    private String duration;
    private String audioCaptionTag;
    private String audioCaptionNote;

    /**
     * Typed as Object, so callers must cast what they get back; it stays null until
     * setScheduleItem is called.
     */
    private Object scheduleItem = null;
    private boolean deleteAfterUse = false;
    private DictationScheduleType scheduleType = DictationScheduleType.NOW;//default

    private static final String DICTATE_TAG = "#dictation";


    /**
     * Copies every field except progressPercentage and currentPosition, which restart at 0 so the
     * copy plays from the beginning; scheduleItem is shared by reference, not cloned.
     */
    public DictateItem(DictateItem dictateItem) {
        this.isPause = dictateItem.isPause;
        this.audioPath = dictateItem.audioPath;
        this.audioName = dictateItem.audioName;
        this.progressPercentage = 0;
        this.currentPosition = 0;
        this.duration = dictateItem.duration;

        this.audioCaptionTag = dictateItem.audioCaptionTag;
        this.audioCaptionNote = dictateItem.audioCaptionNote;

        this.scheduleItem = dictateItem.scheduleItem;
        this.deleteAfterUse = dictateItem.deleteAfterUse;
        this.scheduleType = dictateItem.scheduleType;
    }

    /**
     * Leaves the schedule fields at their initializers: scheduleItem null, deleteAfterUse false,
     * scheduleType NOW.
     */
    private DictateItem(boolean isPause, String audioPath, String audioName,
                       int progressPercentage, int currentPosition, String duration, String audioCaptionTag,
                       String audioCaptionNote) {
        this.isPause = isPause;
        this.audioPath = audioPath;
        this.audioName = audioName;
        this.progressPercentage = progressPercentage;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.audioCaptionTag = audioCaptionTag;
        this.audioCaptionNote = audioCaptionNote;
    }

    /**
     * Package-private factory: for example, ("a.m4a", "a", "0:12") yields an unpaused item at
     * position 0 tagged DICTATE_TAG with an empty note.
     */
    static DictateItem createDictateItem(String audioPath, String audioName, String duration) {
        return new DictateItem(false, audioPath, audioName, 0, 0, duration, DICTATE_TAG, "");
    }

    public boolean getIsPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    public void setProgressPercentage(int progressPercentage) {
        this.progressPercentage = progressPercentage;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAudioCaptionTag() {
        return audioCaptionTag;
    }

    public void setAudioCaptionTag(String audioCaptionTag) {
        this.audioCaptionTag = audioCaptionTag;
    }

    public String getAudioCaptionNote() {
        return audioCaptionNote;
    }

    public void setAudioCaptionNote(String audioCaptionNote) {
        this.audioCaptionNote = audioCaptionNote;
    }

    public DictationScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(DictationScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Object getScheduleItem() {
        return scheduleItem;
    }

    public void setScheduleItem(Object scheduleItem) {
        this.scheduleItem = scheduleItem;
    }

    public boolean isDeleteAfterUse() {
        return deleteAfterUse;
    }

    public void setDeleteAfterUse(boolean deleteAfterUse) {
        this.deleteAfterUse = deleteAfterUse;
    }
}
