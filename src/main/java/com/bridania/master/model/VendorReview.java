/*
 * Maps vendor reviews between the feed, the VendorReviews table and VendorReview objects. The
 * loader in LOADER registers parsers for seven of the eight columns, so importFeed fills
 * ContentValues from a review's JSON keys and persistData upserts them by ReviewId. loadModel
 * reads all eight columns back from a cursor row into the private fields, including IsDirty.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * One review of a vendor's menu item, in the VendorReviews table. Reviews written on the device
 * get their ReviewId from the table and stay IsDirty until sent.
 */
public class VendorReview extends Model {
    public static final String KEY_TABLE_NAME = "VendorReviews";
    public static final String KEY_REVIEW_ID = "ReviewId";
    public static final String KEY_VENDOR_ID = "VendorId";
    public static final String KEY_MENU_ITEM_ID = "MenuItemId";
    public static final String KEY_REVIEW_DATE_TIME = "ReviewDateTime";
    public static final String KEY_RATING = "Rating";
    public static final String KEY_TITLE = "Title";
    public static final String KEY_REVIEW_TEXT = "ReviewText";
    public static final String KEY_IS_DIRTY = "IsDirty";

    public static final ModelLoader LOADER = new VendorReviewLoader();

    private long id;
    private long vendorId;
    private long menuItemId;
    /**
     * Stored and parsed as a plain long; the code attaches no unit to it.
     */
    private long reviewDateTime;
    private long rating;
    private String title;
    private String reviewText;
    private boolean dirty;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.VENDOR_REVIEW; }

    private static final class VendorReviewLoader extends ModelLoader {
        private VendorReviewLoader() {
            // IsDirty has no helper, so importing a feed never writes it. When a feed review
            // updates an existing row, that row keeps its stored flag.
            putParserHelper(KEY_REVIEW_ID, new JsonLongParser(KEY_REVIEW_ID));
            putParserHelper(KEY_VENDOR_ID, new JsonLongParser(KEY_VENDOR_ID));
            putParserHelper(KEY_MENU_ITEM_ID, new JsonLongParser(KEY_MENU_ITEM_ID));
            putParserHelper(KEY_REVIEW_DATE_TIME, new JsonLongParser(KEY_REVIEW_DATE_TIME));
            putParserHelper(KEY_RATING, new JsonLongParser(KEY_RATING));
            putParserHelper(KEY_TITLE, new JsonStringParser(KEY_TITLE));
            putParserHelper(KEY_REVIEW_TEXT, new JsonStringParser(KEY_REVIEW_TEXT));
        }

        @Override
        public ModelType getModelType() { return ModelType.VENDOR_REVIEW; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            VendorReview model = new VendorReview();
            // readLong and readString throw IllegalArgumentException when the cursor lacks a
            // column, so a query must select every column read here.
            model.id = readLong(cursor, KEY_REVIEW_ID);
            model.vendorId = readLong(cursor, KEY_VENDOR_ID);
            model.menuItemId = readLong(cursor, KEY_MENU_ITEM_ID);
            model.reviewDateTime = readLong(cursor, KEY_REVIEW_DATE_TIME);
            model.rating = readLong(cursor, KEY_RATING);
            model.title = readString(cursor, KEY_TITLE);
            model.reviewText = readString(cursor, KEY_REVIEW_TEXT);
            // readBoolean maps any nonzero IsDirty value to true and 0 to false.
            model.dirty = readBoolean(cursor, KEY_IS_DIRTY);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        /**
         * persistData matches rows on this column: a feed review whose ReviewId is already stored
         * replaces that row's parsed columns instead of adding a new row.
         */
        @Override
        public String getIdColumnName() { return KEY_REVIEW_ID; }

        @Override
        public String getSqlCreateString() {
            // Because ReviewId is the INTEGER PRIMARY KEY, SQLite assigns it when a row is
            // inserted without one. IsDirty is stored as an INTEGER, since SQLite has no boolean
            // type.
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_REVIEW_ID + " INTEGER PRIMARY KEY," +
                    KEY_VENDOR_ID + " INTEGER," +
                    KEY_MENU_ITEM_ID + " INTEGER," +
                    KEY_REVIEW_DATE_TIME + " INTEGER," +
                    KEY_RATING + " INTEGER," +
                    KEY_TITLE + " TEXT," +
                    KEY_REVIEW_TEXT + " TEXT," +
                    KEY_IS_DIRTY + " INTEGER)";
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
