/*
 * Decides which biometric screens to show. It combines the user's saved biometric choices in
 * ProfileManager with BiometricManager's status, which is queried fresh on each call.
 */
package com.telbeza.buzz.biometric

import androidx.biometric.BiometricManager
import com.telbeza.buzz.App
import com.telbeza.buzz.utils.ProfileManager
import kotlin.jvm.JvmStatic

object BiometricUtils {

    @JvmStatic
    fun shouldShowBiometricPromptDialog(): Boolean {
        return ProfileManager.shouldUseBiometric() && isBiometricEnrolled()
    }

    @JvmStatic
    fun shouldShowBiometricNotEnrolledMessage(): Boolean {
        return ProfileManager.shouldUseBiometric() && isBiometricNotEnrolled()
    }


    /**
     * Offers the setup dialog only when the user has not opted in, has not declined for good, and
     * the device reports either a usable enrollment or no enrollment.
     */
    @JvmStatic
    fun shouldShowBiometricSetDialog(): Boolean {
        val isAlreadySet = ProfileManager.shouldUseBiometric()
        val doNotAsk = ProfileManager.getDoNotAskAboutBiometric()
        return (!isAlreadySet && !doNotAsk && isBiometricSupported())
    }

    /**
     * Any other status, such as missing hardware, counts as unsupported.
     */
    @JvmStatic
    fun isBiometricSupported(): Boolean {
        return isBiometricEnrolled() || isBiometricNotEnrolled()
    }

    @JvmStatic
    private fun isBiometricEnrolled(): Boolean {
        val biometricManager = BiometricManager.from(App.getInstance())
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    @JvmStatic
    fun isBiometricNotEnrolled(): Boolean {
        val biometricManager = BiometricManager.from(App.getInstance())
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    }
}
