/*
 * Stores vendor subtypes and finds the ones attached to a map pin. The SubTypesLoader in LOADER
 * parses objects of the feed's SubTypes section into the SubTypeId and SubTypeName columns,
 * creates the table, and turns cursor rows back into SubTypes. getSubTypesFromPOIId runs a join on
 * MapPinSubType and passes each matching row through that same loadModel.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.database.Database;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A vendor subtype such as "Tacos", stored in the SubTypes table. MapPinSubType rows tie subtypes
 * to map pins.
 */
public class SubTypes extends Model {
    public static final String KEY_TABLE_NAME = "SubTypes";
    public static final String KEY_SUB_TYPE_ID = "SubTypeId";
    public static final String KEY_SUB_TYPE_NAME = "SubTypeName";

    /**
     * Typed as SubTypesLoader rather than ModelLoader, so callers can reach getSubTypesFromPOIId.
     */
    public static final SubTypesLoader LOADER = new SubTypesLoader();

    private long id;
    private String name;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.SUB_TYPE; }

    public String getName() { return name; }

    public static class SubTypesLoader extends ModelLoader {
        private SubTypesLoader() {
            putParserHelper(KEY_SUB_TYPE_ID, new JsonLongParser(KEY_SUB_TYPE_ID));
            putParserHelper(KEY_SUB_TYPE_NAME, new JsonStringParser(KEY_SUB_TYPE_NAME));
        }

        /**
         * The subtypes of one map pin, by name. The list is empty when the pin has none.
         */
        public List<SubTypes> getSubTypesFromPOIId(Database db, long poiId) {
            List<SubTypes> subTypes = new ArrayList<>();
            // Only SubTypes columns are selected, so loadModel sees the same columns as a plain
            // table read. The pin id is bound as a parameter, and rows come back sorted by name.
            Cursor cursor = db.rawQuery("SELECT " + KEY_TABLE_NAME + ".* FROM " + KEY_TABLE_NAME +
                    " JOIN MapPinSubType ON MapPinSubType.SubTypeId = " + KEY_TABLE_NAME + "." + KEY_SUB_TYPE_ID +
                    " WHERE MapPinSubType.MapPinId=? ORDER BY " + KEY_SUB_TYPE_NAME, new String[] { String.valueOf(poiId) });
            try {
                while (cursor.moveToNext()) {
                    subTypes.add((SubTypes) loadModel(cursor));
                }
            } finally {
                // Closed in finally, so the cursor is released even when loadModel throws on a
                // missing column.
                cursor.close();
            }
            return subTypes;
        }

        @Override
        public ModelType getModelType() { return ModelType.SUB_TYPE; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            // The feed section name equals the table name, so importFeed sends the SubTypes array
            // to this loader.
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            SubTypes model = new SubTypes();
            model.id = readLong(cursor, KEY_SUB_TYPE_ID);
            model.name = readString(cursor, KEY_SUB_TYPE_NAME);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_SUB_TYPE_ID; }

        @Override
        public String getSqlCreateString() {
            // SubTypeId is the INTEGER PRIMARY KEY, which is the column persistData matches on
            // when it updates before inserting.
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_SUB_TYPE_ID + " INTEGER PRIMARY KEY," +
                    KEY_SUB_TYPE_NAME + " TEXT)";
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
