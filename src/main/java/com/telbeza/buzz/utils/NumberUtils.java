/*
 * Static helpers for phone numbers, contact lookup, device state and small text conversions; the
 * private constructor prevents instances. The phone methods share one PhoneNumberUtil held in a
 * static field, which is built from whichever Context reaches it first and then reused. Unless a
 * region is passed, numbers are parsed with "US" as the default region, so a number without a
 * leading plus is read as a US number. Parse failures are logged and turned into false, null or a
 * default value instead of being thrown. fromSipUri takes the user part of a SIP address, strips
 * its punctuation and re-punctuates it for display.
 */
package com.telbeza.buzz.utils;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telbeza.buzz.R;
import com.telbeza.buzz.models.User;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

public class NumberUtils {

    private final static String TAG = "NumberUtils";
    private static final char LRE = (char) 0x202a;  // Left-to-Right Embedding
    private static final char PDF = (char) 0x202c;
    /**
     * Null until the first phone method runs; each phone method creates it when it is still null,
     * so the methods need no particular call order.
     */
    private static PhoneNumberUtil phoneNumberUtil;

    /**
     * UNICODE and PLAIN_ASCII are parallel tables: the accented letter at index i maps to the
     * plain letter at the same index in the other string, so both must keep the same length and
     * order.
     */
    private static final String UNICODE = "ÀàÈèÌìÒòÙùÁáÉéÍíÓóÚúÝýÂâÊêÎîÔôÛûŶŷÃãÕõÑñÄäËëÏïÖöÜüŸÿÅåÇçŐőŰű";
    private static final String PLAIN_ASCII = "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu";

    private NumberUtils() {
    }

    /**
     * Returns true only when the text is non-empty, parses with "US" as the default region, and
     * the library judges the parsed number valid; a parse error is logged and gives false.
     */
    public static boolean isPhoneNumberValid(Context context, String rawNumber) {
        if (!StringHelper.isEmptyOrNull(rawNumber)) {
            if (phoneNumberUtil == null)
                phoneNumberUtil = PhoneNumberUtil.createInstance(context);

            try {
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(rawNumber, "US");
                return phoneNumberUtil.isValidNumber(phoneNumber);
            } catch (NumberParseException e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Parses in the given region and renders in the requested format; returns null for null or
     * empty input and when parsing fails.
     */
    public static String formatePhoneNumber(Context context, String rawNumber, PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat, String region) {
        String formattedPhoneNumber = null;
        if (!StringHelper.isEmptyOrNull(rawNumber)) {
            if (phoneNumberUtil == null)
                phoneNumberUtil = PhoneNumberUtil.createInstance(context);

            try {
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(rawNumber, region);
                formattedPhoneNumber = phoneNumberUtil.format(phoneNumber, phoneNumberFormat);
            } catch (NumberParseException e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        return formattedPhoneNumber;
    }

    /**
     * Works like the four-argument form with region "US" and E.164 output, so "212-555-1234"
     * becomes "+12125551234"; PeopleManager compares numbers in this canonical form.
     */
    public static String formatePhoneNumber(Context context, String rawNumber) {
        String formattedPhoneNumber = null;
        if (!StringHelper.isEmptyOrNull(rawNumber)) {
            if (phoneNumberUtil == null)
                phoneNumberUtil = PhoneNumberUtil.createInstance(context);

            try {
                Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(rawNumber, "US");
                formattedPhoneNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            } catch (NumberParseException e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        return formattedPhoneNumber;
    }

    /**
     * Returns the parsed calling code as text, for example "44" for "+44 20 7946 0000", and falls
     * back to "1" when parsing fails.
     */
    public static String getCountryCode(Context context, String rawNumber) {
        String countryCode = "1";

        if (phoneNumberUtil == null)
            phoneNumberUtil = PhoneNumberUtil.createInstance(context);

        try {
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(rawNumber, "US");
            countryCode = String.valueOf(phoneNumber.getCountryCode());
        } catch (NumberParseException e) {
            LogHelper.error(TAG, e.getMessage(), e);
        }
        return countryCode;
    }

    /**
     * Copies the gaps and each Patterns.PHONE match in order, so the result holds the input's
     * characters as an immutable SpannedString; null or empty input is returned unchanged.
     */
    public static CharSequence format(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableStringBuilder representationText = new SpannableStringBuilder();
        int current = 0;
        final Matcher phoneMatcher = Patterns.PHONE.matcher(text.toString());
        while (phoneMatcher.find()) {
            int start = phoneMatcher.start();
            int end = phoneMatcher.end();
            if (current < start) {
                representationText.append(text.subSequence(current, start));
            }
            representationText.append(text.subSequence(start,
                    end));
            current = end;
        }
        if (current < text.length()) {
            representationText.append(text.subSequence(current,
                    text.length()));
        }
        return new SpannedString(representationText);
    }

    private static String removeExtraCharacters(String formattedNumber) {
        formattedNumber = formattedNumber.replaceAll("[()\\s-]", "");
        return formattedNumber;
    }

    /**
     * After stripping, a leading 1 gets a space, for example "12125551234" becomes "1 2125551234".
     * If the result is 5 to 12 characters long, "(" goes in at index 2 and ") " at index 6, giving
     * "1 (212) 5551234", and "-" goes in at index 11, giving "1 (212) 555-1234". Without a leading
     * 1, 4 to 7 digits get a hyphen after three ("555-1234"), and 8 to 10 digits become "(212)
     * 555-1234". Other lengths are returned stripped only.
     */
    private static String getPrettyPhoneNumber(String phoneNumber) {
        StringBuilder phoneNumberBuilder = new StringBuilder(removeExtraCharacters(phoneNumber));
        if (phoneNumberBuilder.length() > 0 && phoneNumberBuilder.charAt(0) == '1') {
            phoneNumberBuilder.insert(1, " ");
            if (phoneNumberBuilder.length() >= 5 && phoneNumberBuilder.length() <= 12) {
                phoneNumberBuilder.insert(2, "(");
                phoneNumberBuilder.insert(6, ") ");
                if (phoneNumberBuilder.length() >= 11)
                    phoneNumberBuilder.insert(11, "-");
            }
        } else {
            if (phoneNumberBuilder.length() >= 4 && phoneNumberBuilder.length() < 8) {
                phoneNumberBuilder.insert(3, "-");
            } else if (phoneNumberBuilder.length() >= 8 && phoneNumberBuilder.length() <= 10) {
                phoneNumberBuilder.insert(0, "(");
                phoneNumberBuilder.insert(4, ") ");
                phoneNumberBuilder.insert(9, "-");
            }
        }
        return phoneNumberBuilder.toString();
    }

    /**
     * Takes the text before '@', starting after the first '+' if there is one, else after the
     * first ':', else at the start, so "sip:+12125551234@host" yields "12125551234". If no '@'
     * follows that start, substring throws.
     */
    public static String fromSipUri(String sipUri) {
        String phoneNumber;
        if (sipUri.contains("+"))
            phoneNumber = sipUri.substring(sipUri.indexOf("+") + 1, sipUri.indexOf("@"));
        else if (sipUri.contains(":"))
            phoneNumber = sipUri.substring(sipUri.indexOf(":") + 1, sipUri.indexOf("@"));
        else
            phoneNumber = sipUri.substring(0, sipUri.indexOf("@"));

        return getPrettyPhoneNumber(phoneNumber);
    }

    /**
     * Returns the display name in the first row of a PhoneLookup query for the number. Without
     * READ_CONTACTS permission, or when no row matches, it returns the localized unknown-number
     * string.
     */
    public static String getContactName(Context context, String phone) {
        String name = context.getString(R.string.unknown_number);
        if (PermissionHelper.checkIfPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phone));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cur = context.getContentResolver().query(lookupUri,
                    mPhoneNumberProjection, null, null, null);
            try {
                if (cur != null && cur.moveToFirst()) {
                    name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    cur.close();
                }
            } finally {
                // Closes the cursor when no row was read or when reading threw, because the
                // earlier close runs only after a successful read.
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
        }
        return name;
    }

    /**
     * A locked keyguard counts as locked. Failing that, a non-interactive screen counts as locked,
     * using isScreenOn below KITKAT_WATCH. A missing system service counts as not locked for its
     * own check.
     */
    public static boolean isDeviceLocked(Context context) {
        boolean isLocked;

        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardActive = false;
        if (km != null)
            isKeyguardActive = km.isKeyguardLocked();

        isLocked = isKeyguardActive;
        if (!isLocked) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isLocked = pm != null && !pm.isInteractive();
            } else {
                isLocked = pm != null && !pm.isScreenOn();
            }
        }

        LogHelper.error(TAG,
                String.format("Now device is %s.", isLocked ? "locked" : "unlocked"));

        return isLocked;
    }

    /**
     * True when at least one activity resolves a bare Intent with this action under
     * MATCH_DEFAULT_ONLY, which is the match an implicit startActivity uses.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if(activity == null)
            return;

        View currentFocusedView = activity.getCurrentFocus();
        if(currentFocusedView == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if(inputMethodManager != null && inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocusedView.getApplicationWindowToken(), 0);
    }

    /**
     * Deduplicates in place by equals and hashCode and keeps the first occurrence of each element
     * in its original order, so [a, b, a, c] becomes [a, b, c]; the same list object is returned.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> origin) {
        LinkedHashSet<T> hashSet = new LinkedHashSet<>(origin);
        origin.clear();
        origin.addAll(hashSet);
        return origin;
    }

    /**
     * True only when the user's stored phone is non-empty and exactly equal to the argument, with
     * no normalisation.
     */
    public static boolean isBuzzNumber(User newUser, String buzzNumber) {
        String buzzPhone = newUser.getBuzzPhone();
        return !StringHelper.isEmptyOrNull(buzzPhone) && buzzNumber.equals(buzzPhone);
    }

    public static String getTodaysDate() {
        // Locale.US keeps ASCII digits whatever the device locale; the time zone is the default
        // one.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatPhoneNumberForAlgoliaSearch(Context context, String phone) {
        // Ten characters are grouped 3.3.4, so "2125551234" becomes "212.555.1234"; other lengths
        // pass through unchanged.
        if (phone.length() == 10)
            return phone.substring(0, 3) + "." + phone.substring(3, 6) + "." + phone.substring(6, 10);
        else
            return phone;
    }

    /**
     * Returns null for null input. Each accented letter found in UNICODE is swapped for its plain
     * counterpart, so "Café" gives "Cafe". Encoding to US-ASCII then turns any remaining non-ASCII
     * character into '?', and Html.fromHtml decodes entities and drops tags.
     */
    public static String convertNonAscii(String s) {
        if (s == null)
            return null;

        StringBuilder sb = new StringBuilder();
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int pos = UNICODE.indexOf(c);  // Transliterate single char
            if (pos > -1) {
                sb.append(PLAIN_ASCII.charAt(pos));
            } else {
                sb.append(c);
            }
        }

        String normalized = new String(sb.toString().getBytes(StandardCharsets.US_ASCII));
        return Html.fromHtml(normalized).toString();
    }

    /**
     * Divides by ten while the value is divisible, so 1200 gives 2 and -300 gives 2; the n != 0
     * test ends the loop for zero, which gives 0.
     */
    public static int trailingZeroes(long n) {
        int z = 0;

        while (n % 10 == 0 && n != 0) {
            ++z;
            n /= 10;
        }

        return z;
    }

    /**
     * Returns the first locale from NumberFormat.getAvailableLocales whose default currency has
     * this ISO code, or null if none does; a locale whose currency is null makes requireNonNull
     * throw NullPointerException.
     */
    public static Locale getLocale(String currencyCode) {
        for (Locale locale : NumberFormat.getAvailableLocales()) {
            Currency currency = NumberFormat.getCurrencyInstance(locale).getCurrency();
            Objects.requireNonNull(currency);
            if (currencyCode.equals(currency.getCurrencyCode()))
                return locale;
        }
        return null;
    }
}
