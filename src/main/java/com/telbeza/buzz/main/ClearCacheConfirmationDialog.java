/*
 * Asks the user to confirm clearing the cache. "Do it" forwards to onPositiveClick, an empty
 * protected hook, and cancel dismisses. The positive path does not dismiss on its own.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.DialogClearCacheConfirmBinding;

public class ClearCacheConfirmationDialog extends AlertDialog {

    private static final String TAG = "ClearCacheConfirmationDialog";

    private DialogClearCacheConfirmBinding binding;

    ClearCacheConfirmationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogClearCacheConfirmBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.txtDoIt.setOnClickListener(view -> onTxtDoItClicked());

        binding.txtCancel.setOnClickListener(view -> onTxtCancelClicked());
    }

    public void onTxtDoItClicked() {
        onPositiveClick();
    }

    public void onTxtCancelClicked() {
        dismiss();
    }

    /**
     * Empty by default. After a positive click the dialog stays open unless an override dismisses
     * it.
     */
    protected void onPositiveClick() {
    }
}
