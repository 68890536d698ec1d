/*
 * Reads the dictation notification's title, message and chat target from the work input data, then
 * posts a local notification. It only posts when a user is logged in and the stored user id
 * matches the current profile's id, so work queued under a different account shows nothing.
 */
package com.telbeza.buzz.chat.dictate

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.telbeza.buzz.notification.NotificationHelper
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper

/**
 * This is a background worker which is responsible for showing the dictation local notification
 * for the given chat.
 */

class DictationWorker(val context: Context,
                      val workerParameters: WorkerParameters
): Worker(context, workerParameters) {
    override fun doWork(): Result {
        // [START] get extras from input data
        val isGroup = inputData.getBoolean("EXTRA_KEY_IS_GROUP", false)
        // Absent keys give null strings, which are passed to the notification helper unchanged.
        val opponentId = inputData.getString("EXTRA_KEY_OPPONENT_ID")
        val attachmentUri = inputData.getString("EXTRA_KEY_ATTACHMENT_URI")
        val userId = inputData.getString("EXTRA_KEY_USER_ID")
        val notificationTitle = inputData.getString("EXTRA_KEY_DICTATION_NOTIFICATION_TITLE")
        val notificationMessage = inputData.getString("EXTRA_KEY_DICTATION_NOTIFICATION_MESSAGE")
        // [END]

        if (ProfileManager.isLoggedIn() && StringHelper.equals(userId, ProfileManager.getUserId())) {
            NotificationHelper.sendDictationLocalNotification(notificationTitle,
                    notificationMessage, isGroup, opponentId, attachmentUri)
        }

        // Success is returned even when the notification was skipped, so the work is not retried.
        return Result.success()
    }
}
