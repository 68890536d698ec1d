/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): on a device the
 * Play services app renders the map. The stand-in draws no map; it keeps what the app puts on it
 * (markers, circles, camera, settings, listeners) so that the app's code runs and reads it back.
 * Camera moves tell the camera listeners; a marker's info window is shown in the MapView.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** The zoom range of the stand-in's maps; the camera starts at the lowest. */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width of the whole world, in dp, at zoom 0. */
    private static final double WORLD_DP = 256.0;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    private LatLng target = new LatLng(0, 0);
    float zoom = MIN_ZOOM;
    private float minZoom = MIN_ZOOM;
    private boolean myLocationEnabled;
    private boolean idlePending;
    /** The marker whose info window is showing, or null. */
    Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    /** Makes the info window of a marker; return null from both to get the default window. */
    public interface InfoWindowAdapter {
        /** The whole window, or null to have the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default (title and snippet). */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        /** Called while the camera moves. */
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        /** Called once the camera has stopped moving. */
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        /** Called once the map has been laid out and drawn. */
        void onMapLoaded();
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Removes every marker and circle (and the info window). */
    public void clear() {
        markers.clear();
        circles.clear();
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.hideInfoWindow();
        }
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** The stand-in does not animate: the camera lands at once, then the listeners are told. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    /** The camera will not zoom out below this level. */
    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = clamp(minZoomPreference, MIN_ZOOM, MAX_ZOOM);
        if (zoom < minZoom) {
            zoom = minZoom;
            cameraMoved();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Throws SecurityException if the app may not read the location (fine or coarse). */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** The stand-in draws nothing: the map counts as loaded once its view has been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        view.post(callback::onMapLoaded);
    }

    /**
     * Shows the marker's info window in the map view: the adapter's window or contents, else its
     * title and snippet (no window for a marker without a title). A click on it tells the
     * OnInfoWindowClickListener.
     */
    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowMarker = marker;
        view.showInfoWindow(window);
    }

    private void apply(CameraUpdate update) {
        LatLng newTarget = target;
        float newZoom = zoom;
        if (update.bounds != null) {
            newTarget = center(update.bounds);
            float fit = fitZoom(update.bounds, update.padding);
            if (!Float.isNaN(fit)) {
                newZoom = fit;
            }
        } else {
            newTarget = update.target;
            if (!Float.isNaN(update.zoom)) {
                newZoom = update.zoom;
            }
        }
        newZoom = clamp(newZoom, minZoom, MAX_ZOOM);
        if (!newTarget.equals(target) || newZoom != zoom) {
            target = newTarget;
            zoom = newZoom;
            cameraMoved();
        }
    }

    /** Tells the move listener now and the idle listener once the current work is done. */
    private void cameraMoved() {
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (!idlePending) {
            idlePending = true;
            main.post(() -> {
                idlePending = false;
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /** The centre of the bounds on the (Web Mercator) map. */
    private static LatLng center(LatLngBounds bounds) {
        double y = (mercatorY(bounds.southwest.latitude) + mercatorY(bounds.northeast.latitude)) / 2;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
        return new LatLng(latitude, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }

    /** The largest zoom at which the bounds fit in the view, or NaN before the view has a size. */
    private float fitZoom(LatLngBounds bounds, int padding) {
        float density = view.getResources().getDisplayMetrics().density;
        double width = (view.getWidth() - 2.0 * padding) / density;
        double height = (view.getHeight() - 2.0 * padding) / density;
        if (width <= 0 || height <= 0) {
            return Float.NaN;
        }
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double byLng = lngFraction <= 0 ? MAX_ZOOM : log2(width / WORLD_DP / lngFraction);
        double byLat = latFraction <= 0 ? MAX_ZOOM : log2(height / WORLD_DP / latFraction);
        return (float) Math.min(byLng, byLat);
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
