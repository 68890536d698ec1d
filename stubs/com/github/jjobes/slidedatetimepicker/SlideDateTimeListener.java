/*
 * Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker): hears the date and
 * time the user set, or that the picker was cancelled.
 */
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    /** The user closed the picker without setting a date; does nothing unless overridden. */
    public void onDateTimeCancel() {
    }
}
