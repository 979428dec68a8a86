/*
 * Models a saved pin: a named point with latitude and longitude, tied to a map id and a pin
 * category id. Pins are built through setters, stored with save, removed with delete, and read
 * back either in full by the nested loader or in part by getAllSavedPinsForMap. save hands
 * getContentValues to ModelCore's persistData along with the id column name, while delete and the
 * map query build SQL text and run it through Database.rawQuery. The loader registers no parser
 * helpers, and the Searchable methods return null for the description and the list image URL.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.database.Database;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.modelcore.ModelLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SavedPin extends Model implements Searchable {

    public static final String KEY_TABLE_NAME = "SavedPin";
    public static final String KEY_SAVED_PIN_ID = "SavedPinId";
    public static final String KEY_NAME = "Name";
    public static final String KEY_MAP_ID = "MapId";
    public static final String KEY_MAP_PIN_CATEGORY_ID = "MapPinCategoryId";
    public static final String KEY_LATITUDE = "Latitude";
    public static final String KEY_LONGITUDE = "Longitude";

    /**
     * One loader instance is shared by every SavedPin.
     */
    public static final ModelLoader LOADER = new SavedPinLoader();

    private long id;
    private String name;
    private long mapId;
    private long mapPinCategoryId;
    private double latitude;
    private double longitude;

    @Override
    public ModelType getModelType() {
        return ModelType.SAVED_PIN;
    }

    @Override
    public long getId() {
        return this.id;
    }

    /**
     * With no JSON or row constructor on the model, setters are how the loader and the map query
     * fill a pin.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setMapId(long id) {
        this.mapId = id;
    }

    public long getMapId() {
        return this.mapId;
    }

    public void setMapPinCategoryId(long id) {
        this.mapPinCategoryId = id;
    }

    /**
     * Overrides the Searchable method, so search results can be grouped or styled by category.
     */
    @Override
    public long getMapPinCategoryId() {
        return this.mapPinCategoryId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * The id goes into the row values under SavedPinId, so set it before saving; an unset id is 0.
     */
    public void save(Database db) {
        ModelCore.getCore().persistData(db, KEY_TABLE_NAME, KEY_SAVED_PIN_ID, this.getContentValues());
    }

    public void delete(Database db) {
        // The id is a long joined into the SQL text as a number; the cursor from rawQuery is
        // closed at once, because a DELETE returns no rows to read.
        String deleteQuery = "DELETE FROM " + KEY_TABLE_NAME + " WHERE " + KEY_SAVED_PIN_ID + " = " + this.id;
        db.rawQuery(deleteQuery).close();
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(KEY_SAVED_PIN_ID, this.id);
        values.put(KEY_NAME, this.name);
        values.put(KEY_MAP_ID, this.mapId);
        values.put(KEY_MAP_PIN_CATEGORY_ID, this.mapPinCategoryId);
        values.put(KEY_LATITUDE, this.latitude);
        values.put(KEY_LONGITUDE, this.longitude);

        return values;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getListViewImageUrl() {
        return null;
    }

    /**
     * savedPinIds is placed inside IN ( ) as given, so it must be a comma-separated id list such
     * as "4,9,12". Each returned pin carries only its id, name and category id; its map id,
     * latitude and longitude stay 0.
     */
    public static List<Searchable> getAllSavedPinsForMap(long mapId, Database db, String savedPinIds) {
        List<Searchable> results = new ArrayList<Searchable>();
        String query = "SELECT " + KEY_SAVED_PIN_ID + ", " + KEY_NAME + ", " + KEY_MAP_PIN_CATEGORY_ID +
                " FROM " + KEY_TABLE_NAME + " WHERE " + KEY_MAP_ID + " = " + mapId +
                " AND " + KEY_SAVED_PIN_ID + " IN (" + savedPinIds + ")";
        Cursor cursor = db.rawQuery(query);

        try {
            // Column indexes 0, 1 and 2 follow the order of the SELECT list above, not the table's
            // order.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                long pinCategoryId = cursor.getLong(2);

                SavedPin pin = new SavedPin();
                pin.setId(id);
                pin.setName(name);
                pin.setMapPinCategoryId(pinCategoryId);

                results.add(pin);
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }

        return results;
    }

    private static final class SavedPinLoader extends ModelLoader {

        /**
         * Registers no parser helpers, unlike the other loaders; pins are filled through loadModel
         * and the setters.
         */
        private SavedPinLoader() {
        }

        @Override
        public final ModelType getModelType() {
            return ModelType.SAVED_PIN;
        }

        @Override
        public final String getTableName() {
            return KEY_TABLE_NAME;
        }

        @Override
        public final HashMap<String, HashMap<String, String>> getTableHashMap() {
            // Returns null rather than a map.
            return null;
        }

        @Override
        public final Collection<String> getSupportedSubpackages() {
            return Arrays.asList(new String[] {KEY_TABLE_NAME});
        }

        /**
         * Reads each column by name, so every column of the table is restored, including map id
         * and coordinates.
         */
        @Override
        public final Model loadModel(Cursor cursor) {
            SavedPin pin = new SavedPin();

            pin.setId(readLong(cursor, KEY_SAVED_PIN_ID));
            pin.setName(readString(cursor, KEY_NAME));
            pin.setMapId(readLong(cursor, KEY_MAP_ID));
            pin.setMapPinCategoryId(readLong(cursor, KEY_MAP_PIN_CATEGORY_ID));
            pin.setLatitude(readDouble(cursor, KEY_LATITUDE));
            pin.setLongitude(readDouble(cursor, KEY_LONGITUDE));

            return pin;
        }

        @Override
        public final String getSqlCreateString() {
            // IF NOT EXISTS lets this run again safely; the columns match the keys written by
            // getContentValues, and the id is the INTEGER PRIMARY KEY, so ids are unique.
            return "CREATE TABLE IF NOT EXISTS " +
                    KEY_TABLE_NAME + "(" +
                    KEY_SAVED_PIN_ID + " INTEGER PRIMARY KEY," +
                    KEY_NAME + " TEXT," +
                    KEY_MAP_ID + " INTEGER," +
                    KEY_MAP_PIN_CATEGORY_ID + " INTEGER," +
                    KEY_LATITUDE + " REAL," +
                    KEY_LONGITUDE + " REAL" +
                    ")";
        }

        @Override
        public final String getIdColumnName() {
            return KEY_SAVED_PIN_ID;
        }
    }
}
