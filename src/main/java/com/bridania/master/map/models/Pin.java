package com.bridania.master.map.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One pin on the map. Pins whose category can group are clustered; the others are always drawn
 * alone. Whether a category can group is known once the categories load, so it is set then.
 */
public class Pin implements ClusterItem {
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final long mMapPinCategoryId;
    private boolean mCanGroup;

    public Pin(LatLng position, String title, String snippet, long mapPinCategoryId) {
        mPosition = position;
        mTitle = title;
        mSnippet = snippet;
        mMapPinCategoryId = mapPinCategoryId;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public long getMapPinCategoryId() {
        return mMapPinCategoryId;
    }

    public boolean canGroup() {
        return mCanGroup;
    }

    public void setCanGroup(boolean canGroup) {
        mCanGroup = canGroup;
    }
}
