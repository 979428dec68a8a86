package com.bridania.master.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bridania.master.map.models.Pin;
import com.bridania.master.model.Map;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelCore;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collections;
import java.util.HashMap;

/**
 * A map screen for the Map model named by the "map_id" argument. Pins sit in two cluster managers:
 * the grouping one draws clusters of the map's MinGroupSize and more, the other draws every pin
 * alone.
 */
public abstract class BaseFestMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * The pin to focus once the map has loaded: its type ("POI", "STAGE" or "SAVED_PIN") and id,
     * -1 for none.
     */
    protected String mPinType;
    protected long mPinId = -1;

    private Map mMap;
    private GoogleMap mGoogleMap;
    private ClusterManager<Pin> mClusterManager;
    private ClusterManager<Pin> mGroupingClusterManager;
    private FestClusterRenderer mClusterRenderer;
    private FestClusterRenderer mGroupingClusterRenderer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mMap = (Map) ModelCore.getCore().requestModel(Model.ModelType.MAP, arguments.getLong("map_id"));
        mPinType = arguments.getString("pin_type");
        mPinId = arguments.getLong("pin_id", -1);
    }

    /**
     * Keeps the map and puts the camera at the centre of the Map model's bounds, within its zoom
     * levels.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMinZoomPreference(mMap.getMinZoom());
        mGoogleMap.setMaxZoomPreference(mMap.getMaxZoom());
        LatLng centre = new LatLng((mMap.getNELat() + mMap.getSWLat()) / 2, (mMap.getNELon() + mMap.getSWLon()) / 2);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, mMap.getInitialZoom()));
    }

    public Map getMap() {
        return mMap;
    }

    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    public MapViewModel getMapViewModel() {
        return MapViewModel.of(getActivity());
    }

    public ClusterManager<Pin> getClusterManager() {
        return mClusterManager;
    }

    public ClusterManager<Pin> getGroupingClusterManager() {
        return mGroupingClusterManager;
    }

    /**
     * Makes both cluster managers, each drawn with the given category icons, and joins them to the
     * map's camera and marker events. A tapped cluster is zoomed in on; at the map's max zoom it is
     * drawn as separate pins instead.
     */
    protected void initializeClusters(HashMap<Long, android.graphics.Bitmap> icons) {
        mClusterManager = new ClusterManager<>(getContext(), mGoogleMap);
        mClusterRenderer = new FestClusterRenderer(getContext(), mGoogleMap, mClusterManager, icons);
        mClusterRenderer.setMinClusterSize(Integer.MAX_VALUE);
        mClusterManager.setRenderer(mClusterRenderer);

        mGroupingClusterManager = new ClusterManager<>(getContext(), mGoogleMap);
        mGroupingClusterRenderer = new FestClusterRenderer(getContext(), mGoogleMap, mGroupingClusterManager, icons);
        mGroupingClusterRenderer.setMinClusterSize(mMap.getMinGroupSize() - 1);
        mGroupingClusterManager.setRenderer(mGroupingClusterRenderer);

        mGroupingClusterManager.setOnClusterClickListener(this::handleClusterClick);
        mGoogleMap.setOnCameraIdleListener(() -> {
            mClusterManager.onCameraIdle();
            mGroupingClusterManager.onCameraIdle();
        });
        mGoogleMap.setOnMarkerClickListener(marker ->
                mClusterManager.onMarkerClick(marker) || mGroupingClusterManager.onMarkerClick(marker));
    }

    private boolean handleClusterClick(Cluster<Pin> cluster) {
        float zoom = mGoogleMap.getCameraPosition().zoom;
        if (zoom < mMap.getMaxZoom()) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), zoom + 1));
        } else {
            mGroupingClusterRenderer.setClusterToNotRender(cluster);
            // The renderer skips a set of clusters equal to the one it drew last, so it first
            // draws none, then the same clusters again with this one split.
            mGroupingClusterRenderer.onClustersChanged(Collections.<Cluster<Pin>>emptySet());
            mGroupingClusterManager.cluster();
        }
        return true;
    }

    /**
     * Centres the camera on the pin at the given zoom and shows its name. A pin that is not on the
     * map does nothing.
     */
    public void handleMarkerClick(Pin pin, float zoom) {
        if (pin == null) {
            return;
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pin.getPosition(), zoom));
        Marker marker = (pin.canGroup() ? mGroupingClusterRenderer : mClusterRenderer).getMarker(pin);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }
}
