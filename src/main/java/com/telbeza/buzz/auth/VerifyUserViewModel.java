/*
 * Runs the screen that checks an entered email, phone number or invite code against Firebase and
 * publishes the outcome as one-shot events the UI observes. onOkayClicked handles email-or-code
 * input and onContinueClicked handles phone-or-code input; each sets the loading flag, validates,
 * then queries the auth helper or the invitation nodes of the Realtime Database. Any lookup that
 * finds an invitation goes through parseAndProcessInvitation and then processInvitation, which
 * chooses login, registration or an error toast. Each ending path of these flows clears the
 * loading flag, so the progress indicator is turned off whatever the result.
 */
package com.telbeza.buzz.auth;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.Event;
import com.telbeza.buzz.R;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.utils.ConnectivityHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.Locale;
import java.util.Objects;

public class VerifyUserViewModel extends AndroidViewModel {

    private static final String TAG = "VerifyUserViewModel";
    private final Application mApplication;

    /**
     * Toast text and loading flag are shared by every flow below; callbacks set them when the
     * asynchronous lookups finish.
     */
    private ToastMessage mToastMessage = new ToastMessage();
    private BooleanSingleEvent mLoading = new BooleanSingleEvent();

    private Event<Invitation> mRegistrationPass = new Event<>();
    /**
     * Carries the email the user should sign in with, either the typed one for an existing account
     * or the redeemer email of an already used invitation.
     */
    private Event<String> mLoginPass = new Event<>();
    /**
     * Emitted with the entered email when neither an existing account nor an email invitation
     * matches it.
     */
    private Event<String> mVerifyPhoneOrInvitePass = new Event<>();

    public VerifyUserViewModel(Application application) {
        super(application);
        mApplication = application;
    }

    ToastMessage getToastMessage() {
        return mToastMessage;
    }

    BooleanSingleEvent getLoading() {
        return mLoading;
    }

    Event<Invitation> getRegistrationPass() {
        return mRegistrationPass;
    }

    Event<String> getLoginPass() {
        return mLoginPass;
    }

    Event<String> getVerifyPhoneOrInvitePass() {
        return mVerifyPhoneOrInvitePass;
    }

    /**
     * Trims the input and, if it is a valid email, checks for an existing account first and then
     * for an email invitation; any other input is treated as an invite code, e.g. " ab12 " becomes
     * "ab12" and is searched as "AB12".
     */
    void onOkayClicked(final String input) {

        if (!ConnectivityHelper.isConnectedToNetwork()) {
            String message = mApplication.getString(R.string.no_internet_connection);
            mLoading.setValue(false);
            mToastMessage.setValue(message);
            return;
        }

        mLoading.setValue(true);

        final String emailOrInviteCode = input.trim();
        // On failure the validator has already cleared loading and shown the error, so a plain
        // return is enough.
        if (!isEmailOrInviteCodeValid(emailOrInviteCode)) return;

        if (StringHelper.isValidEmail(emailOrInviteCode)) {

            // onSuccess means an account exists for the email, so the flow ends in the login event
            // with the typed email.
            new FirebaseAuthHelper().isUserExisting(emailOrInviteCode,
                    new BuzzCallback<String>() {
                        @Override
                        public void onSuccess(String response, String message) {
                            LogHelper.error(TAG, "onSuccess : Existing user :: response: " + response + " , message: ");
                            mLoading.setValue(false);
                            mToastMessage.setValue(message);
                            mLoginPass.setValue(emailOrInviteCode);
                        }

                        @Override
                        public void onFailure(final String error) {

                            ValueEventListener valueEventListener = new ValueEventListener() {

                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    LogHelper.error(TAG, "onFailure : error :: " + error);
                                    LogHelper.error(TAG, "onFailure : onDataChange :: " + dataSnapshot);

                                    // Zero children means nothing is stored under this email, so
                                    // the UI is sent on to the phone-or-invite step with the same
                                    // email.
                                    if (dataSnapshot.getChildrenCount() == 0) {
                                        mLoading.setValue(false);
                                        mToastMessage.setValue(error);
                                        mVerifyPhoneOrInvitePass.setValue(emailOrInviteCode);
                                    } else {
                                        // Only the first matching child is used, even if several
                                        // invitations share the email.
                                        DataSnapshot snapshot = dataSnapshot.getChildren().iterator().next();
                                        parseAndProcessInvitation(snapshot);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    LogHelper.error(TAG, "onFailure : error :: " + error);
                                    LogHelper.error(TAG, "onFailure : onCancelled :: " + databaseError);
                                    mLoading.setValue(false);
                                    // A cancelled query shows the account-check error rather than
                                    // the database error.
                                    mToastMessage.setValue(error);
                                }
                            };

                            FirebaseDatabaseHelper.getInviteEmailDatabaseReference(emailOrInviteCode)
                                    .addListenerForSingleValueEvent(valueEventListener);
                        }
                    });

        } else {

            // Non-email input with special characters is rejected before any database query is
            // made.
            if (StringHelper.hasSpecialCharacters(emailOrInviteCode)) {
                mToastMessage.setValue(mApplication.getString(R.string.invalid_email_or_invite_code));
                mLoading.setValue(false);
                return;
            }

            //Invite code Verification
            searchAndProcessInviteCode(emailOrInviteCode, false);
        }

    }

    /**
     * Phone path: a valid number is looked up among phone invitations; if none matches or the
     * query is cancelled, the fixed code "BUZZANDROID" is searched instead with isPhone true, so a
     * miss there shows the phone-or-code error.
     */
    void onContinueClicked(final String input) {

        if (!ConnectivityHelper.isConnectedToNetwork()) {
            String message = mApplication.getString(R.string.no_internet_connection);
            mLoading.setValue(false);
            mToastMessage.setValue(message);
            return;
        }

        mLoading.setValue(true);

        String phoneOrInviteCode = input.trim();
        // As in onOkayClicked, the validator already cleared loading and posted the toast when it
        // returns false.
        if (!isPhoneOrInviteCodeValid(phoneOrInviteCode)) return;

        if (NumberUtils.isPhoneNumberValid(App.getInstance(), phoneOrInviteCode)) {

            ValueEventListener valueEventListener = new ValueEventListener() {

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    LogHelper.error(TAG, "onContinueClicked : onDataChange :: " + dataSnapshot);

                    if (dataSnapshot.getChildrenCount() == 0) {
                        searchAndProcessInviteCode("BUZZANDROID", true);
                    } else {
                        DataSnapshot snapshot = dataSnapshot.getChildren().iterator().next();
                        parseAndProcessInvitation(snapshot);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                    LogHelper.error(TAG, "onContinueClicked : onCancelled :: " + databaseError);

                    searchAndProcessInviteCode("BUZZANDROID", true);
                }
            };

            FirebaseDatabaseHelper.getInvitePhoneDatabaseReference(phoneOrInviteCode)
                    .addListenerForSingleValueEvent(valueEventListener);


        } else {

            if (StringHelper.hasSpecialCharacters(phoneOrInviteCode)) {
                mToastMessage.setValue(mApplication.getString(R.string.invalid_email_or_invite_code));
                mLoading.setValue(false);
                return;
            }

            // Input that is not a valid phone number and has no special characters is taken as an
            // invite code.
            searchAndProcessInviteCode(phoneOrInviteCode, true);
        }

    }

    /**
     * Maps the snapshot to an Invitation and stores the snapshot key as its invite code; a null
     * value makes requireNonNull throw, and that or any mapping error ends in the general failure
     * toast with loading cleared.
     */
    private void parseAndProcessInvitation(DataSnapshot snapshot) {
        try {
            Invitation invitation = snapshot.getValue(Invitation.class);
            Objects.requireNonNull(invitation).setInviteCode(snapshot.getKey());
            processInvitation(invitation);
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage());
            mLoading.setValue(false);
            mToastMessage.
                    setValue(mApplication.
                            getString(
                                    R.string.general_failure));
        }
    }

    /**
     * Decides the outcome: an inactive promo shows the expired toast, a non-promo invitation with
     * a redeemer email sends that email to login, and an active promo or an unredeemed invitation
     * goes to registration.
     */
    private void processInvitation(Invitation invitation) {
        mLoading.setValue(false);
        if (invitation.isPromo()) {
            if (!invitation.getPromo().isActive()) {
                mToastMessage.setValue(mApplication.getString(R.string.promo_expired));
                return;
            }
        } else {
            if (!StringHelper.isEmptyOrNull(invitation.getRedeemerEmail())) {
                mLoginPass.setValue(invitation.getRedeemerEmail());
                return;
            }
        }
        mRegistrationPass.setValue(invitation);
    }


    /**
     * Reads the single invite node keyed by the upper-cased code; isPhone only selects which
     * "invalid" message a miss shows.
     */
    private void searchAndProcessInviteCode(final String inviteCode,
            final boolean isPhone) {

        if (!ConnectivityHelper.isConnectedToNetwork()) {
            String message = mApplication.getString(R.string.no_internet_connection);
            mLoading.setValue(false);
            mToastMessage.setValue(message);
            return;
        }

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                LogHelper.error(TAG, "onDataChange :: " + dataSnapshot);

                // The node is read directly, so a null value rather than a child count means the
                // code does not exist.
                if (dataSnapshot.getValue() == null) {
                    mLoading.setValue(false);
                    if (isPhone) {
                        mToastMessage.setValue(mApplication.getString(R.string.invalid_phone_or_invite_code));
                    } else {
                        mToastMessage.setValue(mApplication.getString(R.string.invalid_email_or_invite_code));
                    }
                } else {
                    parseAndProcessInvitation(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                LogHelper.error(TAG, "onCancelled :: " + databaseError.getDetails());
                // Unlike the email path, a cancelled code lookup shows the database's own error
                // message.
                mToastMessage.setValue(databaseError.getMessage());
                mLoading.setValue(false);
            }
        };

        // Locale.ROOT keeps the upper-casing independent of the device language, so "ab12" and
        // "Ab12" both query "AB12".
        FirebaseDatabaseHelper.getInvitesDatabaseReference(inviteCode.toUpperCase(Locale.ROOT)).
                addListenerForSingleValueEvent(valueEventListener);
    }


    // Validation Section
    private boolean isEmailOrInviteCodeValid(String input) {
        if (!ConnectivityHelper.isConnectedToNetwork()) {
            String message = mApplication.getString(R.string.no_internet_connection);
            mLoading.setValue(false);
            mToastMessage.setValue(message);
            return false;
        }

        // The helper returns an error text, and an empty or null text means valid; on failure
        // loading is cleared and the text shown, so callers only need to return.
        String error = ValidationHelper.checkInviteOrEmailValidation(input);
        boolean isValid = StringHelper.isEmptyOrNull(error);
        if (!isValid) {
            mLoading.setValue(false);
            mToastMessage.setValue(error);
        }

        return isValid;
    }

    private boolean isPhoneOrInviteCodeValid(String input) {
        if (!ConnectivityHelper.isConnectedToNetwork()) {
            String message = mApplication.getString(R.string.no_internet_connection);
            mLoading.setValue(false);
            mToastMessage.setValue(message);
            return false;
        }

        // Same contract as the email check, but with the phone-or-invite rules.
        String error = ValidationHelper.checkInviteOrPhoneValidation(input);
        boolean isValid = StringHelper.isEmptyOrNull(error);
        if (!isValid) {
            mLoading.setValue(false);
            mToastMessage.setValue(error);
        }

        return isValid;
    }

}
