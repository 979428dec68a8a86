/*
 * Maps MapPinItemTypes rows to models holding only MapPinItemTypeId, using the single static
 * LOADER built on SimpleModelLoader with the model type, table and id column.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the MapPinItemTypes table. Only its id is kept.
 */
public class MapPinItemTypes extends Model {
    public static final String KEY_TABLE_NAME = "MapPinItemTypes";
    public static final String KEY_MAP_PIN_ITEM_TYPE_ID = "MapPinItemTypeId";

    public static final ModelLoader LOADER = new MapPinItemTypesLoader();

    /**
     * Set only by the loader; a model made with new holds 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    /**
     * The ModelType is singular though the class name is plural; the loader uses the same value.
     */
    @Override
    public ModelType getModelType() { return ModelType.MAP_PIN_ITEM_TYPE; }

    private static final class MapPinItemTypesLoader extends SimpleModelLoader {
        private MapPinItemTypesLoader() {
            super(ModelType.MAP_PIN_ITEM_TYPE, KEY_TABLE_NAME, KEY_MAP_PIN_ITEM_TYPE_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            MapPinItemTypes model = new MapPinItemTypes();
            // Reads the id from the row the cursor is on, which the caller positions.
            model.id = readLong(cursor, KEY_MAP_PIN_ITEM_TYPE_ID);
            return model;
        }
    }
}
