/*
 * Wraps Firebase Authentication so screens can register, sign in, re-authenticate, check whether
 * an e-mail is registered, update the profile, and send reset or verification e-mails. Each
 * instance method starts an asynchronous Firebase task and reports its outcome through protected
 * hook methods that do nothing by default. A screen creates an anonymous subclass and overrides
 * only the hooks it needs. Register and login share one completion listener built in the
 * constructor, while the other calls attach their own. Static helpers read or clear the signed-in
 * user from the shared FirebaseAuth instance and need no helper object.
 */
package com.telbeza.buzz.auth;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.utils.LogHelper;

/*
 * Firebase auth helper class for login, sign-up, password reset,
 * profile update, etc
 * */
public class FirebaseAuthHelper {
    private final String TAG = FirebaseAuthHelper.class.getSimpleName();

    // events
    protected void onAuthSuccess(FirebaseUser user) {
    }

    /**
     * Receives the exception message from a failed register, login or re-auth, or the
     * general_failure string when the failed task carries no exception.
     */
    protected void onAuthFailure(String errorMessage) {
    }

    protected void onReAuthSuccess(FirebaseUser user) {
    }

    protected void onProfileUpdateSuccess(FirebaseUser user) {
    }

    protected void onProfileUpdateFailure(Exception exception) {
    }

    protected void onVerificationEmailSent(FirebaseUser user) {
    }

    protected void onVerificationEmailSendingFailure(Exception exception) {
    }

    /**
     * isSuccess mirrors the task result; the message is the success string on success and the
     * exception message on failure, which can be null.
     */
    protected void onPasswordResetRequestCallback(boolean isSuccess, String errorMessageRes) {
    }

    /**
     * Shared by register and login, so both report through onAuthSuccess and onAuthFailure in the
     * same way.
     */
    private OnCompleteListener<AuthResult> mOnAuthCompleteListener;
    private FirebaseAuth mAuth;
    /**
     * Application context from App, used here only to resolve the password-reset success string.
     */
    private Context mContext;

    /**
     * Package-private, so code outside this package cannot create a helper; the auth screens
     * create anonymous subclasses of it.
     */
    FirebaseAuthHelper() {
        mContext = App.getInstance();
        // Firebase auth instance
        mAuth = FirebaseAuth.getInstance();
        mOnAuthCompleteListener = task -> {
            if (task.isSuccessful()) {
                // The user is read from mAuth after completion rather than from the task result,
                // giving the user Firebase now holds as signed in.
                onAuthSuccess(mAuth.getCurrentUser());
                LogHelper.debug(TAG, "SUCCESS onAuthSuccess :: " + mAuth.getCurrentUser());
            } else {
                // A failed task without an exception still yields a readable message, through the
                // general_failure string.
                onAuthFailure(task.getException() == null ? App.getInstance().getString(R.string.general_failure) : task.getException().getMessage());
                LogHelper.error(TAG, "FAILUREonAuthFailure :: " + task.getException());
            }
        };
    }

    /*
     * returns the user token
     * */
    public static void getUserToken(BuzzCallback<String> callback) {
        FirebaseUser firebaseUser = getUser();
        // With no signed-in user, neither callback method is ever called.
        if (firebaseUser != null) {
            // Passing true to getIdToken forces a token refresh instead of returning a cached
            // token.
            firebaseUser.getIdToken(true).addOnCompleteListener(task -> {
                if (task.getException() == null) {
                    GetTokenResult getTokenResult = task.getResult();
                    // A successful task with a null result also returns without calling back.
                    if (getTokenResult == null) {
                        return;
                    }
                    String idToken = getTokenResult.getToken();
                    callback.onSuccess(idToken, null);
                } else {
                    callback.onFailure(task.getException().getMessage());
                }
            });
        }
    }

    /*
     * Create a new user by entering e-mail and password
     * */
    void register(String email, String password) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(mOnAuthCompleteListener);
    }

    /*
     * sign in with e-mail and password
     * */
    void login(String email, String password) {
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(mOnAuthCompleteListener);
    }

    /**
     * Checks the current user's password again: success reports the same user object to
     * onReAuthSuccess, failure goes to onAuthFailure, and nothing is reported when nobody is
     * signed in.
     */
    void reAuth(String email, String password) {
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        FirebaseUser user = getUser();
        if (user == null) {
            return;
        }
        user.reauthenticate(credential).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                onReAuthSuccess(user);
            } else {
                onAuthFailure(task.getException() == null ? App.getInstance().getString(R.string.general_failure) : task.getException().getMessage());
            }
        });
    }

    /*
     * track registered users by email
     *
     * if fetchSignInMethodsForEmail(email).getResult().getSignInMethods().size() -> 0 -> e-mail id available
     * if fetchSignInMethodsForEmail(email).getResult().getSignInMethods().size() -> >=1 -> e-mail id not available
     * */
    void isUserExisting(String email, BuzzCallback<String> callback) {
        Context context = App.getInstance();
        mAuth.fetchSignInMethodsForEmail(email)
                .addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                    @Override
                    public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                        LogHelper.error(TAG, "isUserExisting :: task.isSuccessful() : " + task.isSuccessful());
                        // Success means at least one sign-in method exists for the address, so it
                        // is already registered; for example, a list holding one password method
                        // calls onSuccess with an empty value and the registered message.
                        if (task.isSuccessful() && task.getResult() != null &&
                                task.getResult().getSignInMethods() != null &&
                                task.getResult().getSignInMethods().size() > 0) {
                            callback.onSuccess("", context.getString(R.string.success_email_id_is_registered));
                        } else {
                            // A failed query and an empty method list both reach this branch with
                            // the same message.
                            callback.onFailure(context.getString(R.string.failure_email_id_is_registered));
                        }
                    }
                });
    }

    /*
     * update user profile pic and/or user name (updateProfile)
     * */
    void updateProfile(FirebaseUser user, String userDisplayName, Uri userPhotoUri) {
        // Name and photo are set in one request; success reports the current user from mAuth
        // rather than the user that was passed in.
        user.updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName(userDisplayName)
                .setPhotoUri(userPhotoUri)
                .build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            onProfileUpdateSuccess(mAuth.getCurrentUser());
                            LogHelper.debug(TAG, "onProfileUpdateSuccess :: " + mAuth.getCurrentUser());
                        } else {
                            onProfileUpdateFailure(task.getException());
                            LogHelper.error(TAG, "onProfileUpdateFailure :: " + task.getException());
                        }
                    }
                });
    }

    /*
     * send password reset link
     * */
    void sendPasswordReset(String emailAddress) {
        mAuth.sendPasswordResetEmail(emailAddress)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            onPasswordResetRequestCallback(task.isSuccessful(), mContext.getString(R.string.success_password_reset));
                            LogHelper.debug(TAG, "SUCCESS sendPasswordReset :: ");
                        } else {
                            LogHelper.error(TAG, "FAILURE sendPasswordReset :: " + (task.getException() != null ? task.getException().getMessage() : null));
                            // The message is null when the failed task has no exception, and it is
                            // passed on unchanged.
                            onPasswordResetRequestCallback(task.isSuccessful(), task.getException() != null ? task.getException().getMessage() : null);
                        }
                    }
                });
    }

    /*
     * send email verification link
     * */
    void sendEmailVerification(FirebaseUser user) {
        user.sendEmailVerification()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Success passes back the same user object that the mail was sent for.
                            onVerificationEmailSent(user);
                            LogHelper.debug(TAG, "onVerificationEmailSent");
                        } else {
                            onVerificationEmailSendingFailure(task.getException());
                            LogHelper.error(TAG, "onVerificationEmailSendingFailure :: " + task.getException());
                        }
                    }
                });
    }

    /**
     * clearing the firebase auth
     * */
    public static void logOut() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth != null) {
            // Signing out here does not go through any of the event hooks.
            firebaseAuth.signOut();
        }
    }

    /**
     * from static method for ease of availability in whole code
     * */
    public static FirebaseUser getUser() {
        // Returns null when nobody is signed in; getUserId, isLoggedIn, getUserToken, reAuth and
        // the delete helper all build on it.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth != null) {
            return firebaseAuth.getCurrentUser();
        }
        return null;
    }

    /**
     * from static method for ease of availability in whole code
     * */
    public static String getUserId() {
        FirebaseUser firebaseUser = getUser();
        if (firebaseUser != null) {
            return firebaseUser.getUid();
        }
        return null;
    }

    /**
     * deletes the current firebase user
     * */
    static void iAmSureToDeleteFirebaseUser() {
        FirebaseUser firebaseUser = getUser();
        if (firebaseUser != null) {
            // The returned task gets no listener, so the outcome of the delete is not reported to
            // the caller.
            firebaseUser.delete();
        }
    }

    /**
     * whether a user is currently signed in
     * */
    public static boolean isLoggedIn() {
        return getUser() != null;
    }

}
