package com.bridania.master;

import android.app.Application;

import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.preferences.PreferencesFactory;

/**
 * Sets up the preferences and databases before any screen starts.
 */
public class MasterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesFactory.init(this);
        DatabaseFactory.init(this);
    }
}
