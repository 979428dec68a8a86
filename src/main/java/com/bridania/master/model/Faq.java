/*
 * Maps each Faqs row to a Faq model holding only FaqId, using a nested SimpleModelLoader that the
 * class exposes once as LOADER.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Faqs table. Only its id is kept.
 */
public class Faq extends Model {
    public static final String KEY_TABLE_NAME = "Faqs";
    public static final String KEY_FAQ_ID = "FaqId";

    public static final ModelLoader LOADER = new FaqLoader();

    /**
     * Assigned only by FaqLoader.loadModel; a Faq created directly reports id 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.FAQ; }

    private static final class FaqLoader extends SimpleModelLoader {
        private FaqLoader() {
            super(ModelType.FAQ, KEY_TABLE_NAME, KEY_FAQ_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Faq model = new Faq();
            // Reads FaqId from the row the cursor currently points at, so the caller positions the
            // cursor first.
            model.id = readLong(cursor, KEY_FAQ_ID);
            return model;
        }
    }
}
