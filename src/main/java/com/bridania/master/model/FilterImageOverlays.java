/*
 * Reads FilterImageOverlays rows into models of the same name; the static LOADER sets up
 * SimpleModelLoader with the model type, table and id column, and loadModel copies that id into
 * each new instance.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the FilterImageOverlays table. Only its id is kept.
 */
public class FilterImageOverlays extends Model {
    public static final String KEY_TABLE_NAME = "FilterImageOverlays";
    /**
     * Singular while the table and class names are plural; code that looks up this column must use
     * this exact string.
     */
    public static final String KEY_FILTER_IMAGE_OVERLAY_ID = "FilterImageOverlayId";

    public static final ModelLoader LOADER = new FilterImageOverlaysLoader();

    /**
     * Written only by the loader; a directly built instance keeps 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.FILTER_IMAGE_OVERLAYS; }

    private static final class FilterImageOverlaysLoader extends SimpleModelLoader {
        private FilterImageOverlaysLoader() {
            // The same id constant is given here and read in loadModel, so the two stay in step.
            super(ModelType.FILTER_IMAGE_OVERLAYS, KEY_TABLE_NAME, KEY_FILTER_IMAGE_OVERLAY_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            FilterImageOverlays model = new FilterImageOverlays();
            model.id = readLong(cursor, KEY_FILTER_IMAGE_OVERLAY_ID);
            return model;
        }
    }
}
