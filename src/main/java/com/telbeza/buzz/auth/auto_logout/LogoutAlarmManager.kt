/*
 * Schedules and cancels a one-shot alarm that broadcasts to LogoutAlarmReceiver, which then times
 * out the session.
 */
package com.telbeza.buzz.auth.auto_logout

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.telbeza.buzz.App

class LogoutAlarmManager() {

    companion object {
        const val REQUEST_CODE_LOGOUT_ALARM = 999
    }

    private var mAlarmManager: AlarmManager? = null
    private var alarmIntent: PendingIntent? = null

    private val mContext: App = App.getInstance()

    /**
     * Every instance builds its PendingIntent from the same receiver intent and request code.
     * cancel on a new instance therefore clears an alarm that another instance set.
     */
    init {

        mAlarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmReceiverIntent = Intent(mContext, LogoutAlarmReceiver::class.java)
        alarmIntent = PendingIntent.getBroadcast(mContext, REQUEST_CODE_LOGOUT_ALARM, alarmReceiverIntent, 0)
    }

    /**
     * Counts from elapsed realtime and wakes the device: 300 seconds fires 300000 ms later. A
     * second set replaces the earlier alarm.
     */
    fun set(seconds: Int) {
        mAlarmManager?.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 1000L * seconds,
            alarmIntent)
    }

    fun cancel() {
        mAlarmManager?.cancel(alarmIntent)
    }
}
