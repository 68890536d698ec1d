package com.telbeza.buzz.auth

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import com.telbeza.buzz.R
import com.telbeza.buzz.data.FirebaseDatabaseHelper
import com.telbeza.buzz.utils.EncryptionHelper
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.UiHelper
import kotlin.jvm.JvmStatic

object BuzzAuthHelper {

    private const val SCHEME_BUZZ = "buzz"
    private const val BUZZAUTH_TYPE_LOGIN = "login"
    private const val BUZZAUTH_TYPE_AUTHORIZE = "authorize"
    /**
     * Separator that must split the id query value into exactly three pieces; it is matched as a
     * substring of the id.
     */
    private const val BUZZ_ME_IN_ID_SEPARATOR = "2899"

    private const val AUTHORITY_BUZZ_ME_IN = "buzzmein"

    private const val PARAMETER_ID = "id"
    private const val PARAMETER_TYPE = "type"

    /**
     * Every condition must hold for anything to happen: scheme buzz, authority buzzmein, and both
     * id and type present. Any other URL is dropped silently.
     */
    @JvmStatic
    fun handleBuzzUrl(context: Context, url: String) {
        // The catch also covers exceptions thrown further down, such as the Activity cast in
        // postBuzzMeInIfValid or building the dialog, so they end the flow without notice.
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            val authority = uri.authority
            val buzzCode = uri.getQueryParameter(PARAMETER_ID)
            val type = uri.getQueryParameter(PARAMETER_TYPE)

            if (scheme != null && authority != null) {
                if (scheme == SCHEME_BUZZ && authority == AUTHORITY_BUZZ_ME_IN && buzzCode != null && type != null) {
                    postBuzzMeInIfValid(context, buzzCode, type)
                }
            }
        } catch (e: Exception) {
            // Malformed URLs are ignored.
        }
    }

    private fun postBuzzMeInIfValid(context: Context, buzzCode: String, type: String) {
        // The first piece is ignored. For an id made of X, separator, Y, separator, Z the list is
        // [X, Y, Z], giving session Y and PIN Z. A session id or PIN that itself contains the
        // separator yields more than three pieces, and the request is dropped.
        val params = buzzCode.split(BUZZ_ME_IN_ID_SEPARATOR)
        val isLoginRequest = type == BUZZAUTH_TYPE_LOGIN
        if (params.size == 3) {
            val sessionId = params[1]
            val sessionPin = params[2]

            if (isLoginRequest) {
                // The dialog needs an Activity, so a context of any other type throws here. Types
                // other than login lead to no action.
                showPopupToConfirmLogin(context as Activity, sessionId, sessionPin)
            }
        }
    }

    private fun showPopupToConfirmLogin(context: Activity, sessionId: String, sessionPin: String) {
        val rememberedEmail = ProfileManager.getUser().getEmail()
        // With no remembered email the dialog is not shown and nothing is written.
        if (!StringHelper.isEmptyOrNull(rememberedEmail)) {
            val email = rememberedEmail

            val dialogTitle = context.getString(R.string.transfer_your_login).toUpperCase()
            val dialogMessage = context.getString(R.string.confirm_transfer_login, email)
            val okButtonText = context.getString(R.string.login).toUpperCase()
            val cancelButtonText = context.getString(R.string.never_mind).toUpperCase()
            val imageDimension = context.resources.getDimensionPixelSize(R.dimen.size_48)

            // Only the OK button id triggers the write. The cancel button is given a null listener
            // below.
            val msgDialogClickListener = object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (view.id) {
                        R.id.btn_ok -> {
                            saveBuzzAuthInfoInFirebase(email, sessionId, sessionPin, true)
                        }
                    }
                }
            }

            UiHelper.showMessageDialog(
                context,
                R.drawable.ic_qr_scanner,
                imageDimension,
                imageDimension,
                R.color.gray_800,
                StringHelper.htmlText(dialogTitle),
                R.color.blue_400,
                StringHelper.htmlText(dialogMessage),
                R.color.gray_600,
                okButtonText,
                msgDialogClickListener,
                cancelButtonText,
                null,
                false
            )
        }
    }

    /**
     * setValue overwrites the session's node with this map. Its type field is always the authorize
     * constant, whatever type the link carried.
     */
    private fun saveBuzzAuthInfoInFirebase(email: String, sessionId: String, sessionPin: String, authorize: Boolean) {
        if (!StringHelper.isEmptyOrNull(sessionId)) {

            val sessionValues = HashMap<String, Any>()
            sessionValues["authorize"] = authorize
            sessionValues["os"] = 3
            sessionValues["type"] = BUZZAUTH_TYPE_AUTHORIZE
            sessionValues["pin"] = sessionPin

            val user = ProfileManager.getUser()

            // Credentials are added only when authorize is true, and the one caller always passes
            // true.
            if (authorize) {
                val password = ProfileManager.getPassword()
                sessionValues["p"] = password
                sessionValues["e"] = email

                val userId = user.getId()
                val privateKey = ProfileManager.getPrivateKey(user)

                // Entry k is added only when a user id exists and a private key is stored.
                // Otherwise p and e are still sent without it.
                if (userId.length > 0 && privateKey != null) {
                    // The export takes the email followed by the user id as its second argument.
                    val exportedPrivateKey = EncryptionHelper.exportPrivateKey(privateKey, email + userId)
                    sessionValues["k"] = exportedPrivateKey
                }
            }

            FirebaseDatabaseHelper.getBuzzAuthDatabaseReference(sessionId).setValue(sessionValues)
        }
    }

}
