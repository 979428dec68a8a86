/*
 * Turns rows of the Weathers table into models that hold only an id. WeathersLoader, kept once in
 * LOADER, gives SimpleModelLoader the WEATHERS type, the Weathers table and the WeatherId column,
 * from which it builds feed parsing and the schema. loadModel reads one cursor row into a
 * Weathers.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Weathers table. Only its id is kept.
 */
public class Weathers extends Model {
    public static final String KEY_TABLE_NAME = "Weathers";
    public static final String KEY_WEATHER_ID = "WeatherId";

    public static final ModelLoader LOADER = new WeathersLoader();

    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.WEATHERS; }

    private static final class WeathersLoader extends SimpleModelLoader {
        private WeathersLoader() {
            super(ModelType.WEATHERS, KEY_TABLE_NAME, KEY_WEATHER_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Weathers model = new Weathers();
            // Requires a WeatherId column in the cursor, or readLong throws.
            model.id = readLong(cursor, KEY_WEATHER_ID);
            return model;
        }
    }
}
