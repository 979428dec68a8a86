/*
 * Builds FoodType models from FoodTypes rows, with one static LOADER that hands SimpleModelLoader
 * the model type, table name and id column and fills each new model's id from the cursor.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the FoodTypes table. Only its id is kept.
 */
public class FoodType extends Model {
    public static final String KEY_TABLE_NAME = "FoodTypes";
    public static final String KEY_FOOD_TYPE_ID = "FoodTypeId";

    public static final ModelLoader LOADER = new FoodTypeLoader();

    /**
     * No setter exists; only FoodTypeLoader assigns it, and other instances keep 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    /**
     * Returns the same ModelType given to the loader's superclass, so model and loader agree.
     */
    @Override
    public ModelType getModelType() { return ModelType.FOOD_TYPE; }

    private static final class FoodTypeLoader extends SimpleModelLoader {
        private FoodTypeLoader() {
            super(ModelType.FOOD_TYPE, KEY_TABLE_NAME, KEY_FOOD_TYPE_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            FoodType model = new FoodType();
            model.id = readLong(cursor, KEY_FOOD_TYPE_ID);
            return model;
        }
    }
}
