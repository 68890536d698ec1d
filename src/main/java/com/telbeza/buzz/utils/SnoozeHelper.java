/*
 * Decides whether a snooze applies, based on the user's snooze settings: a global default plus
 * per-group and per-user entries. A setting is active when the current time lies between its
 * calendar's start and end millis, and an end of 0 means it never ends. isSnoozeActive ORs the
 * global setting with the relevant specific one, while getSnoozeType and getSnoozeTitle check the
 * global setting first, so it wins when both apply. getSnoozeCalendar takes a type string produced
 * by getSnoozeType and returns the matching calendar. Each time check reads
 * System.currentTimeMillis when it is called, so results can change between calls.
 */
package com.telbeza.buzz.utils;

import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.SnoozeSettings;
import com.telbeza.buzz.models.User;

import java.util.Objects;

public class SnoozeHelper {
    public enum SnoozeType {
        /**
         * These strings are what getSnoozeType returns and what getSnoozeCalendar compares
         * against; "" stands for no active snooze.
         */
        GLOBAL("Global"), GROUP("Group"), ONE_ONE("1:1");
        private String value;

        SnoozeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A null user or null snooze gives false. When isGroup is true, userId is looked up as a group
     * key; otherwise it is looked up as a user key.
     */
    public static boolean isSnoozeActive(User curUser, String userId, boolean isGroup) {
        boolean isSnooze = false;
        if (curUser != null && curUser.getSnooze() != null) {
            SnoozeSettings globalSnoozeSettings = curUser.getSnooze().getDefault();
            if (isGroup) {
                SnoozeSettings groupSnoozeSettings = curUser.getSnooze().getGroupSettings(userId);
                if (isInSnoozePeriod(globalSnoozeSettings) || isInSnoozePeriod(groupSnoozeSettings)) {
                    isSnooze = true;
                }
            } else {
                SnoozeSettings deltaSnoozeSettings = curUser.getSnooze().getUserSettings(userId);
                if (isInSnoozePeriod(globalSnoozeSettings) || isInSnoozePeriod(deltaSnoozeSettings)) {
                    isSnooze = true;
                }
            }
        }
        return isSnooze;
    }

    /***
     * Checks whether the current time is within the snooze period.
     * An end time of 0 means the snooze has no end.
     */
    public static boolean isInSnoozePeriod(SnoozeSettings currentSnooze) {
        boolean isInSnoozePeriod = false;
        if (currentSnooze != null && currentSnooze.getCalendar() != null) {
            long nowInMillis = System.currentTimeMillis();
            long startInMillis = currentSnooze.getCalendar().getStartTimeMillis();
            long endInMillis = currentSnooze.getCalendar().getEndTimeMillis();
            // Both bounds are inclusive. With start 1000 and end 2000, now 2000 gives true and now
            // 2001 gives false; with end 0, any now of at least 1000 gives true.
            if (nowInMillis >= startInMillis
                    && (endInMillis == 0 || nowInMillis <= endInMillis)) {
                isInSnoozePeriod = true;
            }
        }
        return isInSnoozePeriod;
    }

    /**
     * This is not the negation of isInSnoozePeriod: a snooze that has not started yet is neither
     * in period nor expired, and an end of 0 never expires. With start 1000, end 2000 and now 500,
     * both methods return false.
     */
    public static boolean isSnoozeExpired(SnoozeSettings currentSnooze) {
        boolean isExpired = false;
        if (currentSnooze != null && currentSnooze.getCalendar() != null) {
            long nowInMillis = System.currentTimeMillis();
            long endInMillis = currentSnooze.getCalendar().getEndTimeMillis();
            if (endInMillis != 0 && nowInMillis > endInMillis) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /***
     * Returns the type of snooze.
     * <p>
     * If no snoozes return ""
     */
    public static String getSnoozeType(User user, String userId, boolean isGroup) {
        String snoozeType = "";
        if (user != null && user.getSnooze() != null) {
            SnoozeSettings global = user.getSnooze().getDefault();
            // The global setting is checked before the specific one, so a global snooze reports
            // "Global" even if a group or user snooze is also active.
            if (isInSnoozePeriod(global)) {
                snoozeType = SnoozeType.GLOBAL.getValue();
            } else if (isGroup) {
                SnoozeSettings groupSnooze = user.getSnooze().getGroupSettings(userId);
                if (isInSnoozePeriod(groupSnooze)) {
                    snoozeType = SnoozeType.GROUP.getValue();
                }
            } else {
                SnoozeSettings userSnooze = user.getSnooze().getUserSettings(userId);
                if (isInSnoozePeriod(userSnooze)) {
                    snoozeType = SnoozeType.ONE_ONE.getValue();

                }
            }
        }
        return snoozeType;
    }

    public static String getSnoozeTitle(User user, String userId, boolean isGroup) {
        String title = "";
        if (user != null && user.getSnooze() != null) {
            SnoozeSettings global = user.getSnooze().getDefault();
            if (isInSnoozePeriod(global)) {
                // Uses the same precedence as getSnoozeType, so the returned title always belongs
                // to the type that method would report.
                title = global.getTitle();
            } else if (isGroup) {
                SnoozeSettings groupSnooze = user.getSnooze().getGroupSettings(userId);
                if (isInSnoozePeriod(groupSnooze)) {
                    title = groupSnooze.getTitle();
                }
            } else {
                SnoozeSettings userSnooze = user.getSnooze().getUserSettings(userId);
                if (isInSnoozePeriod(userSnooze)) {
                    title = userSnooze.getTitle();
                }
            }
        }
        return title;
    }

    /**
     * Tests only whether an entry for opponentId exists in the groups or users map and ignores its
     * calendar, so an entry whose period has ended still counts.
     */
    public static boolean isOpponentSnoozed(User user, String opponentId, boolean isGroup) {
        boolean isOppSnooze = false;
        if (isGroup) {
            if (user.getSnooze() != null &&
                    !ValidationHelper.isNullOrEmptyMap(user.getSnooze().getGroups())
                    && user.getSnooze().getGroups().containsKey(opponentId)) {
                isOppSnooze = true;
            }
        } else {
            if (user.getSnooze() != null &&
                    !ValidationHelper.isNullOrEmptyMap(user.getSnooze().getUsers())
                    && user.getSnooze().getUsers().containsKey(opponentId)) {
                isOppSnooze = true;
            }
        }

        return isOppSnooze;
    }

    public static EventCalender getSnoozeCalendar(User user, String userId, String
            snoozeType) {
        // Compares by the type's string value; any other string, including "", returns null.
        // Objects.requireNonNull makes a missing global calendar throw NullPointerException
        // instead of returning null.
        if (snoozeType.equals(SnoozeType.GLOBAL.getValue())) {
            return Objects.requireNonNull(user.getSnooze().getDefault().getCalendar());
        } else if (snoozeType.equals(SnoozeType.GROUP.getValue())) {
            // Group and one-to-one calendars are read directly from the groups and users maps by
            // key, unlike the getGroupSettings and getUserSettings lookups used elsewhere in this
            // class.
            return user.getSnooze().getGroups().get(userId).getCalendar();
        } else if (snoozeType.equals(SnoozeType.ONE_ONE.getValue())) {
            return user.getSnooze().getUsers().get(userId).getCalendar();
        } else {
            return null;
        }
    }
}
