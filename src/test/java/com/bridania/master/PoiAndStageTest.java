/*
 * Imports one feed before each test and exercises the POI and Stage queries on it: discover lists,
 * favourites and dirty flags, reviews, prices, subtypes, parcelling, stage ordering and
 * coordinates, saved pins and pin categories. The feed has three vendors (61 and 62 in category 1,
 * 63 in category 2), subtypes linking 61 to Tacos and Vegan and 62 to Tacos, and three stages.
 * Stage 82 has coordinates only in a separate StageAddress row, and stage 83 has no coordinates
 * and no maps. Expected ids and names below come from these rows.
 */
package com.bridania.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Parcel;

import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.model.MapPinCategories;
import com.bridania.master.model.POI;
import com.bridania.master.model.SavedPin;
import com.bridania.master.model.Searchable;
import com.bridania.master.model.Stage;
import com.bridania.master.model.StageAddress;
import com.bridania.master.modelcore.Model.ModelType;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.preferences.AppPreferences;
import com.bridania.master.preferences.PreferencesFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoiAndStageTest {
    /**
     * Category 2 has SortOrder 1 and category 1 has SortOrder 2, so ordering by SortOrder reverses
     * their ids. Vendor 61 alone has a BigImageUrl and menu items with prices.
     */
    private static final String FEED = "{"
            + "\"MapPinCategory\": [{\"MapPinCategoryId\": 1, \"MapPinCategoryName\": \"Food\", \"SortOrder\": 2, "
            + "\"CategoryColor\": \"#E53935\", \"CanGroup\": true, \"IconUrl\": \"food.png\"},"
            + "{\"MapPinCategoryId\": 2, \"MapPinCategoryName\": \"Staff Only\", \"SortOrder\": 1}],"
            + "\"MapPinTypes\": [{\"MapPinTypeId\": 5, \"IsReviewable\": true}, {\"MapPinTypeId\": 6, \"IsReviewable\": false}],"
            + "\"Vendors\": ["
            + "{\"MapPinId\": 61, \"MapPinTypeId\": 5, \"MapPinName\": \"Tacos Place\", \"AverageRating\": 4.5, "
            + "\"NumberOfReviews\": 10, \"BigImageUrl\": \"t.png\", \"MapPinCategoryId\": 1, \"MapIds\": [3], "
            + "\"MapPinWebsite\": \"w\", \"Facebook\": \"f\", \"Instagram\": \"i\", \"Lat\": 45.5, \"Long\": -73.5},"
            + "{\"MapPinId\": 62, \"MapPinTypeId\": 5, \"MapPinName\": \"Burger Barn\", \"AverageRating\": 4.5, "
            + "\"NumberOfReviews\": 3, \"MapPinCategoryId\": 1, \"MapIds\": [3, 7]},"
            + "{\"MapPinId\": 63, \"MapPinTypeId\": 6, \"MapPinName\": \"apple cart\", \"AverageRating\": 3, "
            + "\"MapPinCategoryId\": 2, \"MapIds\": [7]}],"
            + "\"SubTypes\": [{\"SubTypeId\": 1, \"SubTypeName\": \"Tacos\"}, {\"SubTypeId\": 2, \"SubTypeName\": \"Vegan\"}],"
            + "\"MapPinSubType\": [{\"MapPinSubTypeId\": 1, \"SubTypeId\": 1, \"MapPinId\": 61}, "
            + "{\"MapPinSubTypeId\": 2, \"SubTypeId\": 2, \"MapPinId\": 61}, {\"MapPinSubTypeId\": 3, \"SubTypeId\": 1, \"MapPinId\": 62}],"
            + "\"MapPinItems\": [{\"MapPinItemId\": 1, \"MapPinId\": 61, \"Price\": 12}, {\"MapPinItemId\": 2, \"MapPinId\": 61, \"Price\": 4.5}],"
            + "\"MenuItems\": [{\"MenuItemId\": 100, \"VendorId\": 61, \"ReviewCount\": 4, \"RatingTotal\": 15}],"
            + "\"Stages\": [{\"StageId\": 81, \"StageName\": \"Zed\", \"StageOrder\": 2, \"Lat\": 45.2, \"Long\": -73.2, "
            + "\"MapPinCategoryId\": 1, \"MapIds\": [3]},"
            + "{\"StageId\": 82, \"StageName\": \"Alpha\", \"StageOrder\": 1, \"MapPinCategoryId\": 2, \"MapIds\": [3, 7]},"
            + "{\"StageId\": 83, \"StageName\": \"Mid\", \"StageOrder\": 3}],"
            + "\"StageAddress\": [{\"StageId\": 82, \"Lat\": 45.1, \"Long\": -73.1}],"
            + "\"Events\": [{\"EventId\": 1, \"StageId\": 81, \"EventTypeId\": 10}, {\"EventId\": 2, \"StageId\": 81, \"EventTypeId\": 10},"
            + "{\"EventId\": 3, \"StageId\": 82, \"EventTypeId\": 11}]"
            + "}";

    /**
     * Set by importFeed before each test, so every query in a test runs against that freshly
     * imported feed.
     */
    private Database db;

    @Before
    public void importFeed() throws Exception {
        db = ModelCoreTest.importFeed(FEED);
    }

    private static POI poi(long id) {
        return (POI) ModelCore.getCore().requestModel(ModelType.POI, id);
    }

    /**
     * Collects model ids in list order, so assertions also check order.
     */
    private static List<Long> ids(List<? extends com.bridania.master.modelcore.Model> models) {
        List<Long> ids = new ArrayList<>();
        for (com.bridania.master.modelcore.Model model : models) {
            ids.add(model.getId());
        }
        return ids;
    }

    private static List<String> names(List<? extends Searchable> models) {
        List<String> names = new ArrayList<>();
        for (Searchable model : models) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Counts the rows a raw SQL query returns and closes its cursor.
     */
    private int count(String sql) {
        Cursor cursor = db.rawQuery(sql);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void discoverListsPoisByCategoryRatingAndFeaturedSubtype() {
        POI.POILoader loader = POI.LOADER;
        // Category 1 holds vendors 61 and 62. With the flag set, only 61 remains, the one vendor
        // in the feed with a BigImageUrl.
        assertEquals(Arrays.asList(61L), ids(loader.loadDiscoverPOICategories(null, true, 1)));
        assertEquals(2, loader.loadDiscoverPOICategories(null, false, 1).size());
        // Vendors 61 and 62 both rate 4.5, so something other than rating puts 61 first. Vendor
        // 63, rated 3, comes last.
        assertEquals(Arrays.asList(61L, 62L, 63L), ids(loader.loadDiscoverHighestRatedVendors(null, false)));
        assertEquals(Arrays.asList(61L), ids(loader.loadDiscoverHighestRatedVendors(null, true)));
        assertEquals(Arrays.asList(61L), ids(loader.loadPOIsFromSubtypeId(db, 2)));
        // There is one subtype id per MapPinSubType row, with repeats kept, so the result is 1, 2,
        // 1.
        assertEquals(Arrays.asList(1L, 2L, 1L), loader.loadAllSubtypeIds(db));

        assertTrue(loader.loadDiscoverFeaturedVendors(null, false).isEmpty());
        // The featured list follows the preference order of subtype ids. Subtype 2 gives 61, then
        // subtype 1 gives 61 and 62, with 61 repeated.
        PreferencesFactory.getSharedPreferences(PreferencesFactory.APP_PREFERENCES).edit().putString(AppPreferences.KEY_FEATURED_POI_IDS, "2,1").commit();
        assertEquals(Arrays.asList(61L, 61L, 62L), ids(loader.loadDiscoverFeaturedVendors(null, false)));
        assertEquals(Arrays.asList(61L, 61L), ids(loader.loadDiscoverFeaturedVendors(null, true)));
        PreferencesFactory.getSharedPreferences(PreferencesFactory.APP_PREFERENCES).edit().putBoolean(AppPreferences.KEY_SORT_FEATURED_POIS_ALPHABETICALLY, true).commit();
        // Sorted alphabetically, Burger Barn (62) comes before the two Tacos Place entries (61).
        assertEquals(Arrays.asList(62L, 61L, 61L), ids(loader.loadDiscoverFeaturedVendors(null, false)));
    }

    @Test
    public void favouritesStayDirtyUntilCleared() {
        // Setting a favourite is stored at once: a fresh load shows it, and the pin is also listed
        // as dirty.
        POI poi = poi(62);
        poi.setIsFavorited(true);
        assertEquals(Arrays.asList(62L), POI.getAllMapPinItemIdsFavorited(db));
        assertEquals(Arrays.asList(62L), POI.getAllDirtyMapPinItemIds(db));
        assertTrue(poi(62).isFavorited());

        // clearDirty clears only the dirty mark. The pin stays in the favourites list.
        poi.clearDirty();
        assertTrue(POI.getAllDirtyMapPinItemIds(db).isEmpty());
        assertFalse(poi(62).isDirty());
        assertEquals(Arrays.asList(62L), POI.getAllMapPinItemIdsFavorited(db));
    }

    @Test
    public void vendorsGetReviewsTriesPricesAndSubtypes() throws Exception {
        JSONArray reviews = new JSONArray()
                .put(new JSONObject().put("MenuItemId", 100).put("Rating", 5).put("Title", "Great"))
                .put(new JSONObject().put("MenuItemId", 100).put("Rating", 4.5));
        // Two reviews for menu item 100 add two VendorReviews rows under vendor 63. ReviewCount
        // goes from 4 to 6, and RatingTotal goes from 15 to 15 + 5 + 4.5 = 24.5, which getInt
        // reads as 24.
        poi(63).persistReviews(9.5, reviews);
        assertEquals(2, count("SELECT * FROM VendorReviews WHERE VendorId=63"));
        Cursor cursor = db.rawQuery("SELECT ReviewCount, RatingTotal FROM MenuItems WHERE MenuItemId=100");
        cursor.moveToFirst();
        assertEquals(6, cursor.getInt(0));
        assertEquals(24, cursor.getInt(1));
        cursor.close();

        assertFalse(poi(61).isVendorTried());
        // Menu item 100 belongs to vendor 61, so marking it tried makes 61 count as tried on its
        // next load.
        db.rawQuery("UPDATE MenuItems SET IsUserTried=1 WHERE MenuItemId=100").close();
        assertTrue(poi(61).isVendorTried());

        POI tacos = poi(61);
        // Vendor 61's item prices, 12 and 4.5, give the range low to high with two decimals.
        // Vendor 62 has no items, so it gets null.
        assertEquals("$4.50 - $12.00", tacos.getPriceRange());
        assertNull(poi(62).getPriceRange());
        // Subtype names are joined with ", ". A vendor with no subtypes gets an empty string, not
        // null.
        assertEquals("Tacos, Vegan", tacos.getSubTypeListString());
        assertEquals("", poi(63).getSubTypeListString());
    }

    @Test
    public void poiLookupsCopiesAndParcels() {
        // Only category 2 is returned as excluded.
        assertEquals(Arrays.asList(2L), POI.getAllExcludedPOICategoryIds(RuntimeEnvironment.getApplication()));
        // Only vendors of pin type 5, which is reviewable, are listed.
        assertEquals(Arrays.asList(61L, 62L), POI.getAllReviewablePOIIds(db));
        // Only pins whose MapIds include 7 are kept, so 62 and 63. The check uses sets, so order
        // isn't tested.
        assertEquals(new HashSet<>(Arrays.asList(62L, 63L)), new HashSet<>(ids((List) POI.getAllPoisForMap(7, db, "61,62,63"))));
        // Both POIs on map 3 are in category 1, and the repeat is kept.
        assertEquals(Arrays.asList(1L, 1L), POI.getAllPoiCategoriesForMap(3, db));

        POI tacos = new POI("{\"MapPinId\": 61, \"MapPinTypeId\": 5, \"MapPinName\": \"Tacos\", \"MapPinDescription\": \"d\", "
                + "\"Lat\": 45.5, \"Long\": -73.5, \"BoothCode\": \"B1\", \"SortOrder\": 4, \"BigImageUrl\": \"b\", "
                + "\"ListViewImageUrl\": \"l\", \"MapPinWebsite\": \"w\", \"Instagram\": \"i\", \"Facebook\": \"f\", "
                + "\"MapPinTypeDisplayName\": \"Vendors\", \"NumberOfReviews\": 3, \"AverageRating\": 4.5, "
                + "\"MapPinAddress\": {\"Lat\": 1.0}, \"MapPinCategoryId\": 1, \"PreferredMapId\": 3}");
        // The parcel is rewound after writing because reading starts at the current data position.
        Parcel parcel = Parcel.obtain();
        tacos.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        POI copy = POI.CREATOR.createFromParcel(parcel);
        assertEquals(tacos.toString(), copy.toString());
        assertEquals("w", copy.getWebsite());
        assertEquals(3, copy.getReviewCount());
        assertEquals(1, copy.getMapPinCategoryId());
        assertEquals(3, copy.getPreferredMapId());

        POI duplicate = tacos.duplicate();
        assertEquals(tacos.toString(), duplicate.toString());
        assertEquals(4, duplicate.getSortOrder());
        // duplicate() shares the same MapPinAddress object with the original rather than copying
        // it.
        assertSame(tacos.getMapPinAddress(), duplicate.getMapPinAddress());

        POI equivalent = tacos.getMapPinModelEquivalent();
        assertEquals(61, equivalent.getId());
        assertEquals(45.5, equivalent.getLatitude(), 0);
        assertTrue(equivalent.isVendor());
    }

    @Test
    public void stagesSortFilterAndPlaceThemselves() {
        // Stages sort by StageOrder: 82 (1), 81 (2), 83 (3).
        assertEquals(Arrays.asList(82L, 81L, 83L), ids(Stage.getSortedStages()));
        assertEquals(Arrays.asList("Alpha", "Mid", "Zed"), names(Stage.getSortedStagesByName()));
        assertEquals(Arrays.asList(81L), ids(Stage.getSortedStagesWithEventTypeIds("10")));
        // Stage 83 has no events, so it is in neither the with-type-10 list nor the
        // without-type-10 list.
        assertEquals(Arrays.asList(82L), ids(Stage.getSortedStagesNotWithEventTypeIds("10")));
        // The id list may contain spaces after commas, as in "10, 11".
        assertEquals(Arrays.asList("Alpha", "Zed"), names(Stage.getSortedStagesWithEventTypeIdsAlphabetically("10, 11")));
        assertEquals(Arrays.asList("Zed"), names(Stage.getSortedStagesWithoutEventTypeIdsAlphabetically("11")));
        // Stage 83, which has no coordinates, is the only floating stage.
        assertEquals(Arrays.asList(83L), ids(Stage.getFloatingStages()));
        assertEquals(new HashSet<>(Arrays.asList(81L, 82L, 83L)), Stage.getStageMap().keySet());
        // Only Alpha lists map 7, though the id filter allows all three stages.
        assertEquals(Arrays.asList("Alpha"), names(Stage.getAllStagesForMap(7, db, "81,82,83")));
        assertEquals(Arrays.asList(1L, 2L), Stage.getAllStageCategoriesForMap(3, db));

        // Alpha has no Lat/Long of its own, so its LatLng comes from its StageAddress row. Zed
        // uses its own 45.2.
        Stage alpha = Stage.getStageMap().get(82L);
        assertEquals(45.1, alpha.getLatLng().latitude, 0);
        assertEquals(45.2, Stage.getStageMap().get(81L).getLatLng().latitude, 0);
    }

    @Test
    public void stageCoordinatesPreferAValidAddressElseAValidStage() throws Exception {
        Stage zed = Stage.getStageMap().get(81L);
        Stage alpha = Stage.getStageMap().get(82L);
        StageAddress address = new StageAddress(new JSONObject("{\"Lat\": 45.1, \"Long\": -73.1}"));
        StageAddress halfAddress = new StageAddress(new JSONObject("{\"Lat\": 45.1, \"Long\": 0}"));

        // A full address wins, so Zed takes -73.1 from it.
        assertEquals(-73.1, zed.getCoordinates(address).lon, 0);
        // An address with longitude 0 isn't used, so Zed falls back to its own 45.2. A null
        // address does the same.
        assertEquals(45.2, zed.getCoordinates(halfAddress).lat, 0);
        assertEquals(45.2, zed.getCoordinates(null).lat, 0);
        // Alpha has neither a usable address nor coordinates of its own, so it gets 0 and the
        // coordinates report as invalid.
        Stage.Coordinates none = alpha.getCoordinates(halfAddress);
        assertEquals(0, none.lat, 0);
        assertFalse(none.areValid());
    }

    @Test
    public void savedPinsAreSavedListedAndDeleted() {
        // Pins 1 and 2 go on map 3 and pin 3 on map 4, so only the first two belong to map 3.
        for (long id = 1; id <= 3; id++) {
            SavedPin pin = new SavedPin();
            pin.setId(id);
            pin.setName("Pin " + id);
            pin.setMapId(id == 3 ? 4 : 3);
            pin.save(db);
        }
        assertEquals(Arrays.asList("Pin 1", "Pin 2"), names(SavedPin.getAllSavedPinsForMap(3, db, "1,2,3")));

        SavedPin first = (SavedPin) ModelCore.getCore().requestModel(ModelType.SAVED_PIN, 1);
        // Pin 1 is loaded back through ModelCore and deleted from that copy, and the map listing
        // then drops it.
        first.delete(db);
        assertEquals(Arrays.asList("Pin 2"), names(SavedPin.getAllSavedPinsForMap(3, db, "1,2,3")));
    }

    @Test
    public void pinCategoriesAreListedInOrderAndById() {
        // The list order isn't assumed, so Food is picked out by id.
        List<MapPinCategories> categories = MapPinCategories.LOADER.loadCategories();
        assertEquals(2, categories.size());
        MapPinCategories food = categories.get(0).getId() == 1 ? categories.get(0) : categories.get(1);
        assertTrue(food.canGroup());
        assertEquals("food.png", food.getIconUrl());
        assertEquals("#E53935", food.getColor());

        // Categories come back ordered by SortOrder: Staff Only (1) before Food (2).
        assertEquals(Arrays.asList(2L, 1L), MapPinCategories.LOADER.getCategoryIdsInOrder());
        assertTrue(MapPinCategories.LOADER.loadCategory(1).canGroup());
        assertEquals("food.png", MapPinCategories.LOADER.loadCategory(1).getIconUrl());
        assertFalse(MapPinCategories.LOADER.loadCategory(2).canGroup());
        // An unknown category id gives null.
        assertNull(MapPinCategories.LOADER.loadCategory(99));
    }
}
