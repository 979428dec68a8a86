/*
 * Loads FaqCategories rows as FaqCategory models: LOADER wraps a SimpleModelLoader given the model
 * type, table and id column, and loadModel copies FaqCategoryId into a new instance.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the FaqCategories table. Only its id is kept.
 */
public class FaqCategory extends Model {
    public static final String KEY_TABLE_NAME = "FaqCategories";
    public static final String KEY_FAQ_CATEGORY_ID = "FaqCategoryId";

    public static final ModelLoader LOADER = new FaqCategoryLoader();

    private long id;

    @Override
    public long getId() { return id; }

    /**
     * Agrees with the ModelType passed to the loader's superclass constructor.
     */
    @Override
    public ModelType getModelType() { return ModelType.FAQ_CATEGORY; }

    private static final class FaqCategoryLoader extends SimpleModelLoader {
        private FaqCategoryLoader() {
            super(ModelType.FAQ_CATEGORY, KEY_TABLE_NAME, KEY_FAQ_CATEGORY_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            FaqCategory model = new FaqCategory();
            // The id column read here is the same constant given to the superclass as the id
            // column, so a rename changes both together.
            model.id = readLong(cursor, KEY_FAQ_CATEGORY_ID);
            return model;
        }
    }
}
