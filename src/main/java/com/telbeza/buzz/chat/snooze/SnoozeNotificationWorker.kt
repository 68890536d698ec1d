/*
 * Background work that posts a local snooze notification, using the title and body strings from
 * its input data, and reports success every time. The companion holds the input-data keys and
 * builds the tag that identifies snooze work for each conversation.
 */
package com.telbeza.buzz.chat.snooze

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User
import com.telbeza.buzz.notification.NotificationHelper

class SnoozeNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // A missing key comes through as a null string and is passed on unchecked.
        NotificationHelper.sendSnoozeLocalNotification(
            inputData.getString(SNOOZE_NOTIFICATION_TITLE),
            inputData.getString(SNOOZE_NOTIFICATION_BODY)
        )

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

    companion object {
        const val SNOOZE_NOTIFICATION_TAG_DEFAULT = "GlobalSnooze"
        const val SNOOZE_NOTIFICATION_TAG_USER = "UserSnooze_"
        const val SNOOZE_NOTIFICATION_TAG_GROUP = "GroupSnooze_"

        const val SNOOZE_NOTIFICATION_TITLE = "title"
        const val SNOOZE_NOTIFICATION_BODY = "body"

        /**
         * A user wins over a group when both are given, e.g. a user with id 42 gives
         * "UserSnooze_42"; with neither, the shared global tag is used.
         */
        fun getSnoozeNotificationWorkTag(opponentUser: User?, opponentGroup: Group?): String {
            return when {
                opponentUser != null -> SNOOZE_NOTIFICATION_TAG_USER + opponentUser.id
                opponentGroup != null -> SNOOZE_NOTIFICATION_TAG_GROUP + opponentGroup.groupId
                else -> SNOOZE_NOTIFICATION_TAG_DEFAULT
            }
        }
    }
}
