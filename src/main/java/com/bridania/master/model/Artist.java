/*
 * Defines the Artist model and its loader; the loader reads only the ArtistId column of an Artists
 * row into a new Artist.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Artists table. Only its id is kept.
 */
public class Artist extends Model {
    public static final String KEY_TABLE_NAME = "Artists";
    public static final String KEY_ARTIST_ID = "ArtistId";

    public static final ModelLoader LOADER = new ArtistLoader();

    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.ARTIST; }

    /**
     * SimpleModelLoader is given the model type, table and id column, so only the cursor read is
     * written here.
     */
    private static final class ArtistLoader extends SimpleModelLoader {
        private ArtistLoader() {
            super(ModelType.ARTIST, KEY_TABLE_NAME, KEY_ARTIST_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Artist model = new Artist();
            model.id = readLong(cursor, KEY_ARTIST_ID);
            return model;
        }
    }
}
