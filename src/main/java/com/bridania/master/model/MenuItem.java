/*
 * Represents a vendor's menu item with the user's two flags and the item's review totals. The
 * nested loader registers JSON parsers, supplies the CREATE TABLE statement, the table name and
 * the id column, and builds a MenuItem from each cursor row by reading all six columns by name.
 * LOADER is the one loader created here, shared from class initialisation.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * One item on a vendor's menu, in the MenuItems table. IsUserMenu and IsUserTried are the user's
 * own marks; ReviewCount and RatingTotal add up the reviews of the item.
 */
public class MenuItem extends Model {
    public static final String KEY_TABLE_NAME = "MenuItems";
    public static final String KEY_MENU_ITEM_ID = "MenuItemId";
    public static final String KEY_VENDOR_ID = "VendorId";
    public static final String KEY_IS_USER_MENU = "IsUserMenu";
    public static final String KEY_IS_USER_TRIED = "IsUserTried";
    public static final String KEY_REVIEW_COUNT = "ReviewCount";
    public static final String KEY_RATING_TOTAL = "RatingTotal";

    public static final ModelLoader LOADER = new MenuItemLoader();

    /**
     * Written only by the loader, as no setters exist; a MenuItem made with new has zero and false
     * values.
     */
    private long id;
    private long vendorId;
    /**
     * Filled from IsUserMenu.
     */
    private boolean userMenu;
    /**
     * Filled from IsUserTried.
     */
    private boolean userTried;
    /**
     * A count kept beside ratingTotal; for example three reviews rated 4, 5 and 3 give reviewCount
     * 3 and ratingTotal 12.
     */
    private long reviewCount;
    /**
     * The sum of the ratings, held as a whole number.
     */
    private long ratingTotal;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.MENU_ITEM; }

    private static final class MenuItemLoader extends ModelLoader {
        /**
         * Parsers are registered for four of the six columns; the two user flags, IsUserMenu and
         * IsUserTried, get none.
         */
        private MenuItemLoader() {
            putParserHelper(KEY_MENU_ITEM_ID, new JsonLongParser(KEY_MENU_ITEM_ID));
            putParserHelper(KEY_VENDOR_ID, new JsonLongParser(KEY_VENDOR_ID));
            putParserHelper(KEY_REVIEW_COUNT, new JsonLongParser(KEY_REVIEW_COUNT));
            putParserHelper(KEY_RATING_TOTAL, new JsonLongParser(KEY_RATING_TOTAL));
        }

        @Override
        public ModelType getModelType() { return ModelType.MENU_ITEM; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            // The table name doubles as the only subpackage this loader handles.
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            MenuItem model = new MenuItem();
            // Columns are read by name, so the order of the reads does not need to match the order
            // of the table columns.
            model.id = readLong(cursor, KEY_MENU_ITEM_ID);
            model.vendorId = readLong(cursor, KEY_VENDOR_ID);
            // readBoolean turns the stored INTEGER into the flag, since SQLite has no separate
            // boolean type.
            model.userMenu = readBoolean(cursor, KEY_IS_USER_MENU);
            model.userTried = readBoolean(cursor, KEY_IS_USER_TRIED);
            model.reviewCount = readLong(cursor, KEY_REVIEW_COUNT);
            model.ratingTotal = readLong(cursor, KEY_RATING_TOTAL);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_MENU_ITEM_ID; }

        @Override
        public String getSqlCreateString() {
            // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so columns added to
            // this string later do not reach databases that already have the table. MenuItemId as
            // INTEGER PRIMARY KEY is the SQLite rowid alias.
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_MENU_ITEM_ID + " INTEGER PRIMARY KEY," +
                    KEY_VENDOR_ID + " INTEGER," +
                    KEY_IS_USER_MENU + " INTEGER," +
                    KEY_IS_USER_TRIED + " INTEGER," +
                    KEY_REVIEW_COUNT + " INTEGER," +
                    KEY_RATING_TOTAL + " INTEGER)";
        }

        /**
         * No table map is supplied; returns null.
         */
        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
