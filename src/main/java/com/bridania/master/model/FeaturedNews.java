/*
 * Produces FeaturedNews models from the table of the same name; a static SimpleModelLoader
 * subclass knows the type, table and id column and fills each new model's id from the cursor.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the FeaturedNews table. Only its id is kept.
 */
public class FeaturedNews extends Model {
    public static final String KEY_TABLE_NAME = "FeaturedNews";
    public static final String KEY_FEATURED_NEWS_ID = "FeaturedNewsId";

    /**
     * Created once at class initialisation and reused for every load.
     */
    public static final ModelLoader LOADER = new FeaturedNewsLoader();

    /**
     * Written only by the nested loader, which can reach this private field because it is nested
     * in the same class.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.FEATURED_NEWS; }

    private static final class FeaturedNewsLoader extends SimpleModelLoader {
        private FeaturedNewsLoader() {
            super(ModelType.FEATURED_NEWS, KEY_TABLE_NAME, KEY_FEATURED_NEWS_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            FeaturedNews model = new FeaturedNews();
            model.id = readLong(cursor, KEY_FEATURED_NEWS_ID);
            return model;
        }
    }
}
