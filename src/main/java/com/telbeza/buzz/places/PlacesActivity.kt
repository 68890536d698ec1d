/*
 * Shows places of one category both as a list and as map markers, driven by events and LiveData
 * from PlacesViewModel. onCreate builds the view binding and runs initViews, which also registers
 * every observer. It then sets up the location and permission helpers and finally hands the
 * launching intent to the view model. Choosing the current-location menu action starts the
 * permission check; a granted result starts location updates, and each update sends new
 * coordinates to searchPlaces. Results come back through mPlacesLiveData and fill both the adapter
 * and the map. The map is used only after it has loaded, so addMarkers does nothing until then.
 */
package com.telbeza.buzz.places

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.Event
import com.telbeza.buzz.LocationHelper
import com.telbeza.buzz.R
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.databinding.ActivityPlacesBinding
import com.telbeza.buzz.utils.PermissionHelper
import com.telbeza.buzz.utils.SearchTextWatcher
import com.telbeza.buzz.utils.UiHelper

class PlacesActivity : BaseActivity() {
    /**
     * The viewModels delegate creates the view model lazily on first access and scopes it to this
     * activity, so it outlives configuration changes while the views are rebuilt.
     */
    private val mViewModel by viewModels<PlacesViewModel>()
    private lateinit var mPlaceAdapter: PlaceAdapter
    /**
     * Assigned only in the map-loaded callback in initViews; addMarkers checks isInitialized
     * before touching it.
     */
    private lateinit var mGoogleMap: GoogleMap
    private lateinit var mLocationHelper: LocationHelper
    private lateinit var mPermissionHelper: PermissionHelper
    private lateinit var binding: ActivityPlacesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlacesBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Observers are registered here before the helpers are assigned; LiveData delivers to
        // lifecycle observers only once the activity is started, so the lambdas that use
        // mPermissionHelper and mLocationHelper run after onCreate has set them.
        initViews()

        // A failed location attempt ends the screen. Each update starts a new search, with the
        // coordinates turned into strings, so a latitude of 52.5 becomes "52.5".
        mLocationHelper = object : LocationHelper(this) {

            override fun onLocationFailure() {
                onNoLocationAvailable()
            }

            override fun onLocationUpdate(location: Location) {
                mViewModel.searchPlaces(location.latitude.toString(), location.longitude.toString())
            }
        }

        // Maps the helper's result for the location request code to an action. A null result is
        // ignored.
        mPermissionHelper = object : PermissionHelper(this) {
            override fun permissionsResult(requestCode: Int, result: RESULT?) {
                when (requestCode) {
                    MY_PERMISSIONS_LOCATION -> {
                        if (result != null) when (result) {
                            // Both grant cases start location requests, and the fixes then reach
                            // onLocationUpdate above.
                            RESULT.JUST_GRANTED, RESULT.ALREADY_GRANTED -> mLocationHelper.initLocationRequest()
                            RESULT.JUST_DENIED -> onNoLocationAvailable()
                            // Shows an explanation dialog. Its positive button asks again with the
                            // same request code, and its negative button closes the screen.
                            RESULT.ALREADY_DENIED -> {
                                val positiveClick = View.OnClickListener {
                                    mPermissionHelper.requestLocationPermission(
                                        requestCode
                                    )
                                }
                                val negativeClick = View.OnClickListener { finish() }
                                // On API level 29 (Q) or higher, a different explanation text is
                                // chosen.
                                val infoRes =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.info_location_access_request_q_or_later else R.string.info_location_access_request
                                UiHelper.showMessageDialog(
                                    this@PlacesActivity,
                                    R.string.location_access,
                                    infoRes,
                                    R.string.got_it,
                                    positiveClick,
                                    R.string.cancel,
                                    negativeClick
                                )
                            }
                        }
                    }
                }
            }
        }

        val intent = intent
        // Passes the launching intent on; start() puts the category and both coordinates into it
        // as extras.
        mViewModel.init(intent)
    }

    /**
     * Used by both helpers. It ends the screen through the view model's mFinish event, whose
     * observer calls finish().
     */
    fun onNoLocationAvailable() {
        mViewModel.mFinish.call()

    }

    private fun initObservers() {
        mViewModel.mToolbarTitle.observe(this, object : Event.EventObserver<String?> {
            override fun onNewEvent(s: String?) {
                setToolbarTitle(s,R.color.colorPrimary)
            }
        })
        mViewModel.mPlaceIconResource.observe(this, Observer {
            mPlaceAdapter.mCategoryIcon = it
        })
        mViewModel.mFilterVisibility.observe(this, Observer {
            binding.lytFilter.visibility = it
        })
        mViewModel.mToast.observe(this, object : ToastMessage.ToastObserver {
            override fun onNewMessage(s: String) {
                toast(s)
            }
        })

        // This observer and the hide-progress and finish observers ignore the emitted value and
        // react only to the emission.
        mViewModel.mShowProgress.observe(this, Observer { showProgress(false) })

        mViewModel.mHideProgress.observe(this, Observer { hideProgress() })
        // The same list feeds both views, so the list and the markers stay in step.
        mViewModel.mPlacesLiveData.observe(this, Observer { places ->
            mPlaceAdapter.setItems(places)
            addMarkers(places)
        })
        // The emitted Int is written straight into the visibility field, so the view model must
        // emit View visibility constants.
        mViewModel.mShowList.observe(this, Observer { isVisible: Int ->  binding.rcvPlaces.visibility= isVisible })
        mViewModel.mShowClearFilter.observe(this, Observer { showClearFilter: Int ->
            binding.imgRemoveFilter.visibility = showClearFilter
        })

        mViewModel.mFinish.observe(this, Observer { finish() })

        // The request code used here comes back in permissionsResult.
        mViewModel.mFindPlacesForCurrentLocation.observe(this,
            Observer { mPermissionHelper.checkLocationPermission(MY_PERMISSIONS_LOCATION) })
        mViewModel.mStartPlaceActivity.observe(this, Observer { place: GooglePlace ->
            PlaceActivity.start(baseActivity, place)
        })

    }

    private fun initViews() {
        initToolBar()
        // If the layout has no map fragment, no map callback is registered, mGoogleMap is never
        // set and addMarkers always returns early.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                // The map is used only once it has been laid out and rendered; places that arrived
                // earlier are drawn then.
                googleMap.setOnMapLoadedCallback {
                    mGoogleMap = googleMap
                    // Places that arrived before loading are drawn from the LiveData's current
                    // value. If no places have arrived yet, nothing is drawn.
                    mViewModel.mPlacesLiveData.value?.let { addMarkers(it) }
                }
            }
        })
        // Row clicks go through mStartPlaceActivity, and its observer launches PlaceActivity.
        mPlaceAdapter = object : PlaceAdapter(this) {
            override fun onItemClick(index: Int, place: GooglePlace) {
                mViewModel.mStartPlaceActivity.value = place
            }
        }
        binding.rcvPlaces.adapter = mPlaceAdapter
        // Clearing the text is itself a text change, which the watcher below receives.
        binding.imgRemoveFilter.setOnClickListener { binding.edtFilterQuery.text?.clear() }
        val searchTextWatcher: SearchTextWatcher = object : SearchTextWatcher() {
            override fun startSearch(query: String) {
                mViewModel.filterRecents(query)
            }

            override fun closeSearch() {
                mViewModel.clearFilter()
            }
        }
        binding.edtFilterQuery.addTextChangedListener( searchTextWatcher)
        // Runs last because the observers write into mPlaceAdapter, which must already exist.
        initObservers()
    }

    /**
     * Each call replaces the markers: for two places it draws two markers and moves the camera to
     * bounds that contain both, with 50 pixels of padding.
     */
    private fun addMarkers(placeList: ArrayList<GooglePlace>) {
        if (!::mGoogleMap.isInitialized) {
            return
        }
        var latLng: LatLng
        // Clears before the empty check, so an empty result removes markers left from an earlier
        // search.
        mGoogleMap.clear()
        if (placeList.isEmpty()) {
            return
        }
        val builder = LatLngBounds.Builder()
        for (place in placeList) {
            latLng = LatLng(
                place.geometry.location.lat,
                place.geometry.location.lng
            )
            mGoogleMap.addMarker(
                MarkerOptions().position(
                    latLng
                ).title(place.name).snippet(place.vicinity)
            )
            builder.include(latLng)
        }
        // newLatLngBounds with padding needs a map that has been laid out, which the
        // loaded-callback gating in initViews ensures.
        mGoogleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                50
            )
        )
    }

    /**
     * Each action only notifies the view model, and the superclass result is always returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_currentLocation -> mViewModel.mFindPlacesForCurrentLocation.call()
            R.id.action_list -> mViewModel.switchToListView()
            R.id.action_map -> mViewModel.switchToMapView()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The visibility of each menu item follows a view model flag, and these observers are
     * registered every time the menu is created.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_places, menu)
        val lstMenu = menu.findItem(R.id.action_list)
        val mapMenu = menu.findItem(R.id.action_map)
        val currentLocationMenu = menu.findItem(R.id.action_currentLocation)
        mViewModel.mShowMapOption.observe(this, Observer { isVisible: Boolean ->
            mapMenu.isVisible = isVisible
        })
        mViewModel.mShowListOption.observe(this, Observer { isVisible: Boolean ->
            lstMenu.isVisible = isVisible
        })
        mViewModel.mShowCurrentLocationOption.observe(this, Observer { isVisible: Boolean ->
            currentLocationMenu.isVisible = isVisible
        })
        return super.onCreateOptionsMenu(menu)
    }

    private fun initToolBar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded to the location helper before the superclass sees the result.
        mLocationHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The helper turns the grant results into a RESULT and calls permissionsResult in
        // onCreate.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    companion object {
        // Request code used for the location permission flow
        private const val MY_PERMISSIONS_LOCATION = 9
        fun start(context: Context, placeCategory: PlaceCategory, latitude: String, longitude: String) {
            val intent = Intent(context, PlacesActivity::class.java)
            intent.putExtra("EXTRA_KEY_PLACE_CATEGORY", placeCategory)
            intent.putExtra("EXTRA_KEY_LATITUDE", latitude)
            intent.putExtra("EXTRA_KEY_LONGITUDE", longitude)
            context.startActivity(intent)
        }
    }
}
