/*
 * Drives LauncherActivity under Robolectric for map tests. start runs the activity through its
 * lifecycle, and fragment finds the FestMapFragment it hosts. shown turns the GoogleMap's markers
 * into text lines, using the cluster manager's renderer to tell clusters from single pins.
 * pumpUntil advances the main looper so work posted there runs, and settle keeps calling shown
 * until its output stops changing.
 */
package com.bridania.master;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridania.master.map.FestMapFragment;
import com.bridania.master.map.models.Pin;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the launcher activity as Android does and reads what its map shows.
 */
public final class MapScreen {
    public final LauncherActivity activity;

    private MapScreen(LauncherActivity activity) {
        this.activity = activity;
    }

    public static MapScreen start(Intent intent) {
        // setClass replaces any component already in the intent, so every screen starts
        // LauncherActivity.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LauncherActivity.class);
        return new MapScreen(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get());
    }

    public FestMapFragment fragment() {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FestMapFragment) {
                return (FestMapFragment) fragment;
            }
        }
        // Null until the activity has attached a FestMapFragment.
        return null;
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds; fails after 20 s.
     */
    public static void pumpUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, while idleFor moves only the looper's clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the map");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives threads other than the main one time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until what the map shows has stayed the same for a while.
     */
    public List<String> settle() {
        // One-element arrays let the lambda keep state between calls, since it can only capture
        // effectively final variables.
        final List<String>[] last = new List[] { shown() };
        final int[] same = { 0 };
        pumpUntil(() -> {
            List<String> now = shown();
            // The count restarts whenever the lines change or are empty, so a blank map never
            // counts as settled. Forty equal checks in a row take about 800 ms of looper time at
            // 20 ms each.
            same[0] = now.equals(last[0]) && !now.isEmpty() ? same[0] + 1 : 0;
            last[0] = now;
            return same[0] >= 40;
        });
        return last[0];
    }

    /**
     * One line per marker: "<title> at <lat>,<lng>", or "cluster of <n> at <lat>,<lng>", marked
     * "[name shown]" while its info window shows.
     */
    public List<String> shown() {
        List<String> lines = new ArrayList<>();
        FestMapFragment fragment = fragment();
        // Returns an empty list while the map or its cluster manager is not ready, which settle
        // treats as not yet settled.
        if (fragment == null || fragment.getGoogleMap() == null || fragment.getGroupingClusterManager() == null) {
            return lines;
        }
        for (Marker marker : fragment.getGoogleMap().getMarkers()) {
            Cluster<Pin> cluster = cluster(fragment.getGroupingClusterManager(), marker);
            // A null cluster means the marker stands for a single pin, so the line uses its title.
            String what = cluster != null ? "cluster of " + cluster.getSize() : marker.getTitle();
            lines.add(what + " at " + marker.getPosition().latitude + "," + marker.getPosition().longitude
                    + (marker.isInfoWindowShown() ? " [name shown]" : ""));
        }
        return lines;
    }

    private static Cluster<Pin> cluster(ClusterManager<Pin> manager, Marker marker) {
        return ((DefaultClusterRenderer<Pin>) manager.getRenderer()).getCluster(marker);
    }
}
