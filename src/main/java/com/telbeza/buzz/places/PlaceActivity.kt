/*
 * Shows one place on a map, with a toolbar titled by the place's name. onCreate reads the place
 * from the launching Intent, then sets up the toolbar and requests the map asynchronously. When
 * the map is ready, the place goes to PlaceViewModel, whose mPinMap event this activity observes
 * to move the camera and drop a marker. Callers open the screen through start.
 */
package com.telbeza.buzz.places

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.Event
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityPlaceBinding

class PlaceActivity : BaseActivity() {

    private val mViewModel: PlaceViewModel by viewModels()

    private lateinit var mGoogleMap: GoogleMap
    private lateinit var binding: ActivityPlaceBinding
    private lateinit var mPlace: GooglePlace

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPlaceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must run before initViews, because both the toolbar title and the map callback read
        // mPlace; if the extra is missing, the non-null cast throws.
        mPlace = intent.getSerializableExtra("EXTRA_KEY_PLACE") as GooglePlace

        initViews()
    }

    private fun initViews() {
        initToolBar()
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            // The place is pushed only after the map arrives, so addMarker never reaches
            // mGoogleMap before it is assigned.
            mViewModel.setLocation(mPlace)
        }
        mViewModel.mPinMap.observe(this, Event.EventObserver { place ->
            addMarker(place)
        })
    }

    private fun addMarker(place: GooglePlace) {
        val currentLoc = LatLng(place.geometry.location.lat, place.geometry.location.lng)
        // Zoom level 12 centres the camera on the place's coordinates.
        mGoogleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                currentLoc, 12f
            )
        )

        // The marker's title and snippet come from the place's name and vicinity, and its info
        // window opens at once.
        mGoogleMap.addMarker(
            MarkerOptions()
                .position(currentLoc)
                .title(place.name)
                .snippet(place.vicinity)
        ).showInfoWindow()
    }

    private fun initToolBar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
        setToolbarTitle(mPlace.name, R.color.colorPrimary)
    }

    companion object {
        fun start(context: Context, place: GooglePlace) {
            val intent = Intent(context, PlaceActivity::class.java)
            // This key must match the one onCreate reads.
            intent.putExtra("EXTRA_KEY_PLACE", place)
            context.startActivity(intent)
        }
    }
}
