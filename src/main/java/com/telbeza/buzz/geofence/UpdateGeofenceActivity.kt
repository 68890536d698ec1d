/*
 * Screen for adding or editing a geofence. The user drags the map to pick the center, types a name
 * and radius, picks an entry or exit trigger, and saves through UpdateGeofenceViewModel. Most
 * setup waits for the map: once getMapAsync delivers it, the permission check starts and
 * observers, preset data and listeners are attached in that order. View events call view-model
 * update methods, and the view model's LiveData events redraw the marker and circle, fill the
 * address, toggle the trigger buttons or close the screen.
 */
package com.telbeza.buzz.geofence

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.LocationHelper
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityUpdateGeofenceBinding
import com.telbeza.buzz.utils.ImageHelper
import com.telbeza.buzz.utils.PermissionHelper
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.UiHelper

class UpdateGeofenceActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen without the index extra, so the intent handed to mViewModel.presetData
         * carries no geofence index.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, UpdateGeofenceActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Adds the index under "EXTRA_KEY_GEOFENCE_INDEX" to the launching intent, which
         * presetData later passes to the view model.
         */
        @JvmStatic
        fun startForEdit(context: Context, index: Int) {
            val intent = Intent(context, UpdateGeofenceActivity::class.java)
            intent.putExtra("EXTRA_KEY_GEOFENCE_INDEX", index)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityUpdateGeofenceBinding
    /**
     * The viewModels delegate keeps the same view model across configuration changes, so edited
     * values live there rather than in the activity.
     */
    private val mViewModel by viewModels<UpdateGeofenceViewModel>()

    private var mGoogleMap: GoogleMap? = null

    /**
     * Set by mZoomEvent and read by addMarker to decide whether the camera animates to the new
     * center. It starts true, so the first marker drawn before any zoom event also zooms the
     * camera.
     */
    private var mShouldZoomToLocation = true

    /**
     * Non-null means edit mode. It switches the labels and stops device location updates from
     * overriding the stored center.
     */
    private var mGeotification: Geotification? = null

    internal lateinit var mLocationHelper: LocationHelper

    internal lateinit var mPermissionHelper: PermissionHelper

    /**
     * initViews only requests the map here. The permission check, observers and listeners it
     * registers run later, in the map-ready callback, which reads the two helpers created on the
     * next lines.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUpdateGeofenceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initLocationHelper()
        initPermissionHelper()
    }

    /**
     * Runs before setClickListeners in the map callback, so filling edtName and edtRadius here
     * does not fire the text watchers or push values back into the view model.
     */
    private fun presetData() {
        mGeotification = mViewModel.presetData(intent)
        if (mGeotification != null) {
            binding.txtUpdate.text = getString(R.string.save)
            binding.txtHeader.text = getString(R.string.update_geofence)
            binding.edtName.setText(mGeotification!!.note.toString())
            binding.edtRadius.setText(mGeotification!!.radius.toString())
        } else {
            binding.txtUpdate.text = getString(R.string.add)
            binding.txtHeader.text = getString(R.string.new_location)
        }
    }

    private fun initPermissionHelper() {
        // Chained flow: a foreground grant then checks background permission, and a background
        // grant starts location requests. ALREADY_DENIED shows a dialog whose confirm button
        // requests again and whose cancel button closes the screen. JUST_DENIED shows the settings
        // snackbar. A null result or any other value is ignored.
        mPermissionHelper = object : PermissionHelper(this) {
            override fun permissionsResult(requestCode: Int, result: RESULT?) {
                if (requestCode == PermissionHelper.REQUEST_BACKGROUND_LOCATION) {
                    if (result != null) {
                        when (result) {
                            RESULT.JUST_GRANTED, RESULT.ALREADY_GRANTED -> mLocationHelper.initLocationRequest()
                            RESULT.ALREADY_DENIED -> {
                                val okListener = View.OnClickListener {
                                    mPermissionHelper.requestBackgroundLocationPermission(PermissionHelper.REQUEST_BACKGROUND_LOCATION)
                                }
                                val cancelListener = View.OnClickListener { finish() }
                                // Android 10 (Q) and later treat background location as a separate
                                // grant, so a different explanation string is chosen there.
                                UiHelper.showMessageDialog(this@UpdateGeofenceActivity, R.string.location_access, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.info_location_access_request_geofence_q_or_later else R.string.info_location_access_request_geofence, R.string.got_it, okListener, R.string.cancel, cancelListener)
                            }
                            RESULT.JUST_DENIED -> {
                                showPermissionRationale()
                            }
                            else -> {
                            }
                        }
                    }
                }
                if (requestCode == PermissionHelper.REQUEST_CURRENT_LOCATION) {
                    if (result != null) {
                        when (result) {
                            RESULT.JUST_GRANTED, RESULT.ALREADY_GRANTED -> mPermissionHelper.checkBackgroundLocationPermission(PermissionHelper.REQUEST_BACKGROUND_LOCATION)
                            RESULT.ALREADY_DENIED -> {
                                val okListener = View.OnClickListener { mPermissionHelper.requestLocationPermission(PermissionHelper.REQUEST_CURRENT_LOCATION) }
                                val cancelListener = View.OnClickListener { finish() }
                                UiHelper.showMessageDialog(this@UpdateGeofenceActivity, R.string.location_access, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.info_location_access_request_q_or_later else R.string.info_location_access_request, R.string.got_it, okListener, R.string.cancel, cancelListener)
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
    }

    internal fun showPermissionRationale() {
        // LENGTH_INDEFINITE keeps the snackbar visible until its action is tapped or it is
        // dismissed. The action opens the app-details settings screen for the package named in the
        // URI.
        Snackbar.make(binding.lytRoot, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.location_permission_denied_q_or_later_explanation else R.string.location_permission_denied_explanation, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.action_settings) {
                // Build intent that displays the App settings screen.
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts(
                    "package",
                    "com.telbeza.buzz", null
                )
                intent.data = uri
                // NEW_TASK launches the settings screen in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }.show()
    }

    private fun initLocationHelper() {
        mLocationHelper = object : LocationHelper(this) {
            // Routes location failure through mFinishEvent, the same path Cancel uses, so the
            // observer's finish() closes the screen.
            override fun onLocationFailure() {
                this@UpdateGeofenceActivity.onNoLocationAvailable()
            }

            override fun onLocationUpdate(location: Location) {
                // isMyLocationEnabled throws a SecurityException unless fine or coarse location is
                // granted, so the update is dropped when neither is.
                if (ActivityCompat.checkSelfPermission(this@UpdateGeofenceActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this@UpdateGeofenceActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }

                if (mGoogleMap != null)
                    mGoogleMap!!.isMyLocationEnabled = true

                // In edit mode the stored geofence center is kept, and the device location only
                // turns on the my-location layer.
                if (mGeotification == null) {
                    // When we don't receive the geotification object, use the current user location
                    mViewModel.updateLocation(LatLng(location.latitude, location.longitude), true)
                }
            }
        }
    }

    private fun onNoLocationAvailable() {
        mViewModel.mFinishEvent.call()
    }

    private fun initViews() {
        // If the fragment is missing, getMapAsync is never called. Then no permission check,
        // observers or listeners are set up.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync { googleMap ->
            mGoogleMap = googleMap
            mGoogleMap?.clear()
            // The built-in my-location button and map toolbar are hidden, so the map offers only
            // dragging and zooming to pick a point.
            mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = false
            mGoogleMap?.uiSettings?.isMapToolbarEnabled = false
            mPermissionHelper.checkLocationPermission(PermissionHelper.REQUEST_CURRENT_LOCATION)
            initObservers()
            presetData()
            setClickListeners()
            toast(getString(R.string.drag_map_set_location))
        }
    }

    private fun initObservers() {
        mViewModel.mZoomEvent.observe(this,
            androidx.lifecycle.Observer { shouldZoomInMap -> mShouldZoomToLocation = shouldZoomInMap })
        mViewModel.mFinishEvent.observe(this, { finish() })
        // Each of these two observers redraws with the other LiveData's current value, so both
        // must already hold a value when either fires, or the !! throws.
        mViewModel.mLatLngEvent.observe(this, androidx.lifecycle.Observer { addMarker(it, mViewModel.mRadiusEvent.value!!) })
        mViewModel.mRadiusEvent.observe(this, androidx.lifecycle.Observer { addMarker(mViewModel.mLatLngEvent.value!!, it) })
        mViewModel.mToast.observe(this, androidx.lifecycle.Observer { toast(it) })

        mViewModel.mMapAddressEvent.observe(this, androidx.lifecycle.Observer {
            // Skips the update while the field text is null, and otherwise writes the address only
            // when it differs from what is shown.
            if (binding.txtAddress.text != null) {
                if (binding.txtAddress.text != it) {
                    binding.txtAddress.setText(it)
                }
            }
        })

        mViewModel.mEventTypeEvent.observe(this, androidx.lifecycle.Observer {
            // Any value other than ON_ENTRY, null included, selects the exit button. Exactly one
            // button is selected and drawn dark while the other is gray.
            if (it == GeofenceEventType.ON_ENTRY) {
                binding.btnEntry.isSelected = true
                binding.btnExit.isSelected = false
                binding.btnEntry.setTextColor(
                    ContextCompat.getColor(
                        this@UpdateGeofenceActivity,
                        R.color.black_100
                    )
                )
                binding.btnExit.setTextColor(
                    ContextCompat.getColor(
                        this@UpdateGeofenceActivity,
                        R.color.gray_400
                    )
                )
            } else {
                binding.btnExit.isSelected = true
                binding.btnEntry.isSelected = false
                binding.btnExit.setTextColor(
                    ContextCompat.getColor(
                        this@UpdateGeofenceActivity,
                        R.color.black_100
                    )
                )
                binding.btnEntry.setTextColor(
                    ContextCompat.getColor(
                        this@UpdateGeofenceActivity,
                        R.color.gray_400
                    )
                )
            }
        })

        // Dragging clears focus from the name and radius fields. This lets the idle listener below
        // accept the new camera center, since it ignores idle events while either field is
        // focused.
        mGoogleMap?.setOnCameraMoveListener(object : GoogleMap.OnCameraMoveListener {
            override fun onCameraMove() {
                if (binding.edtName.hasFocus()) {
                    binding.edtName.clearFocus()
                }
                if (binding.edtRadius.hasFocus()) {
                    binding.edtRadius.clearFocus()
                }
            }

        })
        mGoogleMap?.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                if (!binding.edtName.hasFocus() && !binding.edtRadius.hasFocus()) {
                    // The camera target, the point under the screen center, becomes the geofence
                    // center. Its change comes back through mLatLngEvent to redraw the marker.
                    mViewModel.updateLocation(mGoogleMap?.cameraPosition!!.target, false)
                }
            }

        })
    }

    private fun setClickListeners() {
        // The name is pushed to the view model on every keystroke, through onTextChanged.
        binding.edtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mViewModel.updateGeofenceName(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })

        binding.edtRadius.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Passes the raw text, including an empty string, without parsing. Conversion to a
                // radius is left to the view model.
                mViewModel.updateRadius(s.toString(), false)
            }
        })

        // Searches only when the address field holds non-blank text, and trims the query before
        // sending it.
        binding.imgSearch.setOnClickListener {
            if (binding.edtAddress.text != null) {
                if (!StringHelper.isEmptyOrNull(binding.edtAddress.text.toString())) {
                    mViewModel.searchLocationFromAddress(binding.edtAddress.text.toString().trim(), true)
                }
            }
        }

        binding.txtCancel.setOnClickListener {
            mViewModel.mFinishEvent.call()
        }

        // The trigger buttons only report the choice. Their selected state and colors change when
        // mEventTypeEvent comes back.
        binding.btnEntry.setOnClickListener {
            mViewModel.updateEventType(GeofenceEventType.ON_ENTRY)
        }

        binding.btnExit.setOnClickListener {
            mViewModel.updateEventType(GeofenceEventType.ON_EXIT)
        }

        // Saving is delegated entirely to the view model, and the screen closes only when it fires
        // mFinishEvent.
        binding.txtUpdate.setOnClickListener {
            mViewModel.updateGeoFence()
        }
    }

    /**
     * Clearing the whole map first leaves exactly one marker and one circle after each call. The
     * circle radius is in meters, so radius 100.0 draws a 100 m ring around latLng. Zoom level 16
     * frames a small area, and the transparent fill leaves only the primary-colored outline
     * visible.
     */
    private fun addMarker(latLng: LatLng, radius: Double) {
        mGoogleMap?.clear()
        if (mShouldZoomToLocation) {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16f)
            mGoogleMap?.animateCamera(cameraUpdate)
        }
        val descriptor = ImageHelper.vectorToBitmap(resources, R.drawable.ic_marker_geofence)
        mGoogleMap?.addMarker(MarkerOptions().position(latLng).icon(descriptor))
        val circleOptions = CircleOptions()
            .center(latLng)
            .radius(radius)
        mGoogleMap?.addCircle(circleOptions
            .strokeColor(ContextCompat.getColor(this@UpdateGeofenceActivity, R.color.colorPrimary))
            .fillColor(
                ContextCompat.getColor(
                    this@UpdateGeofenceActivity,
                    R.color.transparent
                )
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to LocationHelper before the base class, so the helper can react to
        // results from screens it started.
        mLocationHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards grants to the helper, which turns them into the RESULT values handled in
        // permissionsResult above.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults)
    }
}
