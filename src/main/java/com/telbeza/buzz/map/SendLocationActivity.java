/*
 * Lets the user pick their current position on a map and returns it, with a caption, to the
 * activity that started this one. Setup checks the GPS provider, loads the map asynchronously and
 * asks for location permission. Once permission is granted, a single accurate fix is requested.
 * That fix and the last known location both feed onLocationChanged, which stores latLng, draws a
 * marker and fills the caption with a reverse-geocoded address. The send button returns latitude,
 * longitude and caption as string extras with RESULT_OK. The map and the permission result arrive
 * independently, so each step checks for a missing map or permission before using it.
 */
package com.telbeza.buzz.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.databinding.ActivityMapsBinding;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SendLocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady and null until then, so every map call elsewhere checks it first.
     */
    private GoogleMap mMap;
    /**
     * The last fix shown on the map. It stays null until a location arrives, and
     * sendLocationAndCaption uses that to decide whether there is anything to send.
     */
    private LatLng latLng;
    private LocationManager locationManager;
    private LocationListener locationListener;

    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000;
    private ActivityMapsBinding binding;

    private String TAG = "SendLocationActivity";

    private PermissionHelper mPermissionHelper; //Permission Helper

    /**
     * Launches for a result with request code 1011, so the caller's onActivityResult must match
     * that code to read the latitude, longitude and caption extras. The conversation id is only
     * used to load the caption draft.
     */
    public static void start(Activity activity, String conversationId) {
        Intent starter = new Intent(activity, SendLocationActivity.class);
        starter.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId);

      activity.startActivityForResult(starter, 1011);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMapsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();

    }


    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);
        // Only the GPS provider is checked. If it is off, the system location settings screen
        // opens on top, and the setup below still runs, so the map is ready when the user comes
        // back.
        boolean gpsStatus = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The caption stays disabled until onLocationChanged runs, which turns it back on after
        // writing any geocoded address.
        binding.edtAddCaptionForMap.setEnabled(false);
        if (!gpsStatus) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        }
        // The client must exist before the map callback and the permission flow start, because
        // both getLastLocation and startLocationUpdates use it.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Starts the permission flow; when permission is already granted this leads straight to
        // startLocationUpdates.
        initPermissionHelper();
        setDraft();

    binding.btnSendMapsMessage.setOnClickListener(view -> {
           sendLocationAndCaption();
        });

    }

    private void setDraft(){
        final String conversationId = getIntent().getStringExtra("EXTRA_KEY_CONVERSATION_ID");
        // Posting delays setText until the view has been laid out. A later location fix overwrites
        // this draft with the geocoded address.
        binding.edtAddCaptionForMap.post(() -> binding.edtAddCaptionForMap.setText(ChatRepository.getInstance().getDraft(conversationId)));
    }

    /**
     * The anonymous helper only acts on request code 3, the same code passed to
     * checkLocationPermission, so results for any other code are ignored.
     */
    private void initPermissionHelper() {
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(int resultCode, RESULT result) {
                // resultCode is the value which was passed as parameter to
                // PermissionHelper#checkLocationPermission()
                if (resultCode == 3) {
                    handleDisplayLocationPermissionCallbacks(resultCode, result);
                }
            }
        };
        mPermissionHelper.checkLocationPermission(3); //Ask for location
    }
    /**
     * A grant of either kind starts location updates. An earlier denial shows a dialog whose
     * confirm button asks again with the same code and whose cancel button closes the activity;
     * the message differs on Android 10 (Q) and later. A denial just given in the system prompt
     * closes the activity at once.
     */
    private void handleDisplayLocationPermissionCallbacks(int resultCode, PermissionHelper.RESULT result) {
        if (result == PermissionHelper.RESULT.ALREADY_GRANTED || result == PermissionHelper.RESULT.JUST_GRANTED) {
            LogHelper.error(TAG, "PERMISSION GRANTED()");
            startLocationUpdates();
        } else if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
            LogHelper.error(TAG, "PERMISSION DENIED()");
            View.OnClickListener grantAccessListener = view -> mPermissionHelper.requestLocationPermission(resultCode);
            View.OnClickListener cancelListener = view -> finish();

            int infoId = R.string.info_location_access_request;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                infoId = R.string.info_location_access_request_q_or_later;
            }
            UiHelper.showMessageDialog(this, R.string.location_access, infoId,
                    R.string.got_it, grantAccessListener,
                    R.string.cancel, cancelListener);
        } else if (result == PermissionHelper.RESULT.JUST_DENIED) {
            finish();
        }
    }

    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private LocationCallback mLocationCallback;

    /**
     * Asks for high-accuracy fixes every 10 s, never faster than every 2 s. The callback
     * unregisters itself after the first fix that reports an accuracy, so in effect this waits for
     * one good position.
     */
    protected void startLocationUpdates() {

        LogHelper.error(TAG, "startLocationUpdates()");
        // Create the location request to start receiving updates
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(2000L);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        settingsClient.checkLocationSettings(locationSettingsRequest);

        // Without fine or coarse permission nothing is registered and mLocationCallback stays
        // null, which onDestroy checks.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //noinspection MissingPermission
        mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // Fixes without an accuracy value are skipped, and updates keep coming
                        // until one has it.
                        if (locationResult.getLastLocation().hasAccuracy()) {
                            // Unregistering before handling the fix makes this a one-shot request.
                            mFusedLocationProviderClient.removeLocationUpdates(this);

                            onLocationChanged(locationResult.getLastLocation());
                        }
                    }
                }
                , Looper.myLooper());
// Shows the my-location dot only if the map is already ready; otherwise onMapReady turns it on.
if(mMap!=null)mMap.setMyLocationEnabled(true);
    }

    /**
     * Called from both the one-shot update and the last-known-location lookup, so it may run
     * twice. Each call clears the map, so only one marker remains.
     */
    public void onLocationChanged(Location location) {
        // sets camera zoom level to the current location
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (mMap != null) {
            mMap.clear();
            // Keeps the camera at zoom 12 or closer.
            mMap.setMinZoomPreference(12.0F);
            mMap.addMarker((new MarkerOptions().position(latLng)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one address, and its first address line replaces whatever caption
            // is present, draft or typed. On IOException only a log entry is written and the
            // caption keeps its text.
            List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                String str = addressList.get(0).getAddressLine(0);
                binding.edtAddCaptionForMap.setText(str);
            }
        } catch (IOException e) {
            LogHelper.error(TAG, e.getMessage());
        }
      // Re-enabled whether or not geocoding found an address.
      binding.edtAddCaptionForMap.setEnabled(true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogHelper.error(TAG, "onMapReady() :: ");
        // The last known location is requested before mMap is assigned. The result arrives through
        // a listener, and onLocationChanged accepts a null map.
        getLastLocation();
        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(SendLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SendLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Gives a quick first position from the fused provider's last known location. A null result is
     * ignored and the fresh update from startLocationUpdates fills in.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;

        }
        LogHelper.error(TAG, "getLastLocation() :: ");
        mFusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            LogHelper.error(TAG, "getLastLocation() :: ");
                            onLocationChanged(location);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogHelper.error("MapDemoActivity", "Error trying to get last GPS location");
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the update callback only if one was registered, covering an activity closed
        // before the first fix arrived.
        if (mLocationCallback != null) {
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // PermissionHelper only learns the user's answer through the forward below, so without it
        // the permission flow would never reach permissionsResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // redirect permission result to helper
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    /**
     * Without a fix this shows a toast and stays open. Otherwise the coordinates go out as strings
     * built by concatenation, so latitude 12.5 becomes "12.5", and the activity finishes.
     */
    private void sendLocationAndCaption() {
        if(latLng != null){
            LogHelper.debug(TAG,"caption>>"+binding.edtAddCaptionForMap.getText().toString());
            LogHelper.debug(TAG,"lat>>>>"+latLng.latitude+"long>>"+latLng.longitude);
            Intent intent = new Intent();
            intent.putExtra("latitude", ""+latLng.latitude);
            intent.putExtra("longitude", ""+latLng.longitude);
           intent.putExtra("caption", binding.edtAddCaptionForMap.getText().toString());
            setResult(RESULT_OK, intent);
            finish();

        }
        else {
            UiHelper.toast(getResources().getString(R.string.unable_to_fetch_location));
        }
    }
}
