/*
 * Stores one record made of an identifier string, a name, a profile URL, a latitude, a longitude
 * and an update time, and converts it to and from a SQLite row. getContentValues maps each field
 * to its column for writing. The nested loader rebuilds an object from a Cursor row by the same
 * column names and supplies the table's CREATE statement. One shared loader instance is published
 * through LOADER.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class FacebookFriendLocation extends Model {
    /**
     * These table and column names are shared by getContentValues, loadModel and the CREATE TABLE
     * string, so renaming one here changes all three together.
     */
    public static final String KEY_TABLE_NAME   = "FacebookFriendLocation";
    public static final String KEY_ID           = "Id";
    public static final String KEY_FACEBOOK_ID  = "FacebookId";
    public static final String KEY_NAME         = "Name";
    public static final String KEY_PROFILE_URL  = "ProfileUrl";
    public static final String KEY_LATITUDE     = "Latitude";
    public static final String KEY_LONGITUDE    = "Longitude";
    public static final String KEY_UPDATED_AT   = "UpdatedAt";

    /**
     * Written into the Id column, which is the INTEGER PRIMARY KEY, so an insert stores this exact
     * value instead of letting SQLite pick a rowid; a new instance carries 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    private String facebookId;

    public String getFacebookId() { return facebookId; }

    public void setFacebookId(String facebookId) { this.facebookId = facebookId; }

    private String name;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    private String profileUrl;

    public String getProfileUrl() { return profileUrl; }

    public void setProfileUrl(String profileUrl) { this.profileUrl = profileUrl; }

    private double latitude;

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    private double longitude;

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    private long updatedAt;

    public long getUpdatedAt() { return updatedAt; }

    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }

    public FacebookFriendLocation() { super(); }

    /**
     * Puts all seven fields under their column names, reading the fields directly; a null string
     * becomes SQL NULL in the row.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(FacebookFriendLocation.KEY_ID, this.id);
        cv.put(FacebookFriendLocation.KEY_FACEBOOK_ID, this.facebookId);
        cv.put(FacebookFriendLocation.KEY_NAME, this.name);
        cv.put(FacebookFriendLocation.KEY_PROFILE_URL, this.profileUrl);
        cv.put(FacebookFriendLocation.KEY_LATITUDE, this.latitude);
        cv.put(FacebookFriendLocation.KEY_LONGITUDE, this.longitude);
        cv.put(FacebookFriendLocation.KEY_UPDATED_AT, this.updatedAt);

        return cv;
    }

    @Override
    public ModelType getModelType() {
        return ModelType.FACEBOOK_FRIEND_LOCATION;
    }

    /**
     * A single loader shared by every caller; it keeps no per-row state, since loadModel creates a
     * fresh object on each call.
     */
    public static final ModelLoader LOADER = new FacebookFriendLocationLoader();

    private static final class FacebookFriendLocationLoader extends ModelLoader {

        @Override
        public ModelType getModelType() { return ModelType.FACEBOOK_FRIEND_LOCATION; }

        /**
         * Arrays.asList gives a fixed-size one-element list, so callers cannot add to it.
         */
        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(FacebookFriendLocation.KEY_TABLE_NAME);
        }

        /**
         * Reads each column by name rather than by position, so the column order in the table or
         * query does not affect which field gets which value.
         */
        @Override
        public Model loadModel(Cursor cursor) {
            final FacebookFriendLocation model = new FacebookFriendLocation();

            model.setId(readLong(cursor, KEY_ID));
            model.setFacebookId(readString(cursor, KEY_FACEBOOK_ID));
            model.setName(readString(cursor, KEY_NAME));
            model.setProfileUrl(readString(cursor, KEY_PROFILE_URL));
            model.setLatitude(readDouble(cursor, KEY_LATITUDE));
            model.setLongitude(readDouble(cursor, KEY_LONGITUDE));
            model.setUpdatedAt(readLong(cursor, KEY_UPDATED_AT));

            return model;
        }

        @Override
        public String getTableName() {
            return KEY_TABLE_NAME;
        }

        @Override
        public String getIdColumnName() {
            return KEY_ID;
        }

        /**
         * IF NOT EXISTS leaves an existing table untouched, so a column added to this string does
         * not reach a table created earlier.
         */
        @Override
        public String getSqlCreateString() {
            return "CREATE TABLE IF NOT EXISTS "     + FacebookFriendLocation.KEY_TABLE_NAME + "(" +
                    FacebookFriendLocation.KEY_ID            + " INTEGER PRIMARY KEY," +
                    FacebookFriendLocation.KEY_FACEBOOK_ID   + " TEXT,"      +
                    FacebookFriendLocation.KEY_NAME          + " TEXT,"      +
                    FacebookFriendLocation.KEY_PROFILE_URL   + " TEXT,"      +
                    FacebookFriendLocation.KEY_LATITUDE      + " REAL,"      +
                    FacebookFriendLocation.KEY_LONGITUDE     + " REAL,"      +
                    FacebookFriendLocation.KEY_UPDATED_AT    + " INTEGER)";
        }

        /**
         * Returns null, so callers get no table map from this loader.
         */
        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() {
            return null;
        }
    }
}
