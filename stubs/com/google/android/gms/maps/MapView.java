/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.MapView): maps are drawn by
 * the Play services app on a device, which can't be had here. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view that holds one GoogleMap. It draws no map; it shows the info window of the map's marker
 * when there is one.
 */
public class MapView extends FrameLayout {

    private final Handler main = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in's map keeps its state in its GoogleMap, so there is nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Hands this view's GoogleMap to the callback, on the main thread, after the current work and
     * ahead of work already queued (this map has nothing to load). Must be called on the main
     * thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map == null) {
            map = new GoogleMap(this);
        }
        GoogleMap ready = map;
        main.postAtFrontOfQueue(() -> callback.onMapReady(ready));
    }

    void showInfoWindow(View window) {
        hideInfoWindow();
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }
}
