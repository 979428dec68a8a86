/*
 * Builds RadioHistory models from RadioHistory rows, with one static LOADER that gives
 * SimpleModelLoader the model type, table name and id column and copies RadioHistoryId into each
 * new instance.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the RadioHistory table. Only its id is kept.
 */
public class RadioHistory extends Model {
    public static final String KEY_TABLE_NAME = "RadioHistory";
    public static final String KEY_RADIO_HISTORY_ID = "RadioHistoryId";

    public static final ModelLoader LOADER = new RadioHistoryLoader();

    /**
     * Set only by the loader; a RadioHistory made with new keeps 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.RADIO_HISTORY; }

    private static final class RadioHistoryLoader extends SimpleModelLoader {
        private RadioHistoryLoader() {
            super(ModelType.RADIO_HISTORY, KEY_TABLE_NAME, KEY_RADIO_HISTORY_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            RadioHistory model = new RadioHistory();
            // The id constant read here is the same one passed to the superclass as the id column,
            // so both change together.
            model.id = readLong(cursor, KEY_RADIO_HISTORY_ID);
            return model;
        }
    }
}
