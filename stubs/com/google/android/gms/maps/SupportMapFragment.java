/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no package registry serves for the
 * support library. It keeps what the map shows so that a run can read it; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The map is handed over on the main thread once it is ready, never during this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mMap == null) {
                mMap = new GoogleMap();
            }
            callback.onMapReady(mMap);
        });
    }
}
