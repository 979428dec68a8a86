/*
 * Turns PushTags rows into PushTag models: the single static LOADER gives SimpleModelLoader the
 * model type, table and id column, and loadModel sets the id on each new model.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the PushTags table. Only its id is kept.
 */
public class PushTag extends Model {
    public static final String KEY_TABLE_NAME = "PushTags";
    public static final String KEY_PUSH_TAG_ID = "PushTagId";

    public static final ModelLoader LOADER = new PushTagLoader();

    /**
     * No setter exists, so only PushTagLoader writes it; a direct instance keeps 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    /**
     * Agrees with the ModelType the loader passes to its superclass.
     */
    @Override
    public ModelType getModelType() { return ModelType.PUSH_TAG; }

    private static final class PushTagLoader extends SimpleModelLoader {
        private PushTagLoader() {
            super(ModelType.PUSH_TAG, KEY_TABLE_NAME, KEY_PUSH_TAG_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            PushTag model = new PushTag();
            model.id = readLong(cursor, KEY_PUSH_TAG_ID);
            return model;
        }
    }
}
