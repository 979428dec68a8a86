/*
 * Holds one map's settings (display name, type string, zoom levels, asset and style URLs, corner
 * coordinates, feature flags, and parent and ordering values) and moves them between a SQLite row
 * and a Java object. getContentValues turns the fields into column-keyed values for writing. The
 * nested MapLoader rebuilds a Map from a Cursor row by the same column names. The same KEY_
 * constants spell out the CREATE TABLE statement, so a column must change in all three places
 * together. The loader also registers one JSON parser helper per column and is published as a
 * single instance through LOADER.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Inside this package the simple name Map means this class, not java.util.Map; this file names its
 * map types through HashMap instead.
 */
public class Map extends Model {
    /**
     * These table and column names are shared by getContentValues, loadModel, the parser
     * registrations and the CREATE TABLE string. Some columns are named differently from the field
     * they hold: id is stored in MapId and updatedAt in MapAssetUpdatedAt, so trace a column by
     * its constant, not by the field name.
     */
    public static final String KEY_TABLE_NAME                   = "Maps";
    public static final String KEY_MAP_ID                       = "MapId";
    public static final String KEY_DISPLAY_NAME                 = "DisplayName";
    public static final String KEY_MAP_TYPE                     = "MapType";
    public static final String KEY_INITIAL_ZOOM                 = "InitialZoom";
    public static final String KEY_MAX_ZOOM                     = "MaxZoom";
    public static final String KEY_MIN_ZOOM                     = "MinZoom";
    public static final String KEY_ASSET_URL                    = "AssetUrl";
    public static final String KEY_STYLE_URL                    = "StyleUrl";
    public static final String KEY_MAP_ASSET_UPDATED_AT         = "MapAssetUpdatedAt";
    public static final String KEY_NE_LAT                       = "NELat";
    public static final String KEY_NE_LON                       = "NELon";
    public static final String KEY_SW_LAT                       = "SWLat";
    public static final String KEY_SW_LON                       = "SWLon";
    public static final String KEY_KML_URL                      = "KmlUrl";
    public static final String KEY_IMAGE_URL                    = "ImageUrl";
    public static final String KEY_IS_RESTRICTED                = "IsRestricted";
    public static final String KEY_SEARCH_ENABLED               = "SearchEnabled";
    public static final String KEY_USER_LOCATION_ENABLED        = "UserLocationEnabled";
    public static final String KEY_DIRECTIONS_ENABLED           = "DirectionsEnabled";
    public static final String KEY_LOCATION_SHARING_ENABLED     = "LocationSharingEnabled";
    public static final String KEY_FILTERS_ENABLED              = "FiltersEnabled";
    public static final String KEY_DEEP_LINK_URI                = "DeepLinkUri";
    public static final String KEY_PARENT_MAP_ID                = "ParentMapId";
    public static final String KEY_SORT_ORDER                   = "SortOrder";
    public static final String KEY_NAVIGATION_APP               = "NavigationApp";
    public static final String KEY_SAVED_PIN_CATEGORY_ID        = "SavedPinCategoryId";
    /**
     * This spelling, with a capital G, is the exact string that every write, read, parser
     * registration and the CREATE TABLE use. SQLite matches column names case-insensitively, but
     * changing the spelling also changes the ContentValues key.
     */
    public static final String KEY_MAP_BACKGROUND_COLOR         = "MapBackGroundColor";
    public static final String KEY_MIN_GROUP_SIZE               = "MinGroupSize";
    public static final String KEY_IS_REMOVED                   = "IsRemoved";

    /**
     * These are literal names for kinds of map. mapType is a plain String, so nothing in this
     * class limits it to these values.
     */
    public static final String MULTI_LEVEL_MAP = "multi_level";
    public static final String BASIC_MAP       = "basic";
    public static final String DEEP_LINK_MAP   = "deeplink";
    public static final String GPS_MAP         = "gps";
    public static final String PARKING_MAP     = "parking";

    /**
     * Primary key value, written to and read from the MapId column. A new instance holds 0, and
     * because getContentValues always includes it, an insert stores that exact value rather than
     * letting SQLite assign a rowid.
     */
    private long id;
    @Override
    public long getId() { return this.id; }
    public void setId(long id) { this.id = id; }

    private String displayName;
    public String getDisplayName() { return this.displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }

    private String mapType;
    public String getMapType() { return this.mapType; }
    public void setMapType(String mapType) { this.mapType = mapType; }

    /**
     * Zoom levels are whole numbers both in these fields and in the INTEGER columns.
     */
    private int initialZoom;
    public int getInitialZoom() { return this.initialZoom; }
    public void setInitialZoom(int initialZoom) { this.initialZoom = initialZoom; }

    /**
     * No check here keeps minZoom at or below maxZoom, or keeps initialZoom between the two.
     */
    private int minZoom;
    public int getMinZoom() { return this.minZoom; }
    public void setMinZoom(int minZoom) { this.minZoom = minZoom; }

    private int maxZoom;
    public int getMaxZoom() { return this.maxZoom; }
    public void setMaxZoom(int maxZoom) { this.maxZoom = maxZoom; }

    /**
     * URL strings are stored as TEXT with no validation, and a null value becomes NULL in the row.
     */
    private String assetUrl;
    public String getAssetUrl() { return this.assetUrl; }
    public void setAssetUrl(String assetUrl) { this.assetUrl = assetUrl; }

    private String styleUrl;
    public String getStyleUrl() { return this.styleUrl; }
    public void setStyleUrl(String styleUrl) { this.styleUrl = styleUrl; }

    /**
     * Timestamp kept under the MapAssetUpdatedAt column; this class does not fix its unit.
     */
    private long updatedAt;
    public long getUpdatedAt() { return this.updatedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }

    /**
     * The four corner coordinates are independent REAL columns, and nothing here checks any
     * ordering between the NE and SW values.
     */
    private double neLat;
    public double getNELat() { return this.neLat; }
    public void setNELat(double neLat) { this.neLat = neLat; }

    private double neLon;
    public double getNELon() { return this.neLon; }
    public void setNELon(double neLon) { this.neLon = neLon; }

    private double swLat;
    public double getSWLat() { return this.swLat; }
    public void setSWLat(double swLat) { this.swLat = swLat; }

    private double swLon;
    public double getSWLon() { return this.swLon; }
    public void setSWLon(double swLon) { this.swLon = swLon; }

    private String kmlUrl;

    public String getKmlUrl() { return this.kmlUrl; }
    public void setKmlUrl(String kmlUrl) { this.kmlUrl = kmlUrl; }

    private String imageUrl;

    public String getImageUrl() { return this.imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    /**
     * Each flag from here to filtersEnabled has a boolean field, an INTEGER column and a
     * JsonBooleanParser registration; a new instance starts with every flag false.
     */
    private boolean restricted;

    public boolean isRestricted() { return this.restricted; }
    public void setIsRestricted(boolean restricted) { this.restricted = restricted; }

    private boolean searchEnabled;

    public boolean isSearchEnabled() { return this.searchEnabled; }
    public void setSearchEnabled(boolean searchEnabled) { this.searchEnabled = searchEnabled; }

    private boolean userLocationEnabled;
    public boolean isUserLocationEnabled() { return this.userLocationEnabled; }
    public void setUserLocationEnabled(boolean userLocationEnabled) { this.userLocationEnabled = userLocationEnabled; }

    private boolean directionsEnabled;
    public boolean isDirectionsEnabled() { return this.directionsEnabled; }
    public void setDirectionsEnabled(boolean directionsEnabled) { this.directionsEnabled = directionsEnabled; }

    private boolean locationSharingEnabled;
    public boolean isLocationSharingEnabled() { return this.locationSharingEnabled; }
    public void setLocationSharingEnabled(boolean locationSharingEnabled) { this.locationSharingEnabled = locationSharingEnabled; }

    private boolean filtersEnabled;
    public boolean isFiltersEnabled() { return this.filtersEnabled; }
    public void setFiltersEnabled(boolean filtersEnabled) { this.filtersEnabled = filtersEnabled; }

    /**
     * Stored as raw text; this class does no URI parsing, so any string passes through unchanged.
     */
    private String deepLinkUri;
    public String getDeepLinkUri() { return this.deepLinkUri; }
    public void setDeepLinkUri(String deepLinkUri) { this.deepLinkUri = deepLinkUri; }

    /**
     * Refers to another map's id by value only. The table declares no foreign key, so a dangling
     * or zero parent is stored as given, and 0 is what a new instance holds.
     */
    private long parentMapId;
    public long getParentMapId() { return this.parentMapId; }
    public void setParentMapId(long parentMapId) { this.parentMapId = parentMapId; }

    /**
     * Stored as INTEGER and read back with readInt; this class applies no ordering among maps
     * itself.
     */
    private int sortOrder;
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }

    /**
     * Free text; any value, including null, is stored as given.
     */
    private String navigationApp;
    public String getNavigationApp() { return navigationApp; }
    public void setNavigationApp(String navigationApp) { this.navigationApp = navigationApp; }

    /**
     * A plain INTEGER id with no reference constraint in the table; it is 0 until set.
     */
    private long savedPinCategoryId;
    public long getSavedPinCategoryId() { return savedPinCategoryId; }
    public void setSavedPinCategoryId(long savedPinCategoryId) { this.savedPinCategoryId = savedPinCategoryId; }

    /**
     * Kept as text; nothing here parses the value or checks its format.
     */
    private String mapBackgroundColor;
    public String getMapBackgroundColor() {return mapBackgroundColor;}
    public void setMapBackgroundColor(String mapBackgroundColor) {this.mapBackgroundColor = mapBackgroundColor;}

    /**
     * A whole number stored as INTEGER; nothing in this class bounds it, so zero and negative
     * values are kept.
     */
    private int minGroupSize;
    public int getMinGroupSize() { return minGroupSize; }
    public void setMinGroupSize(int minGroupSize) { this.minGroupSize = minGroupSize; }

    /**
     * Removal is a stored flag. This class writes and loads rows marked removed like any other
     * row.
     */
    private boolean removed;
    public boolean isRemoved() { return removed; }
    public void setIsRemoved(boolean removed) { this.removed = removed; }

    public Map() { super(); }

    /**
     * Builds the row from all 29 fields, putting id under MapId and updatedAt under
     * MapAssetUpdatedAt. Boolean fields go in as Boolean values, which SQLite stores in the
     * INTEGER columns as 1 or 0, and null strings become NULL. Because every column is always
     * included, an update made with these values overwrites every column, not only the changed
     * ones.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(Map.KEY_MAP_ID, this.id);
        cv.put(Map.KEY_DISPLAY_NAME, this.displayName);
        cv.put(Map.KEY_MAP_TYPE, this.mapType);
        cv.put(Map.KEY_INITIAL_ZOOM, this.initialZoom);
        cv.put(Map.KEY_MAX_ZOOM, this.maxZoom);
        cv.put(Map.KEY_MIN_ZOOM, this.minZoom);
        cv.put(Map.KEY_ASSET_URL, this.assetUrl);
        cv.put(Map.KEY_STYLE_URL, this.styleUrl);
        cv.put(Map.KEY_MAP_ASSET_UPDATED_AT, this.updatedAt);
        cv.put(Map.KEY_NE_LAT, this.neLat);
        cv.put(Map.KEY_NE_LON, this.neLon);
        cv.put(Map.KEY_SW_LAT, this.swLat);
        cv.put(Map.KEY_SW_LON, this.swLon);
        cv.put(Map.KEY_KML_URL, this.kmlUrl);
        cv.put(Map.KEY_IMAGE_URL, this.imageUrl);
        cv.put(Map.KEY_IS_RESTRICTED, this.restricted);
        cv.put(Map.KEY_SEARCH_ENABLED, this.searchEnabled);
        cv.put(Map.KEY_USER_LOCATION_ENABLED, this.userLocationEnabled);
        cv.put(Map.KEY_DIRECTIONS_ENABLED, this.directionsEnabled);
        cv.put(Map.KEY_LOCATION_SHARING_ENABLED, this.locationSharingEnabled);
        cv.put(Map.KEY_FILTERS_ENABLED, this.filtersEnabled);
        cv.put(Map.KEY_DEEP_LINK_URI, this.deepLinkUri);
        cv.put(Map.KEY_PARENT_MAP_ID, this.parentMapId);
        cv.put(Map.KEY_SORT_ORDER, this.sortOrder);
        cv.put(Map.KEY_NAVIGATION_APP, this.navigationApp);
        cv.put(Map.KEY_SAVED_PIN_CATEGORY_ID, this.savedPinCategoryId);
        cv.put(Map.KEY_MAP_BACKGROUND_COLOR, this.mapBackgroundColor);
        cv.put(Map.KEY_MIN_GROUP_SIZE, this.minGroupSize);
        cv.put(Map.KEY_IS_REMOVED, this.removed);

        return cv;
    }

    /**
     * Created once when the Map class initialises, so the MapLoader constructor and its parser
     * registrations run a single time and their helpers are shared by every caller.
     */
    public static final ModelLoader LOADER = new MapLoader();

    /**
     * Reports MAP, the same value MapLoader reports, which keeps the object and its loader paired.
     */
    @Override
    public ModelType getModelType() {
        return ModelType.MAP;
    }

    /**
     * Supplies ModelLoader with this type's table name, id column, CREATE statement and
     * row-to-object conversion.
     */
    private static final class MapLoader extends ModelLoader {

        /**
         * Registers one parser helper per column, 29 in all. Each helper is keyed by, and
         * constructed with, the same column constant, so looking up a column name yields the
         * helper for that column.
         */
        MapLoader() {
            putParserHelper(KEY_MAP_ID, new JsonLongParser(KEY_MAP_ID));
            putParserHelper(KEY_DISPLAY_NAME, new JsonStringParser(KEY_DISPLAY_NAME));
            putParserHelper(KEY_MAP_TYPE, new JsonStringParser(KEY_MAP_TYPE));
            putParserHelper(KEY_INITIAL_ZOOM, new JsonDoubleParser(KEY_INITIAL_ZOOM));
            putParserHelper(KEY_MIN_ZOOM, new JsonDoubleParser(KEY_MIN_ZOOM));
            putParserHelper(KEY_MAX_ZOOM, new JsonDoubleParser(KEY_MAX_ZOOM));
            putParserHelper(KEY_ASSET_URL, new JsonStringParser(KEY_ASSET_URL));
            putParserHelper(KEY_STYLE_URL, new JsonStringParser(KEY_STYLE_URL));
            putParserHelper(KEY_MAP_ASSET_UPDATED_AT, new JsonLongParser(KEY_MAP_ASSET_UPDATED_AT));
            putParserHelper(KEY_NE_LAT, new JsonDoubleParser(KEY_NE_LAT));
            putParserHelper(KEY_NE_LON, new JsonDoubleParser(KEY_NE_LON));
            putParserHelper(KEY_SW_LAT, new JsonDoubleParser(KEY_SW_LAT));
            putParserHelper(KEY_SW_LON, new JsonDoubleParser(KEY_SW_LON));
            putParserHelper(KEY_IMAGE_URL, new JsonStringParser(KEY_IMAGE_URL));
            putParserHelper(KEY_KML_URL, new JsonStringParser(KEY_KML_URL));
            putParserHelper(KEY_IS_RESTRICTED, new JsonBooleanParser(KEY_IS_RESTRICTED));
            putParserHelper(KEY_SEARCH_ENABLED, new JsonBooleanParser(KEY_SEARCH_ENABLED));
            putParserHelper(KEY_USER_LOCATION_ENABLED, new JsonBooleanParser(KEY_USER_LOCATION_ENABLED));
            putParserHelper(KEY_DIRECTIONS_ENABLED, new JsonBooleanParser(KEY_DIRECTIONS_ENABLED));
            putParserHelper(KEY_LOCATION_SHARING_ENABLED, new JsonBooleanParser(KEY_LOCATION_SHARING_ENABLED));
            putParserHelper(KEY_FILTERS_ENABLED, new JsonBooleanParser(KEY_FILTERS_ENABLED));
            putParserHelper(KEY_DEEP_LINK_URI, new JsonStringParser(KEY_DEEP_LINK_URI));
            putParserHelper(KEY_PARENT_MAP_ID, new JsonLongParser(KEY_PARENT_MAP_ID));
            putParserHelper(KEY_SORT_ORDER, new JsonLongParser(KEY_SORT_ORDER));
            putParserHelper(KEY_NAVIGATION_APP, new JsonStringParser(KEY_NAVIGATION_APP));
            putParserHelper(KEY_SAVED_PIN_CATEGORY_ID, new JsonLongParser(KEY_SAVED_PIN_CATEGORY_ID));
            putParserHelper(KEY_MAP_BACKGROUND_COLOR, new JsonStringParser(KEY_MAP_BACKGROUND_COLOR));
            putParserHelper(KEY_MIN_GROUP_SIZE, new JsonLongParser(KEY_MIN_GROUP_SIZE));
            putParserHelper(KEY_IS_REMOVED, new JsonBooleanParser(KEY_IS_REMOVED));
        }

        @Override
        public ModelType getModelType() {
            return ModelType.MAP;
        }

        /**
         * Arrays.asList returns a fixed-size one-element list holding the table name, so callers
         * cannot add to it.
         */
        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(Map.KEY_TABLE_NAME);
        }

        /**
         * Reads every column by name, so the order of calls here, which differs from the field
         * order, has no effect on the result. The flags are read back with readBoolean from the
         * INTEGER columns that getContentValues filled.
         */
        @Override
        public Model loadModel(Cursor cursor) {
            final Map model = new Map();

            model.setId(readLong(cursor, KEY_MAP_ID));
            model.setDisplayName(readString(cursor, KEY_DISPLAY_NAME));
            model.setMapType(readString(cursor, KEY_MAP_TYPE));
            // Zoom values come back as int, matching both the fields and the INTEGER column type.
            model.setInitialZoom(readInt(cursor, KEY_INITIAL_ZOOM));
            model.setMaxZoom(readInt(cursor, KEY_MAX_ZOOM));
            model.setMinZoom(readInt(cursor, KEY_MIN_ZOOM));
            model.setAssetUrl(readString(cursor, KEY_ASSET_URL));
            model.setStyleUrl(readString(cursor, KEY_STYLE_URL));
            model.setUpdatedAt(readLong(cursor, KEY_MAP_ASSET_UPDATED_AT));
            model.setNELat(readDouble(cursor, KEY_NE_LAT));
            model.setNELon(readDouble(cursor, KEY_NE_LON));
            model.setSWLat(readDouble(cursor, KEY_SW_LAT));
            model.setSWLon(readDouble(cursor, KEY_SW_LON));
            model.setKmlUrl(readString(cursor, KEY_KML_URL));
            model.setImageUrl(readString(cursor, KEY_IMAGE_URL));
            model.setIsRestricted(readBoolean(cursor, KEY_IS_RESTRICTED));
            model.setSearchEnabled(readBoolean(cursor, KEY_SEARCH_ENABLED));
            model.setFiltersEnabled(readBoolean(cursor, KEY_FILTERS_ENABLED));
            model.setUserLocationEnabled(readBoolean(cursor, KEY_USER_LOCATION_ENABLED));
            model.setDeepLinkUri(readString(cursor, KEY_DEEP_LINK_URI));
            model.setDirectionsEnabled(readBoolean(cursor, KEY_DIRECTIONS_ENABLED));
            model.setNavigationApp(readString(cursor, KEY_NAVIGATION_APP));
            model.setLocationSharingEnabled(readBoolean(cursor, KEY_LOCATION_SHARING_ENABLED));
            model.setParentMapId(readLong(cursor,KEY_PARENT_MAP_ID));
            model.setSortOrder(readInt(cursor, KEY_SORT_ORDER));
            model.setSavedPinCategoryId(readLong(cursor, KEY_SAVED_PIN_CATEGORY_ID));
            model.setMapBackgroundColor(readString(cursor, KEY_MAP_BACKGROUND_COLOR));
            model.setMinGroupSize(readInt(cursor, KEY_MIN_GROUP_SIZE));
            model.setIsRemoved(readBoolean(cursor, KEY_IS_REMOVED));

            return model;
        }

        @Override
        public String getTableName() {
            return KEY_TABLE_NAME;
        }

        /**
         * MapId is the id column and also where getContentValues writes the id field, so lookups
         * by id and stored rows use the same key.
         */
        @Override
        public String getIdColumnName() {
            return KEY_MAP_ID;
        }

        /**
         * The columns are listed in a different order from getContentValues, which does no harm
         * because values are matched by name. MinGroupSize closes the list, so a column added
         * after it has to take over the closing parenthesis. IF NOT EXISTS means a table that
         * already exists keeps its old columns when this string changes.
         */
        @Override
        public String getSqlCreateString() {
            return "CREATE TABLE IF NOT EXISTS "       + Map.KEY_TABLE_NAME                   + "(" +
                    Map.KEY_MAP_ID                         + " INTEGER PRIMARY KEY,"           +
                    Map.KEY_DISPLAY_NAME                   + " TEXT,"                          +
                    Map.KEY_MAP_TYPE                       + " TEXT,"                          +
                    Map.KEY_INITIAL_ZOOM                   + " INTEGER,"                       +
                    Map.KEY_MIN_ZOOM                       + " INTEGER,"                       +
                    Map.KEY_MAX_ZOOM                       + " INTEGER,"                       +
                    Map.KEY_ASSET_URL                      + " TEXT,"                          +
                    Map.KEY_STYLE_URL                      + " TEXT,"                          +
                    Map.KEY_MAP_ASSET_UPDATED_AT           + " INTEGER,"                       +
                    Map.KEY_NE_LAT                         + " REAL,"                          +
                    Map.KEY_NE_LON                         + " REAL,"                          +
                    Map.KEY_SW_LAT                         + " REAL,"                          +
                    Map.KEY_SW_LON                         + " REAL,"                          +
                    Map.KEY_KML_URL                        + " TEXT,"                          +
                    Map.KEY_IMAGE_URL                      + " TEXT,"                          +
                    Map.KEY_IS_RESTRICTED                  + " INTEGER,"                       +
                    Map.KEY_SEARCH_ENABLED                 + " INTEGER,"                       +
                    Map.KEY_USER_LOCATION_ENABLED          + " INTEGER,"                       +
                    Map.KEY_DIRECTIONS_ENABLED             + " INTEGER,"                       +
                    Map.KEY_LOCATION_SHARING_ENABLED       + " INTEGER,"                       +
                    Map.KEY_FILTERS_ENABLED                + " INTEGER,"                       +
                    Map.KEY_DEEP_LINK_URI                  + " TEXT,"                          +
                    Map.KEY_PARENT_MAP_ID                  + " INTEGER,"                       +
                    Map.KEY_SORT_ORDER                     + " INTEGER,"                       +
                    Map.KEY_NAVIGATION_APP                 + " TEXT,"                          +
                    Map.KEY_SAVED_PIN_CATEGORY_ID          + " INTEGER,"                       +
                    Map.KEY_MAP_BACKGROUND_COLOR           + " TEXT,"                          +
                    Map.KEY_IS_REMOVED                     + " INTEGER,"                       +
                    Map.KEY_MIN_GROUP_SIZE                 + " INTEGER)";

        }

        /**
         * Returns null, so this loader offers no table map and callers must handle that.
         */
        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() {
            return null;
        }
    }
}
