package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The address of a stage, one per stage in the StageAddress table, keyed by the stage's id. Its
 * coordinates are 0 when the address has none.
 */
public class StageAddress extends Model {
    public static final String KEY_TABLE_NAME = "StageAddress";
    public static final String KEY_STAGE_ID = "StageId";
    public static final String KEY_LAT = "Lat";
    public static final String KEY_LONG = "Long";

    public static final ModelLoader LOADER = new StageAddressLoader();

    private long stageId;
    private double lat;
    private double lon;

    public StageAddress() {
    }

    /**
     * Reads the coordinates of an address object. The stage id is set apart, with setStageId.
     */
    public StageAddress(JSONObject json) {
        lat = json.optDouble(KEY_LAT, 0);
        lon = json.optDouble(KEY_LONG, 0);
    }

    @Override
    public long getId() { return stageId; }

    @Override
    public ModelType getModelType() { return ModelType.STAGE_ADDRESS; }

    public void setStageId(long stageId) { this.stageId = stageId; }

    public double getLat() { return lat; }

    public double getLong() { return lon; }

    private static final class StageAddressLoader extends ModelLoader {
        private StageAddressLoader() {
            putParserHelper(KEY_STAGE_ID, new JsonLongParser(KEY_STAGE_ID));
            putParserHelper(KEY_LAT, new JsonDoubleParser(KEY_LAT));
            putParserHelper(KEY_LONG, new JsonDoubleParser(KEY_LONG));
        }

        @Override
        public ModelType getModelType() { return ModelType.STAGE_ADDRESS; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            StageAddress model = new StageAddress();
            model.stageId = readLong(cursor, KEY_STAGE_ID);
            model.lat = readDouble(cursor, KEY_LAT);
            model.lon = readDouble(cursor, KEY_LONG);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_STAGE_ID; }

        @Override
        public String getSqlCreateString() {
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_STAGE_ID + " INTEGER PRIMARY KEY," +
                    KEY_LAT + " REAL," +
                    KEY_LONG + " REAL)";
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
