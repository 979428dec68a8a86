/*
 * Serves as one entry point over the per-model loaders. The constructor registers each loader in
 * two maps, one keyed by model type and one by subpackage name, and later calls only read those
 * maps. loadModel(type, id) picks the loader for the type, builds a lookup on that loader's table
 * and id column, chooses the global or the app database, and hands the first row to that loader.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.preferences.GlobalPreferences;
import com.bridania.master.preferences.PreferencesFactory;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class contains all ModelLoaders and has methods for 
 * loading any model object by type and id, or finding a
 * loader by subpackage name. The ModelLoader methods that
 * make no sense for this class throw
 * UnsupportedOperationException.
 *
 */
public class MasterModelLoader extends ModelLoader
{
	private static final String TAG = "MasterModelLoader";
	
	/**
	 * Filled only in the constructor; later calls read these maps and never change them.
	 */
	private final java.util.Map<Model.ModelType, ModelLoader> modelLoadersByType;
	private final java.util.Map<String, ModelLoader> loadersBySubpackage;

	public MasterModelLoader()
	{
	    modelLoadersByType = new HashMap<Model.ModelType, ModelLoader>();
	    loadersBySubpackage = new HashMap<String, ModelLoader>();

	    final ModelLoader[] OTHER_MODEL_LOADERS =
	    		{ 
                Artist.LOADER,
                Event.LOADER,
                EventArtist.LOADER,
                EventType.LOADER,
                Faq.LOADER,
                FaqCategory.LOADER,
                FeaturedEvent.LOADER,
                FeaturedNews.LOADER,
                Feed.LOADER,
                Filter.LOADER,
                FilterImageOverlays.LOADER,
                FoodType.LOADER,
                MapPinCategories.LOADER,
                MapPinItems.LOADER,
                MapPinSubTypes.LOADER,
                MapPinItemTypes.LOADER,
                MapPinTypes.LOADER,
                MenuItem.LOADER,
                News.LOADER,
                Parking.LOADER,
                ParkingTypes.LOADER,
                Partners.LOADER,
                POI.LOADER,
                RadioHistory.LOADER,
                ScheduleDay.LOADER,
                Sponsors.LOADER,
                Stage.LOADER,
                StageAddress.LOADER,
                SubTypes.LOADER,
                VendorFoodType.LOADER,
                VendorReview.LOADER,
                MapPinAddress.LOADER,
                Weathers.LOADER,
                PushTag.LOADER,
                EventAlert.LOADER,
                FacebookFriendLocation.LOADER,
                Map.LOADER,
                SavedPin.LOADER,
	    };
	    
	    // Each loader goes in under its model type and under every subpackage it lists.
	    // HashMap.put replaces on a duplicate key, so if two loaders share a type or a name, the
	    // later one in the array wins.
	    for (ModelLoader l : OTHER_MODEL_LOADERS)
	    {
	        modelLoadersByType.put(l.getModelType(), l);

	        for (String pkg : l.getSupportedSubpackages())
	            loadersBySubpackage.put(pkg, l);
	    }
	}

	
	public Collection<ModelLoader> getModelLoaders() {
	    // Returns the map's live values view, in no defined order, with one loader per distinct
	    // model type.
	    return modelLoadersByType.values();
	}

	@Override
	public String getIdColumnName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Model.ModelType getModelType() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public ModelLoader getSpecificLoader (String subPackage) {
	    // Returns null when no loader lists the name. For example, "MapPinCategory" gives
	    // MapPinCategories.LOADER.
	    return loadersBySubpackage.get(subPackage);
	}

	@Override
	public Collection<String> getSupportedSubpackages() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSqlCreateString() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTableName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Model loadModel(Model.ModelType modelType, long id) {
	    // A type with no registered loader leaves loader null, and the next statement throws
	    // NullPointerException.
	    ModelLoader loader = modelLoadersByType.get(modelType);
	    Cursor cursor;

	    // The table and column names are concatenated from the loader, and only the id is bound
	    // through ?. For example, id 42 becomes the argument "42".
	    String queryStr = "SELECT * FROM " + loader.getTableName() + " WHERE " + loader.getIdColumnName() + "= ?";

        // The preferences are read only for NEWS or FEED, because && stops early. For those two
        // types, promoter mode with master app news enabled sends the lookup to the global
        // database. Every other case, such as an EVENT lookup, uses the app database.
        if ((modelType == Model.ModelType.NEWS || modelType == Model.ModelType.FEED) &&
            PreferencesFactory.getGlobalPreferences().getAppMode() == GlobalPreferences.AppMode.FEST_PROMOTER &&
            PreferencesFactory.getActiveAppPreferences().hasUseMasterAppNewsEnabled()) {

            cursor = DatabaseFactory.getGlobalDatabase().rawQuery(queryStr,  new String[] { String.valueOf( id ) });
        } else {
            cursor = DatabaseFactory.getAppDatabase().rawQuery(queryStr,  new String[] { String.valueOf( id ) });
        }

        try {
        	// Only the first row is passed on. The finally block closes the cursor after the
        	// loader has read it, whether a model or null is returned.
        	if (cursor.moveToFirst()) {
            	return loader.loadModel(cursor);
            }        	

            return null;
        } finally {
            cursor.close();
        }
	}

	@Override
	public Model loadModel(Cursor cur) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ContentValues parseModel(JsonReader r, ModelLoader loader, Database db) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public HashMap<String, HashMap<String, String>> getTableHashMap() {
		// Returns null instead of throwing, unlike the other unsupported overrides here.
		return null;
	}
	

}
