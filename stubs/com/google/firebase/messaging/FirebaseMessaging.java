/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): pushes come from
 * Firebase's servers, which can't be had here. The token is the one FirebaseInstanceId keeps in
 * the app's SharedPreferences ("firebase_local_token").
 */
package com.google.firebase.messaging;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Removes the token; the next request makes a new one. */
    public Task<Void> deleteToken() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                app.getSharedPreferences("firebase_local_token", Context.MODE_PRIVATE).edit()
                        .remove("token").commit();
            }
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
