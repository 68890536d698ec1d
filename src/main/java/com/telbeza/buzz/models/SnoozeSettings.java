package com.telbeza.buzz.models;

import java.io.Serializable;

/**
 * One snooze (default, per user or per group): its period as a calendar event and its title, as
 * UserRepository.createSnooze writes them.
 */
public class SnoozeSettings implements Serializable {
    private EventCalender calendar;
    private String title;

    public EventCalender getCalendar() {
        return calendar;
    }

    public void setCalendar(EventCalender calendar) {
        this.calendar = calendar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
