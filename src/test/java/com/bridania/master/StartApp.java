package com.bridania.master;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: starts the app at its launcher activity, with the extras map_id, pin_type
 * and pin_id taken from system properties of those names, and prints what the map shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("map_id") != null) {
            intent.putExtra("map_id", Long.parseLong(System.getProperty("map_id")));
        }
        if (System.getProperty("pin_type") != null) {
            intent.putExtra("pin_type", System.getProperty("pin_type"));
        }
        if (System.getProperty("pin_id") != null) {
            intent.putExtra("pin_id", Long.parseLong(System.getProperty("pin_id")));
        }
        MapScreen screen = MapScreen.start(intent);
        System.out.println("Map: " + screen.fragment().getMap().getDisplayName());
        List<String> shown = screen.settle();
        Collections.sort(shown);
        for (String line : shown) {
            System.out.println("  " + line);
        }
        System.out.println("Camera: " + screen.fragment().getGoogleMap().getCameraPosition().target
                + " zoom " + screen.fragment().getGoogleMap().getCameraPosition().zoom);
    }
}
