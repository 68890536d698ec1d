/*
 * Static helpers for the app's string handling: validation and null-tolerant comparison, splitting
 * names and taking initials, time formatting, reading typed values from loosely typed maps, a
 * reversible key codec for Firebase paths, JSON field extraction, link shortening, and a parser
 * that turns cloudlink markup into clickable styled text. No method keeps state; the only shared
 * data are the constants declared at the end of the class. Most helpers answer null or empty input
 * with false, "", null or a caller-supplied default instead of throwing, while several others
 * expect a non-null argument. The map readers and JSON readers log and swallow failures through
 * LogHelper rather than letting them reach the caller.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.models.User;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringHelper {

    /**
     * Tag passed to every LogHelper.error call in this class.
     */
    private static final String TAG = "StringHelper";

    /**
     * Whitespace is content here, so " " counts as non-empty and returns false.
     */
    public static boolean isEmptyOrNull(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * A bound of -1 switches that check off: ("abc", 2, -1) is true, while ("abc", 4, 10) fails
     * the minimum. Null or empty is false even when minLength is 0.
     */
    public static boolean isValidLength(String value, int minLength, int maxLength) {
        if (isEmptyOrNull(value)) {
            return false;
        }

        boolean minLengthValid = true;
        if (-1 != minLength) {
            minLengthValid = value.length() >= minLength;
        }

        boolean maxLengthValid = true;
        if (-1 != maxLength) {
            maxLengthValid = value.length() <= maxLength;
        }

        return minLengthValid && maxLengthValid;
    }

    public static boolean isValidEmail(String email) {
        if (isEmptyOrNull(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email)
                .matches();
    }

    /**
     * replace some special charactes, which make firebase children ref averse.
     */
    public static String getEscapedFriebaseKeyString(String str) {
        // Characters are dropped rather than escaped, so "a.b#c" becomes "abc" and cannot be
        // mapped back; encodeForFirebaseKey is the reversible alternative. A null argument throws.
        str = str.replace(".", "");
        str = str.replace("#", "");
        str = str.replace("$", "");
        str = str.replace("[", "");
        str = str.replace("]", "");
        return str;
    }


    /**
     * Either side null or empty gives false, so two empty strings do not count as equal here.
     */
    public static boolean equals(String str1, String str2) {
        if (isEmptyOrNull(str1) || isEmptyOrNull(str2)) {
            return false;
        }
        return str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (isEmptyOrNull(str1) || isEmptyOrNull(str2)) {
            return false;
        }
        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Both sides are lower-cased with Locale.US so the result does not change with the device
     * locale. An empty prefix gives false, unlike String.startsWith.
     */
    public static boolean startsWith(String str, String prefix) {
        if (isEmptyOrNull(str) || isEmptyOrNull(prefix)) {
            return false;
        }
        return str.toLowerCase(Locale.US)
                .startsWith(prefix.toLowerCase(Locale.US));
    }

    public static boolean endsWith(String str, String start) {
        if (isEmptyOrNull(str) || isEmptyOrNull(start)) {
            return false;
        }
        // Same locale-fixed, case-insensitive test as startsWith, applied to the end of the
        // string.
        return str.toLowerCase(Locale.US)
                .endsWith(start.toLowerCase(Locale.US));
    }

    /**
     * Takes the first character of the first two whitespace-separated words, keeping case: "Ada
     * Lovelace King" gives "AL". A single word repeats its first character, so "Ada" gives "AA".
     */
    public static String GetTwoCharsOfFullName(String fullname) {
        if (isEmptyOrNull(fullname)) {
            return "";
        }

        String[] nameParts = fullname.trim().split("\\s+");

        if (nameParts.length == 0) {
            return "";
        }

        if (nameParts.length == 1) {
            char ch = nameParts[0].charAt(0);
            return String.valueOf(ch)
                    .charAt(0) + "" + String.valueOf(ch)
                    .charAt(0);
        }

        return nameParts[0].charAt(0) + "" + nameParts[1].charAt(0);
    }

    public static boolean areDatesDifferent(String date1, String date2) {

        // Plain string comparison, so "1/2/2020" and "01/02/2020" differ; date1 must not be null.
        if (!date1.equals(date2)) {
            return true;
        }

        return false;
    }

    public static String formatToDate(long timeInMillis) {
        // A new formatter on each call avoids sharing one SimpleDateFormat, which is not
        // thread-safe; the device's default locale and time zone apply.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(timeInMillis);
    }


    /**
     * Returns mm:ss and drops whole hours through the modulo, so a 1h 2m 5s span reads "02:05".
     */
    public static String formatMilliSeconds(long milliseconds) {

        String finalTimerString = "";
        String secondsString = "";

        // For 3,725,000 ms: 3,725,000 % 3,600,000 = 125,000, and 125,000 / 60,000 = 2 minutes;
        // 125,000 % 60,000 = 5,000, which is 5 seconds.
        int minutes = (int) (milliseconds % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (minutes < 10) {
            finalTimerString += "0" + minutes;
        } else {
            finalTimerString += "" + minutes;
        }

        finalTimerString = finalTimerString + ":";

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + secondsString;

        return finalTimerString;
    }

    /**
     * Builds h:m:ss, with hours only when nonzero and minutes never padded: 3725 s gives "1:2:05",
     * and 65 s gives "1:05".
     */
    public static String formatDuration(int durationInSeconds) {
        // TimeUnit returns a long, so multiplying by 1000 cannot overflow int for durations above
        // about 2.1 million seconds.
        long milliseconds = TimeUnit.SECONDS.toMillis(durationInSeconds);

        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);


        // Add hours if there
        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        finalTimerString += minutes;

        finalTimerString = finalTimerString + ":";

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + secondsString;

        return finalTimerString;
    }

    /**
     * Splits at the last space: "Mary Ann Lee" gives ["Mary Ann", "Lee"] and "Mary" gives ["Mary",
     * ""]. Null or empty input gives null instead of an array. Repeated inner spaces stay on the
     * first part, so "Ann  Lee" gives a first name of "Ann " with a trailing space.
     */
    public static String[] getFirstAndLastName(String fullName) {
        if (isEmptyOrNull(fullName)) {
            return null;
        }

        fullName = fullName.trim();

        String[] names = {"", ""};

        // After trimming, a space can only sit between words, so a space means at least two words.
        if (fullName.contains(" ")) {

            String lastName = fullName.substring(fullName.lastIndexOf(" ") + 1);

            String firstName = fullName.substring(0, fullName.lastIndexOf(' '));

            names[0] = firstName;
            names[1] = lastName;
        } else {
            names[0] = fullName;
        }
        return names;
    }

    /**
     * Returns everything before the last space, or the whole trimmed string for a single word:
     * "Mary Ann Lee" gives "Mary Ann". The argument must be non-null.
     */
    public static String getFirstName(String fullname) {
        fullname = fullname.trim();

        String[] nameParts = fullname.split("\\w+");

        if (fullname.contains(" ")) {
            try {
                return fullname.substring(0, fullname.lastIndexOf(' '));
            } catch (Exception e) {
                return nameParts[0];
            }
        } else {
            return fullname;
        }
    }

    /**
     * Returns the text after the last space, or "" for a single word: "Mary Ann Lee" gives "Lee".
     * The argument must be non-null.
     */
    public static String getLastName(String fullname) {
        fullname = fullname.trim();

        String[] nameParts = fullname.split("\\w+");

        if (fullname.contains(" ")) {
            try {
                return fullname.substring(fullname.lastIndexOf(" ") + 1);
            } catch (Exception e) {
                return nameParts[nameParts.length - 1];
            }
        } else {
            return "";
        }
    }


    /**
     * Builds initials from the first character plus each character that follows a space, keeping
     * case and not trimming: "John Ronald Tolkien" gives "JRT". With two spaces in a row the
     * second space is taken as an initial, so "A  B" gives "A B".
     */
    public static String getInitialsOfName(String name) {

        if (name.length() == 0) {
            return "";
        }

        StringBuilder resultBuilder = new StringBuilder(String.valueOf(name.charAt(0)));
        // The loop stops one short of the end, so name.charAt(index + 1) stays in range even when
        // the string ends with a space.
        for (int index = 1; index < name.length() - 1; index++) {
            char currentCharacter = name.charAt(index);
            if (currentCharacter == ' ') {
                resultBuilder.append("");
                resultBuilder.append(String.valueOf(name.charAt(index + 1)));
            }
        }

        return resultBuilder.toString();
    }

    /**
     * Trims first so leading whitespace does not yield an empty first token: "  hello world" gives
     * "hello".
     */
    public static String getFirstWordOnly(String str) {
        if (isEmptyOrNull(str)) {
            return "";
        }
        return str.trim()
                .split("\\s+")[0];
    }

    /**
     * Any character outside ASCII letters and digits counts, including spaces and accented
     * letters, so "abc 1" is true. "" is false because the pattern allows an empty match.
     */
    public static boolean hasSpecialCharacters(String str) {
        return !str.matches(REGEX_NO_SPECIAL_CHARS);
    }

    // Can use regex for making search for whole words or letters search to ignore case.
    public static boolean containsWordIgnoreCase(String source, String subItem) {
        String pattern = ".*\\b" + Pattern.quote(subItem) + "\\b.*";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        return m.find();
    }

    /**
     * A literal, case-insensitive substring search: "CAT" is found in "concatenate".
     */
    public static boolean containsIgnoreCase(String source, String pattern) {
        Pattern p = Pattern.compile(Pattern.quote(pattern), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        return m.find();
    }

    /**
     * Splits on single spaces after trimming, so the first token comes back whole: " Ann Lee"
     * gives "Ann". The argument must be non-null.
     */
    public static String shortString(String str) {
        str = str.trim();
        String[] namesArray = str.split(" ");
        return namesArray[0];
    }

    // capitalizes the first letter of the words in the given String.
    public static String toTitleCase(String str) {

        StringBuilder builder = new StringBuilder();

        if (str != null) {

            for (String word : str.split(SPACE)) {
                if (!word.isEmpty()) {
                    builder.append(Character.toUpperCase(word.charAt(0)));
                    builder.append(word.substring(1));
                }
                // A space is appended after empty tokens too, which is how runs of spaces survive;
                // trim() then removes only the outer ones.
                builder.append(SPACE);
            }
        } else {
            builder.append("");
        }
        return builder.toString()
                .trim();
    }

    /**
     * Avoids naming the maker twice: model "Acme X1" from maker "Acme" stays "Acme X1", while
     * model "X1" becomes "Acme (X1)". The prefix check is case-sensitive.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " (" + model + ")";
        }
    }

    public static boolean isLexGreater(String str1, String str2) {
        // Uses UTF-16 code-unit order, so upper case sorts before lower case: "b" is greater than
        // "a", but "B" is not.
        return str1.compareTo(str2) > 0;
    }

    /**
     * Runs synchronously: with no user from ProfileManager it reports the localized general
     * failure string through onFailure; otherwise it passes the multi-line support text to
     * onSuccess with null as the second argument.
     */
    public static void getSupportLog(BuzzCallback<String> buzzCallback) {

        User user = ProfileManager.getUser();
        if (user == null) {
            buzzCallback.onFailure(App.getInstance()
                                           .getString(R.string.general_failure));
            return;
        }

        StringBuilder msg = new StringBuilder("Support information:\n\n")
                .append("Buzz Version ")
                .append("1.0.20210422.2")
                .append("\n")
                .append(getDeviceName())
                .append("\nAndroid ")
                .append(Build.VERSION.RELEASE)
                .append(" (")
                .append(Locale.getDefault())
                .append(")")
                .append("\nLogin : ")
                .append(user.getFullName())
                .append(" [")
                .append(user.getEmail())
                .append("]");

        buzzCallback.onSuccess(msg.toString(), null);
    }

    public static Spanned htmlText(String originalText) {
        // API 24 and later need the flags overload; FROM_HTML_MODE_LEGACY keeps the same parsing
        // as the one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(originalText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(originalText);
        }
    }

    /**
     * Tries an array first and then an object, returning a JSONArray, a JSONObject or null, so
     * callers must check the type. An object input therefore logs one "Malformed JSON" entry
     * before it parses successfully.
     */
    public static Object fromStringToJSON(String str) {

        Object json = null;
        try {
            json = new JSONArray(str);
            LogHelper.error(TAG, json.toString());
        } catch (Throwable t) {
            LogHelper.error(TAG, "Malformed JSON: \"" + str + "\"", t);
        }

        if (json == null) {
            try {
                json = new JSONObject(str);
                LogHelper.error(TAG, json.toString());
            } catch (Throwable t) {
                LogHelper.error(TAG, "Malformed JSON: \"" + str + "\"", t);
            }
        }
        return json;
    }

    /**
     * Package-private wrapper that returns null for an empty body; otherwise the lookup rules of
     * getStringFromJsonString apply.
     */
    static String getStringFromBaseResponse(BaseResponse response, String key) {
        String strResponse = response.getResponse();
        if (!isEmptyOrNull(strResponse)) {
            return getStringFromJsonString(strResponse, key);
        }
        return null;
    }

    /**
     * A parse error, a root that is not an object, a missing key or a value that is not a
     * primitive all end in a caught exception, which is logged, and the method returns null.
     */
    private static String getStringFromJsonString(String strJSON, String key) {
        String result = null;
        try {
            JsonObject element = new JsonParser().parse(strJSON)
                    .getAsJsonObject();
            if (element != null) {
                result = element.get(key)
                        .getAsString();
            }
        } catch (Throwable t) {
            LogHelper.error(TAG, t.getMessage(), t);
        }
        return result;
    }

    /**
     * Rejects names containing any listed character: "team-a" is valid and "a/b" is not. Spaces,
     * dots and percent signs pass.
     */
    public static boolean isValidInviteName(String inviteName) {
        if (isEmptyOrNull(inviteName)) {
            return false;
        }

        return !(inviteName.contains("{") || inviteName.contains("}") || inviteName.contains("|") || inviteName.contains(
                "\\") || inviteName.contains("^") || inviteName.contains("[") || inviteName.contains("]") || inviteName.contains(
                "`") || inviteName.contains(";") || inviteName.contains("/") || inviteName.contains("?") || inviteName.contains(
                ":") || inviteName.contains("@") || inviteName.contains("&") || inviteName.contains("=") || inviteName.contains(
                "+") || inviteName.contains("#") || inviteName.contains("$") || inviteName.contains(","));

    }

    public static boolean isInitiatingUserMention(String text) {

        try {
            // The separators collapse and trailing empty tokens are dropped: "hi @" splits into
            // ["hi", "@"], which gives true, while "mail@" leaves "mail@" as the last token, which
            // gives false.
            String[] splitText = text.split("[, ?.]+");
            String lastText = splitText[splitText.length - 1];
            if (lastText.equals("@") && text.endsWith("@")) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String encodeForFirebaseKey(String str) {
        // "%" is escaped first so the escapes added later are not escaped again: "a.b%" becomes
        // "a%2eb%25". Doing it last would turn each "%2e" into "%252e".
        str = str.replace("%", "%25");
        str = str.replace(".", "%2e");
        str = str.replace("$", "%24");
        str = str.replace("[", "%5b");
        str = str.replace("]", "%5d");
        str = str.replace("#", "%23");
        str = str.replace("/", "%2f");
        str = str.replace(NEW_LINE, "%0a");

        return str;
    }


    public static String decodeFromFirebaseKey(String str) {
        // "%25" is decoded last so that text which contained a literal "%2e" survives: its
        // encoding "%252e" matches no earlier step and becomes "%2e" only at the end. Only the
        // lower-case escape forms are recognized.
        str = str.replace("%2e", ".");
        str = str.replace("%24", "$");
        str = str.replace("%5b", "[");
        str = str.replace("%5d", "]");
        str = str.replace("%23", "#");
        str = str.replace("%2f", "/");
        str = str.replace("%0a", NEW_LINE);
        str = str.replace("%25", "%");

        return str;
    }

    /**
     * Returns the default when the map is null, the key is missing, the value is null or empty, or
     * the value is not a String, in which case the ClassCastException is logged.
     */
    public static String getValueFromMap(Map<String, Object> dataMap, String key, String defaultVal) {
        if (dataMap == null) {
            return defaultVal;
        }

        String value = defaultVal;

        if (dataMap.containsKey(key)) {
            try {
                // Map.getOrDefault exists only from API 24, and the other branch reproduces it
                // with get. Because containsKey already holds, getOrDefault returns a stored null
                // rather than the default, hence the null check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    value = (String) dataMap.getOrDefault(key, defaultVal);
                    if (value == null) {
                        value = defaultVal;
                    }
                } else {
                    Object obj = dataMap.get(key);
                    if (obj != null) {
                        value = (String) obj;
                    } else {
                        value = defaultVal;
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }

        if (isEmptyOrNull(value)) {
            value = defaultVal;
        }

        return value;
    }

    /**
     * Accepts a Double or a Long, since whole numbers are often stored as Long, so 5L gives 5.0.
     * Any other type, such as Integer, fails both casts, is logged, and leaves the default. A
     * stored null also gives the default.
     */
    public static double getValueFromMap(Map<String, Object> dataMap, String key, double defaultVal) {

        if (dataMap == null) {
            return defaultVal;
        }

        Double value = defaultVal;
        if (dataMap.containsKey(key)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    value = (Double) dataMap.getOrDefault(key, defaultVal);
                } else {
                    Object obj = dataMap.get(key);
                    if (obj != null) {
                        value = (Double) obj;
                    } else {
                        value = defaultVal;
                    }
                }
            } catch (ClassCastException e) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The key is known to exist, so the truncated (long) default only
                        // satisfies the signature and is not returned for a present key.
                        value = ((Long) dataMap.getOrDefault(key, (long) defaultVal)).doubleValue();
                    } else {
                        Object obj = dataMap.get(key);
                        if (obj != null) {
                            value = ((Long) obj).doubleValue();
                        } else {
                            value = defaultVal;
                        }
                    }
                } catch (Exception ex) {
                    LogHelper.error(TAG, ex.getMessage(), ex);
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        if (value != null) {
            return value;
        }

        return defaultVal;
    }

    /**
     * A stored null or a non-Boolean value, which is logged, yields the default.
     */
    public static boolean getValueFromMap(Map<String, Object> dataMap, String key, boolean defaultVal) {
        if (dataMap == null) {
            return defaultVal;
        }

        Boolean value = defaultVal;
        if (dataMap.containsKey(key)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    value = (Boolean) dataMap.getOrDefault(key, defaultVal);
                } else {
                    Object obj = dataMap.get(key);
                    if (obj != null) {
                        value = (Boolean) obj;
                    } else {
                        value = defaultVal;
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        if (value != null) {
            return value;
        }


        return defaultVal;
    }

    /**
     * Because of type erasure, the cast accepts any Map whatever its key and value types; a
     * mismatch shows up only when the caller reads entries. A non-Map value is logged and the
     * default is returned.
     */
    public static Map<String, Object> getValueAsMapOrDefault(Map<String, Object> dataMap, String key, Map<String, Object> defaultVal) {
        if (dataMap == null) {
            return defaultVal;
        }

        Map<String, Object> valueMap = defaultVal;
        if (dataMap.containsKey(key)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    valueMap = (Map<String, Object>) dataMap.getOrDefault(key, defaultVal);
                } else {
                    Object obj = dataMap.get(key);
                    if (obj != null) {
                        valueMap = (Map<String, Object>) obj;
                    } else {
                        valueMap = defaultVal;
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        if (valueMap != null) {
            return valueMap;
        }


        return defaultVal;
    }

    /**
     * The cast to V is unchecked, so a value of the wrong type comes back unchanged and fails
     * later at the caller's use. Only a stored null falls back to the default.
     */
    public static <V, K> V getValueFromMapOrDefault(Map<K, V> dataMap, K key, V defaultVal) {
        if (dataMap == null) {
            return defaultVal;
        }

        Object value = defaultVal;
        if (dataMap.containsKey(key)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    value = (Object) dataMap.getOrDefault(key, defaultVal);
                } else {
                    Object obj = dataMap.get(key);
                    if (obj != null) {
                        value = obj;
                    } else {
                        value = defaultVal;
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        if (value != null) {
            return (V) value;
        }


        return defaultVal;
    }

    public static CharSequence shortenLinks(CharSequence text) {
        // Linkify.ALL detects web URLs, email addresses, phone numbers and map addresses.
        return shortenLinks(text, Linkify.ALL);
    }

    public static CharSequence shortenLinks(CharSequence text, int linkifyMask) {
        int maxLen = 30;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Linkify.addLinks(ssb, linkifyMask);
        URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        // Each replace shifts the text after it, but SpannableStringBuilder moves the remaining
        // spans with it, and their positions are read afresh on each pass.
        for (URLSpan urlSpan : urlSpans) {
            int s = ssb.getSpanStart(urlSpan);
            int e = ssb.getSpanEnd(urlSpan);
            int flags = ssb.getSpanFlags(urlSpan);
            CharSequence urlText = ssb.subSequence(s, e);
            if (urlText.length() > maxLen) {
                if (urlText.toString()
                        .toLowerCase()
                        .startsWith("https://")) {
                    urlText = urlText.subSequence(8, urlText.length());
                } else if (urlText.toString()
                        .toLowerCase()
                        .startsWith("http://")) {
                    urlText = urlText.subSequence(7, urlText.length());
                }
                if (urlText.toString()
                        .toLowerCase()
                        .startsWith("www.")) {
                    urlText = urlText.subSequence(4, urlText.length());
                }
                if (urlText.length() > maxLen) {
                    urlText = urlText.subSequence(0, maxLen) + "\u2026"; // Unicode for '...'
                }
                // After the replace, removing the span and setting it again with the saved flags
                // pins it to exactly the shortened text.
                ssb.replace(s, e, urlText);
                ssb.removeSpan(urlSpan);
                ssb.setSpan(urlSpan, s, s + urlText.length(), flags);
            }
        }
        return ssb;
    }

    /**
     * Only the cloudlink entries reach the result; any text between markers is dropped. Each match
     * of "#!cloudlink <url>!#<content>#!!#" adds a clickable icon and title, then " [in site]",
     * then a type icon on its own line. The lazy group ends each entry at the first closing
     * marker.
     */
    public static SimpleSpanBuilder parseCloudLink(Context context, String text, View.OnClickListener listener) {
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();

        // Group 1 stops at the first '!', so a link URL cannot contain '!'.
        Pattern p = Pattern.compile("#!cloudlink ([^!]*)!#(.*?)#!!#");
        Matcher m = p.matcher(text);
        while (m.find()) {

            String link = m.group(1);
            String suff = m.group(2);
            if (isEmptyOrNull(link) || isEmptyOrNull(suff)) {
                continue;
            }

            String url = link.replace("#!cloudlink ", "");
            // The " ► ::" replacement must run before the plain " ► " one; in the other order it
            // would become "::::" and leave an empty field in place of the placeholder.
            String content = suff.replace("&amp;", "&")
                    .replace("&trade;", "®")
                    .replace("&reg;", "®")
                    .replace("&nbsp;", "")
                    .replace(" ► ::", "::CloudLink Item::")
                    .replace(" ► ", "::");

            String type = "Clinical Resource";
            String site = "Skyscape Resource";
            String title = "";

            // For content "Heart::Site::Topic::Drug Guide" the title becomes "Topic", the site
            // "Site" and the type "Drug Guide"; a third part that is empty or equals the
            // placeholder keeps parts[0].
            String[] parts = content.split("::");
            if (parts.length > 0) {
                title = parts[0];
            }

            if (parts.length > 1 && !isEmptyOrNull(parts[1])) {
                site = parts[1];
            }

            if (parts.length > 2) {
                String temp = parts[2];
                if (equals(temp, "CloudLink Item")) {
                    temp = null;
                }

                if (!isEmptyOrNull(temp)) {
                    title = temp;
                } else if (isEmptyOrNull(title)) {
                    title = "CloudLink Item";
                }
            } else {
                // With fewer than three parts the title is always the placeholder, even when
                // parts[0] holds text.
                title = "CloudLink Item";
            }

            if (parts.length > 3 && !isEmptyOrNull(parts[3])) {
                type = parts[3];
            }

            LogHelper.error(TAG, "CLOUDLINK : " + url);
            LogHelper.error(TAG, "CLOUDLINK CONTENT: " + content);

            // Uri.encode percent-encodes the title so spaces and '&' inside it cannot split the
            // query.
            String titledUrl = url + "&title=" + Uri.encode(title);

            // The click never opens the URL itself: it stores the titled URL in the view's tag for
            // the listener to read. With a null listener the click does nothing.
            URLSpan span = new URLSpan(titledUrl) {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        widget.setTag(titledUrl);
                        listener.onClick(widget);
                    }
                }
            };

            // Icon glyphs come from the Font Awesome fonts
            Typeface fabBrands = Typeface.create(ResourcesCompat.getFont(context, R.font.font_awesome_5_pro_brands_regular_400), Typeface.NORMAL);
            String icon = "\uf289";
            // The icon and the title share the font span and the click span, so tapping either one
            // fires the listener.
            ssb.append(icon + "  " + title, new CustomTypefaceSpan(fabBrands), span);
            ssb.appendWithSpace(String.format(" [in %s]", site));


            Typeface fabLights = Typeface.create(ResourcesCompat.getFont(context, R.font.font_awesome_5_pro_light_300), Typeface.NORMAL);
            icon = "\uf7e6";
            // The type is matched case-insensitively; an unknown type keeps the default glyph set
            // just above, the same one the clinical branch picks.
            if (equalsIgnoreCase(type, "clinical reference") || equalsIgnoreCase(type, "Clinical Resource")) {
                icon = "\uf7e6";
            } else if (equalsIgnoreCase(type, "drug guide")) {
                icon = "\uf484";
            } else if (equalsIgnoreCase(type, "dictionary")) {
                icon = "\uf558";
            } else if (equalsIgnoreCase(type, "lab reference")) {
                icon = "\uf0c3";
            } else if (equalsIgnoreCase(type, "calculator")) {
                icon = "\uf64c";
            }

            ssb.appendWithLineBreak(" " + icon + "\n", new CustomTypefaceSpan(fabLights));

        }

        return ssb;

    }

    /**
     * These are compile-time constants, so the methods above can use them even though they are
     * declared last. SPACE serves toTitleCase, NEW_LINE the key codec, and REGEX_NO_SPECIAL_CHARS
     * hasSpecialCharacters.
     */
    public static final String COMMA = ",";
    public static final String COLON = ";";
    public static final String NEW_LINE = "\n";
    public static final String SPACE = " ";
    public static final String REGEX_NO_SPECIAL_CHARS = "[a-zA-Z0-9]*";
    private static final int MAX_LINK_LENGTH = 30;
}
