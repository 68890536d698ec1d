/*
 * Shows the saved geotifications from the repository and deletes a geofence through it, reporting
 * the outcome as a toast message.
 */
package com.telbeza.buzz.geofence

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.telbeza.buzz.App
import com.telbeza.buzz.R
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.ToastMessage

class GeofenceViewModel(private val app: Application) : AndroidViewModel(app) {

    internal val mFinishEvent = SingleLiveEvent<Void?>()

    internal val mToast = ToastMessage()

    /**
     * The getter asks the repository on every access, so this view model keeps no copy of the
     * list.
     */
    val savedGeotificationsLiveData: MutableLiveData<ArrayList<Geotification>>
        get() = GeofenceRepository.getSavedGeotificationsLiveData()

    fun deleteGeofence(geotification: Geotification) {
        // On success the toast shows a localized confirmation, and on failure it shows the error
        // text passed back by the repository.
        GeofenceRepository.deleteGeofence(geotification, onSuccess = {
            mToast.value = App.getInstance().getString(R.string.msg_geofence_delete_success)
        }) { errorMsg ->
            mToast.value = errorMsg
        }
    }

}
