/*
 * Attachment chooser dialog with one tappable layout per OPTION. A tap first dismisses the dialog
 * and then passes the matching OPTION to onItemClick. That method does nothing here, so a subclass
 * overrides it to act on the choice. The constructor is protected, so the dialog is created
 * through such a subclass or from this package.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.CustomAttachmentDetailedBinding;

public class MediaPickerDialog extends AlertDialog {

    private CustomAttachmentDetailedBinding binding;
    private View mContentView;

    public enum OPTION {
        CAMERA,
        GALLERY,
        RECORD_AUDIO,
        VIDEO,
        LOCATION,
        DOCUMENT,
        TEMPLATE,
        EVENT
    }

    protected MediaPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated in onCreate, so the click listeners exist only once the dialog
        // has been shown.
        binding = CustomAttachmentDetailedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setClickListeners();
    }
    private void setClickListeners() {
        binding.lytCamera.setOnClickListener(view -> onOptionClick(OPTION.CAMERA));
        binding.lytGallery.setOnClickListener(view -> onOptionClick(OPTION.GALLERY));
        binding.lytRecord.setOnClickListener(view -> onOptionClick(OPTION.RECORD_AUDIO));
        binding.lytVideo.setOnClickListener(view -> onOptionClick(OPTION.VIDEO));
        binding.lytDocument.setOnClickListener(view -> onOptionClick(OPTION.DOCUMENT));
        binding.lytLocation.setOnClickListener(view -> onOptionClick(OPTION.LOCATION));
        binding.lytTemplate.setOnClickListener(view -> onOptionClick(OPTION.TEMPLATE));
        binding.lytEvent.setOnClickListener(view -> onOptionClick(OPTION.EVENT));
    }

    private void onOptionClick(OPTION option) {
        // Dismissing before the callback lets onItemClick open another screen or dialog without
        // this one staying on top.
        dismiss();
        onItemClick(option);
    }

    protected void onItemClick(OPTION option){}
}
