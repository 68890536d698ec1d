/*
 * Collects a display name plus either an email address or a phone number, validates them, and
 * returns them to the calling activity as a result Intent. The two mode labels act as a toggle:
 * selecting one marks it selected and switches the input type of the shared contact field. When
 * Find is pressed, the selected label decides which check runs. Valid input finishes with
 * RESULT_OK and the extras below. Invalid input shows a dialog listing every problem found, and
 * the screen stays open.
 */
package com.telbeza.buzz.users

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityAdvancedUserSearchBinding
import com.telbeza.buzz.utils.BlurUtils
import com.telbeza.buzz.utils.FileHelper
import com.telbeza.buzz.utils.NumberUtils
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.UiHelper
import java.util.Locale

class AdvancedUserSearchActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityAdvancedUserSearchBinding

    /**
     * Keys the caller reads from the result Intent. EXTRA_IS_EMAIL tells whether EXTRA_QUERY holds
     * an email or a formatted phone number.
     */
    companion object {
        const val EXTRA_NAME  = "name"
        const val EXTRA_QUERY  = "query"
        const val EXTRA_IS_EMAIL  = "is_email"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdvancedUserSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.txtUseEmail.setOnClickListener(this)
        binding.txtUsePhone.setOnClickListener(this)
        binding.imgClose.setOnClickListener(this)
        binding.btnFindUser.setOnClickListener(this)
        // Runs the handler once so email mode is selected and the input type is set before any
        // tap, since onFindUserPressed reads txtUseEmail.isSelected.
        onClick(binding.txtUseEmail)
    }

    private fun setBlurredBackground() {

        var bitmap = FileHelper.getBitmap(
            ContextCompat.getDrawable(
                this,
                R.drawable.img_advanced_user_search_bg
            )
        )
        if (bitmap != null) {
            bitmap = BlurUtils().blur(this, bitmap, 25f)
            with(binding.ivBackground) {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            binding.ivBackground.setImageDrawable(BitmapDrawable(resources, bitmap))
        }
    }

    /**
     * Only the four views registered in initViews use this listener, so the else branch only ever
     * receives the two mode labels, which the cast relies on.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.btnFindUser -> onFindUserPressed()
            binding.imgClose -> finish()
            else -> setSelectionTo(v as AppCompatTextView)
        }
    }

    private fun onFindUserPressed() {
        var user = ""
        var isEmail = true
        var query = ""
        var isValid = false
        var isNameValid = true
        val heading = getString(R.string.advanced_user_search_header).uppercase(Locale.getDefault())
        val userName = binding.edtUserName.text.toString().trim()
        // A blank name only records its message and does not return early, so the contact check
        // still runs and the dialog can list both problems.
        val fName = if (!StringHelper.isEmptyOrNull(userName)) {
            userName
        } else {
            user += getString(R.string.msg_provide_name)
            isNameValid = false
            ""
        }

        if (binding.txtUseEmail.isSelected) {
            val email = binding.edtUserEmailPhone.text.toString().trim()
            if (!StringHelper.isEmptyOrNull(email) && StringHelper.isValidEmail(email)) {
                query = email
            } else {
                isEmail = false
                user += getString(R.string.msg_provide_email)
                isValid = false
            }
        } else {
            val phone = binding.edtUserEmailPhone.text.toString().trim()
            if (!StringHelper.isEmptyOrNull(phone) && NumberUtils.isPhoneNumberValid(this, phone)) {
                // The formatted number, not the raw input, becomes the query. The apply block only
                // sets the flags and returns the string unchanged.
                query = NumberUtils.formatePhoneNumber(this, phone).apply {
                    isEmail = false
                    isValid = true
                }
            } else {
                isEmail = false
                isValid = false
                user += getString(R.string.msg_provide_phone)
            }
        }
        // This is true exactly when the selected contact is valid. A valid email leaves isEmail
        // true and isValid false, a valid phone sets isValid true and isEmail false, and any
        // failure clears both.
        if (isValid || isEmail) {
            if (isNameValid) {
                val data = Intent().putExtra(EXTRA_QUERY, query).putExtra(EXTRA_IS_EMAIL, isEmail).putExtra(EXTRA_NAME, fName)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else {
                // The contact was valid, so user holds only the missing-name message.
                UiHelper.showMessageDialog(this, null, heading, user, getString(R.string.ok), null, null, null).show()
            }
        } else {
            UiHelper.showMessageDialog(this, null, heading, user, getString(R.string.ok), null, null, null).show()
        }
    }

    /**
     * Clearing both labels first keeps exactly one selected, so the when below sees the new mode.
     */
    private fun setSelectionTo(txtView: AppCompatTextView) {
        binding.txtUseEmail.isSelected = false
        binding.txtUsePhone.isSelected = false
        (txtView as AppCompatTextView).isSelected = true
        when {
            binding.txtUseEmail.isSelected -> {
                binding.edtUserEmailPhone.inputType = InputType.TYPE_CLASS_TEXT
            }
            else -> {
                binding.edtUserEmailPhone.inputType = InputType.TYPE_CLASS_PHONE
            }
        }
    }
}
