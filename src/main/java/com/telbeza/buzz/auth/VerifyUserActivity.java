/*
 * Takes an invite code or email and passes it to VerifyUserViewModel, then reacts to what the view
 * model reports. Toasts and the loading state drive the progress display, while three events pick
 * the next step: login with an email, registration with an invitation, or switching the form to
 * the phone or invite code input. The Okay button sends the email or invite field, and the
 * Continue button sends the phone or invite field.
 */
package com.telbeza.buzz.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.Event;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.databinding.ActivityVerifyUserBinding;
import com.telbeza.buzz.models.Invitation;

import java.util.Objects;

public class VerifyUserActivity extends BaseActivity {
    private VerifyUserViewModel mViewModel;
    private ActivityVerifyUserBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, VerifyUserActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVerifyUserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The view model is scoped to this activity, so it survives configuration changes and
        // keeps its state.
        mViewModel = new ViewModelProvider(this).get(VerifyUserViewModel.class);
        init();
    }

    private void init() {
        mViewModel.getToastMessage().observe(this, (ToastMessage.ToastObserver) this::toast);
        mViewModel.getLoading().observe(this, (BooleanSingleEvent.LoadingObserver) (loading) -> {
            if (loading) {
                showProgress(false);
            } else {
                hideProgress();
            }
        });

        // Each navigation event clears the input first, so the field is empty on return;
        // requireNonNull throws if the field has no text object.
        mViewModel.getLoginPass().observe(this, (Event.EventObserver<String>) (email) -> {
            Objects.requireNonNull(binding.edtInviteCodeOrEmail.getText()).clear();
            LoginActivity.start(getBaseActivity(), email);
        });

        mViewModel.getRegistrationPass().observe(this, (Event.EventObserver<Invitation>) (invitation) -> {
            Objects.requireNonNull(binding.edtInviteCodeOrEmail.getText()).clear();
            RegistrationActivity.start(getBaseActivity(), invitation);
        });

        // Switches the form from the email section to the phone section, where the Continue button
        // is used.
        mViewModel.getVerifyPhoneOrInvitePass().observe(this, (Event.EventObserver<String>) (inviteCode) -> {
            Objects.requireNonNull(binding.edtInviteCodeOrEmail.getText()).clear();
            binding.phoneOrInviteCode.setVisibility(View.VISIBLE);
            binding.emailOrInviteCode.setVisibility(View.GONE);
        });

        setClickListeners();
    }

    private void setClickListeners() {
        binding.btnOkay.setOnClickListener(v -> onBtnOkayClicked());
        binding.btnContinue.setOnClickListener(v -> onBtnContinueClicked());
    }

    /**
     * The raw text goes to the view model untrimmed; all checks on it happen there.
     */
    public void onBtnOkayClicked() {
        Editable text = binding.edtInviteCodeOrEmail.getText();
        mViewModel.onOkayClicked(Objects.requireNonNull(text).toString());
    }


    /**
     * Sends the phone or invite code text from the second section.
     */
    public void onBtnContinueClicked() {
        Editable text = binding.edtInviteCodeOrPhone.getText();
        mViewModel.onContinueClicked(Objects.requireNonNull(text).toString());
    }
}
