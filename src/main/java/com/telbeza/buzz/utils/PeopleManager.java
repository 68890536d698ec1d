/*
 * Matches a user against locally stored contacts by phone number or email, and turns a user's
 * verification state into a credential level with display strings. Phone numbers are compared
 * after conversion to E.164 through NumberUtils, and emails are compared case-insensitively; the
 * first contact that matches is returned. getUserCredentialType counts whether the primary phone
 * and the primary email are verified. The four lookup methods map any level to a name, title,
 * description or recommendation. Every member is static and the class keeps no mutable state.
 */
package com.telbeza.buzz.utils;

import android.content.Context;

import com.telbeza.buzz.models.MatchedContact;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.roomdb.UserPhone;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PeopleManager {

    /**
     * Levels 0 to 4 are the int key for every lookup below; getUserCredentialType only ever yields
     * 0, 1 or 2, because it adds at most one step each for phone and email.
     */
    public static final int CREDENTIAL_TYPE_UNVERIFIED = 0;
    public static final int CREDENTIAL_TYPE_BADGE = 1;
    public static final int CREDENTIAL_TYPE_CERTIFICATE = 2;
    public static final int CREDENTIAL_TYPE_TROPHY = 3;
    public static final int CREDENTIAL_TYPE_CROWN = 4;

    /**
     * Lowercase names returned by getCredentialName, one per level in the same order as the type
     * constants.
     */
    private static final String CREDENTIAL_NAME_UNVERIFIED = "unverified";
    private static final String CREDENTIAL_NAME_BADGE = "badge";
    private static final String CREDENTIAL_NAME_CERTIFICATE = "certificate";
    private static final String CREDENTIAL_NAME_TROPHY = "trophy";
    private static final String CREDENTIAL_NAME_CROWN = "crown";

    /**
     * Display titles; level 1 is shown as "Basic", 2 as "Endorsed", 3 as "Trusted" and 4 as
     * "Excellent".
     */
    private static final String CREDENTIAL_TITLE_UNVERIFIED = "Unverified";
    private static final String CREDENTIAL_TITLE_BASIC = "Basic";
    private static final String CREDENTIAL_TITLE_ENDORSED = "Endorsed";
    private static final String CREDENTIAL_TITLE_TRUSTED = "Trusted";
    private static final String CREDENTIAL_TITLE_EXCELLENT = "Excellent";

    /**
     * All five recommendation constants hold identical text, so getCredentialRecommendation
     * returns the same sentence for every known level.
     */
    private static final String CREDENTIAL_RECOMMENDATION_UNVERIFIED = "We recommend that you exercise caution " +
            "while communicating with secure information and urge the user to provide full verification " +
            "to enable the level of trust.";
    private static final String CREDENTIAL_RECOMMENDATION_BADGE = "We recommend that you exercise caution " +
            "while communicating with secure information and urge the user to provide full verification " +
            "to enable the level of trust.";
    private static final String CREDENTIAL_RECOMMENDATION_CERTIFICATE = "We recommend that you exercise caution " +
            "while communicating with secure information and urge the user to provide full verification " +
            "to enable the level of trust.";
    private static final String CREDENTIAL_RECOMMENDATION_TROPHY = "We recommend that you exercise caution " +
            "while communicating with secure information and urge the user to provide full verification " +
            "to enable the level of trust.";
    private static final String CREDENTIAL_RECOMMENDATION_CROWN = "We recommend that you exercise caution " +
            "while communicating with secure information and urge the user to provide full verification " +
            "to enable the level of trust.";

    private static final String CREDENTIAL_DESC_UNVERIFIED = "Neither the phone number nor the email has been verified for the user";
    private static final String CREDENTIAL_DESC_BADGE = "At least one of the phone number or email has been " +
            "verified to be associated with the user";
    private static final String CREDENTIAL_DESC_CERTIFICATE = "Apart from verified phone number/email, " +
            "the user has been verified by one or more independent users";
    private static final String CREDENTIAL_DESC_TROPHY = "Trusted by at least one trust authority";
    private static final String CREDENTIAL_DESC_CROWN = "Additional checking has been performed for verifying" +
            " the user's identity";


    /**
     * Returns null at once when both phone and email are null or empty. Contacts are scanned in
     * list order and the first match wins. matchedContact is assigned only just before a return,
     * so reaching the final line means nothing matched and the result is null.
     */
    public static MatchedContact getMatchingContactByPhoneEmail(Context context, String userPhoneNumber, String userEmail, List<UserPhone> userPhonesDB) {
        if (StringHelper.isEmptyOrNull(userPhoneNumber) && StringHelper.isEmptyOrNull(userEmail))
            return null;
        MatchedContact matchedContact = null;
        for (UserPhone contactUserPhone : userPhonesDB) {
            ArrayList<String> contactNumbers = contactUserPhone.getNumber();
            ArrayList<String> contactEmails = contactUserPhone.getEmail();
            try {
                // With no user phone, or a contact without numbers, only emails can match; a
                // contact with no emails, or an empty user email, is skipped.
                if (StringHelper.isEmptyOrNull(userPhoneNumber) || contactNumbers == null || contactNumbers.size() <= 0) {
                    if (StringHelper.isEmptyOrNull(userEmail) || contactEmails == null || contactEmails.size() == 0)
                        continue;

                    for (String contactEmail : contactEmails) {
                        if (StringHelper.equals(userEmail.toLowerCase(), contactEmail.toLowerCase())) {
                            matchedContact = new MatchedContact(contactUserPhone.getId(), contactUserPhone.getName(), null, contactEmail);
                            matchedContact.setMatchedEmail(true);
                            return matchedContact;
                        }

                    }
                } else {
                    // Converted to E.164 with region "US", so "(212) 555-1234" and "+1 212 555
                    // 1234" compare equal; the value is null when parsing fails, and it is
                    // recomputed for each contact.
                    String formattedUserPhone = NumberUtils.formatePhoneNumber(context, userPhoneNumber);
                    for (String contactPhoneNumber : contactNumbers) {
                        LogHelper.error("PeopleManager", "Input user phone:" + userPhoneNumber + ", From contacts phone number:" + contactPhoneNumber);
                        // A "*" entry is not parsed and is compared as null.
                        String formattedContactNumber = contactPhoneNumber.equals("*") ? null : NumberUtils.formatePhoneNumber(context, contactPhoneNumber);
                        if (StringHelper.equals(formattedUserPhone, formattedContactNumber)) {
                            // The result keeps the contact's number as written, not its E.164
                            // form, and carries no email unless the loop below finds one.
                            matchedContact = new MatchedContact(contactUserPhone.getId(), contactUserPhone.getName(), contactPhoneNumber, null);
                            matchedContact.setMatchedPhone(true);
                            // On a phone match the contact's emails are also checked, so one
                            // result can report both a phone match and an email match.
                            if (!StringHelper.isEmptyOrNull(userEmail) && contactEmails != null && contactEmails.size() != 0) {
                                for (String contactEmail : contactEmails) {
                                    if (StringHelper.equals(userEmail.toLowerCase(), contactEmail.toLowerCase())) {
                                        matchedContact.setEmail(contactEmail);
                                        matchedContact.setMatchedEmail(true);
                                    }
                                }
                            }
                            return matchedContact;
                        } else {
                            // Even when this number differs, an email match still returns the
                            // contact flagged as an email match only; this check repeats for each
                            // number that does not match.
                            if (!StringHelper.isEmptyOrNull(userEmail) && contactEmails != null && contactEmails.size() != 0) {
                                for (String contactEmail : contactEmails) {
                                    if (StringHelper.equals(userEmail.toLowerCase(), contactEmail.toLowerCase())) {
                                        matchedContact = new MatchedContact(contactUserPhone.getId(), contactUserPhone.getName(), null, contactEmail);
                                        matchedContact.setMatchedEmail(true);
                                        return matchedContact;
                                    }
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // a contact that fails to compare is skipped
            }

        }

        return matchedContact;
    }

    /**
     * Starts at 0 and adds one when the credentials' phone map has an entry for the primary phone,
     * and one when the email map has an entry for the encoded primary email. The result is
     * therefore 0, 1 or 2, and an email alone gives 1. A null primary phone or null credentials
     * returns 0 without any check.
     */
    public static int getUserCredentialType(User newUser) {
        int credentialType = CREDENTIAL_TYPE_UNVERIFIED;
        String primaryPhone = newUser.getPhone();
        String primaryEmail = newUser.getEmail();
        if (primaryPhone == null || newUser.getCredentials() == null) {
            return credentialType;
        }
        try {
            boolean isPhoneVerified = newUser.getCredentials().getPhones() != null && newUser.getCredentials().getPhones().get(primaryPhone) != null;
            if (isPhoneVerified)
                credentialType++;
            if (newUser.getCredentials().getEmails() != null && primaryEmail != null) {
                String encodedEmail = URLEncoder.encode(primaryEmail, "UTF-8");
                boolean isEmailVerified = newUser.getCredentials().getEmails().get(encodedEmail) != null;
                if (isEmailVerified)
                    credentialType++;
            }
        } catch (UnsupportedEncodingException e) {
            return CREDENTIAL_TYPE_UNVERIFIED;
        }

        return credentialType;
    }

    /**
     * Any value outside 0 to 4 falls through the switch and gets an empty string, as in the three
     * lookups that follow.
     */
    public static String getCredentialDescription(int credentialType) {
        String credentialDescription = "";
        switch (credentialType) {
            case CREDENTIAL_TYPE_UNVERIFIED:
                credentialDescription = CREDENTIAL_DESC_UNVERIFIED;
                break;
            case CREDENTIAL_TYPE_BADGE:
                credentialDescription = CREDENTIAL_DESC_BADGE;
                break;
            case CREDENTIAL_TYPE_CERTIFICATE:
                credentialDescription = CREDENTIAL_DESC_CERTIFICATE;
                break;
            case CREDENTIAL_TYPE_TROPHY:
                credentialDescription = CREDENTIAL_DESC_TROPHY;
                break;
            case CREDENTIAL_TYPE_CROWN:
                credentialDescription = CREDENTIAL_DESC_CROWN;
                break;
        }
        return credentialDescription;
    }

    /**
     * Returns the lowercase name for a level, such as "badge" for 1, or "" for any other value.
     */
    public static String getCredentialName(int credentiaType) {
        String credentialName = "";
        switch (credentiaType) {
            case CREDENTIAL_TYPE_UNVERIFIED:
                credentialName = CREDENTIAL_NAME_UNVERIFIED;
                break;
            case CREDENTIAL_TYPE_BADGE:
                credentialName = CREDENTIAL_NAME_BADGE;
                break;
            case CREDENTIAL_TYPE_CERTIFICATE:
                credentialName = CREDENTIAL_NAME_CERTIFICATE;
                break;
            case CREDENTIAL_TYPE_TROPHY:
                credentialName = CREDENTIAL_NAME_TROPHY;
                break;
            case CREDENTIAL_TYPE_CROWN:
                credentialName = CREDENTIAL_NAME_CROWN;
                break;
        }
        return credentialName;
    }


    /**
     * Has the same shape as the description lookup; an unknown level gives "".
     */
    public static String getCredentialRecommendation(int credentialType) {
        String credentialDescription = "";
        switch (credentialType) {
            case CREDENTIAL_TYPE_UNVERIFIED:
                credentialDescription = CREDENTIAL_RECOMMENDATION_UNVERIFIED;
                break;
            case CREDENTIAL_TYPE_BADGE:
                credentialDescription = CREDENTIAL_RECOMMENDATION_BADGE;
                break;
            case CREDENTIAL_TYPE_CERTIFICATE:
                credentialDescription = CREDENTIAL_RECOMMENDATION_CERTIFICATE;
                break;
            case CREDENTIAL_TYPE_TROPHY:
                credentialDescription = CREDENTIAL_RECOMMENDATION_TROPHY;
                break;
            case CREDENTIAL_TYPE_CROWN:
                credentialDescription = CREDENTIAL_RECOMMENDATION_CROWN;
                break;
        }
        return credentialDescription;
    }

    /**
     * Titles follow level order, so 2 maps to "Endorsed" and 0 to "Unverified"; an unknown level
     * gives "".
     */
    public static String getCredentialTitle(int credentialType) {
        String credentialTitle = "";
        switch (credentialType) {
            case CREDENTIAL_TYPE_UNVERIFIED:
                credentialTitle = CREDENTIAL_TITLE_UNVERIFIED;
                break;
            case CREDENTIAL_TYPE_BADGE:
                credentialTitle = CREDENTIAL_TITLE_BASIC;
                break;
            case CREDENTIAL_TYPE_CERTIFICATE:
                credentialTitle = CREDENTIAL_TITLE_ENDORSED;
                break;
            case CREDENTIAL_TYPE_TROPHY:
                credentialTitle = CREDENTIAL_TITLE_TRUSTED;
                break;
            case CREDENTIAL_TYPE_CROWN:
                credentialTitle = CREDENTIAL_TITLE_EXCELLENT;
                break;
        }
        return credentialTitle;
    }
}
