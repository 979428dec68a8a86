/*
 * Produces News models from News rows: the static LOADER is a SimpleModelLoader given the model
 * type, table name and NewsId column, and loadModel copies that id into a new instance.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the News table. Only its id is kept.
 */
public class News extends Model {
    public static final String KEY_TABLE_NAME = "News";
    public static final String KEY_NEWS_ID = "NewsId";

    public static final ModelLoader LOADER = new NewsLoader();

    /**
     * Assigned only by NewsLoader; other instances keep 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.NEWS; }

    private static final class NewsLoader extends SimpleModelLoader {
        private NewsLoader() {
            super(ModelType.NEWS, KEY_TABLE_NAME, KEY_NEWS_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            News model = new News();
            // Reads from the cursor's current row, so the caller moves the cursor first.
            model.id = readLong(cursor, KEY_NEWS_ID);
            return model;
        }
    }
}
