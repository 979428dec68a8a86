package com.bridania.master.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One SQLite database of the app. Values in selections are bound as arguments.
 */
public class Database {
    private final SQLiteDatabase mDatabase;

    Database(SQLiteDatabase database) {
        mDatabase = database;
    }

    public Cursor rawQuery(String sql) {
        return rawQuery(sql, null);
    }

    /**
     * The statement runs before the cursor is returned, so a DELETE or UPDATE sent here takes
     * effect even when the cursor is never read.
     */
    public Cursor rawQuery(String sql, String[] args) {
        Cursor cursor = mDatabase.rawQuery(sql, args);
        cursor.getCount();
        return cursor;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * @return the new row's id, or -1 when the insert failed
     */
    public long insert(String table, ContentValues values) {
        return mDatabase.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause) {
        return update(table, values, whereClause, null);
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }
}
