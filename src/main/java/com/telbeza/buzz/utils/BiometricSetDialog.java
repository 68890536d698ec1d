/*
 * Binds a three-button layout and sends each button to its own abstract handler: use fingerprint,
 * not now, and do not ask again.
 */
package com.telbeza.buzz.utils;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.telbeza.buzz.databinding.DialogSetBiometricBinding;

/**
 * Offers to unlock the app with a fingerprint; each button hands its choice to the subclass, which
 * decides whether to dismiss.
 */
public abstract class BiometricSetDialog extends AlertDialog {

    protected BiometricSetDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are inflated and wired in onCreate, which runs when the dialog is first
        // created or shown, not in the constructor, so no handler can fire before that.
        DialogSetBiometricBinding binding = DialogSetBiometricBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnUseTouchId.setOnClickListener(view -> onUseTouchIdBtnClicked());
        binding.btnNotNow.setOnClickListener(view -> onNotNowBtnClicked());
        binding.btnDoNotAskAgain.setOnClickListener(view -> onDoNotAskAgainBtnClicked());
    }

    public abstract void onUseTouchIdBtnClicked();

    public abstract void onNotNowBtnClicked();

    public abstract void onDoNotAskAgainBtnClicked();
}
