/*
 * Screen that takes an e-mail address and requests a Firebase password-reset link for it. The
 * start method prefills the field through an intent extra. On a tap, the address is validated and
 * connectivity is checked before the progress indicator shows and the request is sent. The
 * anonymous helper subclass hides the progress indicator and shows the message. It closes the
 * screen only on success, leaving it open for another try on failure.
 */
package com.telbeza.buzz.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.databinding.ActivityForgotLoginBinding;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.ValidationHelper;

public class ForgotPasswordActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * Key shared by start and init for the prefilled address; a null extra leaves the field empty.
     */
    private final static String EXTRA_KEY_EMAIL = "EXTRA_KEY_EMAIL";

    public static void start(Context context, String emailId) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        intent.putExtra(EXTRA_KEY_EMAIL, emailId);
        context.startActivity(intent);
    }

    private FirebaseAuthHelper mFirebaseAuthHelper;
    private ActivityForgotLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityForgotLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        String emailId = getIntent().getStringExtra(EXTRA_KEY_EMAIL);

        binding.txtForgotPasswordBody.setText(getString(R.string.forgot_password_body_x));
        binding.edtEmailId.setText(emailId);

        mFirebaseAuthHelper = new FirebaseAuthHelper() {
            @Override
            protected void onPasswordResetRequestCallback(boolean isSuccess, String message) {
                hideProgress();
                // On failure this message can be null, since it comes straight from the task's
                // exception.
                toast(message);

                if (isSuccess) {
                    finish();
                }
            }
        };

        binding.btnResetPassword.setOnClickListener(v -> sendPasswordResetEmail());
    }

    private void sendPasswordResetEmail() {
        // Validation runs first, so an invalid address shows its error toast without any
        // connectivity check.
        if (isValid() && isInternetConnected()) {
            showProgress(false);
            mFirebaseAuthHelper.sendPasswordReset(binding.edtEmailId.getText().toString());
        }
    }

    private boolean isValid() {
        String errorMessageRes = ValidationHelper.checkForgotPasswordValidation(binding.edtEmailId.getText().toString());
        // ValidationHelper returns an empty or null message when the address passes.
        boolean isValid = StringHelper.isEmptyOrNull(errorMessageRes);
        if (!isValid) {
            toast(errorMessageRes);
        }

        return isValid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        // sets the color of icons present in toolbar
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }
}
