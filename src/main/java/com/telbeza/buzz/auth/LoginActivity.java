/*
 * Sign-in screen that validates the e-mail and password, then either signs in through Firebase or
 * re-authenticates when the same account still has a local session. On create, it prefills a
 * remembered e-mail and may offer a biometric prompt as a shortcut back in once the stored session
 * has ended. A full login saves the remember choice, hands the password to UserRepository and runs
 * biometric setup before opening MainActivity. Re-auth and biometric success skip that setup and
 * go straight to MainActivity. Firebase results arrive through an anonymous FirebaseAuthHelper
 * subclass whose hooks each hide the progress indicator first.
 */
package com.telbeza.buzz.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.google.firebase.auth.FirebaseUser;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.biometric.BiometricUtils;
import com.telbeza.buzz.biometric.BuzzBiometricManager;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityLoginBinding;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.util.Objects;

public class LoginActivity extends BaseActivity {

    private final static String EXTRA_KEY_EMAIL = "EXTRA_KEY_EMAIL";

    public static void start(Context context, String emailId) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_KEY_EMAIL, emailId);
        context.startActivity(intent);
    }

    private FirebaseAuthHelper mFirebaseAuthHelper;
    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
        // Runs after init, so an e-mail passed in the intent overwrites the remembered one that
        // init prefilled.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String email = intent.getStringExtra(EXTRA_KEY_EMAIL);
        if (!StringHelper.isEmptyOrNull(email)) {
            binding.edtEmailId.setText(email);
            UiHelper.openKeyboard(binding.edtPassword);
        }

        // Biometric unlock is offered only when the saved session has ended; if biometrics are not
        // enrolled, a toast says so instead.
        if (ProfileManager.isSessionEnded()) {
            if (BiometricUtils.shouldShowBiometricPromptDialog()) {
                BuzzBiometricManager biometricManager = new BuzzBiometricManager(this,
                        new BuzzBiometricManager.BiometricAuthListener() {
                            @Override
                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                // Success skips password entry entirely and only logs the login
                                // time before opening MainActivity.
                                biometricAuthSuccess();
                            }

                            @Override
                            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

                            }

                            @Override
                            public void onAuthenticationFailed() {
                                toast(getString(R.string.biometric_failure));
                            }
                        });
                biometricManager.showBiometricAuthPrompt();
            } else if (BiometricUtils.shouldShowBiometricNotEnrolledMessage()) {
                toast(getString(R.string.biometric_error_fingerprint_not_available));
            }
        }
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        if (!StringHelper.isEmptyOrNull(ProfileManager.getUserEmailId())) {
            binding.edtEmailId.setText(ProfileManager.getUserEmailId());
            UiHelper.openKeyboard(binding.edtPassword);
        }

        // The switch starts from the stored preference, and loginSuccess stores it again from the
        // switch's state.
        binding.switchRemember.setChecked(ProfileManager.toRememberUserEmailId());

        mFirebaseAuthHelper = new FirebaseAuthHelper() {
            @Override
            protected void onAuthSuccess(FirebaseUser user) {
                hideProgress();

                loginSuccess();
            }

            @Override
            protected void onReAuthSuccess(FirebaseUser user) {
                hideProgress();

                reAuthSuccess();
            }

            @Override
            protected void onAuthFailure(String errorMessage) {
                hideProgress();

                toast(errorMessage);
            }

            @Override
            protected void onVerificationEmailSent(FirebaseUser user) {
                hideProgress();

                toast(R.string.success_verification_email);
            }

            @Override
            protected void onVerificationEmailSendingFailure(Exception exception) {
                hideProgress();

                toast(exception.getMessage());
            }
        };

        setClickListeners();
    }

    private void setClickListeners() {
        binding.imgPasswordVisibility.setOnClickListener(v -> switchPasswordVisibility());
        binding.txtLogIn.setOnClickListener(v -> login());
        binding.lytSignUp.setOnClickListener(v -> RegistrationActivity.start(this));

        binding.txtForgotLogIn.setOnClickListener(v -> {
            // The current field text, possibly empty, is handed to the reset screen to prefill its
            // field.
            ForgotPasswordActivity.start(this, Objects.requireNonNull(binding.edtEmailId.getText()).toString());
        });
    }

    private void loginSuccess() {
        // The remember flag is stored first; the e-mail is saved trimmed only when the switch is
        // on, and it is cleared otherwise.
        ProfileManager.rememberUserEmailId(binding.switchRemember.isChecked());

        if (binding.switchRemember.isChecked()) {
            ProfileManager.saveUserEmailId(binding.edtEmailId.getText().toString().trim());
        } else {
            ProfileManager.clearUserEmailId();
        }

        String password = Objects.requireNonNull(binding.edtPassword.getText()).toString();
        // The untrimmed password text is passed along with the remember choice.
        UserRepository.getInstance().authSuccess(binding.switchRemember.isChecked(), password);

        checkAndSetBiometric();
    }

    /**
     * MainActivity opens either directly through launchMain or after the user dismisses the
     * not-enrolled dialog.
     */
    private void checkAndSetBiometric() {
        BuzzBiometricManager biometricManager = new BuzzBiometricManager(this,
                new BuzzBiometricManager.BiometricSetListener() {
                    @Override
                    public void launchMain() {
                        finishAndLaunchMainActivity();
                    }

                    @Override
                    public void biometricNotEnrolled() {
                        UiHelper.displayMessage(getBaseActivity(), getString(R.string.biometric_error_fingerprint_not_available),
                                (dialog, which) -> {
                                    finishAndLaunchMainActivity();
                                });
                    }
                });
        biometricManager.checkAndSetBiometric();
    }

    private void reAuthSuccess() {
        toast(R.string.success_login);
        ProfileManager.logLoginTime();
        // Re-auth stores the password directly and calls updateBackupPvtKey with null instead of
        // going through authSuccess.
        ProfileManager.savePassword(Objects.requireNonNull(binding.edtPassword.getText()).toString());
        UserRepository.getInstance().updateBackupPvtKey(null);
        finishAndLaunchMainActivity();
    }

    private void biometricAuthSuccess() {
        toast(R.string.success_login);
        ProfileManager.logLoginTime();
        finishAndLaunchMainActivity();
    }

    private void finishAndLaunchMainActivity() {
        finish();
        MainActivity.start(getBaseActivity());
    }

    private void login() {
        if (isValid()) {
            final String emailId = Objects.requireNonNull(binding.edtEmailId.getText()).toString();
            final String password = Objects.requireNonNull(binding.edtPassword.getText()).toString();

            // The progress indicator and the session check apply only when online; offline, the
            // login call below is still made.
            if (isInternetConnected()) {
                showProgress(false);
                // With a local session for the same e-mail, only re-auth runs and the method
                // returns; a different e-mail ends that session and falls through to a fresh
                // login.
                if (ProfileManager.isLoggedIn()) {
                    if (StringHelper.equals(ProfileManager.getUserEmailId(), emailId)) {
                        mFirebaseAuthHelper.reAuth(emailId, password);
                        return;
                    } else {
                        ProfileManager.logOut();
                    }
                }
            }

            mFirebaseAuthHelper.login(emailId, password);
        }
    }

    private boolean isValid() {
        String errorMessageRes = ValidationHelper.checkLoginValidation(Objects.requireNonNull(binding.edtEmailId.getText()).toString(),
                Objects.requireNonNull(binding.edtPassword.getText()).toString());
        boolean isValid = StringHelper.isEmptyOrNull(errorMessageRes);
        if (!isValid) {
            toast(errorMessageRes);
        }

        return isValid;
    }

    private void switchPasswordVisibility() {
        // The icon's selected state records whether the password is shown, so each tap flips it
        // and the field's visibility together.
        boolean doNeedToShowPassword = !binding.imgPasswordVisibility.isSelected();
        binding.imgPasswordVisibility.setSelected(doNeedToShowPassword);
        UiHelper.switchPasswordVisibility(binding.edtPassword, doNeedToShowPassword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
