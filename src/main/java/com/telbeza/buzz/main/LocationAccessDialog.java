/*
 * Alert dialog that inflates its own layout in onCreate and forwards its two text buttons to empty
 * hooks, so a subclass or caller overrides onPositiveClick or onNegativeClick to act.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.DialogLocationAccessBinding;

public class LocationAccessDialog extends AlertDialog {

    private static final String TAG = "LocationAccessDialog";
    private DialogLocationAccessBinding binding;

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected LocationAccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogLocationAccessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.txtPositive.setOnClickListener(view -> onTextPositiveClicked());
        binding.txtNegative.setOnClickListener(view -> onTextNegativeClicked());
    }

    /**
     * Public entry points that code outside can call to trigger the same hooks the buttons use.
     */
    public void onTextPositiveClicked() {
        onPositiveClick();
    }

    public void onTextNegativeClicked() {
        onNegativeClick();
    }

    protected void onNegativeClick() {

    }

    protected void onPositiveClick() {

    }
}
