/*
 * Stand-in for the Firebase core (com.google.firebase): Firebase's services are replaced by local
 * stand-ins, so the app is only the handle the code asks for. On a device the default app is
 * created at process start from the project's settings; here it is made on first request.
 */
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static final FirebaseApp DEFAULT_APP = new FirebaseApp();

    private FirebaseApp() {
    }

    /** The apps of the process: the default one. */
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.singletonList(DEFAULT_APP);
    }
}
