/*
 * Backs the places screen. init reads a category and coordinates from the intent, publishes the
 * toolbar and icon state, and then either fetches places or signals the view to find the current
 * location. A fetch stores the unfiltered result in mPlaces, while mPlacesLiveData carries
 * whatever the view should show, either the full list or a filtered one. Because mFilterQuery
 * survives between fetches, a filter set earlier is reapplied to new results. Map and list
 * switching only flips visibility events.
 */
package com.telbeza.buzz.places

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telbeza.buzz.Event
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.data.WebServiceManager
import com.telbeza.buzz.utils.StringHelper

class PlacesViewModel(private val mApp: Application) : AndroidViewModel(mApp) {
    internal val mToast = ToastMessage()
    /**
     * These Void events carry no data and are fired with call() as one-shot signals to the view.
     */
    internal val mShowProgress = SingleLiveEvent<Void>()
    internal val mHideProgress = SingleLiveEvent<Void>()
    internal val mFinish = SingleLiveEvent<Void>()
    internal val mStartPlaceActivity = SingleLiveEvent<GooglePlace>()
    internal val mFindPlacesForCurrentLocation = SingleLiveEvent<Void>()

    internal val mToolbarTitle = Event<String>()
    internal val mPlaceIconResource = Event<Int>()
    internal val mPlacesLiveData = MutableLiveData<ArrayList<GooglePlace>>()
    private val mPlaceCategoryLiveData = MutableLiveData<PlaceCategory>()

    internal val mFilterVisibility = Event<Int>()
    internal val mShowMapOption = Event<Boolean>()
    internal val mShowListOption = Event<Boolean>()
    internal val mShowCurrentLocationOption = Event<Boolean>()
    internal val mShowList = Event<Int>()
    internal val mShowClearFilter = Event<Int>()

    /**
     * Holds the last unfiltered fetch result. Since it is lateinit, calling filterRecents or
     * clearFilter before the first successful fetch throws.
     */
    private lateinit var mPlaces: ArrayList<GooglePlace>
    /**
     * This is non-null while a filter is active, and it is cleared by clearFilter.
     */
    private var mFilterQuery: String? = null

    fun searchPlaces(latitude: String, longitude: String) {
        // The web query is the category type's enum name, and if no category has been set yet,
        // nothing is fetched.
        mPlaceCategoryLiveData.value?.mType?.name?.let { getPlaceList(it, latitude, longitude) }
    }

    private fun getPlaceList(query: String, latitude: String, longitude: String) {
        val callback = object: BuzzCallback<ArrayList<GooglePlace>> {
            override fun onSuccess(bean: ArrayList<GooglePlace>, message: String) {
                mHideProgress.call()
                // mPlaces keeps its own copy, so it stays the unfiltered source that later
                // filtering reads from.
                mPlaces = ArrayList(bean)
                if (null != mFilterQuery) {
                    filterRecents(mFilterQuery!!)
                } else {
                    mPlacesLiveData.setValue(bean)
                }
            }

            override fun onFailure(error: String) {
                mHideProgress.call()
                mToast.value = error
                // On failure the view gets the error toast and an empty list, and the screen is
                // then asked to finish.
                mPlacesLiveData.value = ArrayList()
                mFinish.call()
            }
        }
        mShowProgress.call()
        WebServiceManager.INSTANCE.getPlaceList(query, latitude, longitude, callback)
    }

    fun switchToMapView() {
        switchPlacesView(true)
    }

    fun switchToListView() {
        switchPlacesView(false)
    }

    private fun switchPlacesView(toMapView: Boolean) {
        // Map view hides the list with INVISIBLE rather than GONE. For example, switchToMapView
        // gives mShowList INVISIBLE, mShowListOption true and mShowMapOption false.
        mShowList.value = if (toMapView) View.INVISIBLE else View.VISIBLE
        mShowListOption.value = toMapView
        mShowMapOption.value = !toMapView
    }

    private fun setPlaceCategory(placeCategory: PlaceCategory) {
        mPlaceCategoryLiveData.value = placeCategory
        mPlaceIconResource.value = placeCategory.mIconResource
        mToolbarTitle.value = placeCategory.mTitle
        mShowCurrentLocationOption.value = true
        // Each new category starts in list view.
        switchToListView()
    }

    fun init(intent: Intent) {
        // The casts require the intent to carry the category and both coordinate extras.
        setPlaceCategory(intent.getSerializableExtra("EXTRA_KEY_PLACE_CATEGORY") as PlaceCategory)

        val latitude = intent.getStringExtra("EXTRA_KEY_LATITUDE") as String
        val longitude = intent.getStringExtra("EXTRA_KEY_LONGITUDE") as String
        // An empty string for either coordinate means no location is known, so the view is
        // signalled to supply the current location instead.
        if (latitude.isNotEmpty() && longitude.isNotEmpty()) {
            searchPlaces(latitude, longitude)
        } else {
            mFindPlacesForCurrentLocation.call()
        }
    }

    /**
     * A place matches if the query appears case-insensitively in its name or vicinity. For
     * example, the query "cafe" keeps a place named "Blue Cafe".
     */
    fun filterRecents(query: String) {
        mShowClearFilter.value = View.VISIBLE
        val filteredList = ArrayList<GooglePlace>()
        for (place in this.mPlaces) {
            if (StringHelper.containsIgnoreCase(place.name, query) ||
                            StringHelper.containsIgnoreCase(place.vicinity, query)) {
                filteredList.add(place)
            }
        }
        this.mPlacesLiveData.value = filteredList
        // The query is stored after filtering so that the next successful fetch reapplies it.
        mFilterQuery = query
    }

    fun clearFilter() {
        // GONE removes the clear-filter control, and the full list is shown again from mPlaces.
        mShowClearFilter.value = View.GONE
        this.mPlacesLiveData.value = this.mPlaces
        mFilterQuery = null
    }
}
