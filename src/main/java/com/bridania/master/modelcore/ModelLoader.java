package com.bridania.master.modelcore;

import android.content.ContentValues;
import android.database.Cursor;

import com.bridania.master.database.Database;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Reads one model type: from a feed's JSON through the parser helpers, and from its table through
 * loadModel. Each helper is registered under a JSON key and writes the column its parser names.
 */
public abstract class ModelLoader {

    private final HashMap<String, JsonParser> parserHelpers = new HashMap<String, JsonParser>();

    public abstract String getIdColumnName();

    public abstract Model.ModelType getModelType();

    public abstract Collection<String> getSupportedSubpackages();

    public abstract String getSqlCreateString();

    public abstract String getTableName();

    public abstract Model loadModel(Cursor cur);

    public abstract HashMap<String, HashMap<String, String>> getTableHashMap();

    /**
     * This loader when it claims the subpackage, else null.
     */
    public ModelLoader getSpecificLoader(String subPackage) {
        return getSupportedSubpackages().contains(subPackage) ? this : null;
    }

    /**
     * Loading by type and id is MasterModelLoader's work; a loader of one type does not do it.
     */
    public Model loadModel(Model.ModelType modelType, long id) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads one JSON object into the columns of loader's parser helpers. Keys with no helper are
     * skipped.
     */
    public ContentValues parseModel(JsonReader r, ModelLoader loader, Database db) throws IOException {
        ContentValues values = new ContentValues();
        r.beginObject();
        while (r.hasNext()) {
            JsonParser parser = loader.parserHelpers.get(r.nextName());
            if (parser == null) {
                r.skipValue();
            } else if (r.peek() == JsonToken.NULL) {
                r.nextNull();
                values.putNull(parser.column);
            } else {
                parser.parse(r, values);
            }
        }
        r.endObject();
        return values;
    }

    protected void putParserHelper(String jsonKey, JsonParser parser) {
        parserHelpers.put(jsonKey, parser);
    }

    // Cursor reads. The read helpers throw IllegalArgumentException when the column is missing,
    // the opt helpers give the type's default then.

    protected long readLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    protected int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    protected double readDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    protected String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    protected boolean readBoolean(Cursor cursor, String column) {
        return readInt(cursor, column) != 0;
    }

    protected int optInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? 0 : cursor.getInt(index);
    }

    protected String optString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    protected boolean optBoolean(Cursor cursor, String column) {
        return optInt(cursor, column) != 0;
    }

    /**
     * Reads one JSON value into its column.
     */
    public abstract static class JsonParser {
        protected final String column;

        public JsonParser(String column) {
            this.column = column;
        }

        public abstract void parse(JsonReader r, ContentValues values) throws IOException;
    }

    public static class JsonLongParser extends JsonParser {
        public JsonLongParser(String column) { super(column); }

        @Override
        public void parse(JsonReader r, ContentValues values) throws IOException {
            values.put(column, r.nextLong());
        }
    }

    public static class JsonStringParser extends JsonParser {
        public JsonStringParser(String column) { super(column); }

        @Override
        public void parse(JsonReader r, ContentValues values) throws IOException {
            values.put(column, r.nextString());
        }
    }

    public static class JsonDoubleParser extends JsonParser {
        public JsonDoubleParser(String column) { super(column); }

        @Override
        public void parse(JsonReader r, ContentValues values) throws IOException {
            values.put(column, r.nextDouble());
        }
    }

    public static class JsonBooleanParser extends JsonParser {
        public JsonBooleanParser(String column) { super(column); }

        @Override
        public void parse(JsonReader r, ContentValues values) throws IOException {
            values.put(column, r.nextBoolean());
        }
    }

    /**
     * Keeps the array as its JSON text, for example "[3,7]", which json_each reads back in SQL.
     */
    public static class JsonLongArrayParser extends JsonParser {
        public JsonLongArrayParser(String column) { super(column); }

        @Override
        public void parse(JsonReader r, ContentValues values) throws IOException {
            StringBuilder ids = new StringBuilder("[");
            r.beginArray();
            while (r.hasNext()) {
                if (ids.length() > 1) {
                    ids.append(',');
                }
                ids.append(r.nextLong());
            }
            r.endArray();
            values.put(column, ids.append(']').toString());
        }
    }
}
