package com.telbeza.buzz.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives geofence transitions (GeofenceRepository's PendingIntent) and hands them to
 * GeofenceTransitionsJobIntentService, which does the work off the main thread. After the device
 * restarts, which drops every geofence, it registers the saved ones again.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            GeofenceRepository.reRegisterGeofences()
        } else {
            GeofenceTransitionsJobIntentService.enqueueWork(context, intent)
        }
    }
}
