/*
 * Loads Filters rows as Filter models: the static LOADER is a SimpleModelLoader given the model
 * type, table name and id column, and loadModel fills a new Filter's id from the cursor.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Filters table. Only its id is kept.
 */
public class Filter extends Model {
    public static final String KEY_TABLE_NAME = "Filters";
    public static final String KEY_FILTER_ID = "FilterId";

    public static final ModelLoader LOADER = new FilterLoader();

    /**
     * Private and with no setter, so the loader is the only writer and a plain new Filter holds 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.FILTER; }

    private static final class FilterLoader extends SimpleModelLoader {
        private FilterLoader() {
            // The id column passed here is the one loadModel reads below.
            super(ModelType.FILTER, KEY_TABLE_NAME, KEY_FILTER_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Filter model = new Filter();
            model.id = readLong(cursor, KEY_FILTER_ID);
            return model;
        }
    }
}
