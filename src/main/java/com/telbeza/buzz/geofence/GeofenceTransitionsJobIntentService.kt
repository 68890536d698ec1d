/*
 * Handles geofence transition intents in the background through JobIntentService, queued by
 * enqueueWork under a fixed job id. Each intent is parsed into a GeofencingEvent. An error is
 * logged and ends the work. Otherwise each triggering geofence is mapped back to its stored
 * Geotification through GeofenceRepository, the location-triggered scheduled dictations are
 * scanned for items that point at it, and a local notification is posted for each match whose
 * sender is the logged-in user.
 */
package com.telbeza.buzz.geofence

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.gson.Gson
import com.telbeza.buzz.R
import com.telbeza.buzz.chat.dictate.DictationScheduleType
import com.telbeza.buzz.chat.dictate.ScheduledDictateItem
import com.telbeza.buzz.notification.NotificationHelper
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper

class GeofenceTransitionsJobIntentService : JobIntentService() {

    companion object {
        /**
         * JobIntentService requires the same job id for every enqueue of this class.
         */
        private const val JOB_ID = 100
        private const val TAG = "GeoTrIntentService"

        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(
                context,
                GeofenceTransitionsJobIntentService::class.java, JOB_ID,
                intent
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // An error event posts no notifications.
        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceErrorMessages.getErrorString(this,
                geofencingEvent.errorCode)
            Log.e(TAG, errorMessage)
            return
        }

        handleEvent(geofencingEvent)
    }

    private fun handleEvent(event: GeofencingEvent) {

        event.triggeringGeofences.forEach(fun(geofence: Geofence) {

            // A request id with no stored entry yields null, and that geofence is skipped.
            val triggeringGeo: Geotification? = GeofenceRepository.getGeotification(geofence.requestId)

            triggeringGeo?.apply {
                ProfileManager.getLocationTriggeredDictations()?.let {
                    if(it.size > 0) {
                        for(scheduledItem in it) {
                            if (scheduledItem.scheduleType == DictationScheduleType.GEOFENCE && scheduledItem.scheduleItem != null) {
                                // scheduleItem has no fixed type here, so it is round-tripped
                                // through a Gson JSON tree into a Geotification. It must serialize
                                // to a JSON object, or asJsonObject throws.
                                val tree = Gson().toJsonTree(scheduledItem.scheduleItem)
                                val geotification = Gson().fromJson(tree.asJsonObject, Geotification::class.java)
                                // Case-sensitive match of the triggering entry's identifier, read
                                // from the apply receiver. Each matching item notifies separately,
                                // so two dictations on one geofence give two notifications.
                                if(identifier.equals(geotification.identifier, false)) {
                                    sendLocationNotification(triggeringGeo, scheduledItem)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds a title from the opponent name and geofence title, and a message from the opponent
     * name. It posts only when a user is logged in and the dictation's senderId matches
     * ProfileManager.getUserId() via StringHelper.equals. Otherwise it returns silently.
     */
    private fun sendLocationNotification(triggeringGeotification: Geotification, scheduledDictation : ScheduledDictateItem) {

        val notifText = getString(R.string.notification_title_geofence_triggered_dictation,
            scheduledDictation.opponentName,
            triggeringGeotification.title)

        val notifMessage = getString(R.string.notification_msg_geofence_triggered_dictation,
            scheduledDictation.opponentName)

        if(ProfileManager.isLoggedIn() && StringHelper.equals(scheduledDictation.senderId, ProfileManager.getUserId())) {
            NotificationHelper.sendDictationLocalNotification(
                notifText,
                notifMessage,
                scheduledDictation.opponentIsGroup,
                scheduledDictation.opponentId,
                scheduledDictation.audioPath
            )
        }
    }
}
