/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth): sign-in is a Firebase
 * service, so accounts are kept in memory for the process. An account; its tasks are already
 * complete when returned.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class FirebaseUser {

    private static final String UID_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    final String password;
    private String displayName;
    private Uri photoUrl;
    private boolean emailVerified;
    private String idToken;
    private long idTokenExpiry;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        this.auth = auth;
        this.email = email;
        this.password = password;
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            id.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        this.uid = id.toString();
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        synchronized (auth) {
            return displayName;
        }
    }

    public Uri getPhotoUrl() {
        synchronized (auth) {
            return photoUrl;
        }
    }

    public boolean isEmailVerified() {
        synchronized (auth) {
            return emailVerified;
        }
    }

    /**
     * An ID token in the JWT form (unsigned): its payload names the user (sub, user_id, email,
     * email_verified) and its time (iat, exp). The same token is given until it expires, unless
     * forceRefresh.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (auth) {
            long now = System.currentTimeMillis() / 1000;
            if (forceRefresh || idToken == null || now >= idTokenExpiry) {
                idTokenExpiry = now + TOKEN_LIFETIME_SECONDS;
                try {
                    JSONObject payload = new JSONObject()
                            .put("sub", uid).put("user_id", uid).put("email", email)
                            .put("email_verified", emailVerified)
                            .put("iat", now).put("exp", idTokenExpiry);
                    idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "."
                            + encode(payload.toString()) + ".";
                } catch (JSONException e) {
                    return Tasks.forException(e);
                }
            }
            return Tasks.forResult(new GetTokenResult(idToken));
        }
    }

    private static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Succeeds when the credential is this account's e-mail and password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            if (credential.email == null || !FirebaseAuth.normalize(credential.email)
                    .equals(FirebaseAuth.normalize(email))) {
                return Tasks.forException(new Exception("The supplied credentials do not "
                        + "correspond to the previously signed in user."));
            }
            if (!password.equals(credential.password)) {
                return Tasks.forException(new Exception(FirebaseAuth.ERROR_WRONG_PASSWORD));
            }
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            if (request.setsDisplayName) {
                displayName = request.displayName;
            }
            if (request.setsPhotoUri) {
                photoUrl = request.photoUri;
            }
            return Tasks.forResult(null);
        }
    }

    /** Recorded, not sent; the account stays unverified. */
    public Task<Void> sendEmailVerification() {
        synchronized (auth) {
            auth.sentEmails.add("VERIFY_EMAIL:" + email);
            return Tasks.forResult(null);
        }
    }

    /** Deletes the account, and signs it out if it is the current user. */
    public Task<Void> delete() {
        auth.remove(this);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", email=" + email + "}";
    }
}
