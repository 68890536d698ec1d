/*
 * Stores the app's settings, credentials, drafts and cached lists in Android SharedPreferences,
 * and holds the decrypted private key in memory. Settings are split between one device-wide store
 * and one store per signed-in email. Every read and write goes through getPreferences, which
 * returns the per-email store only when a scoped call is made while FirebaseAuthHelper reports a
 * logged-in user with an email. Most getters check the user store first and then the device-wide
 * one, so values written before transferUserSettings or transferDictations still read back. The
 * private key is imported once from one of three sources and cached in a static field; logOut
 * clears that field and resets the device-wide preferences.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telbeza.buzz.App;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.auth.auto_logout.LogoutAlarmManager;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.chat.dictate.ScheduledDictateItem;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.geofence.Geotification;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationHelper;

import java.io.File;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The User Preferences Manager.
 * Also holds the user's private key.
 */
public class ProfileManager {
    private static final String TAG = "ProfileManager";

    private static final String MSG_CACHE_CLEARED = "Cache cleared!";

    /**
     * Name of the device-wide preferences file. The per-user file adds a dot and the signed-in
     * email to this name.
     */
    private static final String PREFERENCE_NAME = "com.telbeza.buzz";
    private static final String KEY_INTERFACE_STYLE = "KEY_INTERFACE_STYLE";
    /**
     * Keys ending in an underscore are prefixes. A user id or conversation id is appended to them,
     * so each account or conversation gets its own entry.
     */
    private static final String KEY_PASSWORD = "KEY_PASSWORD_";
    private static final String KEY_PRIVATEKEY = "KEY_PRIVATEKEY_";
    private static final String KEY_PASSPHRASE = "KEY_PASSPHRASE_";
    private static final String KEY_USER_EMAIL_ID = "KEY_USER_EMAIL_ID";
    private static final String KEY_FIREBASE_TOKEN = "KEY_FIREBASE_TOKEN";
    private static final String KEY_REMEMBER_USER_EMAIL_ID = "KEY_REMEMBER_USER_EMAIL_ID";
    /**
     * Read by isLoadedOnce and kept across clearPreferences.
     */
    public static final String KEY_IS_LOADED_ONCE = "KEY_IS_LOADED_ONCE";
    private static final String KEY_REFERRED_BY = "KEY_REFERRED_BY";
    private static final String KEY_IS_ADVANCED_SECURITY = "KEY_IS_ADVANCED_SECURITY";
    private static final String KEY_USE_BIOMETRIC = "KEY_USE_BIOMETRIC";
    private static final String KEY_DO_NOT_ASK_BIOMETRIC = "KEY_DO_NOT_ASK_BIOMETRIC";
    private static final String KEY_DO_NOT_MARK_LOCATION = "KEY_DO_NOT_MARK_LOCATION";
    private static final String KEY_IS_SAFEBOX_INTRO_MESSAGE_SENT = "KEY_IS_SAFEBOX_INTRO_MESSAGE_SENT";
    private static final String KEY_IS_SUPPORT_MESSAGE_SENT = "KEY_IS_SUPPORT_MESSAGE_SENT";
    private static final String KEY_IS_INTRO_MESSAGE_SENT = "KEY_IS_INTRO_MESSAGE_SENT";
    private static final String KEY_SHOW_STATUS_BAR = "KEY_SHOW_STATUS_BAR";
    private static final String KEY_LOGIN_TIMEOUT_MILLIS = "KEY_LOGIN_TIMEOUT_MILLIS";
    private static final String KEY_LOGIN_TIME = "KEY_LOGIN_TIME";
    private static final String KEY_DRAFT = "KEY_DRAFT_";
    private static final String KEY_DICTATIONS = "KEY_DICTATIONS";
    private static final String KEY_LOCATION_TRIGERRED_DICTATIONS = "KEY_LOCATION_TRIGERRED_DICTATIONS";
    private static final String KEY_GEOTIFICATION = "KEY_GEOTIFICATION";
    private static final String KEY_HIDE_TOOLTIP = "KEY_HIDE_TOOLTIP";
    private static final String KEY_USER_SETTINGS_TRANSFERRED = "KEY_USER_SETTINGS_TRANSFERRED";
    private static final String KEY_DICTATIONS_TRANSFERRED = "KEY_DICTATIONS_TRANSFERRED";
    private static final String KEY_SESSION_ENDED = "KEY_SESSION_ENDED";
    /**
     * Decrypted private key of the current user, shared by every caller because it is static.
     * importPrivateKey fills it and logOut sets it back to null.
     */
    private static PrivateKey mCurrUserRawPrivateKey;
    /**
     * Device-wide store, opened on first use and then reused.
     */
    private static SharedPreferences PREFERENCES;
    /**
     * Per-email store. Once opened it is reused for every later scoped call, whichever email is
     * signed in, until resetUserPreferenceInstance sets it to null during clearPreferences.
     */
    private static SharedPreferences USER_PREFERENCES;

    /**
     * Opens the device-wide store first, because every non-scoped call and every failed scoped
     * lookup falls back to it.
     */
    private static SharedPreferences getPreferences(boolean isUserScoped) {
        if(PREFERENCES == null) {
            PREFERENCES = App.getInstance().getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }
        // If any part of this check fails, for example before login, a call with isUserScoped set
        // to true reads and writes the device-wide store instead. The signed-in email names the
        // per-user file.
        if(isUserScoped && isLoggedIn() && FirebaseAuthHelper.getUser() != null && FirebaseAuthHelper.getUser().getEmail() != null) {
            if(USER_PREFERENCES == null) {
                USER_PREFERENCES = App.getInstance().getSharedPreferences(PREFERENCE_NAME + "." + FirebaseAuthHelper.getUser().getEmail(),
                        Context.MODE_PRIVATE);
            }
            return USER_PREFERENCES;
        }
        return PREFERENCES;
    }

    /**
     * Bulk user settings transfer from Preferences to UserPreferences
     */
    public static void transferUserSettings() {
        // Runs only while the user store lacks the transferred flag. Each setter writes what its
        // getter returns, and each getter checks the user store and then the device-wide one. Old
        // device-wide values are therefore copied into the user store before the device-wide keys
        // are removed below.
        if (!isUserSettingsTransferred()) {

            // User settings
            setAdvancedSecurity(isAdvancedSecurity());
            setShowStatusBar(shouldShowStatusBar());
            setDoNotMarkLocation(getDoNotMarkLocation());
            setInterfaceStyle(getInterfaceStyle());
            setUseBiometric(shouldUseBiometric());
            setDoNotAskAboutBiometric(getDoNotAskAboutBiometric());

            // Login related
            saveLoginTimeout(getLoginTimeout());
            // The session flag is reset to false rather than copied, so a transferred user starts
            // with an open session.
            sessionEnded(false);
            // saveLoginTime and saveLoginTimeout are used instead of logLoginTime and
            // setLoginTimeout. This copies the old values without stamping a new login time or
            // setting a logout alarm.
            saveLoginTime(getLoginTime());

            // Intro messages
            setSafeboxIntroMessageSent(isSafeboxIntroMessageSent());
            setSupportMessageSent(isSupportMessageSent());
            setIntroMessageSent(isIntroMessageSent());

            // Passphrase and backup password
            if (!StringHelper.isEmptyOrNull(getPassPhrase())) {
                // savePassPhrase encrypts the decrypted value again and writes it to the user
                // store. The device-wide copy under the same user-id key is then removed.
                savePassPhrase(getPassPhrase());
                // remove from preferences
                getPreferences(false).edit().remove(createPassphraseKey(getUserId())).apply();
            }

            if (!StringHelper.isEmptyOrNull(getPassword())) {
                // Same move as the passphrase: encrypt again into the user store, then delete the
                // device-wide entry.
                savePassword(getPassword());
                // remove from preferences
                getPreferences(false).edit().remove(createPasswordKey(getUserId())).apply();
            }

            // Remove the settings from Preferences
            for (String key : new ArrayList<>(Arrays.asList(
                    KEY_IS_ADVANCED_SECURITY,
                    KEY_SHOW_STATUS_BAR,
                    KEY_DO_NOT_MARK_LOCATION,
                    KEY_INTERFACE_STYLE,
                    KEY_USE_BIOMETRIC,
                    KEY_DO_NOT_ASK_BIOMETRIC,
                    KEY_LOGIN_TIMEOUT_MILLIS,
                    KEY_SESSION_ENDED,
                    KEY_LOGIN_TIME,
                    KEY_IS_SAFEBOX_INTRO_MESSAGE_SENT,
                    KEY_IS_SUPPORT_MESSAGE_SENT,
                    KEY_IS_INTRO_MESSAGE_SENT))) {
                // Each key is removed in its own apply. These are the flags copied above; the
                // passphrase and password entries were removed separately.
                getPreferences(false).edit().remove(key).apply();
            }

            // The flag is written through a scoped call. If no user is logged in, it lands in the
            // device-wide store like the values above.
            setUserSettingsTransferred(true);
        }
    }

    private static void resetUserPreferenceInstance() {
        // Makes the next scoped getPreferences call open the file for whichever email is signed in
        // at that time.
        USER_PREFERENCES = null;
    }

    private static void saveString(String key, String value, boolean isUserScoped) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this in the same process sees the new value.
        SharedPreferences.Editor coordinatesEditor = getPreferences(isUserScoped).edit();
        coordinatesEditor.putString(key, value);
        coordinatesEditor.apply();
    }

    private static void saveLong(String key, long value, boolean isUserScoped) {
        SharedPreferences.Editor coordinatesEditor = getPreferences(isUserScoped).edit();
        coordinatesEditor.putLong(key, value);
        coordinatesEditor.apply();
    }

    private static void saveBoolean(String key, boolean value, boolean isUserScoped) {
        SharedPreferences.Editor coordinatesEditor = getPreferences(isUserScoped).edit();
        coordinatesEditor.putBoolean(key, value);
        coordinatesEditor.apply();
    }

    private static boolean getBoolean(String key, boolean defaultValue, boolean isUserScoped) {
        return getPreferences(isUserScoped).getBoolean(key, defaultValue);
    }

    /**
     * Public accessor for raw keys. The flag picks a single store and does not fall back to the
     * other one.
     */
    public static String getString(String key, String defaultValue, boolean checkUserPreferences) {
        return getPreferences(checkUserPreferences).getString(key, defaultValue);
    }

    private static long getLong(String key, long defaultValue, boolean isUserScoped) {
        return getPreferences(isUserScoped).getLong(key, defaultValue);
    }

    public static User getUser() {
        // The result can be null before the repository has loaded the user; importPrivateKey
        // handles that case.
        return UserRepository.getInstance().getSelf().getValue();
    }

    /**
     * Clear all the preferences to remove previously saved values.
     */
    private static void clearPreferences() {
        // Keep these values so they can be restored after clearing.
        String userEmail = getUserEmailId();
        // Wipes only the device-wide store. It keeps the remembered email, the loaded-once flag,
        // the remember-email choice, and every password and passphrase entry for any user id. The
        // per-user file is not cleared; only its cached instance is dropped.
        boolean loadedOnce = isLoadedOnce();
        boolean rememberLoginName = toRememberUserEmailId();

        // Save the passwords and passphrases to restore back later.
        HashMap<String, String> passPhrases = new HashMap<>();
        HashMap<String, String> passwords = new HashMap<>();
        for (Map.Entry<String, ?> entry : getPreferences(false).getAll().entrySet()) {
            // Matching is by substring, so every key containing the passphrase or password prefix
            // is kept, for any user id. Values are turned into strings with String.valueOf before
            // they are restored.
            if (entry.getKey().contains(KEY_PASSPHRASE))
                passPhrases.put(entry.getKey(), String.valueOf(entry.getValue()));

            if (entry.getKey().contains(KEY_PASSWORD))
                passwords.put(entry.getKey(), String.valueOf(entry.getValue()));
        }

        // The clear is applied before the restores below. Since apply updates memory in call
        // order, the restored values are not wiped.
        getPreferences(false).edit().clear().apply();

        // Restore the remembered login name and the loaded-once flag.
        saveUserEmailId(userEmail);
        // The restores run after the clear. saveUserEmailId, just above, skips a null or empty
        // email, so a store that had none stays without one.
        setFirstTime(loadedOnce);
        rememberUserEmailId(rememberLoginName);

        // Restore the passwords and passphrases.
        for (String key : passPhrases.keySet()) {
            saveString(key, passPhrases.get(key), false);
        }

        for (String key : passwords.keySet()) {
            saveString(key, passwords.get(key), false);
        }
        // Runs last, so the next scoped call reopens the per-user file for the email signed in at
        // that time.
        resetUserPreferenceInstance();
    }

    public static void rememberUserEmailId(boolean remember) {
        saveBoolean(KEY_REMEMBER_USER_EMAIL_ID, remember, false);
    }

    public static boolean toRememberUserEmailId() {
        // Defaults to true, so the email is remembered until it is turned off.
        return getBoolean(KEY_REMEMBER_USER_EMAIL_ID, true, false);
    }

    public static void setShowStatusBar(boolean showStatusBar) {
        saveBoolean(KEY_SHOW_STATUS_BAR, showStatusBar, true);
    }

    public static boolean shouldShowStatusBar() {
        // The default is true in both stores, so only a false in the user store is final;
        // otherwise the device-wide value decides. Example: the user store has no entry (true) and
        // the device-wide store holds false, so the result is false.
        boolean preference = getBoolean(KEY_SHOW_STATUS_BAR, true, true);
        if (preference) {
            // If not present in user preferences
            preference = getBoolean(KEY_SHOW_STATUS_BAR, true, false);
        }
        return preference;
    }

    /**
     * Method to log out the current user.
     */
    public static void logOut() {
        // Cleared first, so no later getPrivateKey call can return the previous user's key.
        mCurrUserRawPrivateKey = null;

        // The token lives in the device-wide store and is read here, before clearPreferences below
        // erases it.
        if(getFirebaseToken() != null) {
            UserRepository.getInstance().updateUserDevice(getFirebaseToken(), null);
        }

        // Delete all internal data media.
        FileHelper.deleteAllMedia(false);

        // Auth sign-out runs before clearPreferences. By the time the per-user instance is reset,
        // no user is logged in.
        FirebaseAuthHelper.logOut();
        App.getInstance().release();

        clearPreferences();
        NotificationHelper.clearAllNotifications();
    }

    /**
     * Checks whether the user has a saved passphrase or not.
     *
     * @return True, if passphrase exists. Otherwise false.
     */
    public static boolean hasPassPhrase() {
        // Checks the user store, then the device-wide one, so a passphrase that has not been
        // transferred still counts. This only tests presence; nothing is decrypted.
        String passPhrase = getString(createPassphraseKey(getUserId()), null, true);
        if (StringHelper.isEmptyOrNull(passPhrase))
            passPhrase = getString(createPassphraseKey(getUserId()), null, false);

        if (StringHelper.isEmptyOrNull(passPhrase))
            return false;

        return true;
    }

    /**
     * Saves the passphrase to the shared preferences.
     *
     * @param passPhrase The passphrase to be saved.
     */
    public static void savePassPhrase(String passPhrase) {
        // Encrypted with the stored email and the auth user id. If encryption returns null or
        // empty, nothing is written and any older value stays.
        String encryptedPass = EncryptionHelper.encryptParam(passPhrase, getUserEmailId(), getUserId());

        if (!StringHelper.isEmptyOrNull(encryptedPass))
            saveString(createPassphraseKey(getUserId()), encryptedPass, true);
    }

    /**
     * Gets the saved passphrase.
     *
     * @return The passphrase.
     */
    private static String getPassPhrase() {
        // Same two-store lookup as hasPassPhrase. Returns null when neither store has a value;
        // otherwise it decrypts with the same email and user id that were used when saving.
        String encryptedPass = getString(createPassphraseKey(getUserId()), null, true);
        if (StringHelper.isEmptyOrNull(encryptedPass))
            encryptedPass = getString(createPassphraseKey(getUserId()), null, false);

        if (StringHelper.isEmptyOrNull(encryptedPass))
            return null;

        return EncryptionHelper.decryptParam(encryptedPass, getUserEmailId(), getUserId());
    }

    /**
     * Creates the unique key used to save the passphrase for every user.
     *
     * @return The unique key for the passphrase.
     */
    private static String createPassphraseKey(String userId) {
        // Keyed by user id, so separate accounts on one device keep separate passphrases. A null
        // id produces a key ending in the text "null".
        return KEY_PASSPHRASE + userId;
    }

    /**
     * Creates the unique key used to save the user's encrypted private key preference.
     *
     * @param userId The user's id.
     * @return The unique key for the encrypted private key.
     */
    private static String createPrivateKeyPrefKey(String userId) {
        return KEY_PRIVATEKEY + userId;
    }

    /**
     * Saves an encrypted version of user's private key in the user preferences.
     *
     * @param privateKey The privateKey to be saved.
     */
    private static void savePrivateKeyToPreferences(PrivateKey privateKey) {
        try {
            String userId = getUserId();
            String userEmail = getUserEmailId();
            // The email and user id are concatenated to form the secret for exportPrivateKey. If
            // either is missing, the method logs and returns without saving.
            if (StringHelper.isEmptyOrNull(userId) || StringHelper.isEmptyOrNull(userEmail)) {
                LogHelper.error(TAG, "Saving Preferences: The user id or email is NULL!!");
                return;
            }
            String privateKeyStr = EncryptionHelper.exportPrivateKey(privateKey, userEmail + userId);

            if (!StringHelper.isEmptyOrNull(privateKeyStr))
                saveString(createPrivateKeyPrefKey(userId), privateKeyStr, true);
        } catch (Exception ex) {
            // Export failures are only logged; the in-memory key held by the caller is unaffected.
            LogHelper.error(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Imports the user's private key from the encrypted private key stored in the user preferences.
     *
     * @return The private key.
     */
    private static PrivateKey importPrivateKeyFromPreferences() {
        PrivateKey privateKey = null;

        try {
            String userId = getUserId();
            String userEmail = getUserEmailId();
            // Uses the same email-plus-id secret as savePrivateKeyToPreferences, so both must
            // match the values that were current when the key was saved.
            if (StringHelper.isEmptyOrNull(userId) || StringHelper.isEmptyOrNull(userEmail)) {
                LogHelper.error(TAG, "Reading Preferences: The user id or email is NULL!!");
                return privateKey;
            }
            // Reads only the user store. A missing or empty entry leaves the result null.
            String encryptedPrivKey = getString(createPrivateKeyPrefKey(userId), null, true);
            if (!StringHelper.isEmptyOrNull(encryptedPrivKey))
                privateKey = EncryptionHelper.importPrivateKey(encryptedPrivKey, userEmail + userId);

        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage(), e);
        }

        return privateKey;
    }

    /**
     * Imports the user's private key.
     *
     * @param user The user object.
     * @return The private key.
     */
    private static PrivateKey importPrivateKey(User user) {
        PrivateKey privateKey = null;
        try {
            // Tries three sources in order. First, the user object's private key decrypted with
            // the passphrase. Second, its backup key decrypted with email plus password. Third,
            // the encrypted copy in preferences.
            if (user == null)
                user = getUser();

            // Check preferences for the encrypted private key.
            if (user == null) {
                // Without a user object, only the preferences copy can be tried. It is cached but
                // not written back.
                privateKey = importPrivateKeyFromPreferences();
                if (privateKey != null) {
                    mCurrUserRawPrivateKey = privateKey;
                }

                return privateKey;
            }

            String passPhrase = getPassPhrase();
            // An empty passphrase skips the first source entirely.
            if (!StringHelper.isEmptyOrNull(passPhrase)) {
                privateKey = EncryptionHelper.importPrivateKey(user.getPrivateKey(), passPhrase);
            }

            if (privateKey == null) {
                String password = getPassword();

                String credentials = null;
                // The backup secret is the stored email followed directly by the password; email E
                // and password P give the string EP.
                if (!StringHelper.isEmptyOrNull(password))
                    credentials = getUserEmailId() + password;

                if (!StringHelper.isEmptyOrNull(credentials)) {
                    privateKey = EncryptionHelper.importPrivateKey(user.getBackupPrivateKey(), credentials);
                }
            }

            // Reached when both user-object sources failed or had no secret.
            boolean shouldTryToReadPrivateKeyFromPreferences = privateKey == null;
            if (shouldTryToReadPrivateKeyFromPreferences) {
                // cannot find the private key from DB, let's try read in preferences.
                privateKey = importPrivateKeyFromPreferences();
            }

            if (privateKey != null) {
                // Also runs when the key came from preferences, which rewrites the same entry.
                mCurrUserRawPrivateKey = privateKey;

                // Save an encrypted copy of the private key for faster access later.
                savePrivateKeyToPreferences(privateKey);
            }
        } catch (Exception ex) {
            // Exceptions are only logged. The return value is null, or the key found before the
            // failure.
            LogHelper.error(TAG, ex.getMessage(), ex);
        }

        return privateKey;
    }

    public static PrivateKey getPrivateKey(User user) {
        // Once a key is cached, the user argument is ignored until logOut clears the cache.
        if (mCurrUserRawPrivateKey == null) {
            return importPrivateKey(user);
        }

        return mCurrUserRawPrivateKey;
    }

    /**
     * Checks whether the user has a saved private key or not.
     *
     * @return True, if private key exists. Otherwise false.
     */
    public static boolean hasPrivateKey() {
        // With nothing cached, this presence check runs a full import, which can decrypt and write
        // preferences.
        return getPrivateKey(getUser()) != null;
    }

    /**
     * Checks whether the user has a saved password or not.
     *
     * @return True, if password exists. Otherwise false.
     */
    public static boolean hasPassword() {
        // Presence-only check with the same two-store fallback as hasPassPhrase.
        String password = getString(createPasswordKey(getUserId()), null, true);
        if (StringHelper.isEmptyOrNull(password))
            password = getString(createPasswordKey(getUserId()), null, false);

        if (StringHelper.isEmptyOrNull(password))
            return false;

        return true;
    }

    /**
     * Saves the password to the shared preferences.
     *
     * @param password The password to be saved.
     */
    public static void savePassword(String password) {
        // Encrypted like the passphrase, with the stored email and user id; an empty result writes
        // nothing.
        String encryptedPass = EncryptionHelper.encryptParam(password, getUserEmailId(), getUserId());

        if (!StringHelper.isEmptyOrNull(encryptedPass))
            saveString(createPasswordKey(getUserId()), encryptedPass, true);
    }

    /**
     * Gets the saved password.
     *
     * @return The password.
     */
    public static String getPassword() {
        // Returns null when neither store has a value; otherwise it decrypts with the current
        // email and user id.
        String encryptedPass = getString(createPasswordKey(getUserId()), null, true);
        if (StringHelper.isEmptyOrNull(encryptedPass))
            encryptedPass = getString(createPasswordKey(getUserId()), null, false);

        if (StringHelper.isEmptyOrNull(encryptedPass))
            return null;

        return EncryptionHelper.decryptParam(encryptedPass, getUserEmailId(), getUserId());
    }

    /**
     * Creates the unique key used to save the password for every user.
     *
     * @param userId The user's id.
     * @return The unique key for the password.
     */
    private static String createPasswordKey(String userId) {
        return KEY_PASSWORD + userId;
    }

    public static void saveUserEmailId(String emailId) {
        // Null or empty emails are ignored and the previous value stays.
        if (!StringHelper.isEmptyOrNull(emailId)) {
            saveString(KEY_USER_EMAIL_ID, emailId, false);
        }
    }

    public static String getUserEmailId() {
        // Kept in the device-wide store, so it is available before login and survives
        // clearPreferences.
        return getString(KEY_USER_EMAIL_ID, null, false);
    }

    public static void clearUserEmailId() {
        getPreferences(false).edit().remove(KEY_USER_EMAIL_ID).apply();
    }

    public static boolean isLoadedOnce() {
        // Defaults to false. setFirstTime writes this same key.
        return getBoolean(KEY_IS_LOADED_ONCE, false, false);
    }

    public static void setFirebaseToken(String token) {
        // Device-wide. logOut reads it before clearPreferences removes it.
        saveString(KEY_FIREBASE_TOKEN, token, false);
    }

    private static String getFirebaseToken() {
        return getString(KEY_FIREBASE_TOKEN, null, false);
    }

    public static void setFirstTime(boolean loadedOnce) {
        saveBoolean(KEY_IS_LOADED_ONCE, loadedOnce, false);
    }

    public static boolean isLoggedIn() {
        return FirebaseAuthHelper.isLoggedIn();
    }

    public static void setInviter(String inviter) {
        saveString(KEY_REFERRED_BY, inviter, false);
    }

    public static String getInviter() {
        return getString(KEY_REFERRED_BY, null, false);
    }

    public static String getUserId() {
        return FirebaseAuthHelper.getUserId();
    }

    public static boolean isSupportMessageSent() {
        // Same pattern for each boolean flag that defaults to false: true in either store means
        // true. Setters write only to the user store.
        boolean isSent = getBoolean(KEY_IS_SUPPORT_MESSAGE_SENT, false, true);
        if (!isSent) {
            isSent = getBoolean(KEY_IS_SUPPORT_MESSAGE_SENT, false, false);
        }
        return isSent;
    }

    public static void setSupportMessageSent(boolean isSent) {
        saveBoolean(KEY_IS_SUPPORT_MESSAGE_SENT, isSent, true);
    }

    public static boolean isIntroMessageSent() {
        boolean isSent = getBoolean(KEY_IS_INTRO_MESSAGE_SENT, false, true);
        if (!isSent) {
            isSent = getBoolean(KEY_IS_INTRO_MESSAGE_SENT, false, false);
        }
        return isSent;
    }

    public static void setIntroMessageSent(boolean isSent) {
        saveBoolean(KEY_IS_INTRO_MESSAGE_SENT, isSent, true);
    }

    public static boolean isSafeboxIntroMessageSent() {
        boolean isSent = getBoolean(KEY_IS_SAFEBOX_INTRO_MESSAGE_SENT, false, true);
        if (!isSent) {
            isSent = getBoolean(KEY_IS_SAFEBOX_INTRO_MESSAGE_SENT, false, false);
        }
        return isSent;
    }

    public static void setSafeboxIntroMessageSent(boolean isSent) {
        saveBoolean(KEY_IS_SAFEBOX_INTRO_MESSAGE_SENT, isSent, true);
    }

    public static void setAdvancedSecurity(boolean isAdvanced) {
        saveBoolean(KEY_IS_ADVANCED_SECURITY, isAdvanced, true);
    }

    public static boolean isAdvancedSecurity() {
        boolean isAdvancedSecurity = getBoolean(KEY_IS_ADVANCED_SECURITY, false, true);
        if (!isAdvancedSecurity) {
            isAdvancedSecurity = getBoolean(KEY_IS_ADVANCED_SECURITY, false, false);
        }
        return isAdvancedSecurity;
    }

    public static void setUseBiometric(boolean useBiometric) {
        saveBoolean(KEY_USE_BIOMETRIC, useBiometric, true);
    }

    public static boolean shouldUseBiometric() {
        boolean value = getBoolean(KEY_USE_BIOMETRIC, false, true);
        if (!value) {
            value = getBoolean(KEY_USE_BIOMETRIC, false, false);
        }
        return value;
    }

    public static void setDoNotAskAboutBiometric(boolean disable) {
        saveBoolean(KEY_DO_NOT_ASK_BIOMETRIC, disable, true);
    }

    public static boolean getDoNotAskAboutBiometric() {
        boolean value = getBoolean(KEY_DO_NOT_ASK_BIOMETRIC, false, true);
        if (!value) {
            value = getBoolean(KEY_DO_NOT_ASK_BIOMETRIC, false, false);
        }
        return value;
    }

    public static void setDoNotMarkLocation(boolean doNotMarkLocation) {
        saveBoolean(KEY_DO_NOT_MARK_LOCATION, doNotMarkLocation, true);
    }

    public static boolean getDoNotMarkLocation() {
        boolean value = getBoolean(KEY_DO_NOT_MARK_LOCATION, false, true);
        if (!value) {
            value = getBoolean(KEY_DO_NOT_MARK_LOCATION, false, false);
        }
        return value;
    }

    public static void setLoginTimeout(long timeoutTime) {
        // Unlike saveLoginTimeout, this also restarts the login clock and resets the logout alarm
        // for the new timeout.
        saveLong(KEY_LOGIN_TIMEOUT_MILLIS, timeoutTime, true);
        logLoginTime();
    }

    public static long getLoginTimeout() {
        // Defaults to one day.
        long timeoutTime = getLong(KEY_LOGIN_TIMEOUT_MILLIS, 86400000L, true);
        // A user-store value equal to the default of 86400000 ms (24 × 60 × 60 × 1000) is treated
        // as unset, so the device-wide value is read. Example: the user store has 86400000 and the
        // device-wide store has 3600000, so the result is 3600000.
        if (timeoutTime == 86400000L) {
            timeoutTime = getLong(KEY_LOGIN_TIMEOUT_MILLIS, 86400000L, false);
        }
        return timeoutTime;
    }

    public static void saveLoginTimeout(long timeoutTime){
        // Stores the value only, without touching the login time or the alarm.
        saveLong(KEY_LOGIN_TIMEOUT_MILLIS, timeoutTime, true);
    }

    public static String getInterfaceStyle() {
        String interfaceStyle = getString(KEY_INTERFACE_STYLE, "List", true);

        // The same rule applies with the default "List": only a non-"List" user value stops the
        // fallback to the device-wide value.
        if (StringHelper.equals(interfaceStyle, "List")) {
            interfaceStyle = getString(KEY_INTERFACE_STYLE, "List", false);
        }
        return interfaceStyle;
    }

    public static void setInterfaceStyle(String interfaceStyle) {
        saveString(KEY_INTERFACE_STYLE, interfaceStyle, true);
    }

    public static void clearCache(BuzzCallback<String> callback) {
        // Runs on a background executor. On success the callback is called from that thread; on
        // failure only a log line is written and the callback is never called.
        new SingleThreadExecutor().execute(()-> {
            try {
                File file = App.getInstance().getCacheDir();
                FileHelper.deleteAllMedia(false);
                // deleteDir removes the cache directory itself after its contents, not just the
                // children.
                deleteDir(file);
                callback.onSuccess("", MSG_CACHE_CLEARED);
            } catch (Exception ex) {
                LogHelper.error(TAG, ex.getMessage());
            }
        });
    }

    /**
     * Delete a folder.
     *
     * @param dir The folder to be deleted.
     * @return True, if successful. otherwise false.
     */
    private static boolean deleteDir(File dir) {
        // Deletes depth-first and stops at the first child that cannot be deleted, returning false
        // and leaving the rest. A null path, or one that is neither a file nor a directory, also
        // returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String aChildren : children) {
                    boolean success = deleteDir(new File(dir, aChildren));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public static void saveDictations(List<DictateItem> dictations) {
        // Convert to JSON.
        Gson gson = new Gson();
        // The list is serialised first. The old entry is then removed and the new one written in
        // two separate applies to the user store.
        String json = gson.toJson(dictations);

        // Delete existing dictations.
        clearAllDictations();

        // Save the dictations.
        saveString(KEY_DICTATIONS, json, true);
    }

    public static ArrayList<DictateItem> getDictations() {
        ArrayList<DictateItem> dictations;
        // The user store wins. The device-wide copy is read only when the user store lacks the
        // key, which is how transferDictations picks up older data.
        if (getPreferences(true).contains(KEY_DICTATIONS)) {
            String json = getString(KEY_DICTATIONS, null, true);
            DictateItem[] array = (new Gson()).fromJson(json, DictateItem[].class);
            dictations = new ArrayList<>(Arrays.asList(array));
        } else if (getPreferences(false).contains(KEY_DICTATIONS)) {
            String json = getString(KEY_DICTATIONS, null, false);
            DictateItem[] array = (new Gson()).fromJson(json, DictateItem[].class);
            dictations = new ArrayList<>(Arrays.asList(array));
        } else {
            try {
                // Returns an empty list when neither store has dictations.
                return new ArrayList<>();
            } catch (Exception ex) {
                LogHelper.error(TAG, ex.getMessage());
                return null;
            }
        }
        return dictations;
    }

    private static void clearAllDictations() {
        getPreferences(true).edit().remove(KEY_DICTATIONS).apply();
    }

    public static boolean timeoutSession() {
        // The session has expired when the current time is past the login time plus the timeout.
        // Example: login at 1,000,000 ms with the default timeout expires after 87,400,000 ms.
        // With no stored login time (0), any current clock value is later, so the session ends.
        if (System.currentTimeMillis() > getLoginTime() + getLoginTimeout()) {
            sessionEnded(true);
            return true;
        } else {
            sessionEnded(false);
        }
        return false;
    }

    private static void sessionEnded(boolean ended) {
        saveBoolean(KEY_SESSION_ENDED, ended, true);
    }

    public static boolean isSessionEnded() {
        // Read only from the user store, with no fallback.
        return getBoolean(KEY_SESSION_ENDED, false, true);
    }

    private static void setUserSettingsTransferred(boolean transferred) {
        saveBoolean(KEY_USER_SETTINGS_TRANSFERRED, transferred, true);
    }

    private static boolean isUserSettingsTransferred() {
        // Stored per user store, so each email is transferred once.
        return getBoolean(KEY_USER_SETTINGS_TRANSFERRED, false, true);
    }

    private static void setDictationsTransferred(boolean transferred) {
        saveBoolean(KEY_DICTATIONS_TRANSFERRED, transferred, true);
    }

    private static boolean isDictationsTransferred() {
        return getBoolean(KEY_DICTATIONS_TRANSFERRED, false, true);
    }

    public static void logLoginTime() {
        // Stamps the current time, reopens the session, and schedules LogoutAlarmManager with the
        // timeout in seconds; the default 86400000 ms gives 86400.
        saveLong(KEY_LOGIN_TIME, System.currentTimeMillis(), true);
        sessionEnded(false);
        new LogoutAlarmManager().set((int) (getLoginTimeout() / 1000));
    }

    private static long getLoginTime() {
        long loginTime = getLong(KEY_LOGIN_TIME, 0, true);
        // 0 means unset in the user store, so the device-wide login time is used.
        if (loginTime == 0) {
            loginTime = getLong(KEY_LOGIN_TIME, 0, false);
        }
        return loginTime;
    }

    private static void saveLoginTime(long loginTime) {
        saveLong(KEY_LOGIN_TIME, loginTime, true);
    }

    public static void saveDraft(String conversationId, String message) {
        if (message == null) {
            // A null message is stored as an empty string, which is the same value getDraftMessage
            // returns for a conversation with no draft.
            message = "";
        }
        LogHelper.error(TAG, "saveDraft :: " + createDraftKey(conversationId) + " : " + message);
        // Draft keys are per conversation id and live in the device-wide store. They are not among
        // the entries that clearPreferences keeps, so logOut removes them.
        saveString(createDraftKey(conversationId), message, false);
    }

    public static String getDraftMessage(String conversationId) {
        LogHelper.error(TAG, "getDraft :: " + createDraftKey(conversationId) + " : " + getString(createDraftKey(conversationId), "", false));
        // Defaults to an empty string when no draft exists.
        return getString(createDraftKey(conversationId), "", false);
    }

    private static String createDraftKey(String conversationId) {
        return KEY_DRAFT + conversationId;
    }

    public static void setHideToolTip(boolean hideToolTip) {
        saveBoolean(KEY_HIDE_TOOLTIP, hideToolTip, true);
    }

    public static boolean shouldHideToolTip() {
        // Read only from the user store, with no fallback.
        return getBoolean(KEY_HIDE_TOOLTIP, false, true);
    }

    public static void saveGeotifications(List<Geotification> geotifications) {
        // Convert to JSON.
        Gson gson = new Gson();
        String json = gson.toJson(geotifications);

        // Replaces the whole list in one write to the user store.
        saveString(KEY_GEOTIFICATION, json, true);
    }

    public static ArrayList<Geotification> getGeotifications() {
        // Only the user store is checked. With no entry, an empty list is returned.
        if (getPreferences(true).contains(KEY_GEOTIFICATION)) {
            String json = getString(KEY_GEOTIFICATION, null, true);
            Geotification[] array = (new Gson()).fromJson(json, Geotification[].class);
            return new ArrayList<>(Arrays.asList(array));
        }

        try {
            return new ArrayList<>();
        } catch (Exception ex) {
            LogHelper.error(TAG, ex.getMessage());
            return null;
        }
    }

    public static void updateDictate(DictateItem item) {
        // Progress is reset to 0 before the item is stored.
        item.setProgressPercentage(0);
        List<DictateItem> dictations = getDictations();
        Objects.requireNonNull(dictations);
        for (int i = 0; i < dictations.size(); i++) {
            // Matches when the stored audio path contains the new item's path. Only the first
            // match is replaced and saved; if nothing matches, nothing is written.
            if (dictations.get(i).getAudioPath().contains(item.getAudioPath())) {
                dictations.set(i, item);
                saveDictations(dictations);
                break;
            }
        }
    }

    public static void deleteDictate(DictateItem selectedItem) {
        List<DictateItem> dictations = getDictations();
        Objects.requireNonNull(dictations);
        for (DictateItem item : dictations) {
            // The match runs the opposite way to updateDictate: the selected item's path must
            // contain the stored one.
            if (selectedItem.getAudioPath().contains(item.getAudioPath())) {
                // The loop breaks right after the removal, so the for-each iterator never advances
                // over the changed list.
                dictations.remove(item);
                saveDictations(dictations);
                break;
            }
        }
    }

    public static void saveLocationTriggeredDictations(List<ScheduledDictateItem> scheduledDictateItems) {
        // Convert to JSON.
        Gson gson = new Gson();
        String json = gson.toJson(scheduledDictateItems);

        // Replaces the whole list in one write to the user store.
        saveString(KEY_LOCATION_TRIGERRED_DICTATIONS, json, true);
    }

    public static ArrayList<ScheduledDictateItem> getLocationTriggeredDictations() {
        // Only the user store is checked. With no entry, an empty list is returned.
        if (getPreferences(true).contains(KEY_LOCATION_TRIGERRED_DICTATIONS)) {
            String json = getString(KEY_LOCATION_TRIGERRED_DICTATIONS, null, true);
            ScheduledDictateItem[] array = (new Gson()).fromJson(json, ScheduledDictateItem[].class);
            return new ArrayList<>(Arrays.asList(array));
        }

        try {
            return new ArrayList<>();
        } catch (Exception ex) {
            LogHelper.error(TAG, ex.getMessage());
            return null;
        }
    }

    public static void transferDictations() {
        // getDictations falls back to the device-wide entry and saveDictations writes it into the
        // user store. The device-wide entry itself is left in place.
        if (!isDictationsTransferred()) {
            saveDictations(getDictations());
            setDictationsTransferred(true);
        }
    }
}
