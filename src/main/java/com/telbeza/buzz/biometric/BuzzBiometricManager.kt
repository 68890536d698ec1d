/*
 * Wraps the biometric setup dialog and the authentication prompt, and reports outcomes to a
 * listener. Each constructor stores only one listener type. An instance built with a
 * BiometricSetListener may only call checkAndSetBiometric, and one built with a
 * BiometricAuthListener only showBiometricAuthPrompt; the other path reads an uninitialized
 * lateinit and throws. Both constructors cast the context to FragmentActivity, which the dialog
 * and BiometricPrompt both need.
 */
package com.telbeza.buzz.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.utils.BiometricSetDialog
import com.telbeza.buzz.utils.ProfileManager
import java.util.concurrent.Executor

class BuzzBiometricManager {

    private val TAG = this.javaClass.simpleName
    private var parent: FragmentActivity
    private var context: Context? = null
    private var biometricManager: BiometricManager? = null
    private lateinit var biometricSetListener: BiometricSetListener
    private lateinit var biometricAuthListener: BiometricAuthListener
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var executor: Executor
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    constructor (context: Context, biometricAuthListener: BiometricAuthListener) {
        this.context = context
        this.biometricAuthListener = biometricAuthListener
        biometricManager = BiometricManager.from(context)
        parent = context as FragmentActivity
    }

    constructor (context: Context, biometricSetListener: BiometricSetListener) {
        this.context = context
        this.biometricSetListener = biometricSetListener
        biometricManager = BiometricManager.from(context)
        parent = context as FragmentActivity
    }

    /**
     * When setup is not needed, the flow moves on at once through launchMain.
     */
    fun checkAndSetBiometric() {
        if (BiometricUtils.shouldShowBiometricSetDialog()) {
            showBiometricSetDialog()
        } else {
            biometricSetListener.launchMain()
        }
    }

    private fun showBiometricSetDialog() {
        val biometricSetDialog = object : BiometricSetDialog(parent) {
            // Enrollment is checked again after opting in. If nothing is enrolled yet, the
            // listener is told so instead of launching main, while the preference stays on.
            override fun onUseTouchIdBtnClicked() {
                ProfileManager.setUseBiometric(true)
                this.dismiss()
                if (BiometricUtils.isBiometricNotEnrolled()) {
                    biometricSetListener.biometricNotEnrolled()
                } else {
                    biometricSetListener.launchMain()
                }
            }

            // Stores the refusal, so shouldShowBiometricSetDialog returns false from then on.
            override fun onDoNotAskAgainBtnClicked() {
                ProfileManager.setDoNotAskAboutBiometric(true)
                this.dismiss()
                biometricSetListener.launchMain()
            }

            // Leaves both preferences unchanged, so the dialog can appear on a later check.
            override fun onNotNowBtnClicked() {
                this.dismiss()
                biometricSetListener.launchMain()
            }
        }
        biometricSetDialog.show()
    }

    fun showBiometricAuthPrompt() {
        // The main executor runs every callback on the UI thread.
        executor = ContextCompat.getMainExecutor(context!!)
        val authCallback: BiometricPrompt.AuthenticationCallback
        authCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                biometricAuthListener.onAuthenticationError(errorCode, errString)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                biometricAuthListener.onAuthenticationSucceeded(result)
            }

            // Called for a rejected attempt while the prompt stays open. Errors, including a tap
            // on the negative button, arrive through onAuthenticationError instead.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                biometricAuthListener.onAuthenticationFailed()
            }
        }
        biometricPrompt = BiometricPrompt(parent, executor, authCallback)
        // The prompt offers no device-credential fallback, so it needs the negative button text,
        // and build throws without it. The description shows the user's email from ProfileManager.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context!!.getString(R.string.biometric_title))
            .setDescription(
                context!!.getString(R.string.biometric_description,
                    ProfileManager.getUserEmailId())
            )
            .setNegativeButtonText(context!!.getString(R.string.biometric_negative_button_text))
            .build()
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * launchMain continues past biometric setup. biometricNotEnrolled is called after the user
     * opts in on a device with nothing enrolled.
     */
    interface BiometricSetListener {

        fun launchMain()

        fun biometricNotEnrolled()
    }

    /**
     * Mirrors the three BiometricPrompt callbacks one to one, each called after the super call.
     */
    interface BiometricAuthListener {
        fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
        fun onAuthenticationError(errorCode: Int, errString: CharSequence)
        fun onAuthenticationFailed()
    }
}
