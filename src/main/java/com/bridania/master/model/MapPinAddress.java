package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The address of a map pin, one per map pin in the MapPinAddress table, keyed by the map pin's
 * id. Its coordinates are 0 when the address has none.
 */
public class MapPinAddress extends Model {
    public static final String KEY_TABLE_NAME = "MapPinAddress";
    public static final String KEY_MAP_PIN_ID = "MapPinId";
    public static final String KEY_LAT = "Lat";
    public static final String KEY_LONG = "Long";

    public static final ModelLoader LOADER = new MapPinAddressLoader();

    private long mapPinId;
    private double lat;
    private double lon;

    public MapPinAddress() {
    }

    /**
     * Reads the coordinates of an address object. The map pin id is set apart, with setMapPinId.
     */
    public MapPinAddress(JSONObject json) {
        lat = json.optDouble(KEY_LAT, 0);
        lon = json.optDouble(KEY_LONG, 0);
    }

    @Override
    public long getId() { return mapPinId; }

    @Override
    public ModelType getModelType() { return ModelType.MAP_PIN_ADDRESS; }

    public void setMapPinId(long mapPinId) { this.mapPinId = mapPinId; }

    public double getLat() { return lat; }

    public double getLong() { return lon; }

    private static final class MapPinAddressLoader extends ModelLoader {
        private MapPinAddressLoader() {
            putParserHelper(KEY_MAP_PIN_ID, new JsonLongParser(KEY_MAP_PIN_ID));
            putParserHelper(KEY_LAT, new JsonDoubleParser(KEY_LAT));
            putParserHelper(KEY_LONG, new JsonDoubleParser(KEY_LONG));
        }

        @Override
        public ModelType getModelType() { return ModelType.MAP_PIN_ADDRESS; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            MapPinAddress model = new MapPinAddress();
            model.mapPinId = readLong(cursor, KEY_MAP_PIN_ID);
            model.lat = readDouble(cursor, KEY_LAT);
            model.lon = readDouble(cursor, KEY_LONG);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_MAP_PIN_ID; }

        @Override
        public String getSqlCreateString() {
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_MAP_PIN_ID + " INTEGER PRIMARY KEY," +
                    KEY_LAT + " REAL," +
                    KEY_LONG + " REAL)";
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
