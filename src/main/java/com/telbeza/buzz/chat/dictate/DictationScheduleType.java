/*
 * Ways a dictation can be scheduled; DictateItem defaults to NOW.
 */
package com.telbeza.buzz.chat.dictate;

public enum DictationScheduleType {
    NOW,
    CALENDAR,
    GEOFENCE
}
