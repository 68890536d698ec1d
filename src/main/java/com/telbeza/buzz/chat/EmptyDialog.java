/*
 * An AlertDialog that shows the text-to-speech layout and adds no behaviour of its own.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.telbeza.buzz.databinding.DialogTextToSpeechBinding;

public class EmptyDialog extends AlertDialog {

    private static final String TAG = "TextToSpeechDialog";

    private DialogTextToSpeechBinding binding;

    EmptyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        // isValid always returns false, so show() always reaches super.show() and the dialog is
        // displayed.
        if (isValid()){
            return;
        } else {
            super.show();
        }
    }

    private boolean isValid(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        binding = DialogTextToSpeechBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

    }


}
