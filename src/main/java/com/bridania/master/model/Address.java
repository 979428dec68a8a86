/*
 * Base for address models that store only a latitude and longitude for each owner. Subclasses
 * supply newAddress and a loader built with their table and id column. The loader parses JSON
 * columns through its parser helpers, reads rows back from a cursor, and creates a table keyed by
 * the owner id, so each owner holds at most one row.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The coordinates of an address, one per owner in its table, keyed by the owner's id. They are 0
 * when the address has none.
 */
public abstract class Address extends Model {
    public static final String KEY_LAT = "Lat";
    public static final String KEY_LONG = "Long";

    /**
     * Package-private so the loader can set it after construction; getId returns it.
     */
    long ownerId;
    private double lat;
    private double lon;

    Address() {
    }

    /**
     * Reads the coordinates of an address object. The owner's id is set apart.
     */
    Address(JSONObject json) {
        // A missing or non-numeric value becomes 0.
        lat = json.optDouble(KEY_LAT, 0);
        lon = json.optDouble(KEY_LONG, 0);
    }

    @Override
    public long getId() { return ownerId; }

    public double getLat() { return lat; }

    public double getLong() { return lon; }

    abstract static class AddressLoader extends ModelLoader {
        private final ModelType modelType;
        private final String tableName;
        private final String idColumnName;

        AddressLoader(ModelType modelType, String tableName, String idColumnName) {
            this.modelType = modelType;
            this.tableName = tableName;
            this.idColumnName = idColumnName;
            // Helpers are registered by column name, the subclass's id column first.
            putParserHelper(idColumnName, new JsonLongParser(idColumnName));
            putParserHelper(KEY_LAT, new JsonDoubleParser(KEY_LAT));
            putParserHelper(KEY_LONG, new JsonDoubleParser(KEY_LONG));
        }

        abstract Address newAddress();

        @Override
        public ModelType getModelType() { return modelType; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(tableName);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Address model = newAddress();
            // The id column's value becomes the owner id.
            model.ownerId = readLong(cursor, idColumnName);
            model.lat = readDouble(cursor, KEY_LAT);
            model.lon = readDouble(cursor, KEY_LONG);
            return model;
        }

        @Override
        public String getTableName() { return tableName; }

        @Override
        public String getIdColumnName() { return idColumnName; }

        @Override
        public String getSqlCreateString() {
            return "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                    idColumnName + " INTEGER PRIMARY KEY," +
                    KEY_LAT + " REAL," +
                    KEY_LONG + " REAL)";
        }

        /**
         * Returns null rather than a mapping.
         */
        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
