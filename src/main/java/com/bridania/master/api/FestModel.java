package com.bridania.master.api;

import android.content.ContentValues;

/**
 * A model that the festival API sends and the app stores in its own table.
 */
public interface FestModel {

    String getModelName();

    String getTableName();

    /**
     * Puts this model's columns into values and returns it.
     */
    ContentValues getContentValues(ContentValues values);
}
