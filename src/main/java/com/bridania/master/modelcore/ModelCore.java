package com.bridania.master.modelcore;

import android.content.ContentValues;

import com.bridania.master.database.Database;
import com.bridania.master.model.MasterModelLoader;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.util.Collection;

/**
 * Entry point for models: loads them by type and id, stores rows and imports the festival feed.
 */
public class ModelCore {
    private static final ModelCore sCore = new ModelCore();

    private final MasterModelLoader mModelLoader = new MasterModelLoader();

    public static ModelCore getCore() {
        return sCore;
    }

    /**
     * Every registered loader, one per model type.
     */
    public Collection<ModelLoader> getLoaders() {
        return mModelLoader.getModelLoaders();
    }

    /**
     * @throws IllegalArgumentException when no row of that type has the id
     */
    public Model requestModel(Model.ModelType type, long id) {
        Model model = mModelLoader.loadModel(type, id);
        if (model == null) {
            throw new IllegalArgumentException("No " + type + " with id " + id);
        }
        return model;
    }

    /**
     * Inserts the row, or replaces the row whose keyColumn holds the same value.
     */
    public void persistData(Database db, String table, String keyColumn, ContentValues values) {
        String[] key = new String[] { values.getAsString(keyColumn) };
        if (db.update(table, values, keyColumn + "=?", key) == 0) {
            db.insert(table, values);
        }
    }

    /**
     * Stores a feed: one JSON object whose keys are subpackage names, each holding an array of
     * model objects. Each object is parsed by the loader that claims its subpackage; sections that
     * no loader claims, and objects with no key the loader parses, are skipped.
     */
    public void importFeed(Database db, Reader feed) throws IOException {
        JsonReader r = new JsonReader(feed);
        r.beginObject();
        while (r.hasNext()) {
            ModelLoader loader = mModelLoader.getSpecificLoader(r.nextName());
            if (loader == null) {
                r.skipValue();
                continue;
            }
            r.beginArray();
            while (r.hasNext()) {
                ContentValues values = loader.parseModel(r, loader, db);
                if (values.size() > 0) {
                    persistData(db, loader.getTableName(), loader.getIdColumnName(), values);
                }
            }
            r.endArray();
        }
        r.endObject();
    }
}
