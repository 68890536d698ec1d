/*
 * Stand-in for Firebase Installations (com.google.firebase.installations): installations are
 * registered with Firebase's servers, which can't be had here. The install's identity is the
 * token FirebaseInstanceId keeps in the app's SharedPreferences ("firebase_local_token").
 */
package com.google.firebase.installations;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** Deletes the installation with its token; the next request makes a new one. */
    public Task<Void> delete() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                app.getSharedPreferences("firebase_local_token", Context.MODE_PRIVATE).edit()
                        .clear().commit();
            }
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }
}
