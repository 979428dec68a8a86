package com.bridania.master;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.map.FestMapFragment;
import com.bridania.master.model.Map;
import com.bridania.master.model.ModelQueries;
import com.bridania.master.modelcore.ModelCore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Opens the map screen. On the first run the festival feed that ships with the app is imported.
 * The intent extras map_id, pin_type and pin_id pick the map and a pin to focus; without them the
 * first map opens.
 */
public class LauncherActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }

        Database database = DatabaseFactory.getAppDatabase();
        List<Long> mapIds = getMapIds(database);
        if (mapIds.isEmpty()) {
            try (InputStreamReader feed = new InputStreamReader(getResources().openRawResource(R.raw.feed), "UTF-8")) {
                ModelCore.getCore().importFeed(database, feed);
            } catch (IOException e) {
                throw new IllegalStateException("The bundled feed cannot be read", e);
            }
            mapIds = getMapIds(database);
        }

        long mapId = getIntent().getLongExtra("map_id", mapIds.get(0));
        String pinType = getIntent().getStringExtra("pin_type");
        long pinId = getIntent().getLongExtra("pin_id", -1);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FestMapFragment.newInstance(mapId, pinType, pinId))
                .commit();
    }

    private static List<Long> getMapIds(Database database) {
        return ModelQueries.convertCursorToIds(database.rawQuery("SELECT " + Map.KEY_MAP_ID + " FROM " +
                Map.KEY_TABLE_NAME + " ORDER BY " + Map.KEY_SORT_ORDER));
    }
}
