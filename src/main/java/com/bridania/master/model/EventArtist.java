/*
 * Turns EventArtists rows into EventArtist models: the static LOADER passes SimpleModelLoader the
 * model type, table name and id column, and its loadModel fills a fresh instance from the cursor's
 * current row.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the EventArtists table. Only its id is kept.
 */
public class EventArtist extends Model {
    public static final String KEY_TABLE_NAME = "EventArtists";
    public static final String KEY_EVENT_ARTIST_ID = "EventArtistId";

    public static final ModelLoader LOADER = new EventArtistLoader();

    /**
     * No setter exists, so only the loader assigns this; an EventArtist built with new keeps 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.EVENT_ARTIST; }

    private static final class EventArtistLoader extends SimpleModelLoader {
        private EventArtistLoader() {
            // The same id constant is given here and read in loadModel, so renaming
            // KEY_EVENT_ARTIST_ID changes both together.
            super(ModelType.EVENT_ARTIST, KEY_TABLE_NAME, KEY_EVENT_ARTIST_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            EventArtist model = new EventArtist();
            model.id = readLong(cursor, KEY_EVENT_ARTIST_ID);
            return model;
        }
    }
}
