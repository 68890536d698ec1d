/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth): sign-in is a Firebase
 * service, which can't be had here, so this keeps the accounts (e-mail, password, uid, display
 * name, photo, e-mail-verified flag) in memory for the process and answers through Tasks that are
 * already complete. E-mails (password reset, verification) are recorded, not sent.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {

    static final String ERROR_BAD_EMAIL = "The email address is badly formatted.";
    static final String ERROR_EMAIL_IN_USE =
            "The email address is already in use by another account.";
    static final String ERROR_WEAK_PASSWORD =
            "The given password is invalid. [ Password should be at least 6 characters ]";
    static final String ERROR_NO_USER = "There is no user record corresponding to this "
            + "identifier. The user may have been deleted.";
    static final String ERROR_WRONG_PASSWORD =
            "The password is invalid or the user does not have a password.";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static FirebaseAuth instance;

    /** Accounts by lower-cased e-mail. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;
    /** The e-mails that would have been sent, as "kind:address", oldest first. */
    final List<String> sentEmails = new ArrayList<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Creates the account and signs it in; fails for a taken e-mail or a short password. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email,
                                                                       String password) {
        String error = checkEmail(email);
        if (error == null && accounts.containsKey(normalize(email))) {
            error = ERROR_EMAIL_IN_USE;
        }
        if (error == null && (password == null || password.length() < 6)) {
            error = ERROR_WEAK_PASSWORD;
        }
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        FirebaseUser user = new FirebaseUser(this, email.trim(), password);
        accounts.put(normalize(email), user);
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email,
                                                                   String password) {
        String error = checkEmail(email);
        FirebaseUser user = error == null ? accounts.get(normalize(email)) : null;
        if (error == null && user == null) {
            error = ERROR_NO_USER;
        }
        if (error == null && !user.password.equals(password)) {
            error = ERROR_WRONG_PASSWORD;
        }
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        String error = checkEmail(email);
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        List<String> methods = accounts.containsKey(normalize(email))
                ? Collections.singletonList("password") : Collections.emptyList();
        return Tasks.forResult(new SignInMethodQueryResult(methods));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        String error = checkEmail(email);
        if (error == null && !accounts.containsKey(normalize(email))) {
            error = ERROR_NO_USER;
        }
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        sentEmails.add("PASSWORD_RESET:" + email.trim());
        return Tasks.forResult(null);
    }

    // ---- used by FirebaseUser ----

    synchronized void remove(FirebaseUser user) {
        accounts.remove(normalize(user.getEmail()));
        if (currentUser == user) {
            currentUser = null;
        }
    }

    /** Null for a usable e-mail, else the error; empty or null throws, as Firebase does. */
    private static String checkEmail(String email) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return EMAIL.matcher(email.trim()).matches() ? null : ERROR_BAD_EMAIL;
    }

    static String normalize(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
