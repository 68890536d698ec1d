/*
 * Static device and calendar utilities. They build a readable device name and OS string from Build
 * fields, read the secure Android ID, and guess whether the app runs on an emulator. They also
 * open the system calendar's insert screen pre-filled from an EventCalender, adding a recurrence
 * rule when the event repeats.
 */
package com.telbeza.buzz.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.telbeza.buzz.App;
import com.telbeza.buzz.models.EventCalender;

import java.lang.reflect.Field;

public class Helper {

  /**
   * @return device name in the format "manufacturer model" (e.g.) Samsung GT-S6790E
   */
  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // Avoids repeating the maker: "Google" with model "Google Pixel" gives "Google Pixel", while
    // "samsung" with "GT-S6790E" gives "Samsung GT-S6790E"; the match is case-sensitive, and only
    // the maker is capitalised in the second branch.
    if (model.startsWith(manufacturer)) {
      return capitalize(model);
    } else {
      return capitalize(manufacturer) + " " + model;
    }
  }

  /**
   * Upper-cases the first letter after start or whitespace; a leading non-letter keeps the flag
   * set, so "4good phone" becomes "4Good Phone".
   */
  private static String capitalize(String s) {
    if (TextUtils.isEmpty(s)) {
      return s;
    }
    char[] arr = s.toCharArray();
    boolean capitalizeNext = true;
    StringBuilder phrase = new StringBuilder();
    for (char c : arr) {
      if (capitalizeNext && Character.isLetter(c)) {
        phrase.append(Character.toUpperCase(c));
        capitalizeNext = false;
        continue;
      } else if (Character.isWhitespace(c)) {
        capitalizeNext = true;
      }
      phrase.append(c);
    }
    return phrase.toString();
  }

  public static void addToCalendar(Activity activity, EventCalender eventCalender) {
    Intent intent = new Intent(Intent.ACTION_INSERT)
        .setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventCalender.getStartServerDate())
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventCalender.getEndServerDate())
        .putExtra(CalendarContract.Events.TITLE, eventCalender.getCaption())
        .putExtra(CalendarContract.Events.DESCRIPTION, eventCalender.getNotes());
    // A recurrence rule is added only when at least one repeat field is set.
    if (eventCalender.getRepeatInterval() != null || eventCalender.getIntervalType() != null) {
      intent.putExtra(CalendarContract.Events.RRULE, getRepeatingRule(eventCalender));
    }
    activity.startActivity(intent);
  }

  /**
   * Builds an iCalendar RRULE; intervalType wins over repeatInterval, and an unrecognised value of
   * either leaves a bare "FREQ=".
   */
  private static String getRepeatingRule(EventCalender eventCalender) {
    String rule = "FREQ=";
    String intervalType = eventCalender.getIntervalType();
    Long repeatInterval = eventCalender.getRepeatInterval();
    if (intervalType != null) {
      if (StringHelper.equals(intervalType, "monthly")) {
        rule = rule + "monthly".toUpperCase();
      } else if (StringHelper.equals(intervalType, "yearly")) {
        rule = rule + "yearly".toUpperCase();
      }
    } else if (repeatInterval != null) {
      // 86400 seconds is one day and 604800 seven days, giving FREQ=DAILY or FREQ=WEEKLY.
      if (repeatInterval.equals(86400L)) {
        rule = rule + "Daily".toUpperCase();
      }
      if (repeatInterval.equals(604800L)) {
        rule = rule + "Weekly".toUpperCase();
      }
    }
    if (eventCalender.getRepeatEndDate() != null) {
      // The end date in seconds is multiplied by 1000 for milliseconds and appended as yyyyMMdd.
      return rule + ";UNTIL=" + TimeHelper
          .getSimpleDateTime("yyyyMMdd", eventCalender.getRepeateEndDateUtcSeconds().longValue() * 1000L);
    } else {
      return rule;
    }
  }

  public static String getDeviceOS() {
    StringBuilder deviceOS = new StringBuilder();
    deviceOS.append("android : ").append(Build.VERSION.RELEASE);

    // Scans the public fields of VERSION_CODES for names whose value equals SDK_INT; e.g. SDK_INT
    // 28 yields "android : 9, sdk=28, sdk version=P".
    Field[] fields = Build.VERSION_CODES.class.getFields();
    for (Field field : fields) {
      String fieldName = field.getName();
      int fieldValue = -1;

      try {
        // For a static field the object argument is ignored; on failure fieldValue stays -1, which
        // never equals SDK_INT.
        fieldValue = field.getInt(new Object());
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }

      if (fieldValue == Build.VERSION.SDK_INT) {
        deviceOS.append(", ").append("sdk=").append(fieldValue)
            .append(", ").append("sdk version=")
            .append(fieldName);
      }
    }

    LogHelper.debug(">>", "OS: " + deviceOS.toString());
    return deviceOS.toString();
  }

  public static String getDeviceId() {
    // Read through the application-wide App instance, so it works without an Activity.
    return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * @return true if is being run on emulator, else false
   */
  public static boolean isEmulator() {
    // Heuristic: true if any one of these Build values matches a known emulator pattern.
    return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        || "google_sdk".equals(Build.PRODUCT);
  }
}
