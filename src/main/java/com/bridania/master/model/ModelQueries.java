package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Id queries shared by the models. Each returns the ids in the query's first column.
 */
public class ModelQueries {

    /**
     * Reads the first column of every row as an id and closes the cursor.
     */
    public static List<Long> convertCursorToIds(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * The POIs of one map pin category, in their sort order.
     */
    public static List<Long> getAllPOIIdsByCategory(Database db, long categoryId) {
        return convertCursorToIds(db.rawQuery("SELECT MapPinId FROM POI WHERE MapPinCategoryId=? ORDER BY SortOrder",
                new String[] { String.valueOf(categoryId) }));
    }

    /**
     * The stored address of the stage, or null when it has none.
     */
    public static StageAddress getStageAddressFromStageId(Database db, long stageId) {
        Cursor cursor = db.rawQuery("SELECT * FROM StageAddress WHERE StageId=?", new String[] { String.valueOf(stageId) });
        try {
            return cursor.moveToFirst() ? (StageAddress) StageAddress.LOADER.loadModel(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static List<Long> getAllStages(Database db) {
        return convertCursorToIds(db.rawQuery("SELECT StageId FROM Stages"));
    }

    /**
     * The stage of every event whose type is one of eventTypeDbIds, a comma-separated id list such
     * as "2,5". A stage with several such events comes once per event.
     */
    public static List<Long> getStageIdsWithEventTypeIds(Database db, String eventTypeDbIds) {
        return getEventStageIds(db, "IN", eventTypeDbIds);
    }

    /**
     * The stage of every event whose type is none of eventTypeDbIds, once per event.
     */
    public static List<Long> getStageIdsNotWithEventTypeIds(Database db, String eventTypeDbIds) {
        return getEventStageIds(db, "NOT IN", eventTypeDbIds);
    }

    private static List<Long> getEventStageIds(Database db, String operator, String eventTypeDbIds) {
        String[] ids = eventTypeDbIds.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        return convertCursorToIds(db.rawQuery("SELECT StageId FROM Events WHERE EventTypeId " + operator +
                " (" + placeholders + ")", ids));
    }

    /**
     * The stage of every event, once per event.
     */
    public static List<Long> getAllEventStages(Database db) {
        return convertCursorToIds(db.rawQuery("SELECT StageId FROM Events"));
    }

    /**
     * @throws IllegalArgumentException when no category has that name
     */
    public static long getPOICategoryIdFromCategoryName(Database db, String categoryName) {
        List<Long> ids = convertCursorToIds(db.rawQuery("SELECT MapPinCategoryId FROM MapPinCategories WHERE MapPinCategoryName=?",
                new String[] { categoryName }));
        if (ids.isEmpty()) {
            throw new IllegalArgumentException("No map pin category named " + categoryName);
        }
        return ids.get(0);
    }

    /**
     * The POIs whose map pin type is one of typeIds.
     */
    public static List<Long> getAllPins(Database db, List<Long> typeIds) {
        List<Long> pinIds = new ArrayList<>();
        for (long typeId : typeIds) {
            pinIds.addAll(convertCursorToIds(db.rawQuery("SELECT MapPinId FROM POI WHERE MapPinTypeId=?",
                    new String[] { String.valueOf(typeId) })));
        }
        return pinIds;
    }
}
