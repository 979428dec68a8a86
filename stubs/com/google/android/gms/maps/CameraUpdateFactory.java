/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no package registry serves for the
 * support library. It keeps what the map shows so that a run can read it; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
