/*
 * Models the link table between map pins and subtypes: the nested loader registers a JSON parser
 * for each of the three columns, creates the table and turns each cursor row into a model carrying
 * the link id, subtype id and pin id. LOADER is the one loader created here, built once at class
 * initialisation.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Ties one subtype to one map pin, in the MapPinSubType table. SubTypeId is the table's first
 * column, so "SELECT *" lists subtype ids first.
 */
public class MapPinSubTypes extends Model {
    /**
     * The table name is singular while the class name is plural; SQL and subpackage lookups use
     * this exact string.
     */
    public static final String KEY_TABLE_NAME = "MapPinSubType";
    public static final String KEY_SUB_TYPE_ID = "SubTypeId";
    public static final String KEY_MAP_PIN_ID = "MapPinId";
    public static final String KEY_MAP_PIN_SUB_TYPE_ID = "MapPinSubTypeId";

    public static final ModelLoader LOADER = new MapPinSubTypesLoader();

    /**
     * The link row's own id, taken from MapPinSubTypeId, not from either linked id.
     */
    private long id;
    private long subTypeId;
    private long mapPinId;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.MAP_PIN_SUB_TYPE; }

    private static final class MapPinSubTypesLoader extends ModelLoader {
        /**
         * The JSON parsers are keyed by the same names as the table columns, one for each column.
         */
        private MapPinSubTypesLoader() {
            putParserHelper(KEY_MAP_PIN_SUB_TYPE_ID, new JsonLongParser(KEY_MAP_PIN_SUB_TYPE_ID));
            putParserHelper(KEY_SUB_TYPE_ID, new JsonLongParser(KEY_SUB_TYPE_ID));
            putParserHelper(KEY_MAP_PIN_ID, new JsonLongParser(KEY_MAP_PIN_ID));
        }

        @Override
        public ModelType getModelType() { return ModelType.MAP_PIN_SUB_TYPE; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            // Lists only this table's name as the subpackage the loader handles.
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            MapPinSubTypes model = new MapPinSubTypes();
            // Each column is read by name, so loadModel does not depend on the column order set in
            // getSqlCreateString.
            model.id = readLong(cursor, KEY_MAP_PIN_SUB_TYPE_ID);
            model.subTypeId = readLong(cursor, KEY_SUB_TYPE_ID);
            model.mapPinId = readLong(cursor, KEY_MAP_PIN_ID);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_MAP_PIN_SUB_TYPE_ID; }

        @Override
        public String getSqlCreateString() {
            // MapPinSubTypeId is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid
            // alias, so a row inserted without it gets an id assigned; the two link columns have
            // no uniqueness constraint, so the same pin and subtype pair can be stored twice.
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_SUB_TYPE_ID + " INTEGER," +
                    KEY_MAP_PIN_ID + " INTEGER," +
                    KEY_MAP_PIN_SUB_TYPE_ID + " INTEGER PRIMARY KEY)";
        }

        /**
         * Returns null; no table map is given for this table.
         */
        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
