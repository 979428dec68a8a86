/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no package registry serves for the
 * support library. It keeps what the map shows so that a run can read it; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private float mMinZoom = 2;
    private float mMaxZoom = 21;
    private Marker mInfoWindowMarker;
    private OnCameraIdleListener mCameraIdleListener;
    private OnMarkerClickListener mMarkerClickListener;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * The markers on the map now, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        if (mInfoWindowMarker == marker) {
            mInfoWindowMarker = null;
        }
    }

    public void showInfoWindow(Marker marker) {
        mInfoWindowMarker = marker;
    }

    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera);
    }

    public void setMinZoomPreference(float minZoom) {
        mMinZoom = minZoom;
    }

    public void setMaxZoomPreference(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * Moves at once; the idle listener hears of it on the main thread afterwards, as on a device.
     */
    public void moveCamera(CameraUpdate update) {
        mCamera = new CameraPosition(update.target, Math.max(mMinZoom, Math.min(mMaxZoom, update.zoom)));
        mHandler.post(() -> {
            if (mCameraIdleListener != null) {
                mCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /**
     * A tap on the marker. When no listener consumes it, the marker's info window shows.
     */
    public void performMarkerClick(Marker marker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }
}
