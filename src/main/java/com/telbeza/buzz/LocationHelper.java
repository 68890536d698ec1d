/*
 * Drives a one-time location fetch for an activity. initLocationRequest checks the device's
 * location settings, asks the user to enable them through a system dialog when that can fix the
 * problem, and then reads the fused provider's last known location. Results reach the subclass
 * through onLocationUpdate or onLocationFailure. The host activity must forward its
 * onActivityResult here, because the dialog's answer arrives there under REQUEST_CHECK_SETTINGS.
 * Listeners are registered with the activity, so they are removed when it stops.
 */
package com.telbeza.buzz;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.Task;
import com.telbeza.buzz.utils.LogHelper;

public abstract class LocationHelper {

    private final String TAG = "LocationHelper";

    private Activity mActivity;
    /**
     * Request code that identifies the settings dialog's result in onActivityResult; it must not
     * clash with the host activity's other request codes.
     */
    private static final int REQUEST_CHECK_SETTINGS = 212;

    public LocationHelper(Activity activity) {
        mActivity = activity;
    }

    public void initLocationRequest() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        // A default LocationRequest only describes what the settings check must satisfy; no
        // updates are requested from it.
        builder.addLocationRequest(LocationRequest.create());
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(mActivity)
                        .checkLocationSettings(builder.build());

        // The settings already allow location, so the location is read straight away.
        task.addOnSuccessListener(mActivity, (LocationSettingsResponse response) -> {
            LocationSettingsStates states = response.getLocationSettingsStates();
            LogHelper.error(TAG, "locationSettingsResponse addOnSuccessListener() :: " + states.isLocationUsable());
            startLocationUpdate();
        });

        task.addOnFailureListener(mActivity, (@NonNull Exception e) -> {
            String errMsg = e.getMessage();
            // Only a resolvable failure can be fixed by the user in a dialog; any other failure is
            // reported at once through onLocationFailure.
            boolean isResolvable = e instanceof ResolvableApiException;
            LogHelper.error(TAG, "locationSettingsResponse addOnFailureListener() :: " + errMsg + ", isResolvable : " + isResolvable);
            if (isResolvable) {
                try {
                    ResolvableApiException apiException = (ResolvableApiException) e;
                    // The outcome arrives later through the activity's onActivityResult, not in
                    // this listener.
                    apiException.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e1) {
                    LogHelper.error(TAG, e1.getMessage());
                }
            } else {
                onLocationFailure();
            }
        });
    }

    private void startLocationUpdate() {
        LogHelper.error(TAG, "startLocationUpdate()");
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);
        // getLastLocation returns a cached fix and does not start updates; it can be null when the
        // device has no recent location.
        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(mActivity, location -> {
                    LogHelper.error(TAG, "startLocationUpdate() :: "+location);
                    if (location == null) {
                        // A null location ends the flow here, and neither onLocationUpdate nor
                        // onLocationFailure is called.
                        return;
                    }
                    onLocationUpdate(location);
                });
    }

    public abstract void onLocationUpdate(Location location);

    public abstract void onLocationFailure();

    private void doNotUpdateLocation() {
        onLocationFailure();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than REQUEST_CHECK_SETTINGS are ignored, so the host can pass every
        // result here.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // RESULT_OK means the user enabled location; a cancel or any other result code
                // counts as failure.
                if (resultCode == Activity.RESULT_OK) {
                    startLocationUpdate();
                } else {
                    doNotUpdateLocation();
                }
                break;
        }
    }

}
