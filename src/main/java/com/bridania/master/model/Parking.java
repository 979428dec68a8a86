/*
 * Represents one parking lot with its location, status, type, map links and space counts. A
 * Parking is filled either by the JSON constructor or by ParkingLoader.loadModel from a database
 * row, and getContentValues writes it back out. All three use the same string constants, which
 * serve as both JSON keys and SQLite column names, so renaming a constant changes both the
 * expected JSON and the table. ParkingLoader also registers a parser helper per key and supplies
 * the CREATE TABLE text, and getModelType asks the shared loader, so model and loader report the
 * same type. For the profile interface, the description serves as the about text, the type is the
 * fixed string "parking", and the address and each link are null.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.profile.ProfileModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

public class Parking extends Model implements ProfileModel {

    public static final String TABLE_NAME = "Parking";

    public static final String PARKING_ID = "ParkingId";
    public static final String NAME = "ParkingName";
    public static final String DESCRIPTION = "ParkingDescription";
    public static final String LOC_DES = "GeneralLocation";
    public static final String LAT = "Lat";
    public static final String LON = "Long";
    public static final String IS_ACTIVE = "IsActive";
    public static final String PARKING_SPACES_TOTAL = "NoOfParkingSpaces";
    public static final String PARKING_SPACES_AVAILABLE = "AvailableNoOfParkingSpaces";
    public static final String IS_ADA = "IsADA";
    public static final String STATUS = "ParkingStatus";
    public static final String TYPE_ID = "ParkingTypeId";
    public static final String MAP_IDS = "MapIds";
    public static final String PREFERRED_MAP_ID = "PreferredMapId";

    /**
     * One loader instance is shared by every Parking, and getModelType reads its type from it.
     */
    public static ModelLoader LOADER = new ParkingLoader();

    private long id;
    private String name;
    private String description;
    private String location;
    private double lat;
    private double lon;
    private String status;
    /**
     * The two space counts are filled by the JSON constructor or loadModel and written out by
     * getContentValues.
     */
    private long spacesTotal;
    private long spacesAvailable;
    private long typeId;
    private boolean isAda;
    private boolean isActive;
    /**
     * Holds the map id array as JSON text rather than parsed numbers, so it fits a TEXT column; it
     * is null when the JSON had no usable array.
     */
    private String mapIds;
    /**
     * Stays 0 when the JSON value is absent or null.
     */
    private long preferredMapId;

    /**
     * Left empty for loadModel, which assigns the private fields directly after construction.
     */
    public Parking() {

    }

    /**
     * Sets only the id; every other field keeps its default of 0, false or null.
     */
    public Parking (long parkingId) {
        this.id = parkingId;
    }

    /**
     * Builds a parking lot from one JSON object. Keys are read in order, and a missing or mistyped
     * required key stops parsing there: fields before it keep their values and later ones stay at
     * 0, false or null. The error is printed, not thrown.
     */
    public Parking(String rawJson) {
        try {
            JSONObject json = new JSONObject(rawJson);

            this.id = json.getLong(PARKING_ID);

            this.name = json.getString(NAME);

            this.description = json.getString(DESCRIPTION);

            this.location = json.getString(LOC_DES);

            this.lat = json.getDouble(LAT);

            this.lon = json.getDouble(LON);

            // isNull is true both for a missing key and for JSON null, so these two keys are
            // optional, unlike the getX calls around them, which throw and end parsing early.
            if (!json.isNull(PREFERRED_MAP_ID)) {
                this.preferredMapId = json.getLong(PREFERRED_MAP_ID);
            }

            if (!json.isNull(MAP_IDS)) {
                // The array is kept as its JSON text, so [3, 7] is stored as "[3,7]".
                this.mapIds = json.getJSONArray(MAP_IDS).toString();
            }

            this.isActive = json.getBoolean(IS_ACTIVE);

            this.isAda = json.getBoolean(IS_ADA);

            this.status = json.getString(STATUS);

            this.typeId = json.getLong(TYPE_ID);

            this.spacesTotal = json.getLong(PARKING_SPACES_TOTAL);

            this.spacesAvailable = json.getLong(PARKING_SPACES_AVAILABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public ModelType getModelType() {
        // Comes from the shared loader, which answers ModelType.PARKING.
        return LOADER.getModelType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLon() {
        return this.lon;
    }

    public String getStatus() {
        return this.status;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLocation() {
        return this.location;
    }

    public long getTypeId() {
        return this.typeId;
    }

    public String getMapIds() { return this.mapIds; }

    public void setMapIds(String mapIds) { this.mapIds = mapIds; }

    public long getPreferredMapId() { return this.preferredMapId; }

    public void setPreferredMapId(long preferredMapId) { this.preferredMapId = preferredMapId; }

    @Override
    public String getAbout() {
        // The description doubles as the profile's about text.
        return this.getDescription();
    }

    @Override
    public String getAddress() {
        // A parking lot carries no address or links, so this and the other link getters return
        // null, and callers must handle null.
        return null;
    }

    @Override
    public String getType() {
        return "parking";
    }

    @Override
    public String getVideo() {
        return null;
    }

    @Override
    public String getWebsite() {
        return null;
    }

    @Override
    public String getSpotify() {
        return null;
    }

    @Override
    public String getSoundcloud() {
        return null;
    }

    @Override
    public String getTwitter() {
        return null;
    }

    @Override
    public String getFacebook() {
        return null;
    }

    @Override
    public String getInstagram() {
        return null;
    }

    /**
     * Keys match the column names in getSqlCreateString, so the map can be written to the Parking
     * table without renaming. Booleans go in as Boolean values for the INTEGER columns, and a null
     * mapIds is stored as SQL NULL.
     */
    public ContentValues getContentValues () {
        ContentValues values = new ContentValues();

        values.put(PARKING_ID, this.id);
        values.put(NAME, this.name);
        values.put(DESCRIPTION, this.description);
        values.put(LOC_DES, this.location);
        values.put(LAT, this.lat);
        values.put(LON, this.lon);
        values.put(IS_ACTIVE, this.isActive);
        values.put(PARKING_SPACES_AVAILABLE, this.spacesAvailable);
        values.put(PARKING_SPACES_TOTAL, this.spacesTotal);
        values.put(IS_ADA, this.isAda);
        values.put(STATUS, this.status);
        values.put(TYPE_ID, this.typeId);
        values.put(MAP_IDS, this.mapIds);
        values.put(PREFERRED_MAP_ID, this.preferredMapId);

        return values;
    }

    /**
     * Describes the Parking table to the model core: it registers one parser helper per column,
     * names the table and id column, builds rows back into Parking objects and gives the CREATE
     * TABLE text.
     */
    private static final class ParkingLoader extends ModelLoader {

        protected ParkingLoader () {

            // Each helper is registered under the same key it reads; MAP_IDS gets an array parser,
            // matching its JSON array form.
            this.putParserHelper(PARKING_ID, new JsonLongParser(PARKING_ID));
            this.putParserHelper(NAME, new JsonStringParser(NAME));
            this.putParserHelper(DESCRIPTION, new JsonStringParser(DESCRIPTION));
            this.putParserHelper(LOC_DES, new JsonStringParser(LOC_DES));
            this.putParserHelper(LAT, new JsonDoubleParser(LAT));
            this.putParserHelper(LON, new JsonDoubleParser(LON));
            this.putParserHelper(IS_ACTIVE, new JsonBooleanParser(IS_ACTIVE));
            this.putParserHelper(PARKING_SPACES_TOTAL, new JsonLongParser(PARKING_SPACES_TOTAL));
            this.putParserHelper(PARKING_SPACES_AVAILABLE, new JsonLongParser(PARKING_SPACES_AVAILABLE));
            this.putParserHelper(IS_ADA, new JsonBooleanParser(IS_ADA));
            this.putParserHelper(STATUS, new JsonStringParser(STATUS));
            this.putParserHelper(TYPE_ID, new JsonLongParser(TYPE_ID));
            this.putParserHelper(MAP_IDS, new JsonLongArrayParser(MAP_IDS));
            this.putParserHelper(PREFERRED_MAP_ID, new JsonLongParser(PREFERRED_MAP_ID));

        }

        @Override
        public final ModelType getModelType() {
            return ModelType.PARKING;
        }

        @Override
        public final String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public final HashMap<String, HashMap<String,String>> getTableHashMap() {
            // This loader offers no table map; any caller that asks for one gets
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public final Collection<String> getSupportedSubpackages() {
            // The only subpackage is the table itself.
            return Arrays.asList(new String[] {TABLE_NAME});
        }

        /**
         * Reads back every column written by getContentValues, including the space counts.
         */
        @Override
        public final Model loadModel(Cursor cursor) {
            // The nested class can reach Parking's private fields, so the row is copied into them
            // directly without setters.
            Parking model = new Parking();
            model.id = this.readLong(cursor, PARKING_ID);
            model.name = this.readString(cursor, NAME);
            model.description = this.readString(cursor, DESCRIPTION);
            model.location = this.readString(cursor, LOC_DES);
            model.lat = this.readDouble(cursor, LAT);
            model.lon = this.readDouble(cursor, LON);
            model.isActive = this.readBoolean(cursor, IS_ACTIVE);
            model.spacesTotal = this.readLong(cursor, PARKING_SPACES_TOTAL);
            model.spacesAvailable = this.readLong(cursor, PARKING_SPACES_AVAILABLE);
            model.isAda = this.readBoolean(cursor, IS_ADA);
            model.status = this.readString(cursor, STATUS);
            model.typeId = this.readLong(cursor, TYPE_ID);
            model.mapIds = this.readString(cursor, MAP_IDS);
            model.preferredMapId = this.readLong(cursor, PREFERRED_MAP_ID);

            return model;

        }

        @Override
        public final String getSqlCreateString() {
            StringBuilder builder = new StringBuilder();
            // IF NOT EXISTS lets the statement run again when the table already exists; the
            // columns mirror the keys in getContentValues.
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
            // An INTEGER PRIMARY KEY column makes the parking id the row key, so two rows cannot
            // share an id.
            builder.append(PARKING_ID + " INTEGER PRIMARY KEY,");
            builder.append(NAME + " TEXT,");
            builder.append(DESCRIPTION + " TEXT,");
            builder.append(LOC_DES + " TEXT,");
            builder.append(LAT + " REAL,");
            builder.append(LON + " REAL,");
            builder.append(IS_ACTIVE + " INTEGER,");
            builder.append(PARKING_SPACES_TOTAL + " INTEGER,");
            builder.append(PARKING_SPACES_AVAILABLE + " INTEGER,");
            builder.append(IS_ADA + " INTEGER,");
            builder.append(STATUS + " STRING,");
            builder.append(TYPE_ID + " INTEGER,");
            builder.append(MAP_IDS + " TEXT,");
            // The last column has no trailing comma, since the closing parenthesis follows.
            builder.append(PREFERRED_MAP_ID + " INTEGER");
            builder.append(")");
            return builder.toString();
        }

        @Override
        public final String getIdColumnName() {
            // Same column that is declared PRIMARY KEY in getSqlCreateString.
            return PARKING_ID;
        }
    }
}
