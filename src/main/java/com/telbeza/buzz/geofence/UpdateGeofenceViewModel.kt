/*
 * Holds the form state for creating or editing a geofence, with each value (name, typed and map
 * addresses, coordinate, radius, event type, zoom flag) in its own event holder. Input methods
 * write into those holders, and address lookups go through LocationUtils in both directions.
 * updateGeoFence validates the holders, builds a Geotification and sends it to the repository.
 * presetData is the only method that sets the stored geotification, so calling it decides whether
 * a save updates an existing geofence or adds a new one.
 */
package com.telbeza.buzz.geofence

import android.app.Application
import android.content.Intent

import androidx.lifecycle.AndroidViewModel

import com.google.android.gms.maps.model.LatLng
import com.telbeza.buzz.App
import com.telbeza.buzz.Event
import com.telbeza.buzz.R
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.utils.LocationUtils

import java.util.UUID

class UpdateGeofenceViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * The name starts as an empty string, so validation fails until the user enters one.
     */
    private val mNameEvent = Event<String>()
    private val mTypedAddressEvent = Event<String>()
    internal val mMapAddressEvent = Event<String>()

    internal val mFinishEvent = SingleLiveEvent<Void?>()

    internal val mEventTypeEvent = Event<GeofenceEventType>()

    internal val mToast = ToastMessage()

    internal val mLatLngEvent = Event<LatLng>()

    /**
     * Sentinel written when the radius text cannot be parsed, and checked in isValid; a typed "0"
     * also equals it and is rejected.
     */
    private var INVALID_RADIUS = 0.0
    internal val mRadiusEvent = Event<Double>()

    internal val mZoomEvent = Event<Boolean>()
    private var mGeotification: Geotification? = null

    /**
     * Defaults for a new geofence are an empty name, a 100 radius, coordinate (0, 0) and entry
     * type.
     */
    init {
        mNameEvent.setValue("")
        mRadiusEvent.setValue(100.0)
        mLatLngEvent.setValue(LatLng(0.0, 0.0))
        mEventTypeEvent.setValue(GeofenceEventType.ON_ENTRY)
    }

    /**
     *  update the location based on the place selected by the user
     */
    fun updateLocation(latLng: LatLng, toZoom: Boolean) {
        // The zoom flag is written before the coordinate, so it already holds the new value when
        // the location event is set.
        mZoomEvent.value = toZoom
        mLatLngEvent.value = latLng
        // If reverse geocoding finds no address, the map address keeps its previous value.
        val address = LocationUtils.getAddressFromLocation(latLng)
        if (address != null) {
            mMapAddressEvent.value = address
        }
    }

    fun updateGeofenceName(name: String) {
        mNameEvent.value = name
    }

    /**
     * update the radius
     */
    fun updateRadius(r: String, toZoom: Boolean) {
        // The zoom flag is set before parsing, so it changes even when the text is not a number.
        try {
            mZoomEvent.value = toZoom
            mRadiusEvent.value = r.toDouble()
        } catch (e: NumberFormatException) {
            // Input such as "abc" throws, so the radius becomes the sentinel and save is blocked
            // until a valid number is entered.
            mRadiusEvent.value = INVALID_RADIUS
            mToast.value = App.getInstance().getString(R.string.msg_valid_radius)
        }
    }

    /**
     * get the coordinates from address and then update the location with the found coordinates
     */
    fun searchLocationFromAddress(address: String, toZoom: Boolean) {
        // The typed address is recorded even when the lookup finds no location.
        mTypedAddressEvent.value = address
        val latLng = LocationUtils.getLocationFromAddress(address)
        if (latLng != null) {
            updateLocation(latLng, toZoom)
        } else {
            mToast.setValue(App.getInstance().getString(R.string.location_not_found))
        }
    }

    fun updateEventType(eventType: GeofenceEventType) {
        mEventTypeEvent.value = eventType
    }

    /**
     * update or add a new geofence based on whether it is being edited or a new one is being added
     */
    fun updateGeoFence() {
        // When validation fails, nothing is sent to the repository and the screen stays open with
        // the validation toast.
        if (isValid()) {
            if (mGeotification != null) {
                // The original identifier is kept, so the repository's update targets the same
                // geofence.
                val id = mGeotification!!.identifier
                val tempGeotification = Geotification(mLatLngEvent.value, mRadiusEvent.value, id, mNameEvent.value, mEventTypeEvent.value)
                GeofenceRepository.updateGeofence(tempGeotification, onSuccess = {
                    mToast.value = App.getInstance().getString(R.string.msg_geofence_update_success)
                    mFinishEvent.call()
                }) { errorMsg ->
                    mToast.value = errorMsg
                    // The finish event also fires after an error, so the screen closes either way.
                    mFinishEvent.call()
                }
            } else {
                // A new geofence gets a random UUID as its identifier.
                val identifier = UUID.randomUUID().toString()
                val geotification = Geotification(mLatLngEvent.value, mRadiusEvent.value, identifier, mNameEvent.value, mEventTypeEvent.value)
                GeofenceRepository.addGeofence(geotification, onSuccess = {
                    mToast.value = App.getInstance().getString(R.string.msg_geofence_add_success)
                    mFinishEvent.call()
                }) { errorMsg ->
                    mToast.value = errorMsg
                    mFinishEvent.call()

                }
            }

        }
    }

    private fun isValid(): Boolean {
        // Both checks always run, so a blank name and an invalid radius each post their own
        // message.
        val isNameInvalid: Boolean = mNameEvent.value!!.isBlank() || mNameEvent.value!!.isEmpty()
        if (isNameInvalid) {
            mToast.value = App.getInstance().getString(R.string.msg_valid_name)
        }
        val isRadiusInvalid = mRadiusEvent.value!!.equals(INVALID_RADIUS)
        if (isRadiusInvalid) {
            mToast.value = App.getInstance().getString(R.string.msg_valid_radius)
        }
        return !isNameInvalid && !isRadiusInvalid
    }

    /**
     * if the intent carries the index of a saved geofence, load that geofence for editing and
     * display its information for the user to edit
     *
     * @param intent intent that may carry the index of the geofence to edit
     */
    fun presetData(intent: Intent): Geotification? {
        // A missing extra yields null, and the method then returns whatever geotification was
        // loaded before, or null.
        val index = intent.getSerializableExtra("EXTRA_KEY_GEOFENCE_INDEX") as Int?
        if (index != null) {
            mGeotification = GeofenceRepository.getSavedGeotifications()[index]
            // Zooming is requested so the map moves to the saved geofence, and its address is
            // looked up again; the saved coordinate must be non-null.
            updateLocation(mGeotification?.coordinate!!, true)
            mRadiusEvent.setValue(mGeotification?.radius)
            mNameEvent.setValue(mGeotification?.note)
            mEventTypeEvent.value = mGeotification?.eventType ?: null
        }
        return mGeotification
    }

}
