package com.bridania.master.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.preferences.PreferencesFactory;

import java.util.HashMap;

/**
 * Opens one database per festival app and one global database, each with the table of every
 * registered loader.
 */
public class DatabaseFactory {
    private static Context sContext;
    private static final HashMap<String, Database> sDatabases = new HashMap<>();

    /**
     * Called once by the Application before any database is asked for.
     */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        sDatabases.clear();
    }

    /**
     * The database of the active app.
     */
    public static Database getAppDatabase() {
        return getAppDatabase(PreferencesFactory.getActiveAppPreferences().getAppId());
    }

    public static Database getAppDatabase(long appId) {
        return open("app_" + appId + ".db");
    }

    public static Database getGlobalDatabase() {
        return open("global.db");
    }

    private static synchronized Database open(String name) {
        Database database = sDatabases.get(name);
        if (database == null) {
            SQLiteDatabase sqlite = sContext.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            for (ModelLoader loader : ModelCore.getCore().getLoaders()) {
                sqlite.execSQL(loader.getSqlCreateString());
            }
            database = new Database(sqlite);
            sDatabases.put(name, database);
        }
        return database;
    }
}
