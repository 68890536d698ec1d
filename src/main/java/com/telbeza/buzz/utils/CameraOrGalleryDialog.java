package com.telbeza.buzz.utils;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.PopupCameraOrGalleryBinding;

/**
 * Asks where a picture should come from. Tapping a row closes the dialog and passes the choice to
 * onActionChoose.
 */
public abstract class CameraOrGalleryDialog extends AlertDialog {

    private PopupCameraOrGalleryBinding binding;

    public enum IMAGESOURCE {
        CAMERA,
        GALLERY
    }

    protected CameraOrGalleryDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PopupCameraOrGalleryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.llChooseCamera.setOnClickListener(view -> choose(IMAGESOURCE.CAMERA));
        binding.llChooseGallery.setOnClickListener(view -> choose(IMAGESOURCE.GALLERY));
    }

    /**
     * Dismisses first, so the dialog is closing when the handler opens the camera or gallery.
     */
    private void choose(IMAGESOURCE imageSource) {
        dismiss();
        onActionChoose(imageSource);
    }

    protected abstract void onActionChoose(IMAGESOURCE imageSource);
}
