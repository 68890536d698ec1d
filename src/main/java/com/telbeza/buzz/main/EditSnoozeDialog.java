/*
 * Asks the user to edit a snooze setting using two buttons. Each button forwards to its own empty
 * protected hook, onPositiveClick or onNegativeClick. Neither path dismisses the dialog, so
 * subclasses decide what each button does and when the dialog closes.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.DialogEditSnoozeBinding;

public class EditSnoozeDialog extends AlertDialog {

    private static final String TAG = "EditSnoozeDialog";

    private DialogEditSnoozeBinding binding;

    EditSnoozeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogEditSnoozeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnPositive.setOnClickListener(view -> onBtnPositiveClicked());

        binding.btnNegative.setOnClickListener(view -> onBtnNegativeClicked());
    }

    public void onBtnPositiveClicked() {
        onPositiveClick();
    }

    public void onBtnNegativeClicked() {
        onNegativeClick();
    }

    /**
     * Empty by default. Unlike the cancel button in the clear-cache dialog, the negative button
     * does not close this dialog unless an override dismisses it.
     */
    protected void onNegativeClick() {
    }

    protected void onPositiveClick() {
    }
}
