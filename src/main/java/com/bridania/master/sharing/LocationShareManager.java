package com.bridania.master.sharing;

import com.bridania.master.preferences.PreferencesFactory;

/**
 * Whether the user shares their location with friends.
 */
public class LocationShareManager {
    public static final String KEY_SHARING_LOCATION = "SharingLocation";

    /**
     * Off until the user turns sharing on.
     */
    public static boolean isSharingLocation() {
        return PreferencesFactory.getSharedPreferences(PreferencesFactory.GLOBAL_PREFERENCES).getBoolean(KEY_SHARING_LOCATION, false);
    }
}
