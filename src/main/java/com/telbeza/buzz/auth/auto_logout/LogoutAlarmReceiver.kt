/*
 * Ends the user's session through ProfileManager whenever the logout alarm broadcast arrives,
 * ignoring the context and intent.
 */
package com.telbeza.buzz.auth.auto_logout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telbeza.buzz.utils.ProfileManager

class LogoutAlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        ProfileManager.timeoutSession()
    }
}
