/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no package registry serves for the
 * support library. It keeps what the map shows so that a run can read it; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
