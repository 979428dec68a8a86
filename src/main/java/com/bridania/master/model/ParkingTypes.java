/*
 * Holds one parking type, made of an id, a name and a color. It is parsed from JSON by the
 * constructor or read from a row by the nested loader, and written back with getContentValues
 * under the same column names. getColor adds a leading '#' to a bare six-character color and keeps
 * the result in the field, so a later getContentValues stores the prefixed form. The loader
 * returns null for the table map instead of throwing.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public class ParkingTypes extends Model {

    public static final String TABLE_NAME = "ParkingTypes";

    public static final String PARKING_TYPE_ID = "ParkingTypeId";
    public static final String PARKING_TYPE_NAME = "ParkingTypeName";
    public static final String PARKING_TYPE_COLOR = "ParkingTypeColor";

    public static final ModelLoader LOADER = new ParkingTypesLoader();

    private long id;
    private String name;
    private String color;

    public ParkingTypes() {
    }

    /**
     * Reads id, then name, then color; a missing key stops parsing and is only printed, so a
     * missing color leaves the field null.
     */
    public ParkingTypes(String rawJson) {
        try {
            JSONObject json = new JSONObject(rawJson);

            this.id = json.getLong(PARKING_TYPE_ID);

            this.name = json.getString(PARKING_TYPE_NAME);

            this.color = json.getString(PARKING_TYPE_COLOR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ModelType getModelType() {
        return ModelType.PARKING_TYPE;
    }

    @Override
    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Mutates the field and calls length() on it, so color must be non-null. For example, "1A2B3C"
     * becomes "#1A2B3C", while "#1A2B3C" (seven characters) or "FFF" come back unchanged.
     */
    public String getColor() {

        // Six-digit hex colors come without the leading '#'
        if (this.color.length() == 6 && !this.color.contains("#")) {
            // The prefixed value replaces the field, so the next call sees seven characters and
            // returns it as is.
            this.color = "#" + this.color;
        }
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(PARKING_TYPE_ID, this.id);
        values.put(PARKING_TYPE_NAME, this.name);
        // Stores whatever the field holds now: the '#' form if getColor ran before, otherwise the
        // raw value.
        values.put(PARKING_TYPE_COLOR, this.color);

        return values;
    }


    private static final class ParkingTypesLoader extends ModelLoader {

        /**
         * Registers one parser helper per column, keyed by the name it reads.
         */
        private ParkingTypesLoader() {

            this.putParserHelper(PARKING_TYPE_ID, new JsonLongParser(PARKING_TYPE_ID));
            this.putParserHelper(PARKING_TYPE_NAME, new JsonStringParser(PARKING_TYPE_NAME));
            this.putParserHelper(PARKING_TYPE_COLOR, new JsonStringParser(PARKING_TYPE_COLOR));

        }

        @Override
        public final ModelType getModelType() {
            return ModelType.PARKING_TYPE;
        }

        @Override
        public final String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public final Collection<String> getSupportedSubpackages() {
            return Arrays.asList(new String[]{TABLE_NAME});
        }

        @Override
        public final Model loadModel(Cursor cursor) {
            // Private fields are assigned directly from the cursor, since the nested class can
            // reach them.
            ParkingTypes model = new ParkingTypes();

            model.id = this.readLong(cursor, PARKING_TYPE_ID);

            model.name = this.readString(cursor, PARKING_TYPE_NAME);

            model.color = this.readString(cursor, PARKING_TYPE_COLOR);

            return model;

        }

        @Override
        public final String getSqlCreateString() {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
            builder.append(PARKING_TYPE_ID + " INTEGER PRIMARY KEY,");
            builder.append(PARKING_TYPE_NAME + " TEXT,");
            builder.append(PARKING_TYPE_COLOR + " TEXT");
            builder.append(")");
            return builder.toString();
        }

        @Override
        public final String getIdColumnName() {
            return PARKING_TYPE_ID;
        }

        @Override
        public final HashMap<String, HashMap<String,String>> getTableHashMap() {
            // Returns null rather than a map.
            return null;
        }
    }
}
