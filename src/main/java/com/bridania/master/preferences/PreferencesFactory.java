package com.bridania.master.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the app's preferences. Nothing in the app writes them; they are read where the models
 * and the map need them.
 */
public class PreferencesFactory {
    private static Context sContext;

    /**
     * Called once by the Application before any preferences are asked for.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static AppPreferences getActiveAppPreferences() {
        return new AppPreferences(getSharedPreferences("app"));
    }

    public static GlobalPreferences getGlobalPreferences() {
        return new GlobalPreferences(getSharedPreferences("global"));
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
