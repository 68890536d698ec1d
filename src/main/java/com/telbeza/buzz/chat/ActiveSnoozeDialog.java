/*
 * Shows a message with positive and negative buttons whose actions are left to subclasses. The
 * text passed to the constructor is set in onCreate after the view binding is inflated. Each
 * button calls a public handler that forwards to an empty protected hook, so in this class neither
 * button dismisses the dialog or does anything else until a subclass overrides onPositiveClick or
 * onNegativeClick.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.DialogActiveSnoozeBinding;

public class ActiveSnoozeDialog extends AlertDialog {

    private static final String TAG = "ActiveSnoozeDialog";
    private DialogActiveSnoozeBinding binding;
    private String mMessage;


    public ActiveSnoozeDialog(Context context, String message) {
        super(context);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DialogActiveSnoozeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.tvMessageText.setText(mMessage);
        binding.btnPositive.setOnClickListener(view -> onBtnPositiveClicked());
        binding.btnNegative.setOnClickListener(view -> onBtnNegativeClicked());
    }


    public void onBtnPositiveClicked() {
        onPositiveClick();
    }

    public void onBtnNegativeClicked() {
        onNegativeClick();
    }

    protected void onNegativeClick() {

    }

    protected void onPositiveClick() {

    }

}
