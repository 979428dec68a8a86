package com.bridania.master.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the app's preferences. Nothing in the app writes them; they are read where the models
 * and the map need them.
 */
public class PreferencesFactory {
    public static final String APP_PREFERENCES = "app";
    public static final String GLOBAL_PREFERENCES = "global";

    private static Context sContext;

    /**
     * Called once by the Application before any preferences are asked for.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static AppPreferences getActiveAppPreferences() {
        return new AppPreferences(getSharedPreferences(APP_PREFERENCES));
    }

    public static GlobalPreferences getGlobalPreferences() {
        return new GlobalPreferences(getSharedPreferences(GLOBAL_PREFERENCES));
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
