/*
 * Turns rows of the Sponsors table into models that hold only an id. SponsorsLoader, the single
 * instance in LOADER, gives SimpleModelLoader the SPONSORS type, the Sponsors table and the
 * SponsorId column. SimpleModelLoader handles feed parsing and table creation, and loadModel here
 * builds a Sponsors from one cursor row.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Sponsors table. Only its id is kept.
 */
public class Sponsors extends Model {
    public static final String KEY_TABLE_NAME = "Sponsors";
    public static final String KEY_SPONSOR_ID = "SponsorId";

    public static final ModelLoader LOADER = new SponsorsLoader();

    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.SPONSORS; }

    private static final class SponsorsLoader extends SimpleModelLoader {
        private SponsorsLoader() {
            super(ModelType.SPONSORS, KEY_TABLE_NAME, KEY_SPONSOR_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Sponsors model = new Sponsors();
            // The cursor must include the SponsorId column, or readLong throws.
            model.id = readLong(cursor, KEY_SPONSOR_ID);
            return model;
        }
    }
}
