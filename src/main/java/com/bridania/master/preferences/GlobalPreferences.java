package com.bridania.master.preferences;

import android.content.SharedPreferences;

/**
 * Preferences shared by every festival app on the device.
 */
public class GlobalPreferences {
    public static final String KEY_APP_MODE = "AppMode";

    public enum AppMode {
        FEST_PROMOTER
    }

    private final SharedPreferences mPreferences;

    GlobalPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * The stored mode, or null when none is stored.
     */
    public AppMode getAppMode() {
        String mode = mPreferences.getString(KEY_APP_MODE, null);
        return mode == null ? null : AppMode.valueOf(mode);
    }
}
