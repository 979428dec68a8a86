/*
 * Defines the Event model and a full loader for the Events table. The loader registers JSON
 * parsers for the three columns, reads them back from a cursor into a new Event, and creates the
 * table with the event id as primary key.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * One event of the schedule, in the Events table: the stage it is on and its event type.
 */
public class Event extends Model {
    public static final String KEY_TABLE_NAME = "Events";
    public static final String KEY_EVENT_ID = "EventId";
    public static final String KEY_STAGE_ID = "StageId";
    public static final String KEY_EVENT_TYPE_ID = "EventTypeId";

    public static final ModelLoader LOADER = new EventLoader();

    private long id;
    private long stageId;
    private long eventTypeId;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.EVENT; }

    /**
     * Extends ModelLoader directly, so the table name, id column, create statement and subpackages
     * are all spelled out here.
     */
    private static final class EventLoader extends ModelLoader {
        private EventLoader() {
            // One parser per column, each keyed by the same name the cursor reads.
            putParserHelper(KEY_EVENT_ID, new JsonLongParser(KEY_EVENT_ID));
            putParserHelper(KEY_STAGE_ID, new JsonLongParser(KEY_STAGE_ID));
            putParserHelper(KEY_EVENT_TYPE_ID, new JsonLongParser(KEY_EVENT_TYPE_ID));
        }

        @Override
        public ModelType getModelType() { return ModelType.EVENT; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Event model = new Event();
            model.id = readLong(cursor, KEY_EVENT_ID);
            model.stageId = readLong(cursor, KEY_STAGE_ID);
            model.eventTypeId = readLong(cursor, KEY_EVENT_TYPE_ID);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_EVENT_ID; }

        @Override
        public String getSqlCreateString() {
            // IF NOT EXISTS lets this statement run against a database that already has the table
            // without failing.
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_EVENT_ID + " INTEGER PRIMARY KEY," +
                    KEY_STAGE_ID + " INTEGER," +
                    KEY_EVENT_TYPE_ID + " INTEGER)";
        }

        /**
         * Returns null rather than a mapping.
         */
        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
