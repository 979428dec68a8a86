/*
 * Reads the active app's settings from the one SharedPreferences passed in at construction, giving
 * 0, false or null when a key is unset.
 */
package com.bridania.master.preferences;

import android.content.SharedPreferences;

/**
 * Preferences of the active festival app.
 */
public class AppPreferences {
    public static final String KEY_APP_ID = "AppId";
    public static final String KEY_USE_MASTER_APP_NEWS = "UseMasterAppNews";
    /**
     * Comma-separated subtype ids, for example "4,9".
     */
    public static final String KEY_FEATURED_POI_IDS = "FeaturedPOIIds";
    public static final String KEY_SORT_FEATURED_POIS_ALPHABETICALLY = "SortFeaturedPoisAlphabetically";

    private final SharedPreferences mPreferences;

    /**
     * Package-private, so instances are made inside the preferences package, as PreferencesFactory
     * does.
     */
    AppPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public long getAppId() {
        return mPreferences.getLong(KEY_APP_ID, 0);
    }

    public boolean hasUseMasterAppNewsEnabled() {
        return mPreferences.getBoolean(KEY_USE_MASTER_APP_NEWS, false);
    }

    /**
     * The featured subtype ids, or null when none are stored.
     */
    public int[] getFeaturedPOIIds() {
        String ids = mPreferences.getString(KEY_FEATURED_POI_IDS, null);
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        // String.split drops trailing empty parts, so "4,9," gives {4, 9}; but "4,,9" keeps an
        // empty middle part, which parseInt rejects with NumberFormatException.
        String[] parts = ids.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // trim allows spaces after commas, so "4, 9" also gives {4, 9}.
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    public boolean shouldSortFeaturedPoisAlphabetically() {
        return mPreferences.getBoolean(KEY_SORT_FEATURED_POIS_ALPHABETICALLY, false);
    }
}
