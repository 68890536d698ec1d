/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid): the push token comes from
 * Firebase's servers, which can't be had here. This one makes a random token once per install and
 * keeps it in the app's SharedPreferences ("firebase_local_token"), until FirebaseMessaging's
 * deleteToken or FirebaseInstallations' delete removes it and the next request makes a new one.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "firebase_local_token";
    private static final String KEY_TOKEN = "token";
    private static final String CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseInstanceId instance;

    /** Used only when there is no application to keep the token in. */
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token = token();
        return Tasks.forResult(() -> token);
    }

    private synchronized String token() {
        SharedPreferences preferences = preferences();
        String token = preferences != null ? preferences.getString(KEY_TOKEN, null) : memoryToken;
        if (token == null) {
            // The form of an FCM token: an instance id, a colon, then the token proper.
            token = random(22) + ":APA91b" + random(134);
            if (preferences != null) {
                preferences.edit().putString(KEY_TOKEN, token).commit();
            } else {
                memoryToken = token;
            }
        }
        return token;
    }

    private static String random(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return s.toString();
    }

    private static SharedPreferences preferences() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
