/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no package registry serves for the
 * support library. It keeps what the map shows so that a run can read it; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
