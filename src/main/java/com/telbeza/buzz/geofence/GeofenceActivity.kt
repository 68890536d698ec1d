/*
 * Shows the user's saved geofences on a map, with a marker and a radius circle for each, and lets
 * the user pick one to update or delete. When opened through startForResult, it can also hand the
 * selected geofence's index back to the caller. onCreate builds the views, a location helper and a
 * permission helper. Once the map is ready, the current-location permission check runs, and a
 * grant chains to a background-location check and then to location requests. Each list emitted by
 * the view model redraws the map and resets mSavedGeotifications and mSelectedGeotificationIndex,
 * which the info window, address text, dialogs and result button all read.
 */
package com.telbeza.buzz.geofence

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.LocationHelper
import com.telbeza.buzz.R
import com.telbeza.buzz.chat.dictate.DictateItem
import com.telbeza.buzz.databinding.ActivityGeofenceBinding
import com.telbeza.buzz.utils.LocationUtils
import com.telbeza.buzz.utils.PermissionHelper
import com.telbeza.buzz.utils.UiHelper
import java.io.Serializable

class GeofenceActivity : BaseActivity() {

    private val mViewModel: GeofenceViewModel by viewModels()
    /**
     * Stays null until the getMapAsync callback runs, so every map call uses a safe call and is
     * silently skipped before then.
     */
    var mGoogleMap: GoogleMap? = null
    /**
     * Positions in this list are the indexes passed to UpdateGeofenceActivity, the delete dialog
     * and the result extra, so they must match the list the view model last emitted.
     */
    lateinit var mSavedGeotifications: ArrayList<Geotification>

    /**
     * Stays null until some geofence's address has been shown, and while it is null the
     * use-location button does nothing.
     */
    private var mSelectedGeotificationIndex: Int? = null

    private lateinit var mPermissionHelper: PermissionHelper
    lateinit var mLocationHelper: LocationHelper

    private lateinit var binding: ActivityGeofenceBinding

    /**
     * Assigning the list here means the size checks in onLocationUpdate and the toolbar click
     * never hit an uninitialized lateinit before the first emission.
     */
    init {
        mSavedGeotifications = arrayListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGeofenceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The map callback registered in initViews reads mPermissionHelper, and both helpers are
        // assigned later in this same call.
        initViews()
        initLocationHelper()
        initPermissionHelper()
    }

    private fun initPermissionHelper() {
        mPermissionHelper = object : PermissionHelper(this) {
            override fun permissionsResult(requestCode: Int, result: RESULT?) {
                // Background-location results: a grant starts location requests, an earlier denial
                // offers to ask again or closes the screen, and a fresh denial shows the settings
                // snackbar.
                if (requestCode == PermissionHelper.REQUEST_BACKGROUND_LOCATION && result != null) {
                    when (result) {
                        RESULT.JUST_GRANTED, RESULT.ALREADY_GRANTED -> mLocationHelper.initLocationRequest()
                        RESULT.ALREADY_DENIED -> {
                            // The explanation text is picked by whether the device runs Android Q
                            // or later.
                            UiHelper.showMessageDialog(this@GeofenceActivity, R.string.location_access, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.info_location_access_request_geofence_q_or_later else R.string.info_location_access_request_geofence, R.string.got_it, {
                                mPermissionHelper.requestBackgroundLocationPermission(PermissionHelper.REQUEST_BACKGROUND_LOCATION)
                            }, R.string.cancel, {

                                finish()
                            })
                        }
                        RESULT.JUST_DENIED -> {
                            showPermissionRationale()

                        }
                        else -> {
                        }
                    }
                }

                // A current-location grant does not start updates itself; it leads to the
                // background check, so updates begin only after both permissions succeed.
                if (requestCode == PermissionHelper.REQUEST_CURRENT_LOCATION && result != null) {
                    when (result) {
                        RESULT.JUST_GRANTED, RESULT.ALREADY_GRANTED -> mPermissionHelper.checkBackgroundLocationPermission(PermissionHelper.REQUEST_BACKGROUND_LOCATION)
                        RESULT.ALREADY_DENIED -> {
                            UiHelper.showMessageDialog(this@GeofenceActivity, R.string.location_access, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.info_location_access_request_q_or_later else R.string.info_location_access_request, R.string.got_it, {
                                mPermissionHelper.requestLocationPermission(PermissionHelper.REQUEST_CURRENT_LOCATION)
                            }, R.string.cancel, {

                                finish()
                            })
                        }
                        RESULT.JUST_DENIED -> {
                            showPermissionRationale()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * The snackbar stays up until dismissed, and its action opens this app's system settings page
     * in a new task so the user can grant location there.
     */
    internal fun showPermissionRationale() {
        val mLayout = binding.lytRoot
        Snackbar.make(
            mLayout,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.location_permission_denied_q_or_later_explanation else R.string.location_permission_denied_explanation,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(
            R.string.action_settings
        ) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", "com.telbeza.buzz", null)
            intent.data = uri
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }.show()
    }

    private fun initLocationHelper() {
        mLocationHelper = object : LocationHelper(this) {
            override fun onLocationFailure() {
                onNoLocationAvailable()
            }

            override fun onLocationUpdate(location: Location) {
                // isMyLocationEnabled needs a location permission, so updates that arrive without
                // fine or coarse access are ignored.
                if (ActivityCompat.checkSelfPermission(
                        this@GeofenceActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this@GeofenceActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }

                mGoogleMap?.isMyLocationEnabled = true
                // The camera follows the device only when there are no geofences. With saved
                // geofences, updateMapWithGeofenceData keeps the camera on the last one.
                if (mSavedGeotifications.size == 0) {
                    val cameraUpdate =
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                location.latitude,
                                location.longitude
                            ), 16f
                        )
                    mGoogleMap?.animateCamera(cameraUpdate)
                }
            }

        }
    }

    private fun onNoLocationAvailable() {
        // The finish happens through the view model event, which initObservers turns into
        // finish().
        mViewModel.mFinishEvent.call()
    }

    private fun initViews() {
        initToolBar()

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?

        mapFragment?.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            // Turns off the map's own location and toolbar buttons.
            mGoogleMap?.run {
                uiSettings.isMyLocationButtonEnabled = false
                uiSettings.isMapToolbarEnabled = false
            }

            mGoogleMap?.let {
                it.setInfoWindowAdapter(
                    object :
                        GeofenceInfoWindowAdapter(this) {
                        override fun updateGeofenceAddressInUI(marker: Marker) {
                            // The tag is the Geotification set in addMarker, and markers without
                            // one are ignored.
                            val geotification: Geotification = marker.tag as? Geotification
                                ?: return

                            showGeofenceAddressInUI(geotification)
                        }
                    }
                )

                it.setOnInfoWindowClickListener { marker ->
                    val geotification: Geotification = marker.tag as? Geotification ?: return@setOnInfoWindowClickListener

                    // indexOf uses equality and gives -1 when the geofence is no longer in the
                    // list.
                    val index = mSavedGeotifications.indexOf(geotification)
                    showUpdateOrDeleteDialog(index)
                }
            }

            // Permission and location flow start only once the map exists, so onLocationUpdate has
            // a map to enable and move.
            mPermissionHelper.checkLocationPermission(PermissionHelper.REQUEST_CURRENT_LOCATION)
            initObservers()
        }
    }

    internal fun initObservers() {
        mViewModel.mFinishEvent.observe(this) {
            finish()
        }

        mViewModel.mToast.observe(this, androidx.lifecycle.Observer {
            toast(it)
        })

        mViewModel.savedGeotificationsLiveData.observe(
            this
        ) {
            // Clearing removes every marker and circle, so each emission redraws from scratch
            // instead of stacking shapes.
            mGoogleMap?.clear()
            if (it.size > 0) {
                setToolbarSubtitle(
                    resources.getQuantityString(
                        R.plurals.you_have_x_geofences,
                        it.size,
                        it.size
                    ), R.color.gray_500
                )
                binding.txtAddress.visibility = View.VISIBLE
                updateMapWithGeofenceData(it)

                // Only startForResult sets this extra to true, so a plain start never shows the
                // use-location button.
                if (intent.getBooleanExtra(
                        "EXTRA_KEY_USE_LOCATION",
                        false
                    )
                ) {
                    binding.btnUseLocation.visibility = View.VISIBLE
                } else {
                    binding.btnUseLocation.visibility = View.GONE
                }
            } else {
                // The non-empty branch stores the list inside updateMapWithGeofenceData, so both
                // branches keep mSavedGeotifications in step with the view model.
                mSavedGeotifications = it
                setToolbarSubtitle(getString(R.string.not_set_up_yet), R.color.gray_500)
                binding.txtAddress.visibility = View.GONE
                binding.btnUseLocation.visibility = View.GONE
            }
        }

        binding.btnUseLocation.setOnClickListener {
            // The selection is copied to a local so the null check and the extra use the same
            // value.
            val index = mSelectedGeotificationIndex

            if (index != null) {
                val intent = Intent()
                intent.putExtra("EXTRA_KEY_GEOFENCE_INDEX", index)
                // The dictate item received in the launching intent is returned unchanged next to
                // the chosen index.
                intent.putExtra(
                    "EXTRA_KEY_DICTATE",
                    this.intent.extras?.get("EXTRA_KEY_DICTATE") as Serializable?
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Every geofence gets a marker, and the last one also gets the camera and the selection. For a
     * list of three, index 2 is selected and the map zooms to its coordinate at level 16.
     */
    private fun updateMapWithGeofenceData(geotifications: ArrayList<Geotification>) {
        mSavedGeotifications = geotifications
        geotifications.forEachIndexed { index, geotification ->

            addMarker(geotification)
            if (index == geotifications.size - 1) {
                val cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(geotification.coordinate!!, 16f)
                mGoogleMap?.animateCamera(cameraUpdate)

                showGeofenceAddressInUI(geotification)
            }
        }
    }

    internal fun showGeofenceAddressInUI(geotification: Geotification) {
        mSelectedGeotificationIndex = mSavedGeotifications.indexOf(geotification)
        // When no address is found, the text keeps whatever was shown before.
        val address = LocationUtils.getAddressFromLocation(geotification.coordinate!!)
        if (address != null) {
            binding.txtAddress.text = address
        }
    }

    /**
     * The marker carries the Geotification as its tag, which the info window and click handlers
     * read back. The circle's radius is in meters, drawn with the primary color as outline and a
     * transparent fill.
     */
    private fun addMarker(geotification: Geotification) {
        val marker = mGoogleMap?.addMarker(
            MarkerOptions()
                .position(geotification.coordinate!!)
        )

        marker?.title = geotification.title
        marker?.snippet = geotification.subtitle
        marker?.tag = geotification

        mGoogleMap?.addCircle(
            CircleOptions()
                .center(geotification.coordinate!!)
                .radius(geotification.radius!!)
                .strokeColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .fillColor(ContextCompat.getColor(this, R.color.transparent))
        )
    }

    private fun initToolBar() {
        binding.toolbarChat.toolbar.setBackgroundColor(
            ContextCompat.getColor(this, R.color.white)
        )
        setUpToolbar(binding.toolbarChat.toolbar, R.color.colorAccent)
        setToolbarTitle(getString(R.string.your_locations), R.color.gray_500)
        binding.toolbarChat.imgDisplayPicture.setImageResource(R.drawable.ic_folded_map)
        binding.toolbarChat.imgDisplayPicture.setOnClickListener {
            // With no saved geofences, tapping the picture does nothing.
            if (mSavedGeotifications.size == 0) return@setOnClickListener
            object : GeofenceDialog(this@GeofenceActivity) {
                override fun onItemSelected(index: Int) {
                    showUpdateOrDeleteDialog(index)
                }
            }.show()
        }
    }

    internal fun showUpdateOrDeleteDialog(index: Int) {
        // The index refers to mSavedGeotifications. Delete goes through the view model, whose next
        // emission redraws the map, while update opens the edit screen with the same index.
        UiHelper.showMessageDialog(this, R.string.saved_geofence_item, R.string.what_would_you_like_to_do, R.string.delete, { mViewModel.deleteGeofence(mSavedGeotifications[index])
        }, R.string.update, {
            UpdateGeofenceActivity.startForEdit(this, index)
        })
    }

    companion object {

        /**
         * Opens without the use-location extra, so the screen is used only to view and manage
         * geofences.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, GeofenceActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startForResult(context: Activity, requestCode: Int, item: DictateItem) {
            val intent = Intent(context, GeofenceActivity::class.java)
            intent.putExtra("EXTRA_KEY_USE_LOCATION", true)
            intent.putExtra("EXTRA_KEY_DICTATE", item as Serializable)

            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The location helper sees every activity result first, so it can react to results of
        // requests it started.
        mLocationHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results go only to the permission helper, which reports them back through
        // permissionsResult above.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.geofence, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            // The add action opens the edit screen with no index, and the super result is still
            // returned.
            UpdateGeofenceActivity.start(this)
        }
        return super.onOptionsItemSelected(item)
    }
}
