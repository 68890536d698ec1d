/*
 * Runs new-account sign-up, optionally prefilled from an invitation, and chains several
 * asynchronous callbacks in a fixed order. The chain is validation, then account creation through
 * FirebaseAuthHelper, then a display-picture upload through AwsSssHelper, a profile update, a
 * verification email, a database write of the User, redemption of any invite, biometric setup and
 * finally MainActivity. The fields mSelectedDisplayPicture, mNormalUri and mThumbUri are shared
 * state: picture selection fills the first, and the upload callback fills the other two before the
 * profile step reads them. Picture selection goes through CameraOrGalleryDialog, PermissionHelper
 * and FileHelper, and activity and permission results are forwarded to those helpers.
 */
package com.telbeza.buzz.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.firebase.auth.FirebaseUser;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseCallback;
import com.telbeza.buzz.R;
import com.telbeza.buzz.biometric.BuzzBiometricManager;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityRegistrationBinding;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.main.PrivacyAndTermsActivity;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.AwsSssHelper;
import com.telbeza.buzz.utils.CameraOrGalleryDialog;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Owns one instance each of the auth, upload, file and permission helpers as anonymous subclasses
 * whose overridden hooks advance the registration chain.
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * Terms text passed to PrivacyAndTermsActivity both from the usage-terms caption and from the
     * dialog shown when the terms switch is off.
     */
    public static final String PRIVACY_AND_TERMS = "Harborline Terms and Conditions (\"Terms\")\nLast updated: January 31, 2017\n\nPlease read these Terms and Conditions (\"Terms\", \"Terms and Conditions\") carefully before using the Buzz Communicator application (the \"Service\") operated by Harborline (\"us\", \"we\", or \"our\").\nYour access to and use of the Service is conditioned on your acceptance of and compliance with these Terms. These Terms apply to all visitors, users and others who access or use the Service.\nBy accessing or using the Service you agree to be bound by these Terms. If you disagree with any part of the terms then you may not access the Service.\nContent\nOur Service allows you to post, link, store, share and otherwise make available certain information, text, graphics, videos, or other material (\"Content\"). You are responsible for the Content that you post to the Service, including its legality, reliability, and appropriateness.\nBy posting Content to the Service, you grant us the right and license to use, modify, publicly perform, publicly display, reproduce, and distribute such Content on and through the Service. You retain any and all of your rights to any Content you submit, post or display on or through the Service and you are responsible for protecting those rights. You agree that this license includes the right for us to make your Content available to other users of the Service, who may also use your Content subject to these Terms.\nYou represent and warrant that: (i) the Content is yours (you own it) or you have the right to use it and grant us the rights and license as provided in these Terms, and (ii) the posting of your Content on or through the Service does not violate the privacy rights, publicity rights, copyrights, contract rights or any other rights of any person.\nAccounts\nWhen you create an account with us, you must provide us information that is accurate, complete, and current at all times. Failure to do so constitutes a breach of the Terms, which may result in immediate termination of your account on our Service.\nYou are responsible for safeguarding the password that you use to access the Service and for any activities or actions under your password, whether your password is with our Service or a third-party service.\nYou agree not to disclose your password to any third party. You must notify us immediately upon becoming aware of any breach of security or unauthorized use of your account.\nIntellectual Property\nThe Service and its original content (excluding Content provided by users), features and functionality are and will remain the exclusive property of Harborline and its licensors. The Service is protected by copyright, trademark, and other laws of both the South Africa and foreign countries. Our trademarks and trade dress may not be used in connection with any product or service without the prior written consent of Harborline.\nLinks To Other Web Sites\nOur Service may contain links to third-party web sites or services that are not owned or controlled by Harborline.\nHarborline has no control over, and assumes no responsibility for, the content, privacy policies, or practices of any third party web sites or services. You further acknowledge and agree that Harborline shall not be responsible or liable, directly or indirectly, for any damage or loss caused or alleged to be caused by or in connection with use of or reliance on any such content, goods or services available on or through any such web sites or services.\nWe strongly advise you to read the terms and conditions and privacy policies of any third-party web sites or services that you visit.\nTermination\nWe may terminate or suspend your account immediately, without prior notice or liability, for any reason whatsoever, including without limitation if you breach the Terms.\nUpon termination, your right to use the Service will immediately cease. If you wish to terminate your account, you may simply discontinue using the Service.\nLimitation Of Liability\nIn no event shall Harborline, nor its directors, employees, partners, agents, suppliers, or affiliates, be liable for any indirect, incidental, special, consequential or punitive damages, including without limitation, loss of profits, data, use, goodwill, or other intangible losses, resulting from (i) your access to or use of or inability to access or use the Service; (ii) any conduct or content of any third party on the Service; (iii) any content obtained from the Service; and (iv) unauthorized access, use or alteration of your transmissions or content, whether based on warranty, contract, tort (including negligence) or any other legal theory, whether or not we have been informed of the possibility of such damage, and even if a remedy set forth herein is found to have failed of its essential purpose.\nDisclaimer\nYour use of the Service is at your sole risk. The Service is provided on an \"AS IS\" and \"AS AVAILABLE\" basis. The Service is provided without warranties of any kind, whether express or implied, including, but not limited to, implied warranties of merchantability, fitness for a particular purpose, non-infringement or course of performance.\nHarborline its subsidiaries, affiliates, and its licensors do not warrant that a) the Service will function uninterrupted, secure or available at any particular time or location; b) any errors or defects will be corrected; c) the Service is free of viruses or other harmful components; or d) the results of using the Service will meet your requirements.\nGoverning Law\nThese Terms shall be governed and construed in accordance with the laws of United States of America, without regard to its conflict of law provisions.\nOur failure to enforce any right or provision of these Terms will not be considered a waiver of those rights. If any provision of these Terms is held to be invalid or unenforceable by a court, the remaining provisions of these Terms will remain in effect. These Terms constitute the entire agreement between us regarding our Service, and supersede and replace any prior agreements we might have between us regarding the Service.\nChanges\nWe reserve the right, at our sole discretion, to modify or replace these Terms at any time. If a revision is material we will try to provide at least 30 days notice prior to any new terms taking effect. What constitutes a material change will be determined at our sole discretion.\nBy continuing to access or use our Service after those revisions become effective, you agree to be bound by the revised terms. If you do not agree to the new terms, please stop using the Service.\nContact Us\nIf you have any questions about these Terms, please contact us.";

    /**
     * Log tag taken from the runtime class name, used only by the debug line in
     * writeUserInDatabase.
     */
    private final String TAG = getClass().getSimpleName();
    private ImageLoader mImageLoader;
    private FirebaseAuthHelper mFirebaseAuthHelper;

    private UserRepository mUserRepository;
    /**
     * Holds the cropped local image after selection, and is replaced by the uploaded path in
     * uploadDisplayPictureSuccess before it is passed to the profile update.
     */
    private Uri mSelectedDisplayPicture = null;
    private PermissionHelper mPermissionHelper;
    private FileHelper mFileHelper;
    private AwsSssHelper mAwsSssHelper;
    private Invitation mInvitation;
    private ActivityRegistrationBinding binding;
    /**
     * Set together with mThumbUri by the upload callback, and copied onto the User in
     * onProfileUpdateSuccess, so both stay null unless an upload succeeded.
     */
    private String mNormalUri;
    private String mThumbUri;
    private CameraOrGalleryDialog cameraOrGalleryDialog;

    /**
     * Without an invitation, callers are sent to VerifyUserActivity and not to this screen.
     */
    public static void start(Context context) {
        VerifyUserActivity.start(context);
    }

    /**
     * The invitation travels as a Serializable extra under the same key that handleIntent reads
     * back.
     */
    public static void start(Context context, Invitation invitation) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra("EXTRA_KEY_INVITATION", invitation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init and handleIntent, since both write into its views.
        binding = ActivityRegistrationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // init runs first so that the helpers and click listeners exist before the invitation
        // fields are filled and the welcome dialog opens.
        init();
        handleIntent(getIntent());
    }

    /**
     * The permission helper is created here only for a null intent; every other path creates it
     * lazily in onRequestPermissionsResult or openImageChooserDialog.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            initPermissionHelper();
            return;
        }
        // Copies the invitation's first name, last name and email into the form so the user only
        // completes the rest.
        mInvitation = (Invitation) intent.getSerializableExtra("EXTRA_KEY_INVITATION");
        binding.edtFirstName.setText(mInvitation.getFirstName());
        binding.edtLastName.setText(mInvitation.getLastName());
        binding.edtEmailId.setText(mInvitation.getEmail());
        showWelcomeDialog();
    }

    /**
     * The dialog is shown before its views are looked up, because the custom layout's children are
     * only found after show().
     */
    private void showWelcomeDialog() {
        final AlertDialog welcomeDialog = UiHelper.customDialog(this, R.layout.dialog_welcome);
        welcomeDialog.show();
        AppCompatTextView txtIntro = welcomeDialog.findViewById(R.id.txt_intro);
        AppCompatButton btnSignMeUp = welcomeDialog.findViewById(R.id.btn_signMeUp);
        // requireNonNull makes a layout missing either id fail at once with a
        // NullPointerException.
        Objects.requireNonNull(txtIntro).setText(mInvitation.getIntro());
        Objects.requireNonNull(btnSignMeUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                welcomeDialog.dismiss();
            }
        });
    }

    /**
     * Sets up the toolbar, loads the placeholder image, prepares the terms caption and builds the
     * auth and file helpers before any click can trigger them.
     */
    private void init() {

        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        mUserRepository = UserRepository.getInstance();
        mImageLoader = ImageLoader.getInstance();
        // The placeholder is drawn with the same DIAMOND transformation that onCropped later uses
        // for the chosen photo.
        mImageLoader.loadImage(binding.imgDisplayPicture, R.drawable.img_holder_user_registration, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);

        initUsageTerms();
        initFirebaseAuth();
        initFileHelper();
        setClickListeners();
    }

    /**
     * Sign-up, picture selection and password toggling are wired here, and the log-in link hands
     * the typed email to LoginActivity.
     */
    private void setClickListeners() {
        binding.imgPasswordVisibility.setOnClickListener(view -> switchPasswordVisibility());
        binding.txtSignUp.setOnClickListener(view -> register());
        binding.lytDisplayPicture.setOnClickListener(view -> openImageChooserDialog());
        binding.lytLogIn.setOnClickListener(view -> LoginActivity.start(RegistrationActivity.this, binding.edtEmailId.getText().toString()));
    }

    /**
     * Styles the tail of the agreement caption, from its first "[" to the end, at 0.6 times the
     * text size in gray, and makes the whole caption open the terms screen.
     */
    private void initUsageTerms() {
        String caption_data = getResources().getString(R.string.agree_usage_terms);
        SpannableString usageTermsText = new SpannableString(getResources().getString(R.string.agree_usage_terms));
        RelativeSizeSpan proportionSpan = new RelativeSizeSpan(0.6f);
        // The caption must contain "[", because indexOf returns -1 otherwise and setSpan rejects a
        // negative start.
        usageTermsText.setSpan(proportionSpan, caption_data.indexOf("["), caption_data.length(), 0);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_400));
        usageTermsText.setSpan(foregroundColorSpan, caption_data.indexOf("["),
                caption_data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.txtUsageTerms.setText(usageTermsText);
        binding.txtUsageTerms.setOnClickListener(v -> PrivacyAndTermsActivity.start(RegistrationActivity.this, getString(R.string.terms), PRIVACY_AND_TERMS));
    }

    /**
     * Builds the upload helper, whose hooks continue or abort registration, and the file helper,
     * whose hooks carry a picked or captured image through cropping into the preview.
     */
    private void initFileHelper() {
        mAwsSssHelper = new AwsSssHelper(this) {
            @Override
            protected void uploadDisplayPictureSuccess(final String path, final String normalUri, final String thumbUri) {
                // Stores the uploaded path and both URIs first, so that onProfileUpdateSuccess can
                // copy them onto the User.
                mSelectedDisplayPicture = Uri.parse(path);
                mNormalUri = normalUri;
                mThumbUri = thumbUri;
                // The display name is the first and last name joined by a space, for example "Ann"
                // and "Lee" give "Ann Lee".
                mFirebaseAuthHelper.updateProfile(FirebaseAuthHelper.getUser(), binding.edtFirstName.getText().toString() + " " + binding.edtLastName.getText().toString(), mSelectedDisplayPicture);
            }

            // A failed upload removes the just-created auth user and closes the screen, so the
            // user has to start sign-up again.
            @Override
            protected void uploadFailed(final Exception e) {
                toast(e.getMessage());
                FirebaseAuthHelper.iAmSureToDeleteFirebaseUser();
                finish();
            }
        };

        mFileHelper = new FileHelper(this) {
            // Runs after cropping; it switches the preview to the cropped image at full opacity,
            // changes the caption to the update text and hides the set-photo icon.
            @Override
            protected void onCropped(final Uri uri) {
                mSelectedDisplayPicture = uri;
                mImageLoader.loadImage(binding.imgDisplayPicture, uri.toString(), R.drawable.img_holder_user_registration, ImageLoader.TRANSFORMATION_TYPE.DIAMOND);
                binding.imgDisplayPicture.setAlpha(1.0f);
                binding.txtSetPhoto.setText(getString(R.string.update_photo));
                binding.imgSetPhoto.setVisibility(View.GONE);
            }

            // Gallery picks and camera captures both go through the same square crop, so onCropped
            // receives every selected image.
            @Override
            protected void onPickImage(final Uri uri) {
                cropImageToSquare(uri);
            }

            @Override
            protected void onCameraCapture(final Uri uri) {
                cropImageToSquare(uri);
            }

            // Cancellation only shows the helper's message and leaves any earlier selection in
            // place.
            @Override
            protected void onCancelled(final String message) {
                toast(message);
            }
        };
    }

    /**
     * Routes each permission outcome by request code to the camera or gallery handler; other codes
     * are ignored.
     */
    private void initPermissionHelper() {
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(final int requestCode, final RESULT result) {
                switch (requestCode) {

                    case PermissionHelper.REQUEST_CAMERA_PICTURES:
                        handleCameraPicturesPermissionCallbacks(requestCode, result);
                        break;

                    case PermissionHelper.REQUEST_DISPLAY_PICTURES:
                        handleDisplayPicturesPermissionCallbacks(requestCode, result);
                        break;
                }
            }
        };
    }

    /**
     * Once permission is granted the camera opens; ALREADY_DENIED asks again with the same code,
     * and any other result does nothing.
     */
    private void handleCameraPicturesPermissionCallbacks(int requestCode, PermissionHelper.RESULT result) {
        if (result == PermissionHelper.RESULT.ALREADY_GRANTED || result == PermissionHelper.RESULT.JUST_GRANTED) {
            mFileHelper.takeImage();
        } else if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
            mPermissionHelper.requestCameraPermission(requestCode);
        }
    }

    /**
     * Mirrors the camera handler for the gallery, calling pickImage on grant and
     * requestPicturePermission on ALREADY_DENIED.
     */
    private void handleDisplayPicturesPermissionCallbacks(int requestCode, PermissionHelper.RESULT result) {
        if (result == PermissionHelper.RESULT.ALREADY_GRANTED || result == PermissionHelper.RESULT.JUST_GRANTED) {
            mFileHelper.pickImage();
        } else if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
            mPermissionHelper.requestPicturePermission(requestCode);
        }
    }

    /**
     * Each failure hook hides the progress shown by register and toasts the message, while the
     * success hooks advance the chain.
     */
    private void initFirebaseAuth() {

        mFirebaseAuthHelper = new FirebaseAuthHelper() {
            @Override
            protected void onAuthSuccess(final FirebaseUser firebaseUser) {
                // The upload starts only when a picture was selected and its path is non-empty;
                // its success hook then drives the profile update.
                String pictureImagePath = mSelectedDisplayPicture != null ? mSelectedDisplayPicture.getPath() : null;
                if (mSelectedDisplayPicture != null && !StringHelper.isEmptyOrNull(pictureImagePath)) {
                    // The upload is keyed by the new user's uid plus the current time in
                    // milliseconds.
                    mAwsSssHelper.uploadDisplayPicture(firebaseUser.getUid(), new File(pictureImagePath), System.currentTimeMillis());
                }
            }

            @Override
            protected void onProfileUpdateSuccess(final FirebaseUser firebaseUser) {
                // The verification email is requested before the database write, and a sending
                // failure is reported through onVerificationEmailSendingFailure.
                sendEmailVerification(firebaseUser);
                User user = User.parse(firebaseUser);
                // The same os value 3 is written again in the redemption records built by
                // inviteFulfilled.
                user.setOs(3);
                user.setPicture(mNormalUri);
                user.setThumbnail(mThumbUri);
                Editable firstName = binding.edtFirstName.getText();
                Editable lastName = binding.edtLastName.getText();
                // The full name is built from the first name plus a space and the last name only
                // when the last name is non-empty, so "Ann" with "" gives "Ann" and "Ann" with
                // "Lee" gives "Ann Lee".
                String fullName = null;
                if (firstName != null) {
                    fullName = firstName.toString();
                    user.setFirstName(fullName);
                    user.setFirstNameLower(firstName.toString().toLowerCase());

                }
                if (lastName != null) {
                    String lname = lastName.toString();
                    if (!StringHelper.isEmptyOrNull(lname)) {
                        fullName += " " + lname;
                    }
                    user.setLastName(lname);
                    // Lower-cased copies of both names are stored next to the originals.
                    user.setLastNameLower(lname.toString().toLowerCase());
                }

                // The full name is only set when it is non-empty, so a blank form leaves the
                // User's own value in place.
                if (!StringHelper.isEmptyOrNull(fullName)) {
                    user.setFullName(fullName);
                }
                writeUserInDatabase(user);
            }

            @Override
            protected void onVerificationEmailSendingFailure(Exception exception) {
                hideProgress();
                toast(exception.getMessage());
            }

            @Override
            protected void onAuthFailure(String errorMessage) {
                hideProgress();
                toast(errorMessage);
            }

            @Override
            protected void onProfileUpdateFailure(final Exception e) {
                hideProgress();
                toast(e.getMessage());
            }
        };
    }

    /**
     * The success callback finishes registration: it redeems the invite when present, records the
     * password with the repository, then starts biometric setup.
     */
    private void writeUserInDatabase(final User user) {
        BaseCallback callback = new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void obj, String message) {

                hideProgress();
                // Redemption runs only for invitations that carry an invite code.
                if (!StringHelper.isEmptyOrNull(mInvitation.getInviteCode())) {
                    inviteFulfilled(user, mInvitation);
                }

                // The password is read from the field at this point, after the write, and handed
                // to authSuccess together with true.
                String mPassword = binding.edtPassword.getText().toString();
                UserRepository.getInstance().authSuccess(true, mPassword);
                checkAndSetBiometric();

            }

            @Override
            public void onFailure(final String message) {
                hideProgress();
                toast(message);
            }
        };

        // The debug line logs only that the write was requested; the outcome arrives later in the
        // callback.
        mUserRepository.writeNewUserToDatabase(user, callback);
        LogHelper.debug(TAG, "PROCESSING writeNewUserToDatabase :: " + user.getId());
    }

    /**
     * Either listener outcome ends in finishAndLaunchMainActivity, directly or after a message
     * dialog is dismissed.
     */
    private void checkAndSetBiometric() {
        BuzzBiometricManager buzzBiometricManager = new BuzzBiometricManager(this, new BuzzBiometricManager.BiometricSetListener() {
            @Override
            public void launchMain() {
                finishAndLaunchMainActivity();
            }

            @Override
            public void biometricNotEnrolled() {
                UiHelper.displayMessage(getBaseActivity(), getString(R.string.biometric_error_fingerprint_not_available),
                        (dialog, which) -> finishAndLaunchMainActivity());
            }
        });
        buzzBiometricManager.checkAndSetBiometric();
    }

    /**
     * This screen finishes before MainActivity starts, so back navigation does not return to
     * sign-up.
     */
    private void finishAndLaunchMainActivity() {
        finish();
        MainActivity.start(getBaseActivity());
    }

    /**
     * Writes invite redemption records in two layouts, a promo layout and an invite layout; for
     * both, the user's own invite-code node is set at the end.
     */
    private void inviteFulfilled(final User user, Invitation invitation) {
        Map<String, Object> map;

        // Promo redemptions go under the code's users/uid child, so many users can redeem one
        // promo code.
        if (invitation.isPromo()) {
            map = new HashMap<>();
            map.put("os", 3);
            map.put("email", user.getEmail());
            map.put("fullName", user.getFullName());
            map.put("redeemedOn", FirebaseDatabaseHelper.getServerTimeStamp());
            FirebaseDatabaseHelper.getRedemptionsDatabaseReference(invitation.getInviteCode() + "/users/" + user.getId()).setValue(map);
            // Any subscription entries carried by the promo are merged into the subscription node,
            // and a null or empty map writes nothing.
            Map<String, Object> subscription = invitation.getPromo().getBuzzSubscriptions();
            if (subscription != null && !subscription.isEmpty()) {
                FirebaseDatabaseHelper.getBuzzSubscriptionDatabaseReference().updateChildren(subscription);
            }
        } else {
            // Optional npi data may set subscription tier flags and is always copied under the
            // current profile's npi node when it is non-empty.
            Map<String, Object> npiMap = invitation.getNpi();
            if (npiMap != null && !npiMap.isEmpty()) {
                // The cast expects the stored status to be a Long, and a null status skips only
                // the tier flags.
                Long status = (Long) npiMap.get("status");
                if (status != null) {
                    // A status of 2 gives isValidatedMD true and buzzNumberAllowed true, a status
                    // of 4 gives false and true, and any other status writes no tier flags.
                    boolean isValidatedMD = status == 2;
                    boolean buzzNumberAllowed = isValidatedMD || status == 4;

                    if (status == 2 || status == 4) {
                        Map<String, Object> tierMap = new HashMap<>();
                        tierMap.put("isValidatedMD", isValidatedMD);
                        tierMap.put("buzzNumberAllowed", buzzNumberAllowed);
                        FirebaseDatabaseHelper.getBuzzSubscriptionDatabaseReference().updateChildren(tierMap);
                    }
                }
                FirebaseDatabaseHelper.getUserDatabaseReferenceOf(ProfileManager.getUserId()).child("npi").updateChildren(npiMap);
            }

            // Marks the invite itself as redeemed with the redeemer's id and email, merging into
            // the existing node.
            map = new HashMap<>();
            map.put("redeemedBy", user.getId());
            map.put("redeemerEmail", user.getEmail());
            FirebaseDatabaseHelper.getInvitesDatabaseReference(invitation.getInviteCode()).updateChildren(map);

            map.clear();
            map.put("email", user.getEmail());
            map.put("redeemedBy", user.getId());
            map.put("redeemedOn", FirebaseDatabaseHelper.getServerTimeStamp());
            map.put("fullName", user.getFullName());
            map.put("os", 3);
            map.put("referredBy", invitation.getReferredBy());
            // Unlike the promo path, this setValue replaces the whole redemption node for the code
            // with one record.
            FirebaseDatabaseHelper.getRedemptionsDatabaseReference(invitation.getInviteCode()).setValue(map);

            // The inviter is recorded for every referrer except one fixed uid.
            if (!StringHelper.equals(invitation.getReferredBy(), "jxreXApzLkOc1O8mvvAJNrAoKvn2")) {
                ProfileManager.setInviter(invitation.getReferredBy());
            }
        }
        FirebaseDatabaseHelper.getUserInviteCodeDatabaseReference().setValue(invitation.getInviteCode());
    }

    /**
     * A valid form shows progress, ends any existing session and creates the account, and the rest
     * of the chain continues in the FirebaseAuthHelper hooks.
     */
    private void register() {
        // Short-circuit evaluation means the connectivity check runs only after the form passes
        // validation.
        boolean isValid = isValid() && isInternetConnected();
        if (isValid) {
            showProgress(false);
            if (ProfileManager.isLoggedIn()) {
                ProfileManager.logOut();
            }
            mFirebaseAuthHelper.register(binding.edtEmailId.getText().toString(), binding.edtPassword.getText().toString());
        }
    }

    /**
     * Returns true only when the validator returns no message and the terms switch is on, and it
     * shows at most one prompt per call.
     */
    private boolean isValid() {
        String firstName = binding.edtFirstName.getText().toString();
        String lastName = binding.edtLastName.getText().toString();
        String email = binding.edtEmailId.getText().toString();
        String password = binding.edtPassword.getText().toString();
        // The selected picture is passed to the validator too, so its rules can cover the photo.
        String errorMessage = ValidationHelper.checkSignUpValidation(firstName, lastName, email, password, mSelectedDisplayPicture);
        boolean isValid = StringHelper.isEmptyOrNull(errorMessage);
        // A missing switch counts as not agreed.
        boolean shouldAgreeTerms = binding.switchUsageTerms != null && binding.switchUsageTerms.isChecked();

        if (!isValid) {
            toast(errorMessage);
        } else if (!shouldAgreeTerms) {
            // The dialog's OK listener opens the full terms, so agreeing still takes a separate
            // tap on the switch.
            final String title = getString(R.string.title_license_agreement);
            final String content = getString(R.string.msg_license_agreement);
            int size = getResources().getDimensionPixelSize(R.dimen.size_48);
            final View.OnClickListener onClickListener = v -> PrivacyAndTermsActivity.start(RegistrationActivity.this, getString(R.string.terms), PRIVACY_AND_TERMS);
            UiHelper.showMessageDialog(this, R.drawable.ic_close_circle, size, size, R.color.red_500, StringHelper.htmlText(title), R.color.blue_400,
                    StringHelper.htmlText(content), R.color.gray_600, getString(R.string.ok), onClickListener, null, null, false);
        }
        return isValid && shouldAgreeTerms;
    }

    /**
     * The icon's selected state is the single source of truth, and each tap inverts it and shows
     * or hides the password to match.
     */
    private void switchPasswordVisibility() {
        boolean isShowing = !binding.imgPasswordVisibility.isSelected();
        binding.imgPasswordVisibility.setSelected(isShowing);
        UiHelper.switchPasswordVisibility(binding.edtPassword, isShowing);
    }

    /**
     * Adds the close menu on top of whatever the base class inflates.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.close, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Creates the helper lazily when a result arrives before it exists.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper == null) {
            initPermissionHelper();
        }
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwards every result to FileHelper, which triggers the pick, capture, crop and cancel
     * hooks.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFileHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new chooser dialog is built on each tap and replaces the reference to the previous one.
     */
    private void openImageChooserDialog() {

        cameraOrGalleryDialog = new CameraOrGalleryDialog(this) {
            @Override
            protected void onActionChoose(IMAGESOURCE imageSource) {
                if (mPermissionHelper == null) {
                    initPermissionHelper();
                }
                // Any source other than CAMERA is treated as the gallery.
                if (imageSource.equals(IMAGESOURCE.CAMERA)) {
                    mPermissionHelper.checkCameraPermission(PermissionHelper.REQUEST_CAMERA_PICTURES);
                } else {
                    mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_PICTURES);
                }
            }
        };
        cameraOrGalleryDialog.show();
    }
}
