/*
 * Reads EventTypes rows into EventType models through the static LOADER, a SimpleModelLoader set
 * up with the model type, table name and EventTypeId column; loadModel creates each instance and
 * sets its id.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the EventTypes table. Only its id is kept.
 */
public class EventType extends Model {
    public static final String KEY_TABLE_NAME = "EventTypes";
    public static final String KEY_EVENT_TYPE_ID = "EventTypeId";

    /**
     * Built once when the class initialises and shared by every caller.
     */
    public static final ModelLoader LOADER = new EventTypeLoader();

    private long id;

    @Override
    public long getId() { return id; }

    /**
     * Matches the ModelType the loader hands to its superclass, keeping model and loader paired.
     */
    @Override
    public ModelType getModelType() { return ModelType.EVENT_TYPE; }

    private static final class EventTypeLoader extends SimpleModelLoader {
        private EventTypeLoader() {
            super(ModelType.EVENT_TYPE, KEY_TABLE_NAME, KEY_EVENT_TYPE_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            EventType model = new EventType();
            model.id = readLong(cursor, KEY_EVENT_TYPE_ID);
            return model;
        }
    }
}
