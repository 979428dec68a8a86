/*
 * Maps one row of the MapPinTypes table to an object. A pin type links to a category through
 * MapPinCategoryId and carries marker and symbol image settings. The private loader behind LOADER
 * registers JSON parsers, creates the seventeen-column table and builds an instance from a cursor
 * row; outside code sees it only as a ModelLoader. getContentValues goes the other way but writes
 * only four of those columns.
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
 * One row of the MapPinTypes table. Several columns ("IsGeneric", "IsRemoved", "IsReviewable",
 * "IsAlwaysVisible", "MapPinTypeImage") are spelled as literals. The parsers,
 * getSqlCreateString, loadModel and getContentValues must use identical spellings.
 */
public class MapPinTypes extends Model {

    private long    id;
    private String  name;
    private String  displayName;
    private boolean generic;
    private boolean removed;
    private boolean reviewable;
    private boolean alwaysVisible;
    private String  mapPinTypeImage;
    private String  markerImageColor;
    private String  markerImageUrl;
    private String  symbolImageColor;
    private long    symbolPlacementX;
    private long    symbolPlacementY;
    private String  symbolImageUrl;
    /**
     * Holds the same column name, MapPinCategoryId, that is the primary key of MapPinCategories,
     * which is how a pin type refers to its category.
     */
    private long    mapPinCategoryId;
    /**
     * Both this value and sortOrder are parsed with the long parser and stored in INTEGER columns,
     * but they are read back into int fields, which limits them to int range.
     */
    private int     startSortTypeId;
    private int     sortOrder;

    public static final String KEY_MARKER_IMAGE_URL = "MarkerImageUrl";
    public static final String KEY_MARKER_IMAGE_COLOR = "MarkerImageColor";
    public static final String KEY_SYMBOL_IMAGE_URL = "SymbolImageUrl";
    public static final String KEY_SYMBOL_IMAGE_PLACEMENT_X = "SymbolImagePlacementX";
    public static final String KEY_SYMBOL_IMAGE_PLACEMENT_Y = "SymbolImagePlacementY";
    public static final String KEY_SYMBOL_IMAGE_COLOR = "SymbolImageColor";
    public static final String KEY_START_SORT_TYPE_ID = "StartSortTypeId";
    public static final String KEY_SORT_ORDER = "SortOrder";
    public static final String KEY_MAP_PIN_TYPE_DISPLAY_NAME = "MapPinTypeDisplayName";
    public static final String KEY_MAP_PIN_TYPE_ID = "MapPinTypeId";
    public static final String KEY_MAP_PIN_TYPE_NAME = "MapPinTypeName";
    public static final String KEY_MAP_PIN_CATEGORY_ID = "MapPinCategoryId";

    /**
     * Typed as ModelLoader and backed by a private class, so callers outside this class reach only
     * the base ModelLoader methods.
     */
    public static final ModelLoader LOADER = new MapPinTypeLoader();

    private static final class MapPinTypeLoader extends ModelLoader {
        /**
         * Registers fifteen parsers, one per JSON key. Each parser reads the value under the same
         * key it is registered under.
         */
        MapPinTypeLoader() {
            super();
            putParserHelper(KEY_MAP_PIN_TYPE_ID, new JsonLongParser(KEY_MAP_PIN_TYPE_ID));
            putParserHelper(KEY_MAP_PIN_TYPE_NAME, new JsonStringParser(KEY_MAP_PIN_TYPE_NAME));
            putParserHelper(KEY_MAP_PIN_TYPE_DISPLAY_NAME, new JsonStringParser(KEY_MAP_PIN_TYPE_DISPLAY_NAME));
            putParserHelper("IsGeneric", new JsonBooleanParser("IsGeneric"));
            putParserHelper("IsReviewable", new JsonBooleanParser("IsReviewable"));
            putParserHelper(KEY_MAP_PIN_CATEGORY_ID, new JsonLongParser(KEY_MAP_PIN_CATEGORY_ID));
            putParserHelper("IsAlwaysVisible", new JsonBooleanParser("IsAlwaysVisible"));
            putParserHelper(KEY_MARKER_IMAGE_COLOR, new JsonStringParser(KEY_MARKER_IMAGE_COLOR));
            putParserHelper(KEY_MARKER_IMAGE_URL, new JsonStringParser(KEY_MARKER_IMAGE_URL));
            putParserHelper(KEY_SYMBOL_IMAGE_COLOR, new JsonStringParser(KEY_SYMBOL_IMAGE_COLOR));
            putParserHelper(KEY_SYMBOL_IMAGE_PLACEMENT_X, new JsonLongParser(KEY_SYMBOL_IMAGE_PLACEMENT_X));
            putParserHelper(KEY_SYMBOL_IMAGE_PLACEMENT_Y, new JsonLongParser(KEY_SYMBOL_IMAGE_PLACEMENT_Y));
            putParserHelper(KEY_SYMBOL_IMAGE_URL, new JsonStringParser(KEY_SYMBOL_IMAGE_URL));
            putParserHelper(KEY_START_SORT_TYPE_ID, new JsonLongParser(KEY_START_SORT_TYPE_ID));
            putParserHelper(KEY_SORT_ORDER, new JsonLongParser(KEY_SORT_ORDER));
        }

        @Override
        public final ModelType getModelType() {
            return ModelType.MAP_PIN_TYPE;
        }

        @Override
        public final String getSqlCreateString() {
            // Takes the table name from getTableName so the two stay in step. The flag columns are
            // declared BOOLEAN, and the ids and placement values INTEGER. IF NOT EXISTS leaves an
            // existing table as it is, so edits here only affect a table that does not yet exist.
            return "CREATE TABLE IF NOT EXISTS " + getTableName() + "(" +
                    KEY_MAP_PIN_TYPE_ID + " INTEGER PRIMARY KEY," +
                    KEY_MAP_PIN_TYPE_NAME + " TEXT," +
                    KEY_MAP_PIN_TYPE_DISPLAY_NAME + " TEXT," +
                    "IsGeneric" + " BOOLEAN," +
                    "IsRemoved" + " BOOLEAN," +
                    "IsReviewable" + " BOOLEAN," +
                    KEY_MAP_PIN_CATEGORY_ID + " INTEGER," +
                    "IsAlwaysVisible" + " BOOLEAN," +
                    "MapPinTypeImage" + " TEXT," +
                    KEY_MARKER_IMAGE_COLOR + " TEXT," +
                    KEY_MARKER_IMAGE_URL + " TEXT," +
                    KEY_SYMBOL_IMAGE_COLOR + " TEXT," +
                    KEY_SYMBOL_IMAGE_PLACEMENT_X + " INTEGER," +
                    KEY_SYMBOL_IMAGE_PLACEMENT_Y + " INTEGER," +
                    KEY_SYMBOL_IMAGE_URL + " TEXT," +
                    KEY_START_SORT_TYPE_ID + " INTEGER," +
                    KEY_SORT_ORDER + " INTEGER)";
        }

        @Override
        public final String getIdColumnName() {
            // MasterModelLoader queries by this column, so loadModel(MAP_PIN_TYPE, 7) selects the
            // row whose MapPinTypeId is 7.
            return KEY_MAP_PIN_TYPE_ID;
        }

        @Override
        public final String getTableName() {
            // The table name is spelled only here as a literal; getSqlCreateString calls this
            // method rather than repeating it.
            return "MapPinTypes";
        }

        @Override
        public final HashMap<String, HashMap<String, String>> getTableHashMap() {
            return null;
        }

        @Override
        public final Collection<String> getSupportedSubpackages() {
            // MasterModelLoader maps the subpackage name "MapPinTypes" to this loader.
            return Arrays.asList("MapPinTypes");
        }

        @Override
        public final Model loadModel(Cursor cur) {
            // Unlike the category loader, this reads all seventeen columns with read helpers, so
            // the cursor is expected to carry every column. MasterModelLoader.loadModel supplies
            // one built from SELECT *.
            MapPinTypes mapPinType = new MapPinTypes();
            mapPinType.id = readLong(cur, KEY_MAP_PIN_TYPE_ID);
            mapPinType.name = readString(cur, KEY_MAP_PIN_TYPE_NAME);
            mapPinType.displayName = readString(cur, KEY_MAP_PIN_TYPE_DISPLAY_NAME);
            mapPinType.generic = readBoolean(cur, "IsGeneric");
            mapPinType.removed = readBoolean(cur, "IsRemoved");
            mapPinType.reviewable = readBoolean(cur, "IsReviewable");
            mapPinType.mapPinCategoryId = readLong(cur, KEY_MAP_PIN_CATEGORY_ID);
            mapPinType.alwaysVisible = readBoolean(cur, "IsAlwaysVisible");
            mapPinType.mapPinTypeImage = readString(cur, "MapPinTypeImage");
            mapPinType.markerImageColor = readString(cur, KEY_MARKER_IMAGE_COLOR);
            mapPinType.markerImageUrl = readString(cur, KEY_MARKER_IMAGE_URL);
            mapPinType.symbolImageColor = readString(cur, KEY_SYMBOL_IMAGE_COLOR);
            mapPinType.symbolPlacementX = readLong(cur, KEY_SYMBOL_IMAGE_PLACEMENT_X);
            mapPinType.symbolPlacementY = readLong(cur, KEY_SYMBOL_IMAGE_PLACEMENT_Y);
            mapPinType.symbolImageUrl = readString(cur, KEY_SYMBOL_IMAGE_URL);
            // Both sort values are read with readInt into int fields, although the JSON parsers
            // treat them as longs.
            mapPinType.startSortTypeId = readInt(cur, KEY_START_SORT_TYPE_ID);
            mapPinType.sortOrder = readInt(cur, KEY_SORT_ORDER);
            return mapPinType;
        }
    }

    @Override
    public ModelType getModelType() {
        return ModelType.MAP_PIN_TYPE;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGeneric() {
        return generic;
    }

    /**
     * Has no setter in this class; it is filled only from the IsRemoved column by loadModel.
     */
    public boolean isRemoved() {
        return removed;
    }

    public boolean isReviewable() {
        return reviewable;
    }

    public boolean isAlwaysVisible() {
        return alwaysVisible;
    }

    /**
     * Matches the MapPinCategoryId primary key of a MapPinCategories row.
     */
    public long getMapPinCategoryId() {
        return mapPinCategoryId;
    }

    public void setMapPinCategoryId(long mapPinCategoryId) {
        this.mapPinCategoryId = mapPinCategoryId;
    }

    public String getMapPinTypeImage() {
        return mapPinTypeImage;
    }

    public String getMarkerImageColor() {
        return markerImageColor;
    }

    public String getMarkerImageUrl() {
        return markerImageUrl;
    }

    public String getSymbolImageColor() {
        return symbolImageColor;
    }

    public String getSymbolImageUrl() {
        return symbolImageUrl;
    }

    public long getSymbolPlacementX() {
        return symbolPlacementX;
    }

    public long getSymbolPlacementY() {
        return symbolPlacementY;
    }

    public int getStartSortTypeId() {
        return startSortTypeId;
    }

    public void setStartSortTypeId(int startSortTypeId) {
        this.startSortTypeId = startSortTypeId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Unlike MapPinCategories.getContentValues, this builds a fresh object and holds only id,
     * name, display name and sort order. An update written with it leaves the flag, category and
     * image columns as they are, and an insert leaves them NULL, since the table declares no
     * defaults.
     */
    public ContentValues getContentValues() {
        ContentValues vals = new ContentValues();
        vals.put(MapPinTypes.KEY_MAP_PIN_TYPE_ID, this.id);
        vals.put(MapPinTypes.KEY_MAP_PIN_TYPE_NAME, this.name);
        vals.put(MapPinTypes.KEY_MAP_PIN_TYPE_DISPLAY_NAME, this.displayName);
        vals.put(MapPinTypes.KEY_SORT_ORDER, this.sortOrder);
        return vals;
    }

}
