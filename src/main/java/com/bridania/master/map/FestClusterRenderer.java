/*
 * Draws map markers for pins and pin clusters. Single pins take a ready-made bitmap looked up by
 * their category id, while each cluster marker is drawn at render time from layered pin drawables
 * plus its item count. One cluster can be kept from clustering: setClusterToNotRender stores it,
 * shouldRenderAsCluster then shows its items as single pins, and onClusterRendered clears the
 * stored cluster once that cluster is drawn as a cluster again.
 */
package com.bridania.master.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bridania.master.R;
import com.bridania.master.map.models.Pin;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.HashMap;

public class FestClusterRenderer extends DefaultClusterRenderer<Pin> {
    private Context mContext;
    /**
     * Pin icons keyed by category id; the constructor replaces this empty map with the caller's
     * map, so icons added to that map later are seen here too.
     */
    private HashMap<Long, Bitmap> mBitmapMap = new HashMap<>();
    /**
     * Cluster to show as separate pins on the next render, or null; clusters are matched by their
     * toString text, not by reference.
     */
    private Cluster<Pin> mCluster;

    public FestClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager, HashMap<Long, Bitmap> bitmapMap) {
        super(context, map, clusterManager);
        mContext = context;
        mBitmapMap = bitmapMap;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<Pin> cluster) {
        if(mCluster != null){
            // A new Cluster instance is made on each reclustering, so matching by string form
            // keeps the exclusion working across passes.
            if(cluster.toString().equals(mCluster.toString())){
                return false;
            }
        }
        return super.shouldRenderAsCluster(cluster);
    }

    public void setClusterToNotRender(Cluster<Pin> cluster) {
        mCluster = cluster;
    }

    @Override
    protected void onClusterRendered(Cluster<Pin> cluster, Marker marker) {
        if(mCluster != null){
            if(cluster.toString().equals(mCluster.toString())){
                // The exclusion lasts only until a matching cluster is drawn as a cluster; after
                // that, clustering behaves as normal.
                mCluster = null;
            }
        }
        super.onClusterRendered(cluster, marker);
    }

    @Override
    protected void onBeforeClusterItemRendered(Pin item, MarkerOptions markerOptions) {
        // A category id missing from the map gives a null bitmap to the icon factory.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mBitmapMap.get(item.getMapPinCategoryId())));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<Pin> cluster, MarkerOptions markerOptions) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pin_base);
        Bitmap overlay = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pin_outline);
        Bitmap shadow = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pin_shadow);
        Bitmap center = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pin_center);

        // The canvas is 6 pixels taller than the pin base, which leaves room for the shadow under
        // its tip; with a 40x50 base the canvas is 40x56.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 6, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);

        // The shadow is drawn first, so every later layer covers it; it is centred horizontally
        // and sits on the bottom edge.
        canvas.drawBitmap(shadow, (canvas.getWidth() - shadow.getWidth()) / 2, canvas.getHeight() - shadow.getHeight(), null);

        // Colorize and draw the base pin
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // SRC_ATOP tints only the base's opaque pixels, so the transparent area around the pin
        // stays clear.
        fillPaint.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.main_fest_color), PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, fillPaint);

        canvas.drawBitmap(overlay, 0, 0, null);

        Paint centerPaint = new Paint();
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        int x = (canvas.getWidth() - center.getWidth()) / 2;
        // The vertical offset uses the base's width, which centres the centre graphic in the
        // square at the top of the pin rather than over the full height.
        int y = (bitmap.getWidth() - center.getWidth()) / 2;
        canvas.drawBitmap(center, x, y, centerPaint);

        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        Paint textPaint = new Paint();

        textPaint.setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.main_fest_color), PorterDuff.Mode.SRC_ATOP));
        textPaint.setTextSize(36f);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        String text = String.valueOf(cluster.getSize());

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();

        // Adding the text height to the width before halving puts the baseline so the digits sit
        // centred in that same top square.
        canvas.drawText(text, canvas.getWidth() / 2, (canvas.getWidth() + height) / 2, textPaint);

        // The finished icon is doubled in both sides without filtering, so a 40x56 canvas gives an
        // 80x112 marker.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mutableBitmap, mutableBitmap.getWidth() * 2, mutableBitmap.getHeight() * 2,false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
    }
}
