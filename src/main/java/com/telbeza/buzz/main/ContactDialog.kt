/*
 * Shows a phone number and an email address as two tappable rows. Tapping either row passes that
 * string to onContactItemSelected and then cancels the dialog.
 */
package com.telbeza.buzz.main

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.telbeza.buzz.databinding.DialogContactBinding

open class ContactDialog(context: Context, val phoneNumber: String, val email: String) : AlertDialog(context) {
    private lateinit var binding: DialogContactBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogContactBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.txtSms.text = phoneNumber
        binding.txtEmail.text = email
        binding.lytSms.setOnClickListener {
            onContactItemSelected(phoneNumber)
            cancel()
        }
        binding.lytEmail.setOnClickListener {
            onContactItemSelected(email)
            cancel()
        }
    }

    /**
     * Does nothing here. Subclasses override it to act on the chosen phone number or email.
     */
    protected open fun onContactItemSelected(item: String) {

    }

    companion object {
        private const val TAG = "ContactDialog"
    }
}
