/*
 * Keeps the device's geofence registrations, made through the Play services GeofencingClient, in
 * step with the Geotification list that ProfileManager stores and that mSavedGeotifications
 * publishes to observers. Add, update and delete first change the registration, and only in its
 * success listener rewrite the stored list, refresh the LiveData and call the caller's onSuccess.
 * Failures are turned into text by GeofenceErrorMessages. Every registration uses one broadcast
 * PendingIntent aimed at GeofenceBroadcastReceiver, so transitions come back through that
 * receiver. reRegisterGeofences rebuilds all registrations from the stored list.
 */
package com.telbeza.buzz.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.telbeza.buzz.App
import com.telbeza.buzz.utils.ProfileManager

object GeofenceRepository {
    /**
     * Observable copy of the stored list; it is refreshed after each successful change and on
     * every getSavedGeotificationsLiveData call, always from inside Task listeners or callers,
     * since setValue must run on the main thread.
     */
    internal var mSavedGeotifications = MutableLiveData<ArrayList<Geotification>>()
    internal val geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(App.getInstance())

    private fun buildGeofencingRequest(geofence: Geofence): GeofencingRequest {
        return GeofencingRequest.Builder()
            .setInitialTrigger(0)
            .addGeofence(geofence)
            .build()
    }

    private fun buildGeofencingRequest(geofences: ArrayList<Geofence>): GeofencingRequest {
        return GeofencingRequest.Builder()
            .setInitialTrigger(0)
            .addGeofences(geofences)
            .build()
    }

    /**
     * Returns null when the coordinate or radius is missing, which callers treat as an error or
     * skip. The request id is the geotification identifier, which is how
     * removeGeofences(listOf(identifier)) finds it and how getGeotification maps a transition
     * back. Only one transition is watched: isEventTypeEntry false gives EXIT only, never both.
     */
    private fun buildGeofence(geotification: Geotification): Geofence? {
        val latitude = geotification.coordinate?.latitude
        val longitude = geotification.coordinate?.longitude
        val radius = geotification.radius
        val transitionTypes = if (geotification.isEventTypeEntry) {
            Geofence.GEOFENCE_TRANSITION_ENTER
        } else {
            Geofence.GEOFENCE_TRANSITION_EXIT
        }
        return if (latitude != null && longitude != null&& radius != null) {
            Geofence.Builder()
                .setRequestId(geotification.identifier)
                .setCircularRegion(latitude, longitude, radius.toFloat())
                .setTransitionTypes(transitionTypes)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()
        } else {
            null
        }
    }

    /**
     * Replaces the registration under the same identifier, then moves the entry to the end of the
     * stored list. If the removal fails, nothing is added and the list is untouched.
     */
    fun updateGeofence(geotification : Geotification, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        val geofence = buildGeofence(geotification)
        if (geofence != null && ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            geofencingClient.removeGeofences(listOf(geotification.identifier)).addOnSuccessListener {
                // Geofences removed
                geofencingClient.addGeofences(buildGeofencingRequest(geofence), geofencePendingIntent)
                    .addOnSuccessListener {
                        val geotifications = ProfileManager.getGeotifications()
                        // Matching relies on Geotification equality, so remove-then-add swaps the
                        // stored copy for the passed one and appends it.
                        if(geotifications.contains(geotification)) {
                            geotifications.remove(geotification)
                            geotifications.add(geotification)
                            ProfileManager.saveGeotifications(geotifications)
                            mSavedGeotifications.value = geotifications
                            onSuccess()
                        }
                    }
                    .addOnFailureListener {
                        onFailure(GeofenceErrorMessages.getErrorString(App.getInstance(), it))
                    }
            }
                .addOnFailureListener{
                    onFailure(GeofenceErrorMessages.getErrorString(App.getInstance(), it))
                }
        } else {
            onFailure("Fine location permission is not granted, or the entry has no coordinate or radius")
        }
    }

    /**
     * Registers one new geofence and, once registration succeeds, appends the entry to the stored
     * list.
     */
    fun addGeofence(geotification: Geotification, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        val geofence = buildGeofence(geotification)

        if (geofence != null && ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            geofencingClient.addGeofences(buildGeofencingRequest(geofence), geofencePendingIntent)
                .addOnSuccessListener {
                    val geotifications = ProfileManager.getGeotifications()
                    // `+` builds a new list with the entry appended and does no duplicate check,
                    // so adding the same entry twice stores it twice.
                    ProfileManager.saveGeotifications(geotifications + geotification)
                    // Reloaded from storage so the LiveData gets the ArrayList type it holds, not
                    // the List that `+` returned.
                    mSavedGeotifications.value = ProfileManager.getGeotifications()
                    onSuccess();
                }
                .addOnFailureListener {
                    onFailure(GeofenceErrorMessages.getErrorString(App.getInstance(), it))
                }
        } else {
            onFailure("Fine location permission is not granted, or the entry has no coordinate or radius")
        }
    }

    /**
     * Unregisters by identifier without any permission check. The stored list and LiveData change
     * only when the entry is found in it.
     */
    fun deleteGeofence(geotification : Geotification, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        geofencingClient.removeGeofences(listOf(geotification.identifier))
            .addOnSuccessListener {
                val geotifications = ProfileManager.getGeotifications()
                if(geotifications.contains(geotification)) {
                    geotifications.remove(geotification)
                    ProfileManager.saveGeotifications(geotifications)
                    mSavedGeotifications.value = geotifications
                    onSuccess()
                }
            }
            .addOnFailureListener{
                onFailure(GeofenceErrorMessages.getErrorString(App.getInstance(), it))
            }
    }

    /**
     * Reads storage again on every call, so observers get current data even if nothing changed
     * through this object.
     */
    fun getSavedGeotificationsLiveData(): MutableLiveData<ArrayList<Geotification>> {
        mSavedGeotifications.value = ProfileManager.getGeotifications()
        return mSavedGeotifications
    }

    fun getSavedGeotifications(): ArrayList<Geotification> {
        return ProfileManager.getGeotifications()
    }

    /**
     * This method to find a saved geotification based on its unique identifier and returns it
     */
    fun getGeotification(requestId: String?): Geotification? {
        val geotifications = getSavedGeotifications()
        // Linear scan that returns the first entry with an equal identifier, or null when none
        // matches.
        for (geo in geotifications) {
            if (geo.identifier == requestId)
                return geo
        }
        return null
    }

    /**
     * Rebuilds every registration from the stored list. Entries without a coordinate or radius are
     * dropped silently, and nothing happens when none remain or fine location is not granted.
     */
    fun reRegisterGeofences() {
        val geotifications = ProfileManager.getGeotifications()
        val geofenceList = ArrayList<Geofence>()
        geotifications.forEach(fun(geo: Geotification) {
            buildGeofence(geo)?.let {
                geofenceList.add(it)
            }
        })
        if (geofenceList.size > 0
            &&
            ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Clears everything registered under the shared intent before the full set is added
            // again.
            geofencingClient.removeGeofences(geofencePendingIntent)
            geofencingClient.addGeofences(buildGeofencingRequest(geofenceList), geofencePendingIntent)
        }
    }

    /**
     * Built on first use and reused for every add and remove, so all registrations share it.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(App.getInstance(), GeofenceBroadcastReceiver::class.java)
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when
        // calling addGeofences() and removeGeofences()
        PendingIntent.getBroadcast(App.getInstance(), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    internal fun getGeofencePendingIntent(): PendingIntent {
        return geofencePendingIntent
    }
}
