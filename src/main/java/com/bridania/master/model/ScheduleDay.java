/*
 * Turns rows of the ScheduleDays table into models that hold only an id. The nested loader, built
 * once as LOADER, gives SimpleModelLoader the SCHEDULE_DAY type, the table name and the
 * ScheduleDayId column. SimpleModelLoader uses these to set up feed parsing and the schema, so
 * only loadModel, which reads one cursor row, is written here.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the ScheduleDays table. Only its id is kept.
 */
public class ScheduleDay extends Model {
    public static final String KEY_TABLE_NAME = "ScheduleDays";
    public static final String KEY_SCHEDULE_DAY_ID = "ScheduleDayId";

    public static final ModelLoader LOADER = new ScheduleDayLoader();

    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.SCHEDULE_DAY; }

    private static final class ScheduleDayLoader extends SimpleModelLoader {
        private ScheduleDayLoader() {
            super(ModelType.SCHEDULE_DAY, KEY_TABLE_NAME, KEY_SCHEDULE_DAY_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            ScheduleDay model = new ScheduleDay();
            // readLong throws IllegalArgumentException if the cursor has no ScheduleDayId column.
            model.id = readLong(cursor, KEY_SCHEDULE_DAY_ID);
            return model;
        }
    }
}
