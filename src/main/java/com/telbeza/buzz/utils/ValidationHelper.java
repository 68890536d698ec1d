/*
 * Validates user-entered form fields and model objects, and offers small lookup helpers for
 * groups, managers, maps and strings. Each form check tests its fields in a fixed order and
 * returns the localized message for the first failure, or null when every check passes. Messages
 * and the minimum password length are read from the resources of the application instance. Role
 * lookups treat the admin id first and then search the manager list with the case-insensitive
 * index helper.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.models.EventCalender;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.ManagersItem;
import com.telbeza.buzz.models.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ValidationHelper {

    /**
     * Checks first name, last name, email format, password length and picture in that order and
     * stops at the first failure. The password message is given the minimum length as its format
     * argument, so it can show the required count.
     */
    public static String checkSignUpValidation(String firstName, String lastName,
                                               String email, String password, Uri uri) {

        Context context = App.getInstance();
        int lengthPassword = context.getResources()
                .getInteger(R.integer.min_length_password);

        if (StringHelper.isEmptyOrNull(firstName)) {
            return context.getString(R.string.validation_first_name);
        }

        if (StringHelper.isEmptyOrNull(lastName)) {
            return context.getString(R.string.validation_last_name);
        }

        if (!StringHelper.isValidEmail(email)) {
            return context.getString(R.string.validation_email);
        }

        if (!StringHelper.isValidLength(password, lengthPassword, -1)) {
            return context.getString(R.string.validation_password,
                    String.valueOf(lengthPassword));
        }

        if (uri == null) {
            return context.getString(R.string.validation_display_picture);
        }
        return null;
    }

    /**
     * Checks email format and then only that the password is present. The password's length is not
     * tested here, but the minimum length is still passed as the message argument.
     */
    public static String checkLoginValidation(String email, String password) {

        Context context = App.getInstance();
        int lengthPassword = context.getResources()
                .getInteger(R.integer.min_length_password);

        if (!StringHelper.isValidEmail(email)) {
            return context.getString(R.string.validation_email);
        }

        if (StringHelper.isEmptyOrNull(password)) {
            return context.getString(R.string.validation_password,
                    String.valueOf(lengthPassword));
        }
        return null;
    }

    /**
     * Caption, tag and note must each be non-empty, and they are checked in that order.
     */
    public static String checkTagValidation(String caption, String tag, String note) {

        Context context = App.getInstance();

        if (StringHelper.isEmptyOrNull(caption)) {
            return context.getString(R.string.validation_caption);
        }

        if (StringHelper.isEmptyOrNull(tag)) {
            return context.getString(R.string.validation_tag);
        }

        if (StringHelper.isEmptyOrNull(note)) {
            return context.getString(R.string.validation_note);
        }
        return null;
    }

    public static String checkForgotPasswordValidation(String email) {

        Context context = App.getInstance();

        if (!StringHelper.isValidEmail(email)) {
            return context.getString(R.string.validation_email);
        }
        return null;
    }

    /**
     * Checks user's validity
     *
     * @param user the user
     * @return <code>true</code> if user is valid, <code>false</code>otherwise
     */
    public static boolean isValid(User user) {
        if (user == null) {
            return false;
        }

        if (StringHelper.isEmptyOrNull(user.getId())) {
            return false;
        }

        // Check for name
        if (StringHelper.isEmptyOrNull(user.getFullName())) {
            return false;
        }

        // Check for email
        if (StringHelper.isEmptyOrNull(user.getEmail())) {
            return false;
        }
        return true;
    }

    /**
     * Returns a TreeMap ordered ascending by value. Ties are broken by each key's position in a
     * snapshot of the input's key set. For example, {a=2, b=1, c=2} iterates as b, a, c when a
     * precedes c in that snapshot. Each comparison calls indexOf on the snapshot and looks values
     * up in the original map, so every key must be present in both.
     */
    public static <K extends Object, V extends Comparable<V>> Map<K, V> sortByValues(final Map<K, V> map) {
        final ArrayList<K> keys = new ArrayList<K>(map.keySet());
        Comparator<K> valueComparator = new Comparator<K>() {
            @Override
            public int compare(K k1, K k2) {
                // Equal values are ordered by key position so the TreeMap never treats different
                // keys as the same key. Without it, {a=2, b=1, c=2} would collapse to two entries.
                int compare = map.get(k1).compareTo(map.get(k2));
                if (compare == 0)
                    return keys.indexOf(k1) - keys.indexOf(k2);
                else
                    return compare;
            }
        };

        Map<K, V> sortedByValues = new TreeMap<K, V>(valueComparator);
        sortedByValues.putAll(map);
        return sortedByValues;
    }

    /**
     * Matches manager user ids against userId ignoring case. A null list gives false.
     */
    public static boolean checkIsManager(ArrayList<ManagersItem> managers, String userId) {
        if (managers != null) {

            for (ManagersItem managersItem : managers) {
                if (managersItem.getUserId().equalsIgnoreCase(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks that the group is not null and has a group id.
     */
    public static boolean isValid(Group group) {
        if (group != null) {

            if (StringHelper.isEmptyOrNull(group.getGroupId())) {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * The admin check runs first, so a user who is both admin and a listed manager is reported as
     * ADMIN. Anyone matching neither check falls back to MEMBER.
     */
    public static Constants.GROUP_ROLE WhoIam(Group group, String userId) {

        if (StringHelper.equals(group.getAdmin(), userId)) {
            return Constants.GROUP_ROLE.ADMIN;
        }

        if (indexOfArray(group.getManagers(), userId) != -1) {
            return Constants.GROUP_ROLE.MANAGER;
        }
        return Constants.GROUP_ROLE.MEMBER;
    }

    /**
     * Uses the same precedence as WhoIam, admin then manager then member, but returns fixed
     * English labels.
     */
    public static String WhoIamRoleString(Group group, String userId) {

        if (StringHelper.equals(group.getAdmin(), userId)) {
            return "Administrator";
        }

        if (indexOfArray(group.getManagers(), userId) != -1) {
            return "Manager";
        }
        return "Member";
    }

    public static String WhoIamRoleStringForOrg(Group group, String userId) {

        if (StringHelper.equals(group.getAdmin(), userId)) {
            return "Organization Administrator";
        }

        if (indexOfArray(group.getManagers(), userId) != -1) {
            return "Organization Manager";
        }
        return "Organization User";
    }

    /**
     * Events are always considered valid.
     */
    public static boolean isValid(EventCalender event) {
        return true;
    }

    /**
     * Returns -1 for a null or empty list or a blank id. Otherwise it returns the position of the
     * first group whose id matches groupId ignoring case.
     */
    public static int indexOfArray(String groupId, ArrayList<Group> mGroupList) {
        if (mGroupList == null) {
            return -1;
        }

        if (mGroupList.isEmpty()) {
            return -1;
        }

        if (StringHelper.isEmptyOrNull(groupId)) {
            return -1;
        }

        for (Group temp : mGroupList) {
            if (temp.getGroupId().equalsIgnoreCase(groupId)) {
                return mGroupList.indexOf(temp);
            }
        }
        return -1;
    }

    /**
     * Shares the guard clauses of the group overload. The match is case-insensitive on user id, so
     * "ABC" finds a manager stored as "abc".
     */
    public static int indexOfArray(ArrayList<ManagersItem> managers, String userId) {
        if (managers == null) {
            return -1;
        }

        if (managers.isEmpty()) {
            return -1;
        }

        if (StringHelper.isEmptyOrNull(userId)) {
            return -1;
        }

        for (ManagersItem temp : managers) {
            if (temp.getUserId().equalsIgnoreCase(userId)) {
                return managers.indexOf(temp);
            }
        }
        return -1;
    }

    /**
     * Strips everything from the last dot onward, so "a.b.txt" becomes "a.b". Null is returned for
     * a blank path, for a path with no dot, and for one whose first dot is at index 0, such as
     * ".profile".
     */
    public static String fileNameWithoutExtension(String filepath) {

        if (StringHelper.isEmptyOrNull(filepath)) {
            return null;
        }

        if (filepath.indexOf(".") > 0) {
            return filepath.substring(0, filepath.lastIndexOf("."));
        }
        return null;
    }
    /**
     * Null, empty and whitespace-only input all return the same passphrase message. Only text with
     * at least one non-space character passes.
     */
    public static String isValidPassphrase(Editable editable) {
        Context context = App.getInstance();
        if(editable == null){
            return context.getString(R.string.validation_passphrase);
        }

        if (editable.toString().isEmpty()) {
            return context.getString(R.string.validation_passphrase);
        }

        if (editable.toString().trim().isEmpty()) {
            return context.getString(R.string.validation_passphrase);
        }

        return null;
    }

    public static String isValidPassphraseHint(Editable editable) {
        Context context = App.getInstance();
        if(editable == null){
            return context.getString(R.string.validation_passphrasehint);
        }

        if (editable.toString().isEmpty()) {
            return context.getString(R.string.validation_passphrasehint);
        }

        if (editable.toString().trim().isEmpty()) {
            return context.getString(R.string.validation_passphrasehint);
        }

        return null;
    }


    /**
     * Accepts only text that begins with the http or https scheme, either literally or with the
     * colon and slashes percent-encoded as %3A%2F%2F. Matching is case-sensitive and nothing after
     * the prefix is checked.
     */
    public static boolean isValidWebUrl(String text) {
        if(text.startsWith("http://") ||
                text.startsWith("https://")||text.startsWith("http%3A%2F%2F")
                ||text.startsWith("https%3A%2F%2F")){
            return true;
        }
        return false;
    }

    /**
     * The name is required. An email is format-checked only when present, and a phone number is
     * validated only when present. At least one of email and phone must be given. For example, a
     * name with an empty email and a phone number skips the email check and goes on to phone
     * validation.
     */
    public static String checkInviteToBuzzValidation(String name, String email, String phone) {
        Context context = App.getInstance();

        if (StringHelper.isEmptyOrNull(name)) {
            return context.getString(R.string.validation_first_last_name);
        }

        if (!StringHelper.isEmptyOrNull(email)) {
            if (!StringHelper.isValidEmail(email)) {
                return context.getString(R.string.validation_email);
            }
        }

        if (StringHelper.isEmptyOrNull(email) && StringHelper.isEmptyOrNull(phone)) {
            return context.getString(R.string.validation_email_or_phone);
        }

        if (!StringHelper.isEmptyOrNull(phone)) {
            if (!NumberUtils.isPhoneNumberValid(App.getInstance().getApplicationContext(), phone)) {
                return context.getString(R.string.validation_phone);
            }
        }

        return null;

    }

    /**
     * Only checks that some text was entered. Whether it is an email address or an invite code is
     * not examined.
     */
    public static String checkInviteOrEmailValidation(String emailOrInvite) {

        Context context = App.getInstance();

        if (StringHelper.isEmptyOrNull(emailOrInvite)) {
            return context.getString(R.string.invalid_email_or_invite_code);
        }


        return null;
    }

    public static String checkInviteOrPhoneValidation(String numberOrInvite) {

        Context context = App.getInstance();

        if (StringHelper.isEmptyOrNull(numberOrInvite)) {
            return context.getString(R.string.invalid_phone_or_invite_code);
        }


        return null;
    }

    /**
     * Treats a null map the same as an empty one.
     */
    public static boolean isNullOrEmptyMap(Map<String,?> map){
        if(map == null){
            return true;
        }
        return map.isEmpty();
    }
}
