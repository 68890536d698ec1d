/*
 * Relays a place to observers: setLocation stores it in the mPinMap event that PlaceActivity
 * watches.
 */
package com.telbeza.buzz.places

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telbeza.buzz.Event

class PlaceViewModel(app: Application) : AndroidViewModel(app) {

    internal val mPinMap = Event<GooglePlace>()

    fun setLocation(place: GooglePlace) {
        mPinMap.value = place
    }

}
