/*
 * Static helpers that turn epoch-millisecond timestamps into display strings in fixed
 * SimpleDateFormat patterns, parse some of those patterns back into Date or long values, and build
 * relative-time text such as minutes, hours or days ago. Every formatting method creates its own
 * formatter on each call, so no formatter state is shared between calls. Unless a method sets a
 * zone, formatting uses the device's default time zone. The relative-time methods read string
 * resources through App.getInstance(), so the application instance must exist before they are
 * called.
 */
package com.telbeza.buzz.utils;

import android.content.Context;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {

    private static final String TAG = "TimeHelper";

    private static final String DATE_FORMAT = "MMM dd, yyyy";
    private static final String DATE_FORMAT_UTC = "yyyy-MM-dd";
    private static final String TIME_FORMAT_UTC = "HH:mm:ss";
    private static final String DATE_FORMAT_SLASHED = "yyyy/MM/dd";
    private static final String DATE_TIME_FORMAT = "MMM dd, yyyy hh:mm a";
    public static final String MONTH_DATE_FORMAT = "MMM dd";
    public static final String MONTH_ONLY_FORMAT = "MMM";
    public static final String DATE_ONLY_FORMAT = "d";
    private static final String DATE_TIME_FORMAT_MEDIA = "yyyy/MM/dd HH:mm:ss";
    /**
     * Units are in milliseconds and typed int; WEEK is 604,800,000, which still fits in an int.
     * They serve as divisors for timestamp differences.
     */
    private static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;
    public static final int WEEK = 7 * DAY;
    public static final String TIME_FORMAT = "hh:mm a";
    public static final String DATE_FORMAT_CALENDAR = "yyyyMMdd";
    public static final String DATE_FORMAT_GROUP_NAME = "yyyyMMddHHmmss";
    private static final String DATE_TIME_FORMAT_DICTATION = "dd-MMM-yyyy hh:mm a";
    private static final String DATE_TIME_FORMAT_EVENT = "MM/dd/yyyy hh:mm a";
    private static final String DATE_TIME_FORMAT_SCHEDULE = "MMM dd, yyyy hh:mm:ss a";
    private static final String REPEAT_END_DATE_FORMAT_EVENT = "[MM/dd/yy]";
    public static final String TIME_FORMAT_SCHEDULE = "hh:mm:ss a";

    private static final String DATE_FORMAT_EVENT = "MM/dd/yyyy";
    private static final String DATE_FORMAT_DICTATION = "dd-MMM-yyyy";

    /**
     * Elapsed milliseconds since timeStamp divided by the unit, kept fractional: with unit HOUR
     * and a timestamp 90 minutes ago the result is 1.5. A future timestamp gives a negative value.
     */
    public static float getPastTime(int unit, long timeStamp) {
        return (float) (System.currentTimeMillis() - timeStamp) / unit;
    }

    public static String getFormattedTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Uses the device's default time zone and a 24-hour clock; no UTC zone is set on this
     * formatter.
     */
    public static String getFormattedUtcTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_MEDIA, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String dateTimeForDictation(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_DICTATION, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * The dictation pattern has two spaces, so the split gives date, time and day-period marker,
     * which are joined as date, " at ", time and marker.
     */
    public static String dateTimeForMessageReader(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_DICTATION, Locale.getDefault());
        String [] dateStamp =  simpleDateFormat.format(date).split(" ");
        return dateStamp[0] + " at " + dateStamp[1] + " " + dateStamp[2];
    }

    /**
     * The Object is cast to long, so it must hold a boxed Long; any other type throws
     * ClassCastException.
     */
    public static String getDate(Object timeStamp) {
        Date date = new Date((long) timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Relative labels apply only when the timestamp is in the current year and month. A
     * day-of-month difference of 0 gives "Today", 1 gives "Yesterday", and anything below 7 gives
     * a weekday name. Otherwise the full date is returned. For example, on the 10th a timestamp on
     * the 4th gives diff 6 and a weekday, while the 3rd gives diff 7 and a date. Yesterday in the
     * previous month also falls through to the date, and a later day this month gives a negative
     * diff and a weekday.
     */
    public static String getBannerDate(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        Calendar previousCal = Calendar.getInstance();
        previousCal.setTimeInMillis(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

            if (cal.get(Calendar.YEAR) == previousCal.get(Calendar.YEAR)  && cal.get(Calendar.MONTH) == previousCal.get(Calendar.MONTH)) {
                int diff = cal.get(Calendar.DAY_OF_MONTH) - previousCal.get(Calendar.DAY_OF_MONTH);
                if (diff < 7) {
                    switch (diff) {
                        case 0:
                            return "Today";
                        case 1:
                            return "Yesterday";
                        default:
                            return getDayOfWeek(timeStamp);
                    }
                }
            }
            return simpleDateFormat.format(new Date(timeStamp));

    }

        /**
         * Maps the Calendar day constant to an English name. DAY_OF_WEEK is always one of the
         * seven constants, so the null default is never reached.
         */
        private static String getDayOfWeek(long timeStamp) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeStamp);
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    return "Sunday";
                case Calendar.MONDAY:
                    return "Monday";
                case Calendar.TUESDAY:
                    return "Tuesday";
                case Calendar.WEDNESDAY:
                    return "Wednesday";
                case Calendar.THURSDAY:
                    return "Thursday";
                case Calendar.FRIDAY:
                    return "Friday";
                case Calendar.SATURDAY:
                    return "Saturday";
                default:
                    return null;
            }
        }

    public static String getSimpleDateTime(String format, long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String getTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static Object serverTimeMillis() {
        return FirebaseDatabaseHelper.getServerTimeStamp();
    }

    /**
     * A timestamp in the future gives a negative difference, which getReadableTime reports as the
     * "just now" text.
     */
    public static String getPastTimeInSmallestUnit(long timeStamp) {
        return getReadableTime(System.currentTimeMillis() - timeStamp);
    }

    /**
     * Picks the largest unit that fits at least once and truncates. 90 minutes gives 1 with the
     * singular "hour", and 59,999 ms stays "just now". The singular or plural word is passed as
     * the second format argument of the resource string.
     */
    public static String getReadableTime(long timeDifference) {

        String result = App.getInstance().getString(R.string.just_now);

        if (timeDifference >= DAY) {
            int days = (int) (timeDifference / DAY);
            result = days > 1 ? App.getInstance().getString(R.string.days, days, "days") : App.getInstance().getString(R.string.days, days, "day");
        } else if (timeDifference >= HOUR) {
            int hours = (int) (timeDifference / HOUR);
            result = hours > 1 ? App.getInstance().getString(R.string.hours, hours, "hours") : App.getInstance().getString(R.string.hours, hours, "hour");
        } else if (timeDifference >= MINUTE) {
            int minutes = (int) (timeDifference / MINUTE);
            result = minutes > 1 ? App.getInstance().getString(R.string.minutes, minutes, "minutes") : App.getInstance().getString(R.string.minutes, minutes, "minute");
        }

        return result;
    }

    /**
     * Parses in DATE_FORMAT with the default-locale formatter, then reformats through getDate,
     * where the long is boxed to a Long. On a parse failure it returns an empty string.
     */
    public static String getDateFromString(String timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        String date = "";
        try {
            date = getDate(simpleDateFormat.parse(timeStamp).getTime());
        } catch (ParseException e) {

        }

        return date;
    }

    public static String convertDateTime(long timeStamp) {
        Date date = new Date(timeStamp);
        // Produces a fixed-width 14-digit local-time stamp that sorts in time order as text.
        // convertDateToLong reads it back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_GROUP_NAME);
        return simpleDateFormat.format(date);
    }

    /**
     * A parse failure prints the stack trace and returns 0, the same value as the epoch instant.
     */
    public static long convertDateToLong(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_GROUP_NAME);
        long mills = 0;

        try {
            Date mDate = simpleDateFormat.parse(date);
            mills = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mills;
    }

    static String convertTimestampToString(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_EVENT, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String dateTimeForEvent(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_EVENT, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String dateTimeForGroupName(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_GROUP_NAME, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Reminder durations are in seconds and are scaled to milliseconds first. Each one adds a line
     * of bullet, space, readable time and newline. An empty list gives an empty string, and
     * durations under 60 seconds get the "just now" text.
     */
    public static String getEventReminderInBullets(ArrayList<Long> reminders) {
        String result = "";
            for (Long duration : reminders) {
                result = String.format("%s●\u0020%s\n",result,getReadableTime(duration * 1000));
            }
        return result;
    }

    /**
     * Returns null after logging when the text does not match the pattern, so callers must check
     * the result.
     */
    public static Date dateFromStringForEvent(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_EVENT, Locale.getDefault());
        Date result = null;
            try {
                result = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                LogHelper.error(TAG, "dateFromStringForEvent() :: " + date + " : " + e.getMessage());
            }
        return result;
    }

    /**
     * Same null-on-failure rule as dateFromStringForEvent, whose name also appears in this log
     * message.
     */
    public static Date dateFromStringForSchedule(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT_SCHEDULE, Locale.getDefault());
        Date result = null;
        try {
            result = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            LogHelper.error(TAG, "dateFromStringForEvent() :: " + date + " : " + e.getMessage());
        }
        return result;
    }

    /**
     * The brackets are not pattern letters, so they are printed literally around a two-digit-year
     * date.
     */
    public static String repeatEndDateForEvent(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(REPEAT_END_DATE_FORMAT_EVENT, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Both formatters are set to UTC, so the output does not depend on the device zone. It joins
     * the date, a literal "T", the time and a literal ".GMT" suffix.
     */
    public static String getUtcDateTimeAsString(Date mDate) {
        SimpleDateFormat dayFormat = new SimpleDateFormat(DATE_FORMAT_UTC, Locale.getDefault());
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT_UTC, Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dayFormat.format(mDate) + "T" + timeFormat.format(mDate) + ".GMT";
    }

    /**
     * Date.getTime() is already milliseconds since the epoch, so the value is returned unchanged.
     */
    public static long getUtcDate(Date date) {
        long timeStamp = date.getTime();
        return timeStamp;
    }

    /**
     * clear() resets all fields before the local-zone midnight of the epoch day is set. The
     * resulting millis is minus that zone's offset then: UTC+3 gives -10,800,000.
     */
    private static long getLocalToUtcDelta() {
        Calendar epoch = Calendar.getInstance();
        epoch.clear();
        epoch.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
        long delta = epoch.getTimeInMillis();
        return delta;
    }

    /**
     * Both timestamps are read in the default zone, and the day must match on both day-of-year and
     * year.
     */
    public static boolean isSameDay(long timeStamp1, long timeStamp2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(timeStamp1);
        cal2.setTimeInMillis(timeStamp2);
        boolean sameDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        return sameDay;
    }

    /**
     * Works like getReadableTime, except that in the hour range it appends the leftover whole
     * minutes. 125 minutes gives the hours text for 2, a space, then the minutes text for 5. The
     * day range adds no remainder.
     */
    public static String getReadableTimeForCustomTime(long timeDifference) {

        String result = App.getInstance().getString(R.string.just_now);

        if (timeDifference >= DAY) {
            int days = (int) (timeDifference / DAY);
            result = days > 1 ? App.getInstance().getString(R.string.days, days, "days") : App.getInstance().getString(R.string.days, days, "day");
        } else if (timeDifference >= HOUR) {
            int hours = (int) (timeDifference / HOUR);
            result = hours > 1 ? App.getInstance().getString(R.string.hours, hours, "hours") : App.getInstance().getString(R.string.hours, hours, "hour");
            // hours is at most 23 here, so hours * HOUR peaks at 82,800,000 and the int product
            // does not overflow. An exact hour leaves 0 and adds no minutes text.
            timeDifference = timeDifference - (hours * HOUR);
            if (timeDifference >= MINUTE) {
                int minutes = (int) (timeDifference / MINUTE);
                result = minutes > 1 ? result + " " + App.getInstance().getString(R.string.minutes, minutes, "minutes") : result + " " + App.getInstance().getString(R.string.minutes, minutes, "minute");
            }
        } else if (timeDifference >= MINUTE) {
            int minutes = (int) (timeDifference / MINUTE);
            result = minutes > 1 ? App.getInstance().getString(R.string.minutes, minutes, "minutes") : App.getInstance().getString(R.string.minutes, minutes, "minute");
        }

        return result;
    }
}
