/*
 * Holds the map screen's pin state for one activity and passes pin changes to whoever listens. The
 * initialize methods return deferred Completables that fill the marker map, the category table and
 * the icon map when subscribed. The category load also resets the group flag of pins already
 * present, so it can run before or after the POI and stage load. Filters change visibility through
 * setCategoryShown, which only emits pins on the add or delete subject and leaves the marker map
 * whole. Friend pins go straight to the add subject and never enter the marker map.
 */
package com.bridania.master.map;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.FragmentActivity;

import com.bridania.master.R;
import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.map.models.Pin;
import com.bridania.master.model.FacebookFriendLocation;
import com.bridania.master.model.MapPinCategories;
import com.bridania.master.model.ModelQueries;
import com.bridania.master.model.POI;
import com.bridania.master.model.SavedPin;
import com.bridania.master.model.Stage;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.modelcore.ModelLoader;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The pins of the map screen, shared by the map and its filters within one activity. Pins are kept
 * under "0_<id>" for POIs, "1_<id>" for stages and "2_<id>" for saved pins. Pins sent to the add
 * and delete subjects are put on or taken off the map.
 */
public class MapViewModel extends AndroidViewModel {
    /**
     * Insertion order is kept, so values come back in the order the pins were put. The type prefix
     * keeps a POI and a stage with the same id apart, for example "0_5" and "1_5".
     */
    private final Map<String, Pin> mMarkerMap = new LinkedHashMap<>();
    /**
     * getPinIconMap hands out this same instance, so a holder sees icons added after it asked.
     */
    private final HashMap<Long, Bitmap> mPinIconMap = new HashMap<>();
    /**
     * Read by canGroup; a category missing here leaves its pins ungrouped.
     */
    private final Map<Long, MapPinCategories> mCategories = new HashMap<>();
    /**
     * Empty at start, so every category begins shown.
     */
    private final Set<Long> mHiddenCategoryIds = new HashSet<>();
    /**
     * A PublishSubject only delivers to observers subscribed when onNext is called; pins emitted
     * before anyone subscribes are not replayed.
     */
    private final PublishSubject<Pin> mAddPinSubject = PublishSubject.create();
    private final PublishSubject<Pin> mDeletePinSubject = PublishSubject.create();

    public MapViewModel(Application application) {
        super(application);
    }

    /**
     * The view model of the activity's map screen.
     */
    public static MapViewModel of(FragmentActivity activity) {
        // An activity-scoped provider gives every fragment of the same activity the same instance,
        // and that instance outlives configuration changes.
        return new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory
                .getInstance(activity.getApplication())).get(MapViewModel.class);
    }

    public Map<String, Pin> getMarkerMap() {
        return mMarkerMap;
    }

    /**
     * One icon per map pin category, keyed by category id. The map is filled in place when the
     * categories load.
     */
    public HashMap<Long, Bitmap> getPinIconMap() {
        return mPinIconMap;
    }

    public PublishSubject<Pin> getAddPinSubject() {
        return mAddPinSubject;
    }

    public PublishSubject<Pin> getDeletePinSubject() {
        return mDeletePinSubject;
    }

    /**
     * Puts the map's POIs and stages in the marker map. POIs of the categories named in
     * R.array.poi_excluded_categories are left out.
     */
    public Completable initializeMap(Context context, Database db, long mapId) {
        // Nothing runs until subscription, and each subscription runs the queries again; a key put
        // again overwrites its entry, so pins are not doubled.
        return Completable.fromAction(() -> {
            List<Long> excludedCategoryIds = POI.getAllExcludedPOICategoryIds(context);
            for (long id : getIdsOnMap(db, "MapPinId", "POI", mapId)) {
                POI poi = (POI) ModelCore.getCore().requestModel(Model.ModelType.POI, id);
                // The boxed category id is compared by value, so a POI whose category is excluded
                // is skipped.
                if (!excludedCategoryIds.contains(poi.getMapPinCategoryId())) {
                    // The group flag set here is false unless the category is already loaded;
                    // initializeMapPinCategories sets it again afterwards.
                    mMarkerMap.put("0_" + id, newPin(poi.getLatLng(), poi.getName(), poi.getDescription(), poi.getMapPinCategoryId()));
                }
            }
            for (long id : getIdsOnMap(db, "StageId", "Stages", mapId)) {
                Stage stage = (Stage) ModelCore.getCore().requestModel(Model.ModelType.STAGE, id);
                // Stages are not checked against the excluded categories.
                mMarkerMap.put("1_" + id, newPin(stage.getLatLng(), stage.getName(), stage.getDescription(), stage.getMapPinCategoryId()));
            }
        });
    }

    /**
     * Loads the categories used on the map with their icons, and tells each pin whether its
     * category can group.
     */
    public Completable initializeMapPinCategories(Database db, long mapId) {
        return Completable.fromAction(() -> {
            for (MapPinCategories category : loadMapPinCategories(db, mapId)) {
                addCategory(category);
            }
            // Redoes the flag of pins that were put before their category existed.
            for (Pin pin : mMarkerMap.values()) {
                pin.setCanGroup(canGroup(pin.getMapPinCategoryId()));
            }
        });
    }

    /**
     * Puts the map's saved pins in the marker map, in the saved pin category.
     */
    public Completable initializeSavedPins(Database db, long mapId, long savedPinCategoryId) {
        return Completable.fromAction(() -> {
            MapPinCategories category = MapPinCategories.LOADER.loadCategory(savedPinCategoryId);
            // Without the category no icon is drawn and canGroup returns false, so saved pins are
            // then drawn alone.
            if (category != null) {
                addCategory(category);
            }
            Cursor cursor = db.rawQuery("SELECT * FROM " + SavedPin.KEY_TABLE_NAME + " WHERE " + SavedPin.KEY_MAP_ID + "=?",
                    new String[] { String.valueOf(mapId) });
            // loadModels closes the cursor.
            for (Model model : loadModels(cursor, SavedPin.LOADER)) {
                SavedPin savedPin = (SavedPin) model;
                mMarkerMap.put("2_" + savedPin.getId(), newPin(new LatLng(savedPin.getLatitude(), savedPin.getLongitude()),
                        savedPin.getName(), null, savedPinCategoryId));
            }
        });
    }

    /**
     * The friends' stored locations when the user shares location and the map allows it, else
     * none.
     */
    public Single<List<FacebookFriendLocation>> getFacebookFriends(Context context, boolean sharingLocation,
                                                                   boolean locationSharingEnabled) {
        return Single.fromCallable(() -> {
            List<FacebookFriendLocation> friends = new ArrayList<>();
            // If either flag is false the list is empty, never null; the rows are not filtered by
            // map.
            if (sharingLocation && locationSharingEnabled) {
                // Reads the active app's database rather than one passed in.
                Cursor cursor = DatabaseFactory.getAppDatabase().rawQuery("SELECT * FROM " + FacebookFriendLocation.KEY_TABLE_NAME);
                for (Model model : loadModels(cursor, FacebookFriendLocation.LOADER)) {
                    friends.add((FacebookFriendLocation) model);
                }
            }
            return friends;
        });
    }

    public void showFriendPins(List<FacebookFriendLocation> friends) {
        for (FacebookFriendLocation friend : friends) {
            // Category 0 is passed and the group flag stays false. These pins are not in the
            // marker map, so category switches never add or remove them.
            mAddPinSubject.onNext(new Pin(new LatLng(friend.getLatitude(), friend.getLongitude()), friend.getName(), null, 0));
        }
    }

    /**
     * The categories of the map's POIs and stages, in their sort order.
     */
    public List<MapPinCategories> loadMapPinCategories(Database db, long mapId) {
        List<Long> usedIds = POI.getAllPoiCategoriesForMap(mapId, db);
        usedIds.addAll(Stage.getAllStageCategoriesForMap(mapId, db));
        List<MapPinCategories> categories = new ArrayList<>();
        // The loader's order decides the result: with an order of 3, 1, 2 and used ids 2 and 3,
        // the list is 3 then 2. Used ids missing from that order are dropped, and duplicates in
        // usedIds change nothing.
        for (long id : MapPinCategories.LOADER.getCategoryIdsInOrder()) {
            if (usedIds.contains(id)) {
                categories.add(MapPinCategories.LOADER.loadCategory(id));
            }
        }
        return categories;
    }

    public boolean isCategoryShown(long categoryId) {
        return !mHiddenCategoryIds.contains(categoryId);
    }

    /**
     * Takes the category's pins off the map, or puts them back.
     */
    public void setCategoryShown(long categoryId, boolean shown) {
        // Set.add and Set.remove return true only when the set changes, so hiding category 4 twice
        // emits its pins only once.
        if (shown ? mHiddenCategoryIds.remove(categoryId) : mHiddenCategoryIds.add(categoryId)) {
            // Every pin of the category is emitted, saved pins included; the marker map keeps them
            // all.
            for (Pin pin : mMarkerMap.values()) {
                if (pin.getMapPinCategoryId() == categoryId) {
                    (shown ? mAddPinSubject : mDeletePinSubject).onNext(pin);
                }
            }
        }
    }

    private Pin newPin(LatLng position, String title, String snippet, long categoryId) {
        Pin pin = new Pin(position, title, snippet, categoryId);
        pin.setCanGroup(canGroup(categoryId));
        return pin;
    }

    private boolean canGroup(long categoryId) {
        MapPinCategories category = mCategories.get(categoryId);
        // Unknown categories never group.
        return category != null && category.canGroup();
    }

    /**
     * Keeps the category and draws its icon: pin_base in the category colour, under pin_outline.
     */
    private void addCategory(MapPinCategories category) {
        // A later category with the same id replaces the earlier one and its icon.
        mCategories.put(category.getId(), category);
        Bitmap base = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.pin_base);
        Bitmap outline = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.pin_outline);
        Bitmap icon = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        // SRC_ATOP tints only the pixels pin_base already has, so its shape is kept.
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot read.
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(category.getColor()), PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(base, 0, 0, paint);
        // The outline is drawn untinted on top.
        canvas.drawBitmap(outline, 0, 0, null);
        mPinIconMap.put(category.getId(), icon);
    }

    private static List<Long> getIdsOnMap(Database db, String idColumn, String table, long mapId) {
        // json_each turns each row's MapIds JSON array into rows, so a row matches once for each
        // array element equal to mapId. The CAST makes the text argument compare as an integer.
        return ModelQueries.convertCursorToIds(db.rawQuery("SELECT " + idColumn + " FROM " + table +
                ", json_each(MapIds) WHERE json_each.value = CAST(? AS INTEGER)", new String[] { String.valueOf(mapId) }));
    }

    private static List<Model> loadModels(Cursor cursor, ModelLoader loader) {
        List<Model> models = new ArrayList<>();
        // The finally block closes the cursor even when loadModel throws.
        try {
            while (cursor.moveToNext()) {
                models.add(loader.loadModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
