/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no package registry serves for the
 * support library. It keeps what the map shows so that a run can read it; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The region a 360 x 640 dp screen shows around the camera target, on a Mercator world that is
 * 256 dp wide at zoom 0.
 */
public final class Projection {
    private static final double WIDTH = 360;
    private static final double HEIGHT = 640;

    private final CameraPosition mCamera;

    Projection(CameraPosition camera) {
        mCamera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, mCamera.zoom);
        double halfLng = 180 * WIDTH / world;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(mCamera.target.latitude) / 2));
        double halfY = Math.PI * HEIGHT / world;
        LatLng southwest = new LatLng(latitude(y - halfY), mCamera.target.longitude - halfLng);
        LatLng northeast = new LatLng(latitude(y + halfY), mCamera.target.longitude + halfLng);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }
}
