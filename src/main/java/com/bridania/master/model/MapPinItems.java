package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

/**
 * One priced item sold at a map pin, stored in the MapPinItems table. A pin's price range runs
 * from its cheapest to its dearest item.
 */
public class MapPinItems extends Model {
    public static final String KEY_TABLE_NAME = "MapPinItems";
    public static final String KEY_MAP_PIN_ITEM_ID = "MapPinItemId";
    public static final String KEY_MAP_PIN_ID = "MapPinId";
    public static final String KEY_PRICE = "Price";

    public static final MapPinItemsLoader LOADER = new MapPinItemsLoader();

    private long id;
    private long mapPinId;
    private double price;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.MAP_PIN_ITEMS; }

    /**
     * Gives "$4.50 - $12.00", or one price when both ends are equal, for example "$4.50". The
     * dollar sign is left off when withCurrency is false. A pin with no priced items, 0 at both
     * ends, has no range: null.
     */
    public static String getPriceRange(double priceFrom, double priceTo, boolean withCurrency) {
        if (priceFrom == 0 && priceTo == 0) {
            return null;
        }
        String symbol = withCurrency ? "$" : "";
        String from = symbol + String.format(Locale.US, "%.2f", priceFrom);
        if (priceFrom == priceTo) {
            return from;
        }
        return from + " - " + symbol + String.format(Locale.US, "%.2f", priceTo);
    }

    public static class MapPinItemsLoader extends ModelLoader {
        private MapPinItemsLoader() {
            putParserHelper(KEY_MAP_PIN_ITEM_ID, new JsonLongParser(KEY_MAP_PIN_ITEM_ID));
            putParserHelper(KEY_MAP_PIN_ID, new JsonLongParser(KEY_MAP_PIN_ID));
            putParserHelper(KEY_PRICE, new JsonDoubleParser(KEY_PRICE));
        }

        /**
         * The lowest price among the pin's items, 0 when it has none.
         */
        public double loadPriceFrom(long mapPinId) {
            return loadPrice("MIN", mapPinId);
        }

        /**
         * The highest price among the pin's items, 0 when it has none.
         */
        public double loadPriceTo(long mapPinId) {
            return loadPrice("MAX", mapPinId);
        }

        private double loadPrice(String aggregate, long mapPinId) {
            Cursor cursor = DatabaseFactory.getAppDatabase().rawQuery("SELECT " + aggregate + "(" + KEY_PRICE +
                    ") FROM " + KEY_TABLE_NAME + " WHERE " + KEY_MAP_PIN_ID + "=?", new String[] { String.valueOf(mapPinId) });
            try {
                return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
            } finally {
                cursor.close();
            }
        }

        @Override
        public ModelType getModelType() { return ModelType.MAP_PIN_ITEMS; }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList(KEY_TABLE_NAME);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            MapPinItems model = new MapPinItems();
            model.id = readLong(cursor, KEY_MAP_PIN_ITEM_ID);
            model.mapPinId = readLong(cursor, KEY_MAP_PIN_ID);
            model.price = readDouble(cursor, KEY_PRICE);
            return model;
        }

        @Override
        public String getTableName() { return KEY_TABLE_NAME; }

        @Override
        public String getIdColumnName() { return KEY_MAP_PIN_ITEM_ID; }

        @Override
        public String getSqlCreateString() {
            return "CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + "(" +
                    KEY_MAP_PIN_ITEM_ID + " INTEGER PRIMARY KEY," +
                    KEY_MAP_PIN_ID + " INTEGER," +
                    KEY_PRICE + " REAL)";
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() { return null; }
    }
}
