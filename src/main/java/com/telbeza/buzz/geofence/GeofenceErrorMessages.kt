package com.telbeza.buzz.geofence

import android.content.Context
import android.content.res.Resources
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes
import com.telbeza.buzz.R

/**
 * Geofence Error messages
 */
object GeofenceErrorMessages {
    /**
     * Get the error message for an Exception
     *
     * @param context A Context for accessing resources
     * @param e       Exception, resolved by status code if it is an ApiException
     * @return Error Message as a string
     */
    fun getErrorString(context: Context, e: Exception): String {
        // Only an ApiException carries a status code; any other exception gets the generic
        // unknown-error message.
        return if (e is ApiException) {
            getErrorString(context, e.statusCode)
        } else {
            context.resources.getString(R.string.geofence_unknown_error)
        }
    }

    /**
     * Get the error message for a GeofenceStatusCode
     *
     * @param context       A Context for accessing resources
     * @param errorCode     Error code defined in GeofenceStatusCodes
     * @return Error Message as a string
     */
    fun getErrorString(context: Context, errorCode: Int): String {
        val mResources: Resources = context.resources
        // Codes not listed here, including a success code, fall back to the unknown-error string,
        // so a non-empty message always comes back.
        return when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> mResources.getString(R.string.geofence_not_available)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> mResources.getString(R.string.geofence_too_many_geofences)
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> mResources.getString(R.string.geofence_too_many_pending_intents)
            else -> mResources.getString(R.string.geofence_unknown_error)
        }
    }
}
