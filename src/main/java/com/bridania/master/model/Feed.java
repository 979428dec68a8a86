/*
 * Turns rows of the Feed table into Feed models through one static LOADER, which gives
 * SimpleModelLoader the model type, table name and FeedId column and copies that id into each new
 * model.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Feed table. Only its id is kept.
 */
public class Feed extends Model {
    public static final String KEY_TABLE_NAME = "Feed";
    public static final String KEY_FEED_ID = "FeedId";

    public static final ModelLoader LOADER = new FeedLoader();

    /**
     * Only FeedLoader writes this; a Feed built directly keeps 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.FEED; }

    private static final class FeedLoader extends SimpleModelLoader {
        private FeedLoader() {
            super(ModelType.FEED, KEY_TABLE_NAME, KEY_FEED_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Feed model = new Feed();
            // Reads from whatever row the cursor is on; moving the cursor is left to the caller.
            model.id = readLong(cursor, KEY_FEED_ID);
            return model;
        }
    }
}
