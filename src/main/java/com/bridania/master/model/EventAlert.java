/*
 * Defines the EventAlert model, keyed by EventAlertId in the EventAlerts table; its loader reads
 * only that id from a cursor row.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the EventAlerts table. Only its id is kept.
 */
public class EventAlert extends Model {
    public static final String KEY_TABLE_NAME = "EventAlerts";
    public static final String KEY_EVENT_ALERT_ID = "EventAlertId";

    public static final ModelLoader LOADER = new EventAlertLoader();

    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.EVENT_ALERT; }

    /**
     * The table, id column and type go to SimpleModelLoader, so only the row read is written here.
     */
    private static final class EventAlertLoader extends SimpleModelLoader {
        private EventAlertLoader() {
            super(ModelType.EVENT_ALERT, KEY_TABLE_NAME, KEY_EVENT_ALERT_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            EventAlert model = new EventAlert();
            model.id = readLong(cursor, KEY_EVENT_ALERT_ID);
            return model;
        }
    }
}
