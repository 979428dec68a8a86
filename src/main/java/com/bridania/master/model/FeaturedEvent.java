/*
 * Builds FeaturedEvent models from FeaturedEvents rows: the one static LOADER configures
 * SimpleModelLoader with the model type, table name and id column, and its loadModel produces a
 * new model per row.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the FeaturedEvents table. Only its id is kept.
 */
public class FeaturedEvent extends Model {
    public static final String KEY_TABLE_NAME = "FeaturedEvents";
    public static final String KEY_FEATURED_EVENT_ID = "FeaturedEventId";

    public static final ModelLoader LOADER = new FeaturedEventLoader();

    /**
     * Set only inside the loader; no other code path writes it, so a model made with new holds 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.FEATURED_EVENT; }

    private static final class FeaturedEventLoader extends SimpleModelLoader {
        private FeaturedEventLoader() {
            super(ModelType.FEATURED_EVENT, KEY_TABLE_NAME, KEY_FEATURED_EVENT_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            // A new object is created for every row, so loaded models share no state.
            FeaturedEvent model = new FeaturedEvent();
            model.id = readLong(cursor, KEY_FEATURED_EVENT_ID);
            return model;
        }
    }
}
