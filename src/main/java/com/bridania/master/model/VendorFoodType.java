/*
 * Turns rows of the VendorFoodTypes table into models that hold only an id. VendorFoodTypeLoader,
 * held once in LOADER, gives SimpleModelLoader the VENDOR_FOOD_TYPE type, the table name and the
 * VendorFoodTypeId column. These drive feed parsing under that key and the creation of the table,
 * and loadModel builds the model from one cursor row.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the VendorFoodTypes table. Only its id is kept.
 */
public class VendorFoodType extends Model {
    public static final String KEY_TABLE_NAME = "VendorFoodTypes";
    public static final String KEY_VENDOR_FOOD_TYPE_ID = "VendorFoodTypeId";

    public static final ModelLoader LOADER = new VendorFoodTypeLoader();

    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.VENDOR_FOOD_TYPE; }

    private static final class VendorFoodTypeLoader extends SimpleModelLoader {
        private VendorFoodTypeLoader() {
            super(ModelType.VENDOR_FOOD_TYPE, KEY_TABLE_NAME, KEY_VENDOR_FOOD_TYPE_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            VendorFoodType model = new VendorFoodType();
            // Needs the VendorFoodTypeId column in the cursor, or readLong throws.
            model.id = readLong(cursor, KEY_VENDOR_FOOD_TYPE_ID);
            return model;
        }
    }
}
