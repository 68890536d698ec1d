/*
 * Sends a caller ID and caller name change to the server for the signed-in Firebase user and
 * reports the outcome. updateCallerIdOnServer first checks connectivity and the Firebase user. It
 * then fetches an ID token and passes it, with the new values, to WebServiceManager. Only when the
 * change is not for an on-net call and the server reports success does it also write the values
 * into the cached self user and the UserRepository. The result string or failure reason goes to
 * the optional ChangeCallerIdCallback, which the one-argument constructor leaves null.
 */
package com.telbeza.buzz.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;

import java.util.Objects;

/**
 * Class to change the caller id for the logged in user.
 * Either can be called to change the caller id for the on-net call to a particular user, or to change the caller id of the logged in user.
 */

public class ChangeCallerIdManager {

    private static final String TAG = ChangeCallerIdManager.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Activity used for the toasts and as the lifecycle owner of the token listener.
     */
    private BaseActivity mContext;
    /**
     * May be null; both uses below check it first.
     */
    private ChangeCallerIdCallback mCallerIdCallback;

    /**
     * Constructor with caller id callback
     *
     * @param context
     * @param callerIdCallback
     */
    public ChangeCallerIdManager(BaseActivity context, ChangeCallerIdCallback callerIdCallback) {
        mContext = context;
        mCallerIdCallback = callerIdCallback;
    }

    /**
     * Constructor without caller id callback.
     *
     * @param context
     */
    public ChangeCallerIdManager(BaseActivity context) {
        mContext = context;
    }

    /**
     * Returns at once, after a toast, when offline or signed out; otherwise the work continues
     * asynchronously and the outcome arrives later through the callback.
     */
    public void updateCallerIdOnServer(final boolean isOnNetCall, final String callerId, final String callerName) {

        if (!ConnectivityHelper.isConnectedToNetwork()) {
            mContext.toast("Not Connected!");
            return;
        }

        FirebaseUser mFirebaseUser = FirebaseAuthHelper.getUser();
        if (null == mFirebaseUser) {
            mContext.toast("User is not authorized");
            return;
        }

        // Passing false reuses the cached token unless it has expired. Registering with the
        // activity ties the listener to its lifecycle, so it is removed when the activity stops.
        mFirebaseUser.getIdToken(false).addOnCompleteListener(mContext, new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                // requireNonNull turns a missing token result, or a failure with no exception,
                // into a NullPointerException. The catch below only prints it, so in that case no
                // toast or callback follows.
                try {
                    if (task.isSuccessful()) {
                        String idToken = Objects.requireNonNull(task.getResult()).getToken();

                        // Change the caller id for that particular user
                        WebServiceManager.Companion.getINSTANCE().changeCallerId(callerId, callerName, idToken, new BuzzCallback<String>() {
                            @Override
                            public void onSuccess(String result, String message) {
                                LogHelper.debug(TAG, "onSuccess " + message);

                                // Update caller id for logged in user
                                if (!isOnNetCall) {
                                    // Reached only for a change to the user's own caller ID. The
                                    // cached TelintaUser is updated in place and its number is set
                                    // from the buzz phone. A missing user or TelintaUser skips
                                    // this, but the repository update below still runs.
                                    User user = UserRepository.getInstance().getSelf().getValue();
                                    if (null != user) {
                                        TelintaUser telintaUser = user.getTelintaUser();
                                        if (null != telintaUser) {
                                            telintaUser.setCallerId(callerId);
                                            telintaUser.setCallerName(callerName);
                                            telintaUser.setNumber(user.getBuzzPhone());
                                        }
                                    }
                                    // Update caller id in data base
                                    UserRepository.getInstance().updateUserCallerIdAndCallerName(callerId, callerName);
                                }

                                if (null != mCallerIdCallback) {
                                    mCallerIdCallback.onChangeCallerIdResult(result);
                                }

                            }

                            @Override
                            public void onFailure(String reason) {
                                // No local data is changed on failure, and the reason text goes
                                // through the same onChangeCallerIdResult that receives a success
                                // result.
                                LogHelper.error(TAG, ">>>>>> Error in updating Caller Id : reason:" + reason);
                                if (null != mCallerIdCallback) {
                                    mCallerIdCallback.onChangeCallerIdResult(reason);
                                }
                            }
                        });

                    } else {
                        // Shows the message of the failed token task.
                        mContext.toast(Objects.requireNonNull(task.getException()).getMessage());
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Interface to return caller id response.
     */
    public interface ChangeCallerIdCallback {

        /**
         * Receives the server's result string on success or the failure reason otherwise.
         */
        void onChangeCallerIdResult(String result);

    }

}
