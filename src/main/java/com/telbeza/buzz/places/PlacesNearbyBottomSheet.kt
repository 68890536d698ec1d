/*
 * Shows a bottom-sheet dialog with a list of place categories and routes each tap to one of three
 * actions: the search entry opens the Places SDK full-screen autocomplete, the close entry
 * dismisses the sheet, and any other category opens PlacesActivity with the stored coordinates.
 * The autocomplete is started on the host activity, so that activity must pass its result on to
 * this sheet's onActivityResult. Request code 1813 ties the two together. A picked place is turned
 * into a GooglePlace and opened in PlaceActivity.
 */
package com.telbeza.buzz.places

import android.app.Activity
import android.content.Intent
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telbeza.buzz.App
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.BottomPlacesNearbyBinding

/**
 * The private constructor means callers get instances through newInstance, and the coordinates
 * pass through as strings without parsing.
 */
class PlacesNearbyBottomSheet private constructor(private val mActivity: Activity, private val mLatitude: String, private val mLongitude: String): BottomSheetDialog(mActivity, R.style.TransparentBackground) {
    private lateinit var binding: BottomPlacesNearbyBinding

    companion object {
        fun newInstance(activity: Activity, latitude: String, longitude: String) = PlacesNearbyBottomSheet(activity, latitude, longitude)
    }

    init {
        binding = BottomPlacesNearbyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /** Initialize application to Places SDK for Nearby **/
        Places.initialize(App.getInstance(), "YOUR_PLACES_API_KEY")

        /** Creating recycler view adapter **/
        val placeCategoryAdapter = object : PlaceCategoryAdapter(mActivity) {
            // Adapter clicks are forwarded to onClick, so the category's type alone decides the
            // action.
            override fun onItemClick(position: Int, bean: PlaceCategory) { onClick(bean) }
        }
        binding.rcvPlaceCategories.adapter = placeCategoryAdapter
        placeCategoryAdapter.addAll(PlacesHelper.getPlaceCategories())
    }

    private fun onClick(category: PlaceCategory) {
        when(category.mType) {
            PlaceCategory.Type.SEARCH -> startVicinitySearch()
            PlaceCategory.Type.CLOSE -> dismiss()
            else -> searchPlaces(category)
        }
    }

    private fun searchPlaces(category: PlaceCategory) {
        PlacesActivity.start(context, category, mLatitude, mLongitude)
    }

    private fun startVicinitySearch() {
        // Only name, address and latLng are read back in onActivityResult, and each must be
        // present there.
        val placeFields: List<Place.Field> = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, placeFields).build(mActivity)
        // 1813: request code for the place autocomplete result
        mActivity.startActivityForResult(intent, 1813)
    }

    /**
     * The host activity must call this, and it acts only on request code 1813 with RESULT_OK, so a
     * cancelled search (any other result code) does nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1813) {
            if (resultCode == Activity.RESULT_OK) {
                val place = if (data != null) {
                    Autocomplete.getPlaceFromIntent(data)
                } else {
                    null
                }
                val name = place?.name!!
                val address = place.address!!
                val lat = place.latLng!!.latitude
                val lng = place.latLng!!.longitude
                // The coordinates are wrapped as Geometry around PlaceLocation, the same shape as
                // results from the web service.
                val googlePlace = GooglePlace(name, address, Geometry(PlaceLocation(lat, lng)))
                PlaceActivity.start(context, googlePlace)
            }
        }
    }
}
