/*
 * Represents one festival stage and offers static queries that return lists and maps of stages. A
 * stage is built in one of three ways: from a JSON string, from a database row by
 * StageLoader.loadModel, or as a partial object in getAllStagesForMap. Most list helpers work the
 * same way. They fetch ids through ModelQueries, resolve each id with ModelCore.requestModel,
 * silently skip ids that throw, and sort the result by order or by name. Coordinates are resolved
 * from the stage's own pair or from its StageAddress, and the two methods for this apply the
 * opposite priority. MapIds is stored as JSON array text so that the SQL helpers can expand it
 * with SQLite's json_each.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.api.FestModel;
import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.profile.ProfileModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Stage extends Model implements FestModel, Searchable, ProfileModel {

    private static final String TAG = "Stage";

    private long stageId;
    private String name;
    /**
     * Sort key for the order-based helpers; it is 0 when the JSON value is null or missing.
     */
    private long order;
    private String description;
    /**
     * A value of 0 here, or in latitude, counts as "no coordinate" in getLatLng and
     * getCoordinates.
     */
    private double longitude;
    private double latitude;
    private String bigImageUrl;
    private String listImageUrl;
    private long mapPinCategoryId;
    private long preferredMapId;
    /**
     * JSON array text such as "[1,4]", produced by JSONArray.toString in the JSON constructor;
     * null when the stage has no map ids.
     */
    private String mapIds;


    /**
     * These hold the same strings as the private StageLoader keys, exposed for other classes;
     * getAllStagesForMap uses KEY_MAP_IDS as the column that json_each expands.
     */
    public static final String KEY_DESCRIPTION = "StageDescription";
    public static final String KEY_BIG_IMAGE_URL = "BigImageUrl";
    public static final String KEY_LIST_IMAGE_URL = "ListViewImageUrl";
    public static final String KEY_MAP_PIN_CATEGORY_ID = "MapPinCategoryId";
    public static final String KEY_PREFERRED_MAP_ID = "PreferredMapId";
    public static final String KEY_MAP_IDS = "MapIds";

    /**
     * Only the JSON constructor sets this; stages from loadModel or getAllStagesForMap keep it
     * null.
     */
    private StageAddress address;

    /**
     * The only StageLoader instance, since its constructor is private; getTableName and the SQL
     * helpers read the table name from it.
     */
    public static final ModelLoader LOADER = new StageLoader();

    /**
     * A mutable pair returned by getCoordinates; its fields are overwritten in place there.
     */
    public static class Coordinates {
        public double lat;
        public double lon;

        public Coordinates(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        /**
         * Both parts must be nonzero, so a point on the equator or the prime meridian fails: (0,
         * 13.4) returns false.
         */
        public boolean areValid() {
            return 0 != lat && 0 != lon;
        }
    }

    @Override
    public String getModelName() {
        return "stage";
    }

    public Stage() {
        super();
    }

    /**
     * Only the id is set; every other field keeps its Java default (0 or null).
     */
    public Stage(long stageId) {
        super();

        this.stageId = stageId;
    }

    /**
     * StageId, StageName, StageDescription, BigImageUrl and ListViewImageUrl are read with
     * getLong/getString, which throw when the key is absent. The catch below then stops parsing,
     * so fields read before the failure keep their values and later ones stay at their defaults.
     */
    public Stage(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            stageId = json.getLong(StageLoader.KEY_STAGE_ID);
            name = json.getString(StageLoader.KEY_STAGE_NAME);
            description = json.getString(StageLoader.KEY_STAGE_DESCRIPTION);

            // org.json's isNull is true for both a missing key and an explicit null, so either
            // case yields 0 rather than an exception.
            if (json.isNull(StageLoader.KEY_STAGE_ORDER)) {
                order = 0;
            } else {
                order = json.getLong(StageLoader.KEY_STAGE_ORDER);
            }

            if (json.isNull(StageLoader.KEY_LAT)) {
                latitude = 0D;
            } else {
                latitude = json.getDouble(StageLoader.KEY_LAT);
            }

            if (json.isNull(StageLoader.KEY_LONG)) {
                longitude = 0D;
            } else {
                longitude = json.getDouble(StageLoader.KEY_LONG);
            }

            bigImageUrl = json.getString(StageLoader.KEY_BIG_IMAGE_URL);
            listImageUrl = json.getString(StageLoader.KEY_LIST_IMAGE_URL);

            // The address receives this stage's id so it can be linked back to the stage.
            if (!json.isNull(StageLoader.KEY_ADDRESS)) {
                JSONObject jsonAddress = json.getJSONObject(StageLoader.KEY_ADDRESS);
                address = new StageAddress(jsonAddress);
                address.setStageId(stageId);
            }

            // The map fields are optional; when they are absent they stay 0 or null.
            if (!json.isNull(StageLoader.KEY_MAP_PIN_CATEGORY_ID)) {
                mapPinCategoryId = json.getLong(StageLoader.KEY_MAP_PIN_CATEGORY_ID);
            }

            if (!json.isNull(StageLoader.KEY_PREFERRED_MAP_ID)) {
                preferredMapId = json.getLong(StageLoader.KEY_PREFERRED_MAP_ID);
            }

            if (!json.isNull(StageLoader.KEY_MAP_IDS)) {
                mapIds = json.getJSONArray(StageLoader.KEY_MAP_IDS).toString();
            }

        } catch (Exception e) {
            // The exception is only printed, so the constructor never fails and may return a
            // partly filled stage.
            e.printStackTrace();
        }
    }

    @Override
    public String getTableName() {
        return LOADER.getTableName();
    }

    /**
     * Writes all eleven table columns into the caller's values and returns that same instance. No
     * address is written, so a stage loaded back from this row has a null address.
     */
    @Override
    public ContentValues getContentValues(ContentValues values) {
        values.put(StageLoader.KEY_STAGE_ID, stageId);
        values.put(StageLoader.KEY_STAGE_NAME, name);
        values.put(StageLoader.KEY_STAGE_ORDER, order);
        values.put(StageLoader.KEY_LATITUDE, latitude);
        values.put(StageLoader.KEY_LONGITUDE, longitude);
        values.put(StageLoader.KEY_STAGE_DESCRIPTION, description);
        values.put(StageLoader.KEY_BIG_IMAGE_URL, bigImageUrl);
        values.put(StageLoader.KEY_LIST_IMAGE_URL, listImageUrl);
        values.put(StageLoader.KEY_MAP_PIN_CATEGORY_ID, mapPinCategoryId);
        values.put(StageLoader.KEY_PREFERRED_MAP_ID, preferredMapId);
        values.put(StageLoader.KEY_MAP_IDS, mapIds);

        return values;
    }

    /**
     * Changes only the id field; no other state depends on it.
     */
    public void setId(long id) {
        stageId = id;
    }

    @Override
    public long getId() {
        return stageId;
    }

    @Override
    public ModelType getModelType() {
        return ModelType.STAGE;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns the same value as getDescription.
     */
    public String getBio() {
        return description;
    }

    public long getOrder() {
        return order;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The stage's own pair wins here. The address pair replaces it only when both stage values are
     * exactly 0 and the database has an address for this id. For example, a stage at (0, 0) with
     * an address at (52.5, 13.4) gives (52.5, 13.4), but a stage at (0, 13.4) keeps its own pair.
     */
    public LatLng getLatLng() {
        LatLng latLng = new LatLng(getLatitude(), getLongitude());

        Database db = DatabaseFactory.getAppDatabase();
        // The address is looked up by id in the app database, not taken from the address field, so
        // this also works for stages built by loadModel. The query runs even when the stage's own
        // coordinates are used.
        StageAddress stageAddress = ModelQueries.getStageAddressFromStageId(db, getId());

        if (null != stageAddress) {
            if (getLatitude() == 0 && getLongitude() == 0) {
                latLng = new LatLng(stageAddress.getLat(), stageAddress.getLong());
            }
        }
        return latLng;
    }

    /**
     * Address coordinates win here, the reverse of getLatLng. The stage's own pair is used only
     * when the address pair fails areValid. When neither pair is valid, the result is (0, 0): an
     * address of (45.1, 0) with a stage at (0, 0) returns (0, 0).
     */
    public Coordinates getCoordinates(StageAddress stageAddress) {
        Coordinates coordinates = new Coordinates(0, 0);

        if (stageAddress != null) {
            coordinates.lat = stageAddress.getLat();
            coordinates.lon = stageAddress.getLong();

            if (coordinates.areValid()) {
                return coordinates;
            }
            // The invalid address pair was written into this object, so the object is reset.
            // Otherwise it would be returned when the stage's own pair also fails the check below.
            coordinates = new Coordinates(0, 0);
        }

        if ((0 != getLatitude()) && (0 != getLongitude())) {
            coordinates.lat = getLatitude();
            coordinates.lon = getLongitude();
        }

        return coordinates;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    /**
     * Covers every stage id, with no duplicate check, sorted by ascending order.
     */
    public static List<Stage> getSortedStages() {
        List<Stage> list;
        final Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getAllStages(db);
        list = new ArrayList<Stage>();
        for (long id : stageIds) {
            try {
                list.add((Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id));
            } catch (Exception e) {
            }
        }
        // Collections.sort is stable, so stages with equal order keep the order the id query
        // returned them in; orders 3, 1, 2 sort to 1, 2, 3.
        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return (int) (lhs.getOrder() - rhs.getOrder());
            }
        });
        return list;
    }

    /**
     * The id query filters by the given event type ids, which are passed through unchanged; the
     * rest matches getSortedStages, except that a stage already in the list is not added again.
     */
    public static List<Stage> getSortedStagesWithEventTypeIds(String eventTypeDbIds) {
        List<Stage> list;
        final Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getStageIdsWithEventTypeIds(db, eventTypeDbIds);

        list = new ArrayList<Stage>();
        for (long id : stageIds) {
            try {
                Stage stage = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                // contains scans the whole list, so the loop costs grow with the square of the
                // number of ids; it keeps an id that the query returns more than once from
                // producing two entries.
                if (!list.contains(stage)) {
                    list.add(stage);
                }
            } catch (Exception e) {
            }
        }

        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return (int) (lhs.getOrder() - rhs.getOrder());
            }
        });

        return list;

    }

    /**
     * The same as getSortedStagesWithEventTypeIds, but the ids come from the query for stages not
     * linked to the given event type ids.
     */
    public static List<Stage> getSortedStagesNotWithEventTypeIds(String eventTypeDbIds) {
        List<Stage> list;
        final Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getStageIdsNotWithEventTypeIds(db, eventTypeDbIds);

        list = new ArrayList<Stage>();
        for (long id : stageIds) {
            try {
                Stage stage = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                if (!list.contains(stage)) {
                    list.add(stage);
                }
            } catch (Exception e) {
            }
        }

        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return (int) (lhs.getOrder() - rhs.getOrder());
            }
        });

        return list;

    }

    /**
     * This uses the same id query as getSortedStagesWithEventTypeIds; the result is sorted by name,
     * which compares case-sensitively.
     */
    public static List<Stage> getSortedStagesWithEventTypeIdsAlphabetically(String eventTypeDbIds) {
        List<Stage> list;
        final Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getStageIdsWithEventTypeIds(db, eventTypeDbIds);

        list = new ArrayList<Stage>();
        for (long id : stageIds) {
            try {
                Stage stage = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                if (!list.contains(stage)) {
                    list.add(stage);
                }
            } catch (Exception e) {
            }
        }

        // compareTo orders by UTF-16 code units, so uppercase sorts before lowercase: "Zelt" comes
        // before "arena".
        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return list;

    }

    /**
     * The same as getSortedStagesNotWithEventTypeIds, but sorted by name as in the alphabetical
     * variant above.
     */
    public static List<Stage> getSortedStagesWithoutEventTypeIdsAlphabetically(String eventTypeDbIds) {
        List<Stage> list;
        final Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getStageIdsNotWithEventTypeIds(db, eventTypeDbIds);

        list = new ArrayList<Stage>();
        for (long id : stageIds) {
            try {
                Stage stage = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                if (!list.contains(stage)) {
                    list.add(stage);
                }
            } catch (Exception e) {
            }
        }

        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return list;

    }

    /**
     * All stages with the duplicate check, sorted by name with the same case-sensitive rule as the
     * alphabetical variants.
     */
    public static List<Stage> getSortedStagesByName() {
        final Database db = DatabaseFactory.getAppDatabase();

        List<Stage> list = new ArrayList<Stage>();
        List<Long> stageIds = ModelQueries.getAllStages(db);

        for (long id : stageIds) {
            try {
                Stage stage = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                if (!list.contains(stage)) {
                    list.add(stage);
                }
            } catch (Exception e) {
            }
        }

        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        return list;

    }


    /**
     * Keeps only stages whose id is absent from the event stage id list, sorted by order. For
     * example, with stage ids [1, 2, 3] and event stage ids [2], stages 1 and 3 remain.
     */
    public static List<Stage> getFloatingStages() {
        List<Stage> list;
        final Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getAllStages(db);
        List<Long> eventStageIds = ModelQueries.getAllEventStages(db);
        list = new ArrayList<Stage>();
        for (long id : stageIds) {
            // The long is boxed to a Long, so List.contains compares by value; each check is a
            // linear scan of the event stage ids.
            if (!eventStageIds.contains(id)) {
                try {
                    Stage floatingStage = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                    list.add(floatingStage);
                } catch (Exception e) {
                }
            }
        }
        Collections.sort(list, new Comparator<Stage>() {
            @Override
            public int compare(Stage lhs, Stage rhs) {
                return (int) (lhs.getOrder() - rhs.getOrder());
            }
        });
        return list;
    }

    /**
     * Keys are stage ids from the query, and ids whose request throws are absent from the map;
     * HashMap iteration order is unspecified.
     */
    public static Map<Long, Stage> getStageMap() {
        Map<Long, Stage> map = new HashMap<Long, Stage>();
        Database db = DatabaseFactory.getAppDatabase();
        List<Long> stageIds = ModelQueries.getAllStages(db);
        for (long id : stageIds) {
            try {
                Stage stageFromMap = (Stage) ModelCore.getCore().requestModel(ModelType.STAGE, id);
                map.put(id, stageFromMap);
            } catch (Exception e) {
            }
        }
        return map;
    }

    /**
     * Null for stages built by loadModel or getAllStagesForMap; getLatLng is the path that
     * consults the database address.
     */
    public StageAddress getStageAddress() {
        return address;
    }

    public void setMapPinCategoryId(long id) {
        mapPinCategoryId = id;
    }

    @Override
    public long getMapPinCategoryId() {
        return mapPinCategoryId;
    }

    public void setPreferredMapId(long id) {
        preferredMapId = id;
    }

    public long getPreferredMapId() {
        return preferredMapId;
    }

    public void setMapIds(String ids) {
        mapIds = ids;
    }

    public String getMapIds() {
        return mapIds;
    }

    /**
     * Writes the same field that getListImageUrl and getListViewImageUrl return.
     */
    public void setListViewImageUrl(String imageUrl) {
        listImageUrl = imageUrl;
    }

    @Override
    public String getListViewImageUrl() {
        return listImageUrl;
    }

    @Override
    public String getType() {
        return "stage";
    }

    /**
     * Stages carry no profile address, text, media or social links, so this method and the seven
     * after it return null rather than empty strings. Note that getAddress returns null even when
     * getStageAddress holds an address.
     */
    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getAbout() {
        return null;
    }

    @Override
    public String getVideo() {
        return null;
    }

    @Override
    public String getWebsite() {
        return null;
    }

    @Override
    public String getFacebook() {
        return null;
    }

    @Override
    public String getTwitter() {
        return null;
    }

    @Override
    public String getSpotify() {
        return null;
    }

    @Override
    public String getInstagram() {
        return null;
    }

    @Override
    public String getSoundcloud() {
        return null;
    }

    /**
     * Returns partial stages that sit on the given map and whose id is in artistStageIds. Only the
     * id, name, description, list image and pin category are filled; order and coordinates are 0
     * and the address is null, so getCoordinates on these returns (0, 0).
     */
    public static List<Searchable> getAllStagesForMap(long mapId, Database db, String artistStageIds) {
        // json_each turns each row's MapIds array into one row per element; a row with null MapIds
        // yields no elements and drops out. artistStageIds is pasted into the IN list as-is, so it
        // must be comma-separated ids, such as "4,9". A stage whose array lists mapId twice
        // appears twice in the result.
        String sql = "SELECT "
                + StageLoader.KEY_STAGE_ID + ", "
                + StageLoader.KEY_STAGE_NAME + ", "
                + StageLoader.KEY_STAGE_DESCRIPTION + ", "
                + StageLoader.KEY_LIST_IMAGE_URL + ", "
                + StageLoader.KEY_MAP_PIN_CATEGORY_ID
                + " FROM " + LOADER.getTableName() + ", json_each(" + Stage.KEY_MAP_IDS + ")"
                + " WHERE json_each.value = " + mapId
                + " AND " + StageLoader.KEY_STAGE_ID + " IN (" + artistStageIds + ")";

        Cursor cursor = db.rawQuery(sql);

        List<Searchable> filteredList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order above.
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String description = cursor.getString(2);
                String listViewImageUri = cursor.getString(3);
                long mapPinCategoryId = cursor.getLong(4);

                Stage stage = new Stage();
                stage.setId(id);
                stage.setName(name);
                stage.setDescription(description);
                stage.setListViewImageUrl(listViewImageUri);
                stage.setMapPinCategoryId(mapPinCategoryId);

                filteredList.add(stage);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }

        return filteredList;
    }

    /**
     * Returns one pin category per matching stage and array element, without removing duplicates.
     * For example, two stages on map 3 that both use category 7 give [7, 7].
     */
    public static List<Long> getAllStageCategoriesForMap(long mapId, Database db) {
        String sql = "SELECT "
                + StageLoader.KEY_MAP_PIN_CATEGORY_ID
                + " FROM " + LOADER.getTableName() + ", json_each(" + Stage.KEY_MAP_IDS + ")"
                + " WHERE json_each.value = " + mapId;

        Cursor cursor = db.rawQuery(sql);

        List<Long> stageCategoryList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                long mapPinCategoryId = cursor.getLong(0);

                stageCategoryList.add(mapPinCategoryId);
            }
        } finally {
            cursor.close();
        }

        return stageCategoryList;
    }

    /**
     * Maps between the JSON feed, the Stages table and Stage objects, and supplies the table
     * schema to the model layer.
     */
    public static class StageLoader extends ModelLoader {
        private static final String KEY_STAGE_ID = "StageId";

        private static final String KEY_STAGE_NAME = "StageName";
        private static final String KEY_STAGE_ORDER = "StageOrder";
        private static final String KEY_LATITUDE = "Latitude";
        private static final String KEY_LONGITUDE = "Longitude";
        private static final String KEY_STAGE_DESCRIPTION = "StageDescription";
        private static final String KEY_BIG_IMAGE_URL = "BigImageUrl";
        private static final String KEY_LIST_IMAGE_URL = "ListViewImageUrl";
        private static final String KEY_ADDRESS = "Address";

        // JSON field names for the coordinates, stored in the Latitude/Longitude columns
        private static final String KEY_LAT = "Lat";
        private static final String KEY_LONG = "Long";

        private static final String KEY_MAP_PIN_CATEGORY_ID = "MapPinCategoryId";
        private static final String KEY_PREFERRED_MAP_ID = "PreferredMapId";
        private static final String KEY_MAP_IDS = "MapIds";

        /**
         * Registers one parser per JSON key. For most keys the constructor argument equals the
         * key; for the coordinates, the JSON names Lat and Long are paired with the Latitude and
         * Longitude names. No parser is registered for Address.
         */
        private StageLoader() {
            super();

            putParserHelper(KEY_STAGE_ID, new JsonLongParser(KEY_STAGE_ID));
            putParserHelper(KEY_STAGE_NAME, new JsonStringParser(KEY_STAGE_NAME));
            putParserHelper(KEY_STAGE_ORDER, new JsonLongParser(KEY_STAGE_ORDER));
            putParserHelper(KEY_LAT, new JsonDoubleParser(KEY_LATITUDE));
            putParserHelper(KEY_LONG, new JsonDoubleParser(KEY_LONGITUDE));
            putParserHelper(KEY_STAGE_DESCRIPTION, new JsonStringParser(KEY_STAGE_DESCRIPTION));
            putParserHelper(KEY_BIG_IMAGE_URL, new JsonStringParser(KEY_BIG_IMAGE_URL));
            putParserHelper(KEY_LIST_IMAGE_URL, new JsonStringParser(KEY_LIST_IMAGE_URL));

            putParserHelper(KEY_MAP_PIN_CATEGORY_ID, new JsonLongParser(KEY_MAP_PIN_CATEGORY_ID));
            putParserHelper(KEY_PREFERRED_MAP_ID, new JsonLongParser(KEY_PREFERRED_MAP_ID));
            putParserHelper(KEY_MAP_IDS, new JsonLongArrayParser(KEY_MAP_IDS));
        }

        @Override
        public ModelType getModelType() {
            return ModelType.STAGE;
        }

        /**
         * The single subpackage name matches the table name returned by getTableName.
         */
        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList("Stages");
        }

        @Override
        public String getSqlCreateString() {
            // IF NOT EXISTS makes repeated calls harmless. StageId is the INTEGER PRIMARY KEY, so
            // inserting a row with an existing id conflicts, and MapIds holds the JSON array text
            // that the map queries read.
            return "CREATE TABLE IF NOT EXISTS "
                    + getTableName() + "("
                    + KEY_STAGE_ID + " INTEGER PRIMARY KEY,"
                    + KEY_STAGE_NAME + " TEXT,"
                    + KEY_STAGE_ORDER + " INTEGER,"
                    + KEY_LATITUDE + " REAL,"
                    + KEY_LONGITUDE + " REAL,"
                    + KEY_STAGE_DESCRIPTION + " TEXT,"
                    + KEY_BIG_IMAGE_URL + " TEXT,"
                    + KEY_LIST_IMAGE_URL + " TEXT,"
                    + KEY_MAP_PIN_CATEGORY_ID + " INTEGER,"
                    + KEY_PREFERRED_MAP_ID + " INTEGER,"
                    + KEY_MAP_IDS + " TEXT"
                    + ")";
        }

        @Override
        public String getTableName() {
            return "Stages";
        }

        @Override
        public String getIdColumnName() {
            return KEY_STAGE_ID;
        }

        /**
         * Rebuilds a stage from a row by column name; the address is never read, so it stays null.
         */
        @Override
        public Model loadModel(Cursor cursor) {
            Stage stage = new Stage();

            stage.stageId = readLong(cursor, KEY_STAGE_ID);
            stage.name = readString(cursor, KEY_STAGE_NAME);
            stage.order = readLong(cursor, KEY_STAGE_ORDER);
            stage.latitude = readDouble(cursor, KEY_LATITUDE);
            stage.longitude = readDouble(cursor, KEY_LONGITUDE);

            // A failure while reading the description or either image URL is printed and leaves
            // that field and any later ones in this block null. Loading then continues with the
            // map fields.
            try {
                stage.description = readString(cursor, KEY_STAGE_DESCRIPTION);
                stage.listImageUrl = readString(cursor, KEY_LIST_IMAGE_URL);
                stage.bigImageUrl = readString(cursor, KEY_BIG_IMAGE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            stage.mapPinCategoryId = readLong(cursor, KEY_MAP_PIN_CATEGORY_ID);
            stage.preferredMapId = readLong(cursor, KEY_PREFERRED_MAP_ID);
            // The text comes back exactly as stored, for example "[1,4]"; it is not parsed here.
            stage.mapIds = readString(cursor, KEY_MAP_IDS);

            return stage;
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() {
            return null;
        }
    }
}
