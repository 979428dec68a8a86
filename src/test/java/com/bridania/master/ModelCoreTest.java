/*
 * Imports JSON feeds through ModelCore and reads the stored rows and models back, using the raw
 * tables, requestModel and MasterModelLoader. FEED covers most sections and also has a column and
 * a section that no loader knows. The importFeed helper writes into the app database and is reused
 * by other tests. Preferences decide whether news is served at all, and the news test checks that.
 */
package com.bridania.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.model.FacebookFriendLocation;
import com.bridania.master.model.Map;
import com.bridania.master.model.MapPinCategories;
import com.bridania.master.model.MapPinTypes;
import com.bridania.master.model.MasterModelLoader;
import com.bridania.master.model.POI;
import com.bridania.master.model.Parking;
import com.bridania.master.model.ParkingTypes;
import com.bridania.master.model.SavedPin;
import com.bridania.master.model.Stage;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.Model.ModelType;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.preferences.AppPreferences;
import com.bridania.master.preferences.GlobalPreferences;
import com.bridania.master.preferences.PreferencesFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ModelCoreTest {
    /**
     * The "Vendors" section is stored in the POI table. NotAColumn and NoSuchSection are there so
     * that import meets keys it has no place for.
     */
    static final String FEED = "{"
            + "\"Maps\": [{\"MapId\": 3, \"DisplayName\": \"North\", \"InitialZoom\": 14.0, \"KmlUrl\": \"k.kml\", "
            + "\"FiltersEnabled\": true, \"MinGroupSize\": 3, \"NotAColumn\": {\"a\": [1]}}],"
            + "\"MapPinCategory\": [{\"MapPinCategoryId\": 4, \"MapPinCategoryName\": \"Food\", \"SortOrder\": 2, "
            + "\"CategoryColor\": \"#E53935\", \"CanGroup\": true, \"IconUrl\": \"food.png\"}],"
            + "\"MapPinTypes\": [{\"MapPinTypeId\": 5, \"MapPinTypeName\": \"vendors\", \"IsReviewable\": true, \"MapPinCategoryId\": 4}],"
            + "\"Vendors\": [{\"MapPinId\": 6, \"MapPinTypeId\": 5, \"MapPinName\": \"Taco Truck\", \"Lat\": 45.5, \"Long\": -73.5, "
            + "\"NumberOfReviews\": 12, \"AverageRating\": 4.5, \"MapPinTypeDisplayName\": \"Vendors\", \"BigImageUrl\": null, "
            + "\"MapPinCategoryId\": 4, \"MapIds\": [3, 7], \"SortOrder\": 3}],"
            + "\"Stages\": [{\"StageId\": 8, \"StageName\": \"Main\", \"StageOrder\": 1, \"Lat\": 45.6, \"Long\": -73.6, \"MapIds\": [3]}],"
            + "\"Parking\": [{\"ParkingId\": 9, \"ParkingName\": \"Lot A\", \"NoOfParkingSpaces\": 200, "
            + "\"AvailableNoOfParkingSpaces\": 35, \"IsADA\": true, \"ParkingTypeId\": 10}],"
            + "\"ParkingTypes\": [{\"ParkingTypeId\": 10, \"ParkingTypeName\": \"Paid\", \"ParkingTypeColor\": \"1A2B3C\"}],"
            + "\"Sponsors\": [{\"SponsorId\": 11}],"
            + "\"NoSuchSection\": [{\"Id\": 1}]"
            + "}";

    /**
     * Returns the app database so callers can run raw SQL against what was just imported.
     */
    static Database importFeed(String feed) throws Exception {
        Database db = DatabaseFactory.getAppDatabase();
        ModelCore.getCore().importFeed(db, new StringReader(feed));
        return db;
    }

    /**
     * requestModel throws IllegalArgumentException when no row matches, unlike
     * MasterModelLoader.loadModel, which returns null.
     */
    private static Model request(ModelType type, long id) {
        return ModelCore.getCore().requestModel(type, id);
    }

    @Test
    public void feedSectionsAreStoredThroughTheirLoadersParsers() throws Exception {
        Database db = importFeed(FEED);
        // Feed keys are renamed on the way in: NumberOfReviews becomes ReviewCount and Lat/Long
        // become Latitude/Longitude. MapIds is kept as compact JSON text, so [3, 7] is stored as
        // "[3,7]".
        Cursor cursor = db.rawQuery("SELECT ReviewCount, MapIds FROM POI WHERE MapPinId=6");
        cursor.moveToFirst();
        assertEquals(12, cursor.getInt(0));
        assertEquals("[3,7]", cursor.getString(1));
        cursor.close();
        cursor = db.rawQuery("SELECT Latitude, Longitude FROM Stages WHERE StageId=8");
        cursor.moveToFirst();
        assertEquals(45.6, cursor.getDouble(0), 0);
        assertEquals(-73.6, cursor.getDouble(1), 0);
        cursor.close();
    }

    @Test
    public void reImportReplacesTheRowWithTheSameId() throws Exception {
        importFeed(FEED);
        // A second import of MapId 3 replaces the row: DisplayName becomes South, and the table
        // still holds one row.
        importFeed("{\"Maps\": [{\"MapId\": 3, \"DisplayName\": \"South\"}]}");
        assertEquals("South", ((Map) request(ModelType.MAP, 3)).getDisplayName());
        assertEquals(1, rowCount("Maps"));
    }

    /**
     * Counts every row in the named table through a raw SELECT and closes the cursor.
     */
    private static int rowCount(String table) {
        Cursor cursor = DatabaseFactory.getAppDatabase().rawQuery("SELECT * FROM " + table);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void everyRegisteredTypeLoadsItsStoredRowById() {
        Database db = DatabaseFactory.getAppDatabase();
        // For each loader, a row holding only id 42 is written through persistData and requested
        // back. The final count proves that there is exactly one loader for each ModelType.
        for (ModelLoader loader : ModelCore.getCore().getLoaders()) {
            ContentValues values = new ContentValues();
            values.put(loader.getIdColumnName(), 42);
            ModelCore.getCore().persistData(db, loader.getTableName(), loader.getIdColumnName(), values);

            Model model = request(loader.getModelType(), 42);
            assertEquals(loader.getModelType(), model.getModelType());
            assertEquals(42, model.getId());
        }
        assertEquals(ModelType.values().length, ModelCore.getCore().getLoaders().size());
    }

    @Test
    public void missingRowGivesNoModel() {
        // A missing STAGE row gives null from the loader but an exception from ModelCore.
        assertNull(new MasterModelLoader().loadModel(ModelType.STAGE, 99));
        try {
            request(ModelType.STAGE, 99);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void loadersAreFoundBySubpackage() {
        MasterModelLoader loader = new MasterModelLoader();
        // Feed section names select loaders: "EatDrink" gives the POI loader and "MapPinCategory"
        // the category loader. An unknown name gives null.
        assertSame(POI.LOADER, loader.getSpecificLoader("EatDrink"));
        assertSame(MapPinCategories.LOADER, loader.getSpecificLoader("MapPinCategory"));
        assertSame(FacebookFriendLocation.LOADER, loader.getSpecificLoader("FacebookFriendLocation"));
        assertNull(loader.getSpecificLoader("NoSuchSection"));
    }

    @Test
    public void newsComesFromTheGlobalDatabaseOnlyForAPromoterWithMasterNews() {
        // A News row is put in the global database, not the app one.
        ContentValues values = new ContentValues();
        values.put("NewsId", 1);
        ModelCore.getCore().persistData(DatabaseFactory.getGlobalDatabase(), "News", "NewsId", values);
        PreferencesFactory.getSharedPreferences(PreferencesFactory.GLOBAL_PREFERENCES).edit()
                .putString(GlobalPreferences.KEY_APP_MODE, GlobalPreferences.AppMode.FEST_PROMOTER.name()).commit();
        // Promoter mode alone isn't enough to get the news row back.
        assertNull(new MasterModelLoader().loadModel(ModelType.NEWS, 1));

        PreferencesFactory.getSharedPreferences(PreferencesFactory.APP_PREFERENCES).edit().putBoolean(AppPreferences.KEY_USE_MASTER_APP_NEWS, true).commit();
        // With KEY_USE_MASTER_APP_NEWS also set, the news row loads, but FEED type 1 still gives
        // nothing.
        assertEquals(1, request(ModelType.NEWS, 1).getId());
        assertNull(new MasterModelLoader().loadModel(ModelType.FEED, 1));

        // The app-level flag stays true here, so removing the app mode on its own stops news
        // loading again.
        PreferencesFactory.getSharedPreferences(PreferencesFactory.GLOBAL_PREFERENCES).edit().remove(GlobalPreferences.KEY_APP_MODE).commit();
        assertNull(new MasterModelLoader().loadModel(ModelType.NEWS, 1));
    }

    @Test
    public void feedModelsComeBackWithTheirValues() throws Exception {
        importFeed(FEED);
        Map map = (Map) request(ModelType.MAP, 3);
        // InitialZoom 14.0 in the feed comes back as the integer 14. KmlUrl can only be read
        // through the content values.
        assertEquals(14, map.getInitialZoom());
        assertTrue(map.isFiltersEnabled());
        assertEquals(3, map.getMinGroupSize());
        assertEquals("k.kml", map.getContentValues().getAsString(Map.KEY_KML_URL));

        MapPinCategories category = (MapPinCategories) request(ModelType.MAP_PIN_CATEGORY, 4);
        assertTrue(category.canGroup());
        assertEquals("food.png", category.getIconUrl());
        assertTrue(((MapPinTypes) request(ModelType.MAP_PIN_TYPE, 5)).isReviewable());

        POI poi = (POI) request(ModelType.POI, 6);
        assertEquals("Taco Truck", poi.getName());
        assertEquals(12, poi.getReviewCount());
        assertEquals(4.5, poi.getAverageRating(), 0);
        assertEquals("[3,7]", poi.getMapIds());
        assertEquals(4, poi.getMapPinCategoryId());
        assertEquals(3, poi.getSortOrder());

        Stage stage = (Stage) request(ModelType.STAGE, 8);
        assertEquals(45.6, stage.getLatitude(), 0);

        Parking parking = (Parking) request(ModelType.PARKING, 9);
        assertEquals("Lot A", parking.getName());
        assertEquals(35L, (long) parking.getContentValues().getAsLong(Parking.PARKING_SPACES_AVAILABLE));
        // The stored colour "1A2B3C" comes back from the loaded model as "#1A2B3C". The Sponsors
        // row holds only its id.
        assertEquals("#1A2B3C", ((ParkingTypes) request(ModelType.PARKING_TYPE, 10)).getColor());
        assertEquals(11, request(ModelType.SPONSORS, 11).getId());
    }

    @Test
    public void rowsWrittenFromContentValuesComeBackTheSame() {
        Database db = DatabaseFactory.getAppDatabase();
        // SavedPin writes itself through save(db), and the reloaded pin must have exactly the same
        // content values.
        SavedPin pin = new SavedPin();
        pin.setId(2);
        pin.setName("Tent");
        pin.setMapId(3);
        pin.setLatitude(45.1);
        pin.setLongitude(-73.2);
        pin.save(db);
        assertEquals(pin.getContentValues(), ((SavedPin) request(ModelType.SAVED_PIN, 2)).getContentValues());

        // The friend row goes through persistData, including its facebook id and updatedAt, and
        // must also come back unchanged.
        FacebookFriendLocation friend = new FacebookFriendLocation();
        friend.setId(3);
        friend.setFacebookId("fb3");
        friend.setUpdatedAt(1700000000L);
        ModelCore.getCore().persistData(db, FacebookFriendLocation.KEY_TABLE_NAME, FacebookFriendLocation.KEY_ID, friend.getContentValues());
        Model loaded = request(ModelType.FACEBOOK_FRIEND_LOCATION, 3);
        assertEquals(friend.getContentValues(), ((FacebookFriendLocation) loaded).getContentValues());
    }

    @Test
    public void jsonConstructorsKeepTheirValues() {
        // The JSON constructors are tested apart from import. NoOfParkingSpaces and
        // AvailableNoOfParkingSpaces land in the total and available columns.
        Parking parking = new Parking("{\"ParkingId\": 9, \"ParkingName\": \"Lot A\", \"ParkingDescription\": \"d\", "
                + "\"GeneralLocation\": \"g\", \"Lat\": 1.5, \"Long\": 2.5, \"MapIds\": [3, 7], \"IsActive\": true, "
                + "\"IsADA\": false, \"ParkingStatus\": \"open\", \"ParkingTypeId\": 10, "
                + "\"NoOfParkingSpaces\": 200, \"AvailableNoOfParkingSpaces\": 35}");
        ContentValues values = parking.getContentValues();
        assertEquals(200L, (long) values.getAsLong(Parking.PARKING_SPACES_TOTAL));
        assertEquals(35L, (long) values.getAsLong(Parking.PARKING_SPACES_AVAILABLE));
        assertEquals("[3,7]", parking.getMapIds());

        Stage stage = new Stage("{\"StageId\": 8, \"StageName\": \"Main\", \"StageDescription\": \"d\", \"StageOrder\": 2, "
                + "\"Lat\": null, \"Long\": -73.6, \"BigImageUrl\": \"b\", \"ListViewImageUrl\": \"l\", "
                + "\"Address\": {\"Lat\": 45.1, \"Long\": -73.1}, \"MapIds\": [3]}");
        // A JSON null for Lat gives latitude 0. The nested Address becomes a StageAddress whose id
        // is the StageId, 8.
        assertEquals(0, stage.getLatitude(), 0);
        assertEquals(8, stage.getStageAddress().getId());
        assertEquals(45.1, stage.getStageAddress().getLat(), 0);

        POI poi = new POI("{\"MapPinId\": 6, \"MapPinTypeId\": 5, \"MapPinName\": \"Taco\", \"MapPinDescription\": \"d\", "
                + "\"BoothCode\": \"B1\", \"BigImageUrl\": \"b\", \"ListViewImageUrl\": \"l\", \"MapPinWebsite\": \"w\", "
                + "\"Instagram\": \"i\", \"Facebook\": \"f\", \"MapPinTypeDisplayName\": \"Vendors\", \"NumberOfReviews\": 3, "
                + "\"MapPinAddress\": {\"Lat\": 1.0}, \"MapIds\": [7]}");
        assertEquals(3, poi.getReviewCount());
        // The nested MapPinAddress takes the MapPinId, 6, as its id.
        assertEquals(6, poi.getMapPinAddress().getId());
        assertEquals("[7]", poi.getMapIds());

        ParkingTypes type = new ParkingTypes("{\"ParkingTypeId\": 1, \"ParkingTypeName\": \"Free\", \"ParkingTypeColor\": \"FFF\"}");
        // Built from JSON, a parking type keeps "FFF" as given, with no leading "#", unlike a type
        // loaded from the database.
        assertEquals("FFF", type.getColor());
    }
}
