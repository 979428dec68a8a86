/*
 * Maps one row of the MapPinCategories table to an object and back. The nested loader, shared
 * through LOADER, registers a JSON parser per column, supplies the CREATE TABLE text, turns a
 * cursor row into an instance and runs the category queries against the app database.
 * getContentValues writes the same six column keys the loader reads, so the KEY_ constants tie the
 * JSON keys, the table columns and the object fields together.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MapPinCategories extends Model {

    /**
     * Primary key of the row; loadCategory and MasterModelLoader both look a category up by this
     * column.
     */
    private long id;
    private String name;
    /**
     * Held as an int and read with optInt, while the loader parses the JSON value with the long
     * parser; getCategoryIdsInOrder sorts by this column.
     */
    private int sortOrder;
    private String color;
    private boolean canGroup;
    private String iconUrl;

    public static final String TABLE_NAME = "MapPinCategories";
    public static final String KEY_CATEGORY_ID = "MapPinCategoryId";
    public static final String KEY_CATEGORY_NAME = "MapPinCategoryName";
    public static final String KEY_SORT_ORDER = "SortOrder";
    public static final String KEY_CATEGORY_COLOR = "CategoryColor";
    public static final String KEY_CAN_GROUP = "CanGroup";
    public static final String KEY_ICON_URL = "IconUrl";

    /**
     * One shared loader instance; MasterModelLoader registers it under its model type and under
     * the subpackage name "MapPinCategory".
     */
    public static final MapPinCategoryLoader LOADER = new MapPinCategoryLoader();

    public static class MapPinCategoryLoader extends ModelLoader {

        /**
         * Package-private, so only code in this package builds a loader. Each call binds one JSON
         * key to a parser for that key's value type, six in all, and each key is also a column
         * name in getSqlCreateString.
         */
        MapPinCategoryLoader() {
            super();
            putParserHelper(KEY_CATEGORY_ID, new ModelLoader.JsonLongParser(KEY_CATEGORY_ID));
            putParserHelper(KEY_SORT_ORDER, new ModelLoader.JsonLongParser(KEY_SORT_ORDER));
            putParserHelper(KEY_CATEGORY_NAME, new ModelLoader.JsonStringParser(KEY_CATEGORY_NAME));
            putParserHelper(KEY_CATEGORY_COLOR, new ModelLoader.JsonStringParser(KEY_CATEGORY_COLOR));
            putParserHelper(KEY_CAN_GROUP, new ModelLoader.JsonBooleanParser(KEY_CAN_GROUP));
            putParserHelper(KEY_ICON_URL, new ModelLoader.JsonStringParser(KEY_ICON_URL));
        }

        @Override
        public ModelType getModelType() {
            return ModelType.MAP_PIN_CATEGORY;
        }

        @Override
        public String getIdColumnName() {
            return KEY_CATEGORY_ID;
        }

        @Override
        public String getSqlCreateString() {
            // The id column is the primary key, so each id appears at most once. IF NOT EXISTS
            // leaves an existing table untouched, so editing this text does not change a table
            // that was already created.
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                    KEY_CATEGORY_ID + " INTEGER PRIMARY KEY, " +
                    KEY_SORT_ORDER + " INTEGER, " +
                    KEY_CATEGORY_NAME + " TEXT, " +
                    KEY_CATEGORY_COLOR + " TEXT, " +
                    KEY_CAN_GROUP + " INTEGER, " +
                    KEY_ICON_URL + " TEXT)";
        }


        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() {
            return null;
        }

        @Override
        public Collection<String> getSupportedSubpackages() {
            // MasterModelLoader maps this name to LOADER, so getSpecificLoader("MapPinCategory")
            // returns this loader.
            return Arrays.asList("MapPinCategory");
        }

        @Override
        public Model loadModel(Cursor cur) {
            MapPinCategories mapPinCategory = new MapPinCategories();
            // Id and name use the read helpers and the other four columns use the opt helpers. A
            // new column needs a matching line here, in getSqlCreateString and in
            // getContentValues.
            mapPinCategory.id = readLong(cur, KEY_CATEGORY_ID);
            mapPinCategory.name = readString(cur, KEY_CATEGORY_NAME);
            mapPinCategory.sortOrder = optInt(cur,KEY_SORT_ORDER);
            mapPinCategory.color = optString(cur, KEY_CATEGORY_COLOR);
            mapPinCategory.canGroup = optBoolean(cur, KEY_CAN_GROUP);
            mapPinCategory.iconUrl = optString(cur, KEY_ICON_URL);
            return mapPinCategory;
        }

        /**
         * Load all available map pin categories from the database.
         *
         * @return all available map pin categories
         */
        public List<MapPinCategories> loadCategories() {
            // Rows come back in table order, with no ORDER BY.
            List<MapPinCategories> result = new ArrayList<>();
            Cursor cursor = DatabaseFactory.getAppDatabase().query(TABLE_NAME,
                    null, null, null, null, null, null);

            // A null cursor yields an empty list rather than an exception.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // loadModel throws IllegalArgumentException if the id or name column is
                        // absent. The finally block still closes the cursor.
                        result.add((MapPinCategories) loadModel(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Get all available map pin category ids sorted by sort order.
         *
         * @return all available map pin category ids in order
         */
        public List<Long> getCategoryIdsInOrder() {
            // ORDER BY with no direction sorts ascending, so categories A, B and C with sort
            // orders 3, 1 and 2 come back as the ids of B, C, A. Ties come back in no defined
            // order.
            Cursor cursor = DatabaseFactory.getAppDatabase()
                    .rawQuery("SELECT " + MapPinCategories.KEY_CATEGORY_ID + " FROM " + MapPinCategories.TABLE_NAME + " ORDER BY " + MapPinCategories.KEY_SORT_ORDER);
            return ModelQueries.convertCursorToIds(cursor);
        }

        /**
         * Load a map pin category for the given category id.
         *
         * @param categoryId map pin category id
         * @return map pin category for the given id
         */
        public MapPinCategories loadCategory(long categoryId) {
            // The id is bound as a string argument for the ? placeholder. Because the id is the
            // primary key, at most one row can match.
            Cursor cursor = DatabaseFactory.getAppDatabase().query(TABLE_NAME,
                    null, MapPinCategories.KEY_CATEGORY_ID + "=?", new String[] {Long.toString(categoryId)}, null, null, null);

            if (cursor != null) {
                try {
                    // When no row matches, control falls through to return null. The finally block
                    // closes the cursor on both the return path and the fall-through path.
                    if (cursor.moveToFirst()) {
                        return (MapPinCategories) loadModel(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
    }

    @Override
    public ModelType getModelType() {
        return ModelType.MAP_PIN_CATEGORY;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Color has no setter in this class and is filled only by loadModel.
     */
    public String getColor() {
        return color;
    }

    public void setCanGroup(boolean canGroup) {
        this.canGroup = canGroup;
    }

    public boolean canGroup() {
        return canGroup;
    }

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Fills the ContentValues the caller passes in and returns that same object. A key already
     * present is replaced, and a null argument throws NullPointerException at the first put.
     */
    public ContentValues getContentValues(ContentValues contentValues) {

        contentValues.put(KEY_CATEGORY_ID, this.id);
        contentValues.put(KEY_CATEGORY_NAME, this.name);
        contentValues.put(KEY_SORT_ORDER, this.sortOrder);
        contentValues.put(KEY_CATEGORY_COLOR, this.color);
        contentValues.put(KEY_CAN_GROUP, this.canGroup);
        contentValues.put(KEY_ICON_URL, this.iconUrl);

        return contentValues;
    }
}
